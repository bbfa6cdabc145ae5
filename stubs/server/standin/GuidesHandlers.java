/*
 * Part of the backend's stand-in (see StandInServer): the guide's tour groups. A group of
 * guide_groups belongs to a guide (user_id) of a company; its dates are kept as days from today
 * (start_day, days), so a fresh start always has a group due today, one on tour and returned ones.
 * Its cost items (guide_items, one per planned or self-added booking, with which_day 0 for the
 * group fee and long-distance transport) make the day views, the bill and the income; the tourists
 * come from its orders (guide_orders), the roll call is kept in guide_rollcalls.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the guide's requests from StandInServer's in-memory collections: register maps each
 * request name to a handler, and most handlers begin with groupOf, which answers 404 for a group
 * that is missing or belongs to another user. Group times are not stored; each read works them out
 * from start_day and days, counting from today's midnight with the start at 08:00, so trip,
 * day-view, bill and income dates move with the clock. Each change is made under the server's lock
 * and then saved. Bill and income totals are summed from guide_items again on every call.
 */
class GuidesHandlers {
    static final long DAY = 24 * 60 * 60;
    /** Bill sections: the bill's key, the kind of item, the name the app gives it. */
    static final String[][] SECTIONS = {{"order", "order", "团费"}, {"traffic", "traffic", "大交通"}, {"dining", "dining", "用餐"},
            {"hotel", "hotel", "酒店"}, {"place", "place", "景点"}, {"shop", "shop", "购物店"}, {"jiajian", "jiadian", "加点"},
            {"vehicle", "vehicle", "用车"}, {"zdj", "zdj", "转地接"}, {"custom", "custom", "自定义"}};
    /** Day view lists: the kind of item and the list it goes in. */
    static final String[][] DAY_LISTS = {{"dining", "scenicspot"}, {"hotel", "hotels"}, {"place", "restaurant"}, {"shop", "shops"},
            {"jiadian", "jiadians"}, {"vehicle", "vehicles"}, {"zdj", "zhuandijies"}, {"custom", "customjzs"}};

    static void register(StandInServer server) {
        server.handlers.put("guideGroups", r -> groups(server, r));
        server.handlers.put("guideGroup", r -> group(server, groupOf(server, r, "id")));
        server.handlers.put("guideGroupUpdate", r -> groupUpdate(server, r));
        server.handlers.put("guideGroupRes", r -> groupRes(server, r));
        server.handlers.put("guideDayTrip", r -> dayTrip(server, r));
        server.handlers.put("guideTrips", r -> trips(server, r));
        server.handlers.put("guideOrderLines", r -> orderLines(server, r));
        server.handlers.put("guideTourists", r -> tourists(server, r));
        server.handlers.put("guideTodayTourists", r -> todayTourists(server, r));
        server.handlers.put("guideRollcall", r -> rollcall(server, r, true));
        server.handlers.put("guideRollcallReset", r -> rollcall(server, r, false));
        server.handlers.put("guideBill", r -> bill(server, r));
        server.handlers.put("guideBillSubmit", r -> billSubmit(server, r));
        server.handlers.put("guideBillDays", r -> billDays(server, r));
        server.handlers.put("guideIncome", r -> income(server, r));
        server.handlers.put("guideProfile", r -> profile(server, r));
        server.handlers.put("guideProfileUpdate", r -> profileUpdate(server, r));
        server.handlers.put("guideUpload", r -> upload(r));
    }

    // ---------------------------------------------------------------- groups

    /** The signed-in guide's group named by a param; 404 when it is not theirs. */
    static JSONObject groupOf(StandInServer server, StandInServer.Request r, String param) {
        JSONObject group = server.find("guide_groups", "id", r.param(param));
        if (group == null || !StandInServer.same(group.get("user_id"), r.user.get("id"))) {
            throw new Route.Fail(404, "团不存在");
        }
        return group;
    }

    /** Midnight of today plus some days, in epoch seconds. */
    static long today(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000 + days * DAY;
    }

    static long startAt(JSONObject group) {
        return today(group.getIntValue("start_day")) + 8 * 60 * 60;
    }

