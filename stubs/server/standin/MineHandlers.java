/*
 * Part of the backend's stand-in (see StandInServer): the "mine" area's logic that data.json's
 * plain routes can't express. The profile as the app reads it; the wallet (collection "accounts",
 * one per user): real-name check, bank card, pay password, withdrawals and recharge orders (the
 * payment itself never arrives, so a recharge changes no balance); the transactions (collection
 * "account_logs", grouped by month); and ticket verification for a company with the verification
 * role (collection "e_codes" of electronic codes, "verify_records" of what was verified).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static standin.Route.fail;

class MineHandlers {
    private static final int REAL_NAME_TRIES = 3;
    private static final long DAY = 24 * 3600;

    private final StandInServer server;

    private MineHandlers(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        MineHandlers h = new MineHandlers(server);
        server.handlers.put("personal", h::personal);
        server.handlers.put("qrcode", h::qrcode);
        server.handlers.put("realNameCountFail", h::realNameCountFail);
        server.handlers.put("realNameAdd", h::realNameAdd);
        server.handlers.put("bankCardAdd", h::bankCardAdd);
        server.handlers.put("bankInfo", h::bankInfo);
        server.handlers.put("setPayPass", h::setPayPass);
        server.handlers.put("resetPayPass", h::resetPayPass);
        server.handlers.put("withdraw", h::withdraw);
        server.handlers.put("withdrawList", h::withdrawList);
        server.handlers.put("recharge", h::recharge);
        server.handlers.put("billList", h::billList);
        server.handlers.put("verifyCheck", h::verifyCheck);
        server.handlers.put("verifyStatistics", h::verifyStatistics);
        server.handlers.put("verifyDay", h::verifyDay);
        server.handlers.put("verifyDetail", h::verifyDetail);
    }

    // ---------------------------------------------------------------- profile

    /** v1/personal/personal: the user with the names of its area, and the companies it works for. */
    private Object personal(StandInServer.Request request) {
        JSONObject user = request.user;
        JSONObject data = new JSONObject(true);
        String base = user.getString("avatar_base_url");
        String path = user.getString("avatar_path");
        data.put("avatar", empty(base) || empty(path) ? "" : base + "/" + path);
        data.put("gender", user.containsKey("gender") ? user.getIntValue("gender") : 2);
        data.put("username", user.getString("username"));
        data.put("nickname", user.getString("nickname"));
        data.put("email", user.getString("email"));
        data.put("note", user.getString("note"));
        String[] area = areaNames(user.getString("city_id"));
        data.put("province", area[0]);
        data.put("city", area[1]);
        data.put("area", area[2]);
        JSONArray companies = new JSONArray();
        for (JSONObject company : server.collection("companies")) {
            if (!StandInServer.same(company.get("user_id"), user.get("id")) || "0".equals(company.getString("company_id"))) {
                continue;
            }
            JSONObject c = new JSONObject(true);
            c.put("logo_base_url", "");
            c.put("logonail_path", "");
            c.put("company_name", company.getString("company_name"));
            c.put("staff_name", user.getString("nickname"));
            c.put("mobile", user.getString("mobile"));
            c.put("department_name", company.getString("department_name"));
            List<String> groups = new ArrayList<>();
            for (Object role : company.getJSONArray("role")) {
                groups.add(((JSONObject) role).getString("role_name"));
            }
            c.put("user_group", groups);
            companies.add(c);
        }
        data.put("my_company", companies);
        return data;
    }

    /** Province, city and county names of a county or city id in the city list. */
    private String[] areaNames(String id) {
        String[] names = {null, null, null};
        if (empty(id)) {
            return names;
        }
        for (JSONObject list : server.collection("citylist")) {
            for (Object p : list.getJSONArray("province")) {
                JSONObject province = (JSONObject) p;
                for (Object ci : province.getJSONArray("city")) {
                    JSONObject city = (JSONObject) ci;
                    if (id.equals(city.getString("id"))) {
                        return new String[]{province.getString("name"), city.getString("name"), null};
                    }
                    for (Object co : city.getJSONArray("county")) {
                        JSONObject county = (JSONObject) co;
                        if (id.equals(county.getString("id"))) {
                            return new String[]{province.getString("name"), city.getString("name"), county.getString("name")};
                        }
                    }
                }
            }
        }
        return names;
    }

    /** v1/personal/qrcode: a PNG of the QR code of the user's 微叮号. */
    private Object qrcode(StandInServer.Request request) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(request.user.getString("username"), BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- wallet

    private JSONObject account(StandInServer.Request request) {
        JSONObject account = server.find("accounts", "user_id", request.user.get("id"));
        if (account == null) {
            account = new JSONObject(true);
            account.put("user_id", request.user.get("id"));
            account.put("balance", "0.00");
            account.put("frozen", "0.00");
            account.put("withdraw_frozen", "0.00");
            account.put("carfare_frozen", "0.00");
            account.put("is_validated", 0);
            account.put("bankcard_status", 0);
            account.put("is_set_paypwd", 0);
            server.insert("accounts", account);
        }
        return account;
    }

    /** v1/real-name/count-fail: whether the user may still try; locked after three failures. */
    private Object realNameCountFail(StandInServer.Request request) {
        int left = REAL_NAME_TRIES - account(request).getIntValue("real_name_fails");
        if (left <= 0) {
            throw fail("认证失败次数过多，请联系客服");
        }
        return "还可认证" + left + "次";
    }

    /** v1/real-name/add: real_name and an 18-digit id_card whose check digit is right. */
    private Object realNameAdd(StandInServer.Request request) {
        synchronized (server) {
            JSONObject account = account(request);
            if (account.getIntValue("is_validated") == 1) {
                throw fail("已完成实名认证");
            }
            if (account.getIntValue("real_name_fails") >= REAL_NAME_TRIES) {
                throw fail("认证失败次数过多，请联系客服");
            }
            String idCard = request.param("id_card").toUpperCase();
            if (!idCardValid(idCard)) {
                account.put("real_name_fails", account.getIntValue("real_name_fails") + 1);
                server.save();
                throw fail("姓名与身份证号不匹配");
            }
            account.put("real_name", request.param("real_name"));
            account.put("id_card", idCard);
            account.put("is_validated", 1);
            server.save();
            return "认证成功";
        }
    }

    /** The national ID's last character checks the first 17 digits (weights 2^(17-i) mod 11). */
    static boolean idCardValid(String id) {
        if (id == null || !id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** v1/bank-card/add: binds the card (city_id names a city of the city list). */
    private Object bankCardAdd(StandInServer.Request request) {
        synchronized (server) {
            JSONObject account = account(request);
            if (account.getIntValue("is_validated") != 1) {
                throw fail("请先完成实名认证");
            }
            String number = request.param("bank_number");
            if (!number.matches("\\d{16,19}")) {
                throw fail("银行卡号有误");
            }
            String[] area = areaNames(request.param("city_id"));
            if (area[1] == null) {
                throw fail("开户城市有误");
            }
            account.put("bank_id", String.valueOf(1 + server.collection("accounts").indexOf(account)));
            account.put("bank_name", request.param("bank_name"));
            account.put("bank_number", number);
            account.put("branch_name", request.param("bank_branch_name"));
            account.put("city_name", area[1]);
            account.put("bankcard_status", 1);
            server.save();
            return "绑定成功";
        }
    }

    /** v1/bank-card/get-bank-info: the bound card and the verified name. */
    private Object bankInfo(StandInServer.Request request) {
        JSONObject account = account(request);
        if (account.getIntValue("bankcard_status") != 1) {
            throw new Route.Fail(404, "未绑定银行卡");
        }
        JSONObject realInfo = new JSONObject(true);
        realInfo.put("real_name", account.getString("real_name"));
        realInfo.put("id_card", account.getString("id_card"));
        JSONObject bank = new JSONObject(true);
        for (String field : new String[]{"bank_name", "city_name", "branch_name", "bank_number"}) {
            bank.put(field, account.getString(field));
        }
        JSONObject data = new JSONObject(true);
        data.put("real_info", realInfo);
        data.put("bank", bank);
        return data;
    }

    /** v1/set-pass/set-pay-pass: six digits, once, or again after a reset. */
    private Object setPayPass(StandInServer.Request request) {
        synchronized (server) {
            JSONObject account = account(request);
            if (account.getIntValue("is_validated") != 1) {
                throw fail("请先完成实名认证");
            }
            if (account.getIntValue("is_set_paypwd") == 1 && !account.getBooleanValue("pay_pwd_reset")) {
                throw fail("支付密码已设置");
            }
            String pass = request.param("pay_pwd_hash");
            if (!pass.matches("\\d{6}")) {
                throw fail("支付密码须为6位数字");
            }
            account.put("pay_pwd", pass);
            account.put("is_set_paypwd", 1);
            account.remove("pay_pwd_reset");
            server.save();
            return "设置成功";
        }
    }

    /** v1/set-pass/reset-pay-pass: the user's mobile, the code sent to it and the verified ID. */
    private Object resetPayPass(StandInServer.Request request) {
        synchronized (server) {
            JSONObject account = account(request);
            String mobile = request.param("mobile");
            if (!mobile.equals(request.user.getString("mobile"))) {
                throw fail("手机号与当前账号不符");
            }
            server.auth.checkCode(mobile, request.param("code"));
            if (!request.param("id_card").equalsIgnoreCase(account.getString("id_card"))) {
                throw fail("身份证号与实名信息不符");
            }
            account.put("pay_pwd_reset", true);
            server.save();
            return "验证成功";
        }
    }

    /** POST v1/account/withdraw-add: moves the amount from the balance into the frozen part. */
    private Object withdraw(StandInServer.Request request) {
        synchronized (server) {
            JSONObject account = account(request);
            if (account.getIntValue("bankcard_status") != 1) {
                throw fail("请先绑定银行卡");
            }
            if (account.getIntValue("is_set_paypwd") != 1 || !request.param("pay_pwd_hash").equals(account.getString("pay_pwd"))) {
                throw fail("支付密码错误");
            }
            BigDecimal amount = money(request.param("amount"));
            BigDecimal balance = money(account.getString("balance"));
            if (amount == null || amount.signum() <= 0) {
                throw fail("提现金额有误");
            }
            if (amount.compareTo(balance) > 0) {
                throw fail("可用余额不足");
            }
            account.put("balance", balance.subtract(amount).toPlainString());
            account.put("frozen", money(account.getString("frozen")).add(amount).toPlainString());
            account.put("withdraw_frozen", money(account.getString("withdraw_frozen")).add(amount).toPlainString());
            long now = System.currentTimeMillis() / 1000;
            JSONObject log = log(request, "2", "0", "0", amount, now);
            log.put("audit_status", 1);
            log.put("request_at", now);
            log.put("predict_expire_date", now + 3 * DAY);
            log.put("bank_name", account.getString("bank_name"));
            log.put("bank_number", account.getString("bank_number"));
            log.put("bank_logo", "");
            log.put("channel_order_no", "");
            server.insert("account_logs", log);
            return "提现申请已提交";
        }
    }

    private JSONObject log(StandInServer.Request request, String tradeType, String tradeStatus, String isIncome, BigDecimal amount, long now) {
        JSONObject log = new JSONObject(true);
        log.put("user_id", request.user.get("id"));
        log.put("trade_type", tradeType);
        log.put("trade_status", tradeStatus);
        log.put("is_income", isIncome);
        log.put("amount", amount.toPlainString());
        log.put("created_at", now);
        log.put("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now * 1000)) + (server.collection("account_logs").size() + 1));
        return log;
    }

    private static BigDecimal money(String value) {
        try {
            return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** v1/account/witdraw-list: the user's withdrawals, newest first, page by page_size. */
    private Object withdrawList(StandInServer.Request request) {
        List<JSONObject> found = logs(request, "2");
        int size = Math.max(1, Route.number(request, 10, "page_size"));
        return StandInServer.array(Route.slice(found, Math.max(1, Route.number(request, 1, "page")), size));
    }

    private List<JSONObject> logs(StandInServer.Request request, String tradeType) {
        List<JSONObject> found = server.findAll("account_logs", "user_id", request.user.get("id"));
        found.removeIf(log -> tradeType != null && !tradeType.equals(log.getString("trade_type")));
        found.sort(Comparator.comparingLong((JSONObject log) -> log.getLongValue("created_at")).reversed());
        return found;
    }

    /**
     * v1/account/recharge-alipay-new (amount in yuan) and v1/account/wechat-pay (amount in fen):
     * a pending order and what the payment SDK needs to pay it. Nothing is credited until the
     * payment provider reports the payment, which no stand-in does.
     */
    private Object recharge(StandInServer.Request request) {
        boolean wechat = request.path.endsWith("wechat-pay");
        BigDecimal amount = money(request.param("amount"));
        if (amount == null || amount.signum() <= 0) {
            throw fail("充值金额有误");
        }
        if (wechat) {
            amount = amount.movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        JSONObject order = new JSONObject(true);
        order.put("user_id", request.user.get("id"));
        order.put("amount", amount.toPlainString());
        order.put("pay_channel", wechat ? "2" : "1");
        order.put("status", "0");
        order = server.insert("recharges", order);
        String orderNo = "CZ" + System.currentTimeMillis() + order.get("id");
        order.put("order_no", orderNo);
        server.save();
        // A real backend's Alipay order string is signed, carries a sign and charset, and puts
        // out_trade_no and total_amount inside biz_content. This stub's string is unsigned and
        // puts those fields at the top level, so the Alipay SDK cannot complete a payment with it.
        if (!wechat) {
            return "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + orderNo + "&total_amount=" + amount.toPlainString();
        }
        // WeChat's app payment needs a prepayid issued by WeChat's unified-order API, a package
        // field and a sign computed over the other fields. This stub sends its own order number as
        // prepayid, a fixed appid and sign, and no package, so no WeChat payment can start from
        // it.
        JSONObject pay = new JSONObject(true);
        pay.put("appid", "YOUR_WECHAT_APP_ID");
        pay.put("partnerid", "standin");
        pay.put("prepayid", orderNo);
        pay.put("noncestr", Long.toHexString(System.nanoTime()));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("sign", "unsigned");
        return pay;
    }

    /** v1/account/bill-list: the user's transactions by month, newest first, with month totals. */
    private Object billList(StandInServer.Request request) {
        Map<String, JSONObject> months = new LinkedHashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        for (JSONObject log : logs(request, null)) {
            String month = format.format(new Date(log.getLongValue("created_at") * 1000));
            JSONObject group = months.get(month);
            if (group == null) {
                group = new JSONObject(true);
                group.put("current_date", month);
                group.put("income", BigDecimal.ZERO.setScale(2));
                group.put("expenditure", BigDecimal.ZERO.setScale(2));
                group.put("items", new JSONArray());
                months.put(month, group);
            }
            String total = "1".equals(log.getString("is_income")) ? "income" : "expenditure";
            group.put(total, group.getBigDecimal(total).add(money(log.getString("amount"))));
            group.getJSONArray("items").add(log);
        }
        JSONArray data = new JSONArray();
        for (JSONObject group : months.values()) {
            group.put("income", group.getBigDecimal("income").toPlainString());
            group.put("expenditure", group.getBigDecimal("expenditure").toPlainString());
            data.add(group);
        }
        return data;
    }

    // ---------------------------------------------------------------- verification

    /** v1/verify/record/check: code and company_id; 404 for an unknown code, 422 for a used ticket. */
    private Object verifyCheck(StandInServer.Request request) {
        synchronized (server) {
            String companyId = request.param("company_id");
            if (!verifier(request, companyId)) {
                throw new Route.Fail(403, "没有该企业的核销权限");
            }
            JSONObject code = null;
            for (JSONObject c : server.collection("e_codes")) {
                if (StandInServer.same(c.get("company_id"), companyId) && StandInServer.same(c.get("code"), request.param("code"))) {
                    code = c;
                }
            }
            if (code == null) {
                throw new Route.Fail(404, "无法识别的电子码");
            }
            boolean card = code.getIntValue("is_passed_card") == 1;
            if (!card && code.getIntValue("used") == 1) {
                throw fail("该电子码已核销");
            }
            long now = System.currentTimeMillis() / 1000;
            if (!card) {
                code.put("used", 1);
            }
            JSONObject record = new JSONObject(true);
            record.put("user_id", request.user.get("id"));
            record.put("company_id", companyId);
            record.put("electronic_code", code.getString("code"));
            record.put("consuming_at", now);
            server.insert("verify_records", record);
            return result(code, now);
        }
    }

    private boolean verifier(StandInServer.Request request, String companyId) {
        for (JSONObject company : server.collection("companies")) {
            if (StandInServer.same(company.get("user_id"), request.user.get("id")) && StandInServer.same(company.get("company_id"), companyId)) {
                for (Object role : company.getJSONArray("role")) {
                    if ("5".equals(((JSONObject) role).getString("type"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** What the app shows of a code: a ticket keeps its play date, a card the time of the check. */
    private static JSONObject result(JSONObject code, long checkedAt) {
        JSONObject result = new JSONObject(true);
        result.putAll(code);
        result.remove("code");
        result.remove("company_id");
        result.remove("used");
        if (code.getIntValue("is_passed_card") == 1) {
            result.put("time", checkedAt);
        }
        return result;
    }

    private List<JSONObject> records(StandInServer.Request request) {
        List<JSONObject> found = server.findAll("verify_records", "user_id", request.user.get("id"));
        found.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("consuming_at")).reversed());
        return found;
    }

    /** v1/verify/record/statistics: the user's verifications by month, and by day within each. */
    private Object verifyStatistics(StandInServer.Request request) {
        Map<String, JSONObject> months = new LinkedHashMap<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JSONObject record : records(request)) {
            String date = day.format(new Date(record.getLongValue("consuming_at") * 1000));
            String month = date.substring(0, 7);
            JSONObject group = months.get(month);
            if (group == null) {
                group = new JSONObject(true);
                group.put("date", month);
                group.put("year", month.substring(0, 4));
                group.put("month", String.valueOf(Integer.parseInt(month.substring(5))));
                group.put("num", 0);
                group.put("items", new JSONArray());
                months.put(month, group);
            }
            group.put("num", group.getIntValue("num") + 1);
            JSONArray days = group.getJSONArray("items");
            JSONObject last = days.isEmpty() ? null : days.getJSONObject(days.size() - 1);
            if (last == null || !date.equals(last.getString("date"))) {
                last = new JSONObject(true);
                last.put("date", date);
                last.put("num", 0);
                days.add(last);
            }
            last.put("num", last.getIntValue("num") + 1);
        }
        JSONArray data = new JSONArray();
        data.addAll(months.values());
        return data;
    }

    /** v1/verify/record/statistics-list: one day's records (date = that day's start, in seconds). */
    private Object verifyDay(StandInServer.Request request) {
        long start = Long.parseLong(request.param("date"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : records(request)) {
            long at = record.getLongValue("consuming_at");
            if (at >= start && at < start + DAY) {
                found.add(record);
            }
        }
        return Route.page(found, request);
    }

    /** v1/verify/record/detail/{id}: what was verified by one of the user's records. */
    private Object verifyDetail(StandInServer.Request request) {
        for (JSONObject record : records(request)) {
            if (StandInServer.same(record.get("id"), request.param("id"))) {
                for (JSONObject code : server.collection("e_codes")) {
                    if (StandInServer.same(code.get("code"), record.get("electronic_code"))
                            && StandInServer.same(code.get("company_id"), record.get("company_id"))) {
                        return result(code, record.getLongValue("consuming_at"));
                    }
                }
            }
        }
        throw new Route.Fail(404, "记录不存在");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
