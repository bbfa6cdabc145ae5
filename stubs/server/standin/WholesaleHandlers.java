/*
 * Part of the backend's stand-in (see StandInServer): the wholesale line orders of a company
 * (collection "line_orders"). An order is "pending" until confirmed, rejected or cancelled,
 * then "ongoing" until cancelled; money moves by settlement (settlement_amount, applied for in
 * wait_pay_amount) and refund (refund_amount, applied for in wait_refund_amount). Which buttons
 * an order offers follows from that; what the signed-in user may do is its permission codes for
 * the company (collection "wholesale_roles"). Staff searches are kept per company and user
 * (collection "staff_search_logs").
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static standin.Route.fail;

class WholesaleHandlers {
    private final StandInServer server;

    private WholesaleHandlers(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        WholesaleHandlers h = new WholesaleHandlers(server);
        server.handlers.put("lineOrderList", h::list);
        server.handlers.put("lineOrderInfo", h::info);
        server.handlers.put("orderPriceDetail", h::priceDetail);
        server.handlers.put("orderDoData", h::doData);
        server.handlers.put("orderConfirm", h::confirm);
        server.handlers.put("orderRejectOrCancel", h::rejectOrCancel);
        server.handlers.put("setPrice", h::setPrice);
        server.handlers.put("refund", h::refund);
        server.handlers.put("settle", h::settle);
        server.handlers.put("searchDepartmentUser", h::searchUser);
        server.handlers.put("searchUserLogs", h::searchLogs);
    }

    private static BigDecimal money(JSONObject o, String field) {
        String v = o.getString(field);
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    private static BigDecimal amount(String value) {
        try {
            return new BigDecimal(value);
        } catch (Exception e) {
            throw fail("请输入正确的金额");
        }
    }

    /** The order of the request's company that field (id or order_no) names. */
    private JSONObject order(StandInServer.Request request, String field, String param) {
        for (JSONObject o : server.collection("line_orders")) {
            if (StandInServer.same(o.get("company_id"), request.param("company_id")) && StandInServer.same(o.get(field), request.param(param))) {
                return o;
            }
        }
        throw new Route.Fail(404, "订单不存在");
    }

    private List<Integer> roles(StandInServer.Request request) {
        for (JSONObject r : server.collection("wholesale_roles")) {
            if (StandInServer.same(r.get("company_id"), request.param("company_id")) && StandInServer.same(r.get("user_id"), request.user.get("id"))) {
                return r.getJSONArray("roles").toJavaList(Integer.class);
            }
        }
        return Collections.emptyList();
    }

    private static String statusStr(JSONObject o) {
        switch (o.getString("state")) {
            case "pending":
                return "待确认";
            case "ongoing":
                return "进行中";
            case "rejected":
                return "已拒绝";
            default:
                return "已取消";
        }
    }

    private static JSONObject buttons(JSONObject o) {
        JSONObject b = new JSONObject(true);
        boolean pending = "pending".equals(o.getString("state"));
        boolean ongoing = "ongoing".equals(o.getString("state"));
        boolean paid = money(o, "settlement_amount").compareTo(money(o, "refund_amount")) > 0;
        boolean due = money(o, "need_settlement_amt").compareTo(money(o, "settlement_amount")) > 0;
        b.put("queren", pending);
        b.put("jujue", pending);
        b.put("gaijia", pending);
        b.put("quxiao", ongoing);
        b.put("sq_tuikuang", ongoing && paid);
        b.put("zd_tuikuang", ongoing && paid);
        b.put("cl_tuikuang", ongoing && money(o, "wait_refund_amount").signum() > 0);
        b.put("sq_jiesuan", ongoing && due);
        b.put("zd_jiesuan", ongoing && due);
        b.put("cl_jiesuan", ongoing && money(o, "wait_pay_amount").signum() > 0);
        return b;
    }

    private static boolean inTab(JSONObject o, String tab) {
        String state = o.getString("state");
        switch (tab) {
            case "1":
                return "pending".equals(state) || money(o, "wait_refund_amount").signum() > 0 || money(o, "wait_pay_amount").signum() > 0;
            case "2":
                return "ongoing".equals(state);
            case "3":
                return "rejected".equals(state) || "cancelled".equals(state);
            default:
                return true;
        }
    }

    private void log(JSONObject o, StandInServer.Request request, String what, String memo) {
        JSONObject log = new JSONObject(true);
        log.put("op_identify_str", what);
        log.put("user_name", request.user.getString("nickname"));
        log.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        log.put("memo", memo);
        o.getJSONArray("logs").add(log);
        server.save();
    }

    /** v1/wholesale/line-order/order-list: one page of a tab's orders, matching order_info if given. */
    private Object list(StandInServer.Request request) {
        int pageSize = Math.max(1, Integer.parseInt(request.param("pageSize") == null ? "10" : request.param("pageSize")));
        int page = Math.max(1, Integer.parseInt(request.param("page") == null ? "1" : request.param("page")));
        String search = request.param("order_info");
        JSONArray rows = new JSONArray();
        synchronized (server) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject o : server.collection("line_orders")) {
                if (StandInServer.same(o.get("company_id"), request.param("company_id")) && inTab(o, String.valueOf(request.param("tab_id")))
                        && (search == null || search.isEmpty() || o.getString("order_no").contains(search) || o.getString("product_name").contains(search))) {
                    found.add(o);
                }
            }
            for (JSONObject o : Route.slice(found, page, pageSize)) {
                JSONObject row = new JSONObject(true);
                row.put("orderId", o.getString("id"));
                row.put("number", o.getString("order_no"));
                row.put("status_str", statusStr(o));
                row.put("productName", o.getString("product_name"));
                row.put("needSettlementAmt", o.getString("need_settlement_amt"));
                try {
                    row.put("tripStartAt", new SimpleDateFormat("yyyy-MM-dd").parse(o.getString("trip_start_at")).getTime() / 1000);
                } catch (Exception e) {
                    row.put("tripStartAt", "");
                }
                row.put("adult", o.getString("total_adult"));
                row.put("child", o.getString("total_child"));
                row.put("refundAmount", GuidesHandlers.money(money(o, "refund_amount")));
                row.put("settlementAmount", GuidesHandlers.money(money(o, "settlement_amount")));
                row.put("memo", o.getString("memo"));
                row.put("buttons", buttons(o));
                rows.add(row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("list", rows);
        data.put("activeCount", rows.size());
        data.put("roles", roles(request));
        return data;
    }

    /** v1/wholesale/line-order/order-info: the order, its tourists and its log. */
    private Object info(StandInServer.Request request) {
        synchronized (server) {
            JSONObject o = order(request, "id", "id");
            JSONObject info = new JSONObject(true);
            info.putAll(o);
            info.remove("logs");
            info.remove("tourist");
            info.put("status_str", statusStr(o));
            info.put("roles", roles(request));
            info.put("buttons", buttons(o));
            JSONObject buy = (JSONObject) o.getJSONObject("buy_info").clone();
            info.put("buy_info", buy);
            buy.put("refund_amount", GuidesHandlers.money(money(o, "refund_amount")));
            buy.put("settlement_amount", GuidesHandlers.money(money(o, "settlement_amount")));
            buy.put("need_settlement_amt", o.getString("need_settlement_amt"));
            JSONObject data = new JSONObject(true);
            data.put("info", info);
            data.put("logs", o.get("logs"));
            data.put("tourist", o.get("tourist"));
            return data;
        }
    }

    /** v1/wholesale/line-order/order-price-detail: the price lines, the rebate and the amount due. */
    private Object priceDetail(StandInServer.Request request) {
        JSONObject o = order(request, "id", "id");
        JSONObject rebate = new JSONObject();
        rebate.put("rebate_amount", o.getString("rebate_amount"));
        JSONObject data = new JSONObject(true);
        data.put("detail_list", o.get("detail_list"));
        data.put("xianfan_list", rebate);
        data.put("need_settlement_amt", o.getString("need_settlement_amt"));
        return data;
    }

    /** v1/wholesale/line-order/order-do-data: what an operation screen shows of the order. */
    private Object doData(StandInServer.Request request) {
        JSONObject o = order(request, "id", "id");
        JSONObject data = new JSONObject(true);
        for (String field : new String[]{"id", "order_no", "order_surer", "order_surer_time", "total_amount", "need_settlement_amt", "actual_pay_amount",
                "deposit", "rebate", "xianfan", "xianfan_rt", "tp", "has_leader"}) {
            data.put(field, o.get(field));
        }
        data.put("company_name", o.getJSONObject("buy_info").getString("company_name"));
        data.put("settlement_amount", GuidesHandlers.money(money(o, "settlement_amount")));
        data.put("refund_amount", GuidesHandlers.money(money(o, "refund_amount")));
        data.put("wait_pay_amount", money(o, "wait_pay_amount"));
        data.put("wait_refund_amount", money(o, "wait_refund_amount"));
        data.put("tourist_count", o.getIntValue("total_adult") + o.getIntValue("total_child"));
        return data;
    }

    /** v1/wholesale/money-order/order-confirm: takes a pending order, with its leader when it has one. */
    private Object confirm(StandInServer.Request request) {
        synchronized (server) {
            JSONObject o = order(request, "order_no", "order_no");
            if (!"pending".equals(o.getString("state"))) {
                throw fail("订单状态已改变");
            }
            if (o.getIntValue("has_leader") == 1 && (request.param("leader") == null || request.param("leader").isEmpty())) {
                throw fail("请选择团队负责人");
            }
            o.put("state", "ongoing");
            o.put("leader", request.param("leader"));
            o.put("order_surer", request.user.getString("nickname"));
            o.put("order_surer_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            log(o, request, "确认订单", request.param("comment"));
            return "";
        }
    }

    /** order-reject (a pending order) and order-cancel (an ongoing one); need_refund when money was paid. */
    private Object rejectOrCancel(StandInServer.Request request) {
        boolean reject = request.path.endsWith("order-reject");
        synchronized (server) {
            JSONObject o = order(request, "order_no", "order_no");
            if (!(reject ? "pending" : "ongoing").equals(o.getString("state"))) {
                throw fail("订单状态已改变");
            }
            o.put("state", reject ? "rejected" : "cancelled");
            log(o, request, reject ? "拒绝订单" : "取消订单", request.param("comment"));
            JSONObject data = new JSONObject();
            data.put("need_refund", money(o, "settlement_amount").compareTo(money(o, "refund_amount")) > 0 ? 1 : 0);
            return data;
        }
    }

    /** v1/wholesale/settlement/set-price: a lower trade price for a pending order. */
    private Object setPrice(StandInServer.Request request) {
        synchronized (server) {
            JSONObject o = order(request, "id", "order_id");
            BigDecimal price = amount(request.param("new_amount"));
            if (price.compareTo(money(o, "actual_pay_amount")) > 0) {
                throw fail("优惠后同业价不能大于实际同业价");
            }
            o.put("actual_pay_amount", GuidesHandlers.money(price));
            log(o, request, "修改价格", "优惠后同业价" + GuidesHandlers.money(price) + (request.param("remark") == null ? "" : "，" + request.param("remark")));
            return "";
        }
    }

    /** money-order apply-refund, self-init-refund, agree-refund, reject-refund (refund_action 1 to 4). */
    private Object refund(StandInServer.Request request) {
        synchronized (server) {
            JSONObject o = order(request, "order_no", "order_no");
            String action = request.path.substring(request.path.lastIndexOf('/') + 1);
            BigDecimal most = money(o, "settlement_amount").subtract(money(o, "refund_amount"));
            if (action.equals("reject-refund")) {
                o.put("wait_refund_amount", "0");
                log(o, request, "拒绝退款", request.param("comment"));
                return "";
            }
            BigDecimal amount = amount(request.param("refund_amount"));
            if (amount.signum() <= 0 || amount.compareTo(most) > 0) {
                throw fail("退款金额不能超过可退金额");
            }
            if (action.equals("apply-refund")) {
                o.put("wait_refund_amount", GuidesHandlers.money(amount));
                log(o, request, "申请退款", GuidesHandlers.money(amount) + "元 " + request.param("comment"));
            } else {
                o.put("refund_amount", GuidesHandlers.money(money(o, "refund_amount").add(amount)));
                if (action.equals("agree-refund")) {
                    o.put("wait_refund_amount", "0");
                }
                log(o, request, action.equals("agree-refund") ? "同意退款" : "主动退款", GuidesHandlers.money(amount) + "元 " + request.param("comment"));
            }
            return "";
        }
    }

    /** settlement settlement-req (apply), settlement-do (pay at once) and audit (agree or refuse an application). */
    private Object settle(StandInServer.Request request) {
        synchronized (server) {
            JSONObject o = order(request, "id", "order_id");
            String action = request.path.substring(request.path.lastIndexOf('/') + 1);
            if (action.equals("audit")) {
                boolean agree = "agree".equals(request.param("action"));
                if (agree) {
                    o.put("settlement_amount", GuidesHandlers.money(money(o, "settlement_amount").add(money(o, "wait_pay_amount"))));
                }
                o.put("wait_pay_amount", "0");
                log(o, request, agree ? "同意结算" : "拒绝结算", request.param("remark"));
                return "";
            }
            BigDecimal amount = amount(request.param("applied_amount"));
            if (amount.signum() <= 0 || amount.compareTo(money(o, "need_settlement_amt").subtract(money(o, "settlement_amount"))) > 0) {
                throw fail("结算金额不能超过可结算金额");
            }
            if (action.equals("settlement-req")) {
                o.put("wait_pay_amount", GuidesHandlers.money(amount));
                log(o, request, "申请结算", GuidesHandlers.money(amount) + "元 " + request.param("remark"));
            } else {
                o.put("settlement_amount", GuidesHandlers.money(money(o, "settlement_amount").add(amount)));
                log(o, request, "主动结算", GuidesHandlers.money(amount) + "元 " + request.param("remark"));
            }
            return "";
        }
    }

    /** v1/wholesale/department/search-department-user: staff whose name or mobile holds keyword; the keyword is kept. */
    private Object searchUser(StandInServer.Request request) {
        String keyword = request.param("keyword");
        JSONArray found = new JSONArray();
        synchronized (server) {
            for (JSONObject s : server.collection("staff")) {
                if (StandInServer.same(s.get("company_id"), request.param("company_id"))
                        && (s.getString("staff_name").contains(keyword) || s.getString("staff_mobile").contains(keyword))) {
                    found.add(s);
                }
            }
            List<JSONObject> logs = server.collection("staff_search_logs");
            logs.removeIf(l -> keyword.equals(l.getString("keyword")) && StandInServer.same(l.get("user_id"), request.user.get("id")));
            JSONObject log = new JSONObject(true);
            log.put("company_id", request.param("company_id"));
            log.put("user_id", request.user.get("id"));
            log.put("keyword", keyword);
            server.insert("staff_search_logs", log);
        }
        return found;
    }

    /** v1/wholesale/department/search-user-logs: the user's last searches, newest first; do=del forgets them. */
    private Object searchLogs(StandInServer.Request request) {
        JSONArray words = new JSONArray();
        synchronized (server) {
            List<JSONObject> logs = server.collection("staff_search_logs");
            if ("del".equals(request.param("do"))) {
                logs.removeIf(l -> StandInServer.same(l.get("company_id"), request.param("company_id")) && StandInServer.same(l.get("user_id"), request.user.get("id")));
                server.save();
                return words;
            }
            for (int i = logs.size() - 1; i >= 0 && words.size() < 10; i--) {
                JSONObject l = logs.get(i);
                if (StandInServer.same(l.get("company_id"), request.param("company_id")) && StandInServer.same(l.get("user_id"), request.user.get("id"))) {
                    words.add(l.getString("keyword"));
                }
            }
        }
        return words;
    }
}