    static String date(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /** The group as the app reads it, its times worked out from its days. */
    static JSONObject group(StandInServer server, JSONObject record) {
        synchronized (server) {
            JSONObject group = (JSONObject) record.clone();
            long start = startAt(record);
            long end = start + (record.getIntValue("days") - 1) * DAY + 10 * 60 * 60;
            group.put("start_at", start);
            group.put("end_at", end);
            group.put("trip_days", record.getIntValue("days"));
            group.getJSONObject("guide_dp").put("send_time", start - 2 * DAY);
            group.putIfAbsent("depart_at", start);
            group.putIfAbsent("return_at", end);
            return group;
        }
    }

    private static Object groups(StandInServer server, StandInServer.Request r) {
        String type = r.param("type");
        List<JSONObject> found = new ArrayList<>();
        synchronized (server) {
            for (JSONObject g : server.collection("guide_groups")) {
                int status = g.getIntValue("status");
                boolean phase = "1".equals(type) ? status == 2 : "2".equals(type) ? status == 3 : status >= 4;
                if (phase && StandInServer.same(g.get("user_id"), r.user.get("id")) && StandInServer.same(g.get("company_id"), r.param("company_id"))) {
                    found.add(group(server, g));
                }
            }
        }
        // due and on-tour groups soonest first, returned ones latest first
        found.sort((a, b) -> ("3".equals(type) ? -1 : 1) * Long.compare(a.getLongValue("start_at"), b.getLongValue("start_at")));
        return Route.page(found, r);
    }

    /** status 1 departs a group that is due, 2 ends one on tour. */
    private static Object groupUpdate(StandInServer server, StandInServer.Request r) {
        JSONObject group = groupOf(server, r, "id");
        synchronized (server) {
            int status = group.getIntValue("status");
            if ("1".equals(r.param("status")) && status == 2 && group.getIntValue("start_day") <= 0) {
                group.put("status", 3);
                group.put("depart_at", System.currentTimeMillis() / 1000);
            } else if ("2".equals(r.param("status")) && status == 3) {
                group.put("status", 4);
                group.put("return_at", System.currentTimeMillis() / 1000);
            } else {
                throw new Route.Fail(422, "该团当前不能" + ("1".equals(r.param("status")) ? "出团" : "下团"));
            }
            server.save();
        }
        return null;
    }

    /** The audit of one bill section: "0" none, "2" passed, "3" rejected. */
    static String audit(JSONObject group, String section) {
        JSONObject audit = group.getJSONObject("audit");
        return audit == null || audit.getJSONObject(section) == null ? "0" : audit.getJSONObject(section).getString("oval");
    }

    /** Whether the guide may still book items of this bill section. */
    static boolean editable(JSONObject group, String section) {
        int status = group.getIntValue("status");
        if (status == 3 || status == 4) {
            return true;
        }
        if (status == 8) {
            return !"2".equals(audit(group, section));
        }
        return status == 5 && group.getIntValue("resource_status") != 0 && "3".equals(audit(group, section));
    }

    static List<JSONObject> items(StandInServer server, JSONObject group, String kind, Integer whichDay) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (server) {
            for (JSONObject item : server.collection("guide_items")) {
                if (StandInServer.same(item.get("group_id"), group.get("id")) && (kind == null || kind.equals(item.getString("kind")))
                        && (whichDay == null || whichDay == item.getIntValue("which_day"))) {
                    found.add(item);
                }
            }
        }
        return found;
    }

    private static Object groupRes(StandInServer server, StandInServer.Request r) {
        JSONObject group = groupOf(server, r, "group_id");
        JSONObject res = new JSONObject(true);
        res.put("order_oval", editable(group, "order"));
        res.put("tra_oval", editable(group, "traffic"));
        res.put("order_info", items(server, group, "order", null));
        res.put("tra_info", items(server, group, "traffic", null));
        return res;
    }

    /** The day (1 for the first) of a yyyy-MM-dd date in the group's trip. */
    static int whichDay(JSONObject group, String day) throws Exception {
        long seconds = new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000;
        return (int) Math.round((seconds - today(group.getIntValue("start_day"))) / (double) DAY) + 1;
    }

