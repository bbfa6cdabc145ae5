/*
 * Part of the backend's stand-in (see StandInServer): the hotel API that the room-order and bill
 * screens call (form POSTs, answered {"status":1,"msg","data"}). A call carries the hotel user's
 * id and login password (sealed with the app's public key) instead of a token. Room orders
 * (collection "hotel_orders") move between the states the app lists them by: "1" to take,
 * "2" bidding, "3" expired, "4" unsettled, "5" settled; an order to take or in bidding expires
 * when its expiry_date passes (a seed's expires_in, in seconds, sets that date when first read).
 * Bills (collection "hotel_bills") are listed by month.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.Route.fail;

class HotelHandlers {
    private static final int PAGE_SIZE = 10;

    private final StandInServer server;

    private HotelHandlers(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        HotelHandlers h = new HotelHandlers(server);
        server.handlers.put("hotelOrders", h::orders);
        server.handlers.put("hotelUstatus", h::ustatus);
        server.handlers.put("hotelQuote", h::quote);
        server.handlers.put("hotelDel", h::del);
        server.handlers.put("hotelBills", h::bills);
        server.handlers.put("hotelBillDetail", h::billDetail);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The user that user_id and user_password name, or a refusal. */
    private JSONObject hotelUser(StandInServer.Request request) {
        JSONObject user = server.find("users", "id", request.param("user_id"));
        String password = server.auth.open(request.param("user_password"));
        if (user == null || password == null || !password.equals(user.getString("password"))) {
            throw new Route.Fail(401, "账号或密码错误，请重新登录");
        }
        return user;
    }

    /** The user's order that checklist_id names. */
    private JSONObject order(StandInServer.Request request, JSONObject user) {
        for (JSONObject o : server.collection("hotel_orders")) {
            if (StandInServer.same(o.get("checklist_id"), request.param("checklist_id")) && StandInServer.same(o.get("user_id"), user.get("id"))) {
                return o;
            }
        }
        throw fail("订单不存在");
    }

    /** Api/Room/Order/orders: one page of one state's orders, or the orders whose number holds search. */
    private Object orders(StandInServer.Request request) {
        JSONObject user = hotelUser(request);
        String search = request.param("search");
        long now = System.currentTimeMillis();
        List<JSONObject> found = new ArrayList<>();
        synchronized (server) {
            for (JSONObject o : server.collection("hotel_orders")) {
                if (!StandInServer.same(o.get("user_id"), user.get("id"))) {
                    continue;
                }
                if (!o.containsKey("expiry_date") && o.containsKey("expires_in")) {
                    o.put("expiry_date", time(now + o.getLongValue("expires_in") * 1000));
                }
                String status = o.getString("status");
                if (("1".equals(status) || "2".equals(status)) && o.getString("expiry_date").compareTo(time(now)) <= 0) {
                    o.put("status", "3");
                    o.put("type_status", 1);
                }
                if (search != null ? o.getString("order_number").contains(search) : StandInServer.same(status, request.param("status"))) {
                    found.add(o);
                }
            }
            server.save();
        }
        int page = Math.max(1, parseInt(request.param("page"), 1));
        JSONObject data = new JSONObject(true);
        data.put("date", now / 1000);
        data.put("page", String.valueOf(page));
        data.put("count_page", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.put("data", StandInServer.array(Route.slice(found, page, PAGE_SIZE)));
        return data;
    }

    /** Api/Room/Order/ustatus: status "2" takes an order, "1" refuses it, "3" withdraws a quote (remark: why). */
    private Object ustatus(StandInServer.Request request) {
        JSONObject user = hotelUser(request);
        synchronized (server) {
            JSONObject o = order(request, user);
            String action = request.param("status");
            String expected = "3".equals(action) ? "2" : "1";
            if (!expected.equals(o.getString("status"))) {
                throw fail("订单状态已改变，请刷新");
            }
            if ("2".equals(action)) {
                o.put("status", "4");
                o.put("rz_status", 0);
            } else if ("1".equals(action)) {
                o.put("status", "3");
                o.put("type_status", 4);
            } else if ("3".equals(action)) {
                if (request.param("remark") == null) {
                    throw fail("请填写取消原因");
                }
                o.put("status", "3");
                o.put("type_status", 5);
                o.put("remark", request.param("remark"));
            } else {
                throw fail("未知操作");
            }
            server.save();
        }
        return null;
    }

    /** Api/Room/Order/quote: a price (and count, when the order may be split) for a bidding order. */
    private Object quote(StandInServer.Request request) {
        JSONObject user = hotelUser(request);
        synchronized (server) {
            JSONObject o = order(request, user);
            if (!"1".equals(o.getString("status")) || o.getIntValue("is_bidding") != 1) {
                throw fail("该订单不能报价");
            }
            long expiry = parseInt(request.param("dispatch_expiry_date"), 0) * 1000L;
            if (expiry <= System.currentTimeMillis()) {
                throw fail("请选择报价有效期");
            }
            BigDecimal price = new BigDecimal(request.param("forecast_price"));
            String count = request.param("forecast_count") != null ? request.param("forecast_count") : o.getString("check_count");
            o.put("status", "2");
            o.put("forecast_price", price.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            o.put("forecast_count", count);
            o.put("forecast_price_count", price.multiply(new BigDecimal(count)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            o.put("is_split_accept", request.param("is_split_accept"));
            o.put("dispatch_expiry_date", time(expiry));
            server.save();
        }
        return null;
    }

    /** Api/Room/Order/del: removes an expired order. */
    private Object del(StandInServer.Request request) {
        JSONObject user = hotelUser(request);
        synchronized (server) {
            JSONObject o = order(request, user);
            if (!"3".equals(o.getString("status"))) {
                throw fail("只能删除已失效的订单");
            }
            server.collection("hotel_orders").remove(o);
            server.save();
        }
        return null;
    }

    /** Api/Room/Bill/statistics: the user's bills by month, each month with its total, ten months a page. */
    private Object bills(StandInServer.Request request) {
        JSONObject user = hotelUser(request);
        Map<String, JSONObject> months = new LinkedHashMap<>();
        synchronized (server) {
            for (JSONObject bill : server.collection("hotel_bills")) {
                if (!StandInServer.same(bill.get("user_id"), user.get("id"))) {
                    continue;
                }
                JSONObject month = months.get(bill.getString("ymdate"));
                if (month == null) {
                    month = new JSONObject(true);
                    month.put("ymdate", bill.getString("ymdate"));
                    month.put("sum_price", BigDecimal.ZERO);
                    month.put("data", new JSONArray());
                    months.put(bill.getString("ymdate"), month);
                }
                month.put("sum_price", month.getBigDecimal("sum_price").add(bill.getBigDecimal("price")));
                JSONObject item = new JSONObject(true);
                for (String field : new String[]{"group_number", "dj_company_id", "checker_id", "grouplist_id", "price", "cdate"}) {
                    item.put(field, bill.get(field));
                }
                month.getJSONArray("data").add(item);
            }
        }
        List<JSONObject> all = new ArrayList<>(months.values());
        for (JSONObject month : all) {
            month.put("sum_price", month.getBigDecimal("sum_price").stripTrailingZeros().toPlainString());
        }
        JSONObject data = new JSONObject(true);
        data.put("data", StandInServer.array(Route.slice(all, Math.max(1, parseInt(request.param("page"), 1)), PAGE_SIZE)));
        return data;
    }

    /** Api/Room/Bill/detail: one group's bill with its rooms. */
    private Object billDetail(StandInServer.Request request) {
        JSONObject user = hotelUser(request);
        for (JSONObject bill : server.collection("hotel_bills")) {
            if (StandInServer.same(bill.get("user_id"), user.get("id")) && StandInServer.same(bill.get("grouplist_id"), request.param("grouplist_id"))
                    && StandInServer.same(bill.get("checker_id"), request.param("checker_id"))) {
                JSONObject detail = new JSONObject(true);
                detail.putAll(bill);
                detail.put("data", bill.get("rooms"));
                detail.remove("rooms");
                return detail;
            }
        }
        throw fail("账单不存在");
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }
}