    private static Object dayTrip(StandInServer server, StandInServer.Request r) throws Exception {
        JSONObject group = groupOf(server, r, "group_id");
        int day = whichDay(group, r.param("day"));
        JSONObject trip = new JSONObject(true);
        JSONObject tourist = new JSONObject(true);
        tourist.put("adults", group.getIntValue("adults"));
        tourist.put("children", group.getIntValue("children"));
        tourist.put("rollcall", called(server, group, date("yyyy-MM-dd", startAt(group) + (day - 1) * DAY)).size());
        trip.put("tourist", tourist);
        JSONObject billAudit = new JSONObject(true);
        for (String[] s : new String[][]{{"place", "place"}, {"hotel", "hotel"}, {"dining", "dining"}, {"shop", "shop"},
                {"jiadian", "jiajian"}, {"fleet", "vehicle"}, {"zdj", "zdj"}, {"custom", "custom"}}) {
            billAudit.put(s[0], audit(group, s[1]));
        }
        trip.put("bill_audit", billAudit);
        for (String[] list : DAY_LISTS) {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject item : items(server, group, list[0], day)) {
                item = (JSONObject) item.clone();
                item.putIfAbsent("start_at", String.valueOf(startAt(group) + (day - 1) * DAY));
                item.putIfAbsent("end_at", String.valueOf(startAt(group) + (day - 1) * DAY + 10 * 60 * 60));
                items.add(item);
            }
            trip.put(list[1], items);
        }
        return trip;
    }

    private static Object trips(StandInServer server, StandInServer.Request r) {
        JSONObject group = groupOf(server, r, "group_id");
        List<JSONObject> found = new ArrayList<>();
        synchronized (server) {
            for (JSONObject t : server.collection("guide_trips")) {
                if (StandInServer.same(t.get("group_id"), group.get("id"))) {
                    JSONObject trip = (JSONObject) t.clone();
                    trip.put("day", date("yyyy-MM-dd", startAt(group) + (t.getIntValue("which_day") - 1) * DAY));
                    found.add(trip);
                }
            }
        }
        found.sort((a, b) -> Integer.compare(a.getIntValue("which_day"), b.getIntValue("which_day")));
        return found;
    }

    // ---------------------------------------------------------------- orders and tourists

    static List<JSONObject> orders(StandInServer server, JSONObject group) {
        return server.findAll("guide_orders", "group_id", group.get("id"));
    }

    private static Object orderLines(StandInServer server, StandInServer.Request r) {
        JSONObject group = groupOf(server, r, "group_id");
        Map<String, JSONObject> lines = new LinkedHashMap<>();
        for (JSONObject o : orders(server, group)) {
            JSONObject line = lines.get(o.getString("line_name"));
            if (line == null) {
                line = new JSONObject(true);
                line.put("name", o.getString("line_name"));
                line.put("come_at", o.getJSONObject("order_info").getString("come_at").substring(0, 10));
                line.put("return_at", o.getJSONObject("order_info").getString("return_at").substring(0, 10));
                line.put("list", new JSONArray());
                lines.put(line.getString("name"), line);
            }
            JSONObject entry = new JSONObject(true);
            entry.put("id", o.get("id"));
            entry.put("order_no", o.getJSONObject("order_info").getString("order_no"));
            entry.put("adults", o.getJSONObject("order_info").getString("adults"));
            entry.put("children", o.getJSONObject("order_info").getString("children"));
            line.getJSONArray("list").add(entry);
        }
        return new ArrayList<>(lines.values());
    }

    /** An order's tourists; order "0" is the single order of a custom (订制) group. */
    private static Object tourists(StandInServer server, StandInServer.Request r) {
        JSONObject group = groupOf(server, r, "group_id");
        for (JSONObject o : orders(server, group)) {
            if ("0".equals(r.param("order_id")) || StandInServer.same(o.get("id"), r.param("order_id"))) {
                JSONObject visitors = new JSONObject(true);
                visitors.put("order_info", o.get("order_info"));
                visitors.put("tourist_list", o.get("tourist_list"));
                return visitors;
            }
        }
        throw new Route.Fail(404, "订单不存在");
    }

    /** The ids of the tourists called on a day (yyyy-MM-dd). */
    static List<String> called(StandInServer server, JSONObject group, String day) {
        List<String> ids = new ArrayList<>();
        synchronized (server) {
            for (JSONObject c : server.collection("guide_rollcalls")) {
                if (StandInServer.same(c.get("group_id"), group.get("id")) && day.equals(c.getString("which_day"))) {
                    for (Object t : JSON.parseArray(c.getString("json_str"))) {
                        ids.add(((JSONObject) t).getString("id"));
                    }
                }
            }
        }
        return ids;
    }

    private static Object todayTourists(StandInServer server, StandInServer.Request r) {
        JSONObject group = groupOf(server, r, "group_id");
        List<String> called = called(server, group, date("yyyy-MM-dd", Long.parseLong(r.param("time"))));
        JSONArray adults = new JSONArray();
        JSONArray children = new JSONArray();
        for (JSONObject o : orders(server, group)) {
            for (Object t : o.getJSONArray("tourist_list")) {
                JSONObject tourist = (JSONObject) ((JSONObject) t).clone();
                tourist.remove("id_number");
                tourist.put("check", called.contains(tourist.getString("id")) ? 1 : 2);
                ("1".equals(tourist.getString("type")) ? adults : children).add(tourist);
            }
        }
        JSONObject today = new JSONObject(true);
        today.put("adults", adults);
        today.put("children", children);
        return today;
    }

    /** Keeps the day's roll call (json_str: the called tourists), or clears it. */
    private static Object rollcall(StandInServer server, StandInServer.Request r, boolean call) {
        JSONObject group = groupOf(server, r, "dj_group_list_id");
        synchronized (server) {
            server.collection("guide_rollcalls").removeIf(c -> StandInServer.same(c.get("group_id"), group.get("id"))
                    && StandInServer.same(c.get("which_day"), r.param("which_day")));
            if (call) {
                JSONObject c = new JSONObject(true);
                c.put("group_id", group.get("id"));
                c.put("which_day", r.param("which_day"));
                c.put("json_str", JSON.parseArray(r.param("json_str")).toJSONString());
                server.insert("guide_rollcalls", c);
            }
            server.save();
        }
        return null;
    }

    // ---------------------------------------------------------------- bill

    static BigDecimal num(Object value) {
        try {
            return value == null || String.valueOf(value).trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static BigDecimal sum(List<JSONObject> items, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject item : items) {
            total = total.add(num(item.get(field)));
        }
        return total;
    }

    static List<JSONObject> tallied(List<JSONObject> items) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items) {
            if ("1".equals(item.getString("is_tally"))) {
                found.add(item);
            }
        }
        return found;
    }

    /** One row of a bill section, in the shape the bill's rows read. */
    private static JSONObject billRow(JSONObject group, JSONObject item) {
        JSONObject row = new JSONObject(true);
        for (String field : new String[]{"id", "name", "item_name", "is_tally", "created_from", "imprest_amount", "cash_payment",
                "signing_amount", "currency_symbol", "currency_code", "which_day", "resource_id", "adult", "total_amount", "ticheng",
                "received_cash", "received_amount", "pay_type", "should_received_cash", "memo", "cus_sup_id"}) {
            row.put(field, item.get(field));
        }
        row.put("sup_name", item.getString("sup_name") != null ? item.getString("sup_name") : item.getString("supplier_name"));
        row.put("dj_order_id", item.get("id"));
        row.put("dj_group_list_id", group.get("id"));
        row.put("defray_amount", item.get("cost_amount"));
        int day = item.getIntValue("which_day");
        row.put("riqi", day == 0 ? "" : date("MM/dd", startAt(group) + (day - 1) * DAY));
        return row;
    }

    private static Object bill(StandInServer server, StandInServer.Request r) {
        JSONObject record = groupOf(server, r, "group_list_id");
        JSONObject group = group(server, record);
        JSONObject info = new JSONObject(true);
        BigDecimal guideCash = BigDecimal.ZERO;
        BigDecimal received = BigDecimal.ZERO;
        BigDecimal shopShould = BigDecimal.ZERO;
        BigDecimal shopAlready = BigDecimal.ZERO;
        BigDecimal share = BigDecimal.ZERO;
        BigDecimal ticheng = BigDecimal.ZERO;
        for (String[] s : SECTIONS) {
            List<JSONObject> items = items(server, record, s[1], null);
            List<JSONObject> done = tallied(items);
            JSONObject section = new JSONObject(true);
            section.put("oval", Integer.parseInt(audit(record, s[0])));
            JSONObject audit = record.getJSONObject("audit");
            section.put("oval_memo", audit == null || audit.getJSONObject(s[0]) == null ? "" : audit.getJSONObject(s[0]).getString("oval_memo"));
            section.put("dp_total", money(sum(items, "dp_all_price")));
            section.put("pay_total", money(sum(done, "pay_all_amount")));
            section.put("yufu", money(sum(done, "imprest_amount")));
            section.put("cash", money(sum(done, "cash_payment")));
            section.put("signing", money(sum(done, "signing_amount")));
            if ("order".equals(s[1])) {
                section.put("should_received_cash", money(sum(items, "should_received_cash")));
                section.put("cash", money(sum(done, "received_cash")));
                received = received.add(sum(done, "received_cash"));
            } else if ("shop".equals(s[1])) {
                section.put("cash", money(sum(done, "ticheng")));
                section.put("xianshou", money(sum(done, "rebate_cash")));
                shopShould = shopShould.add(sum(done, "ticheng"));
                shopAlready = shopAlready.add(sum(done, "rebate_cash"));
                ticheng = ticheng.add(sum(done, "ticheng"));
            } else if ("jiadian".equals(s[1])) {
                section.put("shouru", money(sum(done, "received_amount")));
                section.put("zhichu", money(sum(done, "cost_amount")));
                section.put("ticheng", money(sum(done, "ticheng")));
                share = share.add(sum(done, "received_amount")).subtract(sum(done, "cost_amount")).subtract(sum(done, "ticheng"));
                ticheng = ticheng.add(sum(done, "ticheng"));
                guideCash = guideCash.subtract(sum(done, "received_amount")).add(sum(done, "cash_payment"));
            } else if ("custom".equals(s[1])) {
                BigDecimal out = BigDecimal.ZERO;
                BigDecimal in = BigDecimal.ZERO;
                for (JSONObject item : items) {
                    if ("1".equals(item.getString("pay_type"))) {
                        out = out.add(num(item.get("cash_payment")));
                    } else {
                        in = in.add(num(item.get("cash_payment")));
                    }
                }
                section.put("to_cash", money(out));
                section.put("do_cash", money(in));
                guideCash = guideCash.add(out).subtract(in);
            } else {
                guideCash = guideCash.add(sum(done, "cash_payment"));
            }
            JSONArray rows = new JSONArray();
            for (JSONObject item : items) {
                rows.add(billRow(group, item));
            }
            section.put("data", rows);
            info.put(s[0], section);
        }
        BigDecimal fund = num(group.getJSONObject("guide_dp").get("imprest"));
        BigDecimal cashFinal = fund.add(received).add(shopAlready).add(share).subtract(guideCash);
        JSONObject statistics = new JSONObject(true);
        statistics.put("fund", money(fund));
        statistics.put("cash_order_price", money(received));
        statistics.put("shop_rebate_cash", money(shopAlready));
        statistics.put("cash_ticheng_sum", money(ticheng));
        statistics.put("cash_guide", money(num(group.getJSONObject("guide_dp").get("price"))));
        statistics.put("cash", money(guideCash));
        statistics.put("cash_final", money(cashFinal));
        statistics.put("cash_point_should", money(cashFinal));
        statistics.put("cash_point_already", "0.00");
        statistics.put("cash_point_never", money(cashFinal));
        statistics.put("cash_shop_should", money(shopShould));
        statistics.put("cash_shop_already", money(shopAlready));
        statistics.put("cash_shop_never", money(shopShould.subtract(shopAlready)));
        statistics.put("cash_share_should", money(share));
        statistics.put("cash_share_already", "0.00");
        statistics.put("cash_share_never", money(share));
        JSONObject g = new JSONObject(true);
        g.put("status", group.getIntValue("status"));
        g.put("group_id", String.valueOf(group.get("id")));
        g.put("group_no", group.getString("group_no"));
        g.put("check_status", group.getIntValue("status") == 5 && group.getIntValue("resource_status") != 0);
        JSONObject company = server.find("companies", "company_id", group.get("company_id"));
        g.put("company_name", company == null ? "" : company.getString("company_name"));
        g.put("type", group.getString("type"));
        JSONObject account = new JSONObject(true);
        account.put("balance", "0.00");
        account.put("pay_pwd_hash", 0);
        JSONObject bill = new JSONObject(true);
        bill.put("info", info);
        bill.put("statistics", statistics);
        bill.put("group", g);
        bill.put("account", account);
        return bill;
    }

    /** Submits the bill for audit once every planned item is booked; else "200,<sections>". */
    private static Object billSubmit(StandInServer server, StandInServer.Request r) {
        JSONObject group = groupOf(server, r, "group_list_id");
        int status = group.getIntValue("status");
        if (!(status == 4 || status == 8 || status == 5 && group.getIntValue("resource_status") != 0)) {
            throw new Route.Fail(422, status < 4 ? "下团后才可提交" : "账单已提交");
        }
        List<String> missing = new ArrayList<>();
        for (String[] s : SECTIONS) {
            for (JSONObject item : items(server, group, s[1], null)) {
                if (!"custom".equals(s[1]) && "1".equals(item.getString("created_from")) && !"1".equals(item.getString("is_tally"))
                        && !missing.contains(s[2])) {
                    missing.add(s[2]);
                }
            }
        }
        if (!missing.isEmpty()) {
            throw new Route.Fail(422, "200," + String.join(",", missing));
        }
        synchronized (server) {
            group.put("status", 5);
            group.put("resource_status", 0);
            JSONObject audit = group.getJSONObject("audit");
            if (audit != null) {
                audit.values().removeIf(a -> !"2".equals(((JSONObject) a).getString("oval")));
            }
            server.save();
        }
        return null;
    }

    /** The group's days and the kinds of resource the guide may add. */
    private static Object billDays(StandInServer server, StandInServer.Request r) {
        JSONObject group = groupOf(server, r, "group_id");
        JSONArray days = new JSONArray();
        for (int i = 1; i <= group.getIntValue("days"); i++) {
            JSONObject day = new JSONObject(true);
            day.put("day", date("yyyy-MM-dd", startAt(group) + (i - 1) * DAY));
            day.put("trip_days", group.getIntValue("days"));
            day.put("which_day", String.valueOf(i));
            days.add(day);
        }
        JSONObject res = new JSONObject(true);
        res.put("date", days);
        res.put("resource", JSON.parseArray("[\"餐厅\",\"酒店\",\"景点\",\"购物店\",\"加点\",\"自定义\"]"));
        return res;
    }

    // ---------------------------------------------------------------- income

    /** Income per month of the returned groups (newest first): guide fee, commission, share. */
    private static Object income(StandInServer server, StandInServer.Request r) {
        List<JSONObject> done = new ArrayList<>();
        synchronized (server) {
            for (JSONObject g : server.collection("guide_groups")) {
                if (g.getIntValue("status") >= 4 && StandInServer.same(g.get("user_id"), r.user.get("id"))
                        && StandInServer.same(g.get("company_id"), r.param("company_id"))) {
                    done.add(group(server, g));
                }
            }
        }
        done.sort((a, b) -> Long.compare(a.getLongValue("end_at"), b.getLongValue("end_at")));
        List<JSONObject> months = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject g : done) {
            String year = date("yyyy", g.getLongValue("end_at"));
            String month = String.valueOf(Integer.parseInt(date("MM", g.getLongValue("end_at"))));
            JSONObject m = months.isEmpty() ? null : months.get(0);
            if (m == null || !year.equals(m.getString("year")) || !month.equals(m.getString("month"))) {
                m = new JSONObject(true);
                m.put("year", year);
                m.put("month", month);
                m.put("money", "0.00");
                m.put("recode", new JSONArray());
                months.add(0, m);
            }
            BigDecimal fee = num(g.getJSONObject("guide_dp").get("price"));
            BigDecimal roy = sum(tallied(items(server, g, "shop", null)), "ticheng").add(sum(tallied(items(server, g, "jiadian", null)), "ticheng"));
            BigDecimal amount = fee.add(roy);
            JSONObject recode = new JSONObject(true);
            recode.put("group_name", g.getString("group_name"));
            recode.put("trip_start_at", date("yyyy.MM.dd", g.getLongValue("start_at")));
            recode.put("trip_end_at", date("yyyy.MM.dd", g.getLongValue("end_at")));
            recode.put("dj_group_list_id", String.valueOf(g.get("id")));
            recode.put("fee", money(fee));
            recode.put("roy", money(roy));
            recode.put("split", "0.00");
            recode.put("received_amount", money(amount));
            recode.put("receivable_amount", money(amount));
            m.getJSONArray("recode").add(recode);
            m.put("money", money(num(m.get("money")).add(amount)));
            total = total.add(amount);
            m.put("total", money(total));
        }
        return JSON.toJSONString(months);
    }

    // ---------------------------------------------------------------- profile

    static JSONObject profileOf(StandInServer server, StandInServer.Request r) {
        synchronized (server) {
            for (JSONObject p : server.collection("guide_profiles")) {
                if (StandInServer.same(p.get("user_id"), r.user.get("id"))
                        && (r.param("company_id") == null || StandInServer.same(p.get("company_id"), r.param("company_id")))
                        && (r.param("id") == null || StandInServer.same(p.get("id"), r.param("id")))) {
                    return p;
                }
            }
        }
        throw new Route.Fail(404, "导游资料不存在");
    }

    private static Object profile(StandInServer server, StandInServer.Request r) {
        return profileOf(server, r);
    }

    /** Keeps the profile's changes: level and language come as 1-based indexes of the app's lists. */
    private static Object profileUpdate(StandInServer server, StandInServer.Request r) throws Exception {
        JSONObject profile = profileOf(server, r);
        synchronized (server) {
            for (String field : new String[]{"mobile2", "mobile3", "birthday", "guide_id_card", "work_years", "remark"}) {
                if (r.param(field) != null) {
                    profile.put(field, r.param(field));
                }
            }
            if (r.param("sex") != null) {
                profile.put("sex", "0".equals(r.param("sex")) ? "女" : "男");
            }
            if (r.param("present_address") != null) {
                profile.put("address", r.param("present_address").trim().replaceAll("\\s+", ","));
            }
            if (r.param("birthday") != null && r.param("birthday").length() >= 4) {
                profile.put("age", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(r.param("birthday").substring(0, 4))));
            }
            if (r.param("level") != null) {
                profile.put("level", StandInServer.appArray("guide_level_array", Integer.parseInt(r.param("level")) - 1));
            }
            if (r.param("language") != null) {
                String language = StandInServer.appArray("guide_language", Integer.parseInt(r.param("language")) - 1);
                profile.put("language", language == null ? "其他" : language);
            }
            String[][] pictures = {{"gic_front_path", "front_picture"}, {"gic_tail_path", "tail_picture"}, {"id_front_path", "id_front_path"},
                    {"id_tail_path", "id_tail_path"}};
            for (String[] p : pictures) {
                if (r.param(p[0]) != null) {
                    profile.put(p[1], r.base() + r.param(p[0]));
                }
            }
            server.save();
        }
        return null;
    }

    /** Files sent as file[]: each comes back with its url, its path on this server and its name. */
    static Object upload(StandInServer.Request r) {
        JSONArray files = new JSONArray();
        for (String saved : r.files.values()) {
            JSONObject file = new JSONObject(true);
            file.put("url", r.base() + "files/" + saved);
            file.put("base_url", r.base());
            file.put("path", "files/" + saved);
            file.put("img_url", r.base() + "files/" + saved);
            file.put("name", saved.substring(saved.indexOf('_') + 1));
            files.add(file);
        }
        JSONObject res = new JSONObject(true);
        res.put("files", files);
        return res;
    }
}
