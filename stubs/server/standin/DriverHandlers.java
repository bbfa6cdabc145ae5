/*
 * Part of the backend's stand-in (see StandInServer): the driver and car-hire area's logic that
 * data.json's plain routes can't express.
 *
 * Call-car orders (collection "car_orders", order_type 2) are placed by a customer and offered to
 * every driver who has a driver profile (collection "car_drivers") and is not the customer; drivers
 * quote (collection "car_bids"), the customer chooses one bid (directly, or by asking to pay, which
 * leaves the order unpaid here), the chosen driver starts and ends the trip. Dispatched orders
 * (order_type 1) are given to one driver by a company and go through status 1 待接单, 2 待出行,
 * 4 行程中, 5 已完成. A pending order whose quote window passes without a bid becomes 6 (无司机应答),
 * one whose choice window passes becomes 7 (选择超时). Cars live in "cars" with their photos in
 * "car_photos". Seed times may be written "now+N" / "now-N" (seconds), read as relative to the
 * moment the record is first used. A driver's finished orders make the bills: unsettled (type 1)
 * and settled ("settled": 1, type 2), by month of the trip's end.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.Route.fail;

/**
 * Registers each handler under a name in the server's handlers map, and all of them read and
 * change the server's shared collections of orders, bids, drivers, cars and photos.
 */
class DriverHandlers {
    private static final long HOUR = 3600;

    private final StandInServer server;

    private DriverHandlers(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        DriverHandlers h = new DriverHandlers(server);
        server.handlers.put("callCar", h::callCar);
        server.handlers.put("customerOrders", h::customerOrders);
        server.handlers.put("customerOrder", h::customerOrder);
        server.handlers.put("customerCancel", h::customerCancel);
        server.handlers.put("chooseDriver", h::chooseDriver);
        server.handlers.put("alipay", h::alipay);
        server.handlers.put("wechatPay", h::wechatPay);
        server.handlers.put("orderAgain", h::orderAgain);
        server.handlers.put("driverOrders", h::driverOrders);
        server.handlers.put("driverOrder", h::driverOrder);
        server.handlers.put("bid", h::bid);
        server.handlers.put("orderStatus", h::orderStatus);
        server.handlers.put("driverHome", h::driverHome);
        server.handlers.put("driverInfo", h::driverInfo);
        server.handlers.put("driverUpdate", h::driverUpdate);
        server.handlers.put("saveLicense", h::saveLicense);
        server.handlers.put("carInfo", h::carInfo);
        server.handlers.put("carAdd", h::carAdd);
        server.handlers.put("carEdit", h::carEdit);
        server.handlers.put("carPhoto", h::carPhoto);
        server.handlers.put("bills", h::bills);
        server.handlers.put("billCount", h::billCount);
        server.handlers.put("carfares", h::carfares);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Turns the seed's "now±N" times of a record into epoch seconds, once. */
    private static JSONObject times(JSONObject record) {
        for (Map.Entry<String, Object> e : record.entrySet()) {
            if (e.getValue() instanceof String && ((String) e.getValue()).matches("now([+-]\\d+)?")) {
                String s = (String) e.getValue();
                e.setValue(now() + (s.length() > 3 ? Long.parseLong(s.substring(s.charAt(3) == '+' ? 4 : 3)) : 0));
            }
        }
        return record;
    }

    // ---------------------------------------------------------------- lookups

    private JSONObject order(String id) {
        JSONObject order = server.find("car_orders", "id", id);
        if (order == null) {
            throw new Route.Fail(404, "订单不存在");
        }
        return refresh(order);
    }

    /** An order as it stands now: its seed times read, a pending call-car order's closed windows applied. */
    private JSONObject refresh(JSONObject order) {
        times(order);
        // The windows of a pending call-car order close on their own.
        if (order.getIntValue("order_type") == 2 && order.getIntValue("reception_status") == 0) {
            boolean quoted = !bids(order).isEmpty();
            if (!quoted && now() > order.getLongValue("bid_expiry_at")) {
                closePending(order, 6, order.getLongValue("bid_expiry_at"));
            } else if (now() > order.getLongValue("choice_expiry_at")) {
                closePending(order, 7, order.getLongValue("choice_expiry_at"));
            }
        }
        return order;
    }

    private void closePending(JSONObject order, int receptionStatus, long at) {
        order.put("reception_status", receptionStatus);
        order.put("updated_at", at);
        server.save();
    }

    private List<JSONObject> bids(JSONObject order) {
        List<JSONObject> found = server.findAll("car_bids", "sj_order_id", order.get("id"));
        found.forEach(DriverHandlers::times);
        return found;
    }

    private JSONObject myBid(JSONObject order, Object userId) {
        for (JSONObject bid : bids(order)) {
            if (StandInServer.same(bid.get("driver_user_id"), userId)) {
                return bid;
            }
        }
        return null;
    }

    /** The user's record of a collection (driver profile or car) in a company (any company when none is given). */
    private JSONObject ownOf(String name, Object userId, String companyId) {
        for (JSONObject r : server.collection(name)) {
            if (StandInServer.same(r.get("user_id"), userId) && (empty(companyId) || StandInServer.same(r.get("company_id"), companyId))) {
                return r;
            }
        }
        return null;
    }

    private String cityName(String cityId) {
        for (JSONObject list : server.collection("citylist")) {
            for (Object p : list.getJSONArray("province")) {
                for (Object c : ((JSONObject) p).getJSONArray("city")) {
                    if (StandInServer.same(((JSONObject) c).get("id"), cityId)) {
                        return ((JSONObject) c).getString("name");
                    }
                }
            }
        }
        return "";
    }

    private static JSONObject page(List<JSONObject> found, StandInServer.Request request) {
        found.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("id")).reversed());
        return Route.page(found, request);
    }

    // ---------------------------------------------------------------- customer side

    /** v1/callcar/car/add (multipart): a new call-car order, offered to every other driver. */
    private Object callCar(StandInServer.Request request) {
        long now = now();
        JSONObject order = new JSONObject(true);
        for (String field : new String[]{"car_model", "car_seat_amount", "start_at", "end_at", "start_province_id", "start_city_id",
                "start_address", "start_memo_address", "via_address", "end_province_id", "end_city_id", "end_address",
                "end_memo_address", "use_car_contacts", "use_car_mobile", "memo"}) {
            order.put(field, request.param(field) == null ? "" : request.param(field));
        }
        order.put("order_type", 2);
        order.put("customer_id", request.user.get("id"));
        order.put("customer_mobile", request.user.getString("mobile"));
        order.put("from_company_id", request.param("from_company_id") == null ? "" : request.param("from_company_id"));
        order.put("start_city", cityName(request.param("start_city_id")));
        order.put("end_city", cityName(request.param("end_city_id")));
        JSONArray images = new JSONArray();
        if (!empty(request.param("order_image_files"))) {
            for (String url : request.param("order_image_files").split(",")) {
                images.add(url.trim());
            }
        }
        for (Map.Entry<String, String> file : request.files.entrySet()) {
            images.add(request.base() + "files/" + file.getValue());
        }
        order.put("trip_image", images);
        int drivers = 0;
        for (JSONObject d : server.collection("car_drivers")) {
            drivers += StandInServer.same(d.get("user_id"), request.user.get("id")) ? 0 : 1;
        }
        order.put("notice_count", drivers);
        order.put("reception_status", 0);
        order.put("trip_status", 0);
        order.put("pay_status", 0);
        order.put("order_price", "0");
        order.put("created_at", now);
        order.put("send_at", now);
        order.put("updated_at", now);
        order.put("bid_expiry_at", now + HOUR);
        order.put("choice_expiry_at", now + 2 * HOUR);
        order.put("service_phone", "4008008000");
        server.insert("car_orders", order);
        order.put("number", "SJ" + now + order.getIntValue("id"));
        server.save();
        JSONObject data = new JSONObject(true);
        data.put("id", order.get("id"));
        data.put("num", drivers);
        data.put("now_time", now);
        data.put("order_price", "0");
        return data;
    }

    private JSONObject customerView(JSONObject order) {
        JSONObject view = (JSONObject) order.clone();
        JSONArray valid = new JSONArray();
        JSONArray invalid = new JSONArray();
        int reception = order.getIntValue("reception_status");
        for (JSONObject bid : bids(order)) {
            String status = bid.getString("bid_status");
            if (reception == 0 && "1".equals(status) || reception == 1 && "2".equals(status)) {
                valid.add(bid);
            } else if (reception > 1) {
                invalid.add(bid);
            }
        }
        view.put("order_bid_list", valid);
        view.put("invalid_order_bid_list", invalid);
        return view;
    }

    private JSONObject customersOrder(StandInServer.Request request, String id) {
        JSONObject order = order(id);
        if (!StandInServer.same(order.get("customer_id"), request.user.get("id"))) {
            throw new Route.Fail(404, "订单不存在");
        }
        return order;
    }

    /** v1/callcar/order: the customer's orders by tab (type 1 pending, 2 under way, 3 done, 4 closed). */
    private Object customerOrders(StandInServer.Request request) {
        String companyId = request.param("company_id") == null ? "" : request.param("company_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : new ArrayList<>(server.collection("car_orders"))) {
            if (o.getIntValue("order_type") != 2 || !StandInServer.same(o.get("customer_id"), request.user.get("id"))
                    || !companyId.equals(o.getString("from_company_id"))) {
                continue;
            }
            JSONObject order = refresh(o);
            int reception = order.getIntValue("reception_status");
            int type = reception == 0 ? 1 : reception == 1 ? (order.getIntValue("trip_status") == 2 ? 3 : 2) : 4;
            if (String.valueOf(type).equals(request.param("type"))) {
                found.add(customerView(order));
            }
        }
        return page(found, request);
    }

    private Object customerOrder(StandInServer.Request request) {
        return customerView(customersOrder(request, request.param("id")));
    }

    /** PUT v1/callcar/order/{id}: the customer cancels (reception_status 4). */
    private Object customerCancel(StandInServer.Request request) {
        JSONObject order = customersOrder(request, request.param("id"));
        if (!"4".equals(request.param("reception_status")) || order.getIntValue("trip_status") != 0) {
            throw fail("订单不能取消");
        }
        order.put("reception_status", 4);
        order.put("updated_at", now());
        server.save();
        return null;
    }

    /** The customer takes one bid; the order is then the driver's, unpaid until paid. */
    private JSONObject choose(StandInServer.Request request, String orderId, String driverId) {
        JSONObject order = customersOrder(request, orderId);
        JSONObject chosen = null;
        for (JSONObject bid : bids(order)) {
            if (StandInServer.same(bid.get("sj_driver_id"), driverId)) {
                chosen = bid;
            }
        }
        if (chosen != null && order.getIntValue("reception_status") == 1 && StandInServer.same(order.get("sj_driver_id"), driverId)) {
            return order;
        }
        if (chosen == null || order.getIntValue("reception_status") != 0) {
            throw fail("订单状态已变更");
        }
        for (JSONObject bid : bids(order)) {
            bid.put("bid_status", bid == chosen ? "2" : "3");
            bid.put("bid_updated_at", now());
        }
        order.put("reception_status", 1);
        order.put("reception_at", now());
        order.put("updated_at", now());
        order.put("sj_driver_id", chosen.get("sj_driver_id"));
        order.put("driver_user_id", chosen.get("driver_user_id"));
        order.put("order_price", chosen.getString("bid_price"));
        order.put("car_brand", chosen.getString("car_brand"));
        order.put("car_number", chosen.getString("car_number"));
        server.save();
        return order;
    }

    private Object chooseDriver(StandInServer.Request request) {
        choose(request, request.param("order_id"), request.param("sj_driver_id"));
        return "选择司机成功";
    }

    /** Payment requests choose the driver and hand out a payment order; the payment never arrives here. */
    private Object alipay(StandInServer.Request request) {
        JSONObject order = choose(request, request.param("sj_order_id"), request.param("sj_driver_id"));
        // The order string handed to the Alipay SDK here carries no sign or sign_type field and a
        // fixed app_id, whereas Alipay's app payment needs a string signed by the merchant, so the
        // client's pay step cannot complete against the real service.
        return "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + order.getString("number") + "&total_amount=" + order.getString("order_price");
    }

    private Object wechatPay(StandInServer.Request request) {
        JSONObject order = choose(request, request.param("sj_order_id"), request.param("sj_driver_id"));
        JSONObject pay = new JSONObject(true);
        // The appid and partnerid are fixed placeholders and the sign below is empty, whereas
        // WeChat Pay's app payment needs a valid signature over these fields, so the client's pay
        // call cannot succeed against the real service.
        pay.put("appid", "standin");
        pay.put("partnerid", "standin");
        pay.put("prepayid", "prepay" + order.getString("number"));
        pay.put("noncestr", Long.toHexString(System.nanoTime()));
        pay.put("timestamp", String.valueOf(now()));
        pay.put("sign", "");
        return pay;
    }

    /** v1/callcar/order/again-order: what the booking form needs to place the same order again. */
    private Object orderAgain(StandInServer.Request request) {
        JSONObject order = customersOrder(request, request.param("sj_order_id"));
        JSONObject again = new JSONObject(true);
        for (String field : new String[]{"car_model", "start_at", "end_at", "start_province_id", "start_city_id", "end_province_id",
                "end_city_id", "start_address", "end_address", "start_memo_address", "end_memo_address", "via_address",
                "car_seat_amount", "use_car_contacts", "use_car_mobile", "from_company_id", "memo"}) {
            again.put(field, order.get(field) == null ? "" : order.get(field));
        }
        again.put("image_files", order.getJSONArray("trip_image"));
        return again;
    }

    // ---------------------------------------------------------------- driver side

    /** The driver's part in a call-car order: 0 not quoted, 1 quoted, 2 chosen, 3 lost, -1 refused. */
    private int bidStatus(JSONObject order, Object userId) {
        JSONArray refused = order.getJSONArray("refused_by");
        if (refused != null && refused.contains(userId)) {
            return -1;
        }
        JSONObject bid = myBid(order, userId);
        return bid == null ? 0 : bid.getIntValue("bid_status");
    }

    /** The driver's tab for an order: 1 待接单, 2 已接单, 3 已失效, 4 已完成. */
    private int driverTab(JSONObject order, Object userId) {
        if (order.getIntValue("order_type") != 2) {
            int status = order.getIntValue("status");
            return status == 1 ? 1 : status >= 2 && status <= 4 ? 2 : status == 5 ? 4 : 3;
        }
        int bid = bidStatus(order, userId);
        int reception = order.getIntValue("reception_status");
        if (reception == 0 && (bid == 0 || bid == 1)) {
            return 1;
        }
        if (reception == 1 && bid == 2) {
            return order.getIntValue("trip_status") == 2 ? 4 : 2;
        }
        return 3;
    }

    private boolean offeredTo(JSONObject order, Object userId) {
        return order.getIntValue("order_type") == 2
                ? !StandInServer.same(order.get("customer_id"), userId) && ownOf("car_drivers", userId, null) != null
                : StandInServer.same(order.get("driver_user_id"), userId);
    }

    private JSONObject driverView(JSONObject order, Object userId) {
        JSONObject view = (JSONObject) order.clone();
        if (order.getIntValue("order_type") == 2) {
            JSONObject mine = myBid(order, userId);
            JSONObject bid = new JSONObject(true);
            bid.put("bid_at", mine == null ? 0 : mine.getLongValue("bid_at"));
            bid.put("bid_updated_at", mine == null ? 0 : mine.getLongValue("bid_updated_at"));
            bid.put("bid_price", mine == null ? "0" : mine.getString("bid_price"));
            bid.put("cost_memo", mine == null ? "" : mine.getString("cost_memo"));
            bid.put("bid_status", bidStatus(order, userId));
            view.put("bid", bid);
            int trip = order.getIntValue("trip_status");
            view.put("status", order.getIntValue("reception_status") == 0 ? 1 : trip == 0 ? 2 : trip == 1 ? 4 : 5);
        }
        return view;
    }

    private JSONObject driversOrder(StandInServer.Request request, String id) {
        JSONObject order = order(id);
        if (!offeredTo(order, request.user.get("id"))) {
            throw new Route.Fail(404, "订单不存在");
        }
        return order;
    }

    /** v2/car/order/list: the driver's orders of one company by tab (type 1..4, see driverTab). */
    private Object driverOrders(StandInServer.Request request) {
        Object userId = request.user.get("id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : new ArrayList<>(server.collection("car_orders"))) {
            boolean company = o.getIntValue("order_type") == 2 || StandInServer.same(o.get("company_id"), request.param("company_id"));
            if (company && offeredTo(o, userId)) {
                JSONObject order = refresh(o);
                if (String.valueOf(driverTab(order, userId)).equals(request.param("type"))) {
                    found.add(driverView(order, userId));
                }
            }
        }
        return page(found, request);
    }

    private Object driverOrder(StandInServer.Request request) {
        return driverView(driversOrder(request, request.param("id")), request.user.get("id"));
    }

    /** v1/car/driver/bid: the driver quotes a price for a pending call-car order (again to change it). */
    private Object bid(StandInServer.Request request) {
        Object userId = request.user.get("id");
        JSONObject order = driversOrder(request, request.param("sj_order_id"));
        JSONObject driver = ownOf("car_drivers", userId, request.param("company_id"));
        if (driver == null) {
            throw fail("请先认证司机资料");
        }
        if (order.getIntValue("reception_status") != 0 || bidStatus(order, userId) < 0) {
            throw fail("订单已失效");
        }
        JSONObject bid = myBid(order, userId);
        if (bid == null) {
            bid = new JSONObject(true);
            bid.put("sj_order_id", order.getIntValue("id"));
            bid.put("driver_user_id", userId);
            bid.put("created_at", now());
            server.insert("car_bids", bid);
        }
        JSONObject car = ownOf("cars", userId, driver.getString("company_id"));
        bid.put("sj_driver_id", driver.getString("id"));
        bid.put("company_id", driver.getString("company_id"));
        bid.put("driver_name", driver.getString("name"));
        bid.put("driver_mobile", driver.getString("mobile"));
        bid.put("driver_avatar", "");
        bid.put("bid_price", new java.math.BigDecimal(request.param("bid_price")).stripTrailingZeros().toPlainString());
        bid.put("cost_memo", request.param("cost_memo") == null ? "" : request.param("cost_memo"));
        bid.put("bid_status", "1");
        bid.put("bid_at", now());
        bid.put("bid_updated_at", now());
        bid.put("sj_car_id", car == null ? "" : car.getString("id"));
        bid.put("car_brand", car == null ? "" : car.getString("brand"));
        bid.put("car_number", car == null ? "" : car.getString("number"));
        bid.put("car_model", car == null ? order.getIntValue("car_model") : car.getIntValue("model"));
        bid.put("car_seat_amount", car == null ? "" : car.getString("seat_amount"));
        bid.put("age_limit", car == null || car.getLongValue("first_enabled_at") <= 0 ? 0 : (now() - car.getLongValue("first_enabled_at")) / (365 * 24 * HOUR));
        bid.put("car_image", new JSONArray());
        if (empty(order.getString("frist_bid_at"))) {
            order.put("frist_bid_at", String.valueOf(now()));
        }
        server.save();
        return null;
    }

    /**
     * v2/car/order/trip: a driver's change to an order: accept (reception_status 1), refuse
     * (reception_status 2), start and end the trip (trip_status 1 / 2, or status 4 / 5 of a
     * dispatched order), keeping the customer_pay_amount a driver records with it. Answers the
     * order as the driver now sees it.
     */
    private Object orderStatus(StandInServer.Request request) {
        Object userId = request.user.get("id");
        JSONObject order = driversOrder(request, request.param("id"));
        boolean call = order.getIntValue("order_type") == 2;
        String reception = request.param("reception_status");
        String trip = request.param("trip_status");
        String status = request.param("status");
        if ("4".equals(status) || "5".equals(status)) {
            trip = "4".equals(status) ? "1" : "2";
        }
        if ("2".equals(reception)) {
            if (call) {
                JSONArray refused = order.getJSONArray("refused_by") == null ? new JSONArray() : order.getJSONArray("refused_by");
                refused.add(userId);
                order.put("refused_by", refused);
            } else {
                order.put("status", 7);
            }
            order.put("revoke_reason", request.param("revoke_reason"));
        } else if ("1".equals(reception)) {
            if (call || order.getIntValue("status") != 1) {
                throw fail("订单不能接单");
            }
            order.put("status", 2);
            order.put("reception_at", now());
        } else if ("1".equals(trip) || "2".equals(trip)) {
            boolean mine = call ? order.getIntValue("reception_status") == 1 && bidStatus(order, userId) == 2
                    : order.getIntValue("status") >= 2 && order.getIntValue("status") <= 4;
            if (!mine || order.getIntValue("trip_status") != Integer.parseInt(trip) - 1) {
                throw fail("行程状态已变更");
            }
            order.put("trip_status", Integer.parseInt(trip));
            order.put("1".equals(trip) ? "trip_start_at" : "trip_end_at", now());
            if (request.param("customer_pay_amount") != null) {
                order.put("customer_pay_amount", request.param("customer_pay_amount"));
            }
            if (!call) {
                order.put("status", "1".equals(trip) ? 4 : 5);
                JSONArray log = order.getJSONArray("log") == null ? new JSONArray() : order.getJSONArray("log");
                JSONObject entry = new JSONObject(true);
                entry.put("type", "1".equals(trip) ? 5 : 6);
                entry.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                log.add(entry);
                order.put("log", log);
            }
        } else {
            throw fail("缺少参数: status");
        }
        order.put("updated_at", now());
        server.save();
        return driverView(order, userId);
    }

    // ---------------------------------------------------------------- driver profile and car

    /** v2/car/driver/home: the driver's audit states in a company, for the workbench's Driver role. */
    private Object driverHome(StandInServer.Request request) {
        JSONObject data = new JSONObject(true);
        JSONObject driver = ownOf("car_drivers", request.user.get("id"), request.param("company_id"));
        if (driver != null) {
            data.put("driver", driver.getIntValue("audit_status"));
            data.put("driver_id", driver.getString("id"));
        }
        JSONObject car = ownOf("cars", request.user.get("id"), request.param("company_id"));
        if (car != null) {
            data.put("car", car.getIntValue("audit_status"));
        }
        return data;
    }

    private Object driverInfo(StandInServer.Request request) {
        JSONObject driver = ownOf("car_drivers", request.user.get("id"), request.param("company_id"));
        if (driver == null) {
            throw new Route.Fail(404, "暂无司机信息");
        }
        return driver;
    }

    /** v2/car/driver/driver-update: the driver profile, added or changed; either way it is audited again. */
    private Object driverUpdate(StandInServer.Request request) {
        JSONObject driver = ownOf("car_drivers", request.user.get("id"), request.param("company_id"));
        if (driver == null) {
            driver = new JSONObject(true);
            driver.put("user_id", request.user.get("id"));
            server.insert("car_drivers", driver);
            driver.put("id", driver.getString("id"));
        }
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            if (!e.getKey().equals("access-token")) {
                driver.put(e.getKey(), e.getValue());
            }
        }
        driver.put("audit_status", "0");
        driver.put("audit_memo", "");
        server.save();
        return "资料提交成功";
    }

    /** v2/car/driver/save-license: the licence photos of a car, on the car and on the orders it serves. */
    private Object saveLicense(StandInServer.Request request) {
        String id = request.param("id");
        for (String field : new String[]{"d_licence_m", "d_licence_s", "taxi_license"}) {
            String path = request.param(field + "_path");
            if (empty(path)) {
                continue;
            }
            String url = request.param(field + "_base_url") + path;
            for (JSONObject order : server.collection("car_orders")) {
                JSONObject car = order.getJSONObject("car");
                if (car != null && StandInServer.same(car.get("id"), id)) {
                    car.put(field, url);
                    order.put("check_licence", empty(car.getString("d_licence_m")) || empty(car.getString("d_licence_s"))
                            || empty(car.getString("taxi_license")) ? 0 : 1);
                }
            }
        }
        server.save();
        return null;
    }

    private List<JSONObject> photos(Object carId) {
        return server.findAll("car_photos", "car_id", carId);
    }

    /** v1/car/car/getinfo: the driver's car; it may be edited only while no order it serves is open. */
    private Object carInfo(StandInServer.Request request) {
        Object userId = request.user.get("id");
        JSONObject car = ownOf("cars", userId, request.param("company_id"));
        if (car == null) {
            throw new Route.Fail(404, "暂无车辆信息");
        }
        boolean open = false;
        for (JSONObject o : server.collection("car_orders")) {
            JSONObject bid = myBid(o, userId);
            Object used = o.getIntValue("order_type") == 2 ? (bid == null ? null : bid.get("sj_car_id"))
                    : o.getJSONObject("car") == null ? null : o.getJSONObject("car").get("id");
            open |= StandInServer.same(used, car.get("id")) && offeredTo(o, userId) && driverTab(times(o), userId) == 2;
        }
        JSONObject data = new JSONObject(true);
        data.put("car_info", car);
        data.put("opt_status", open ? 1 : 2);
        data.put("imgs", photos(car.get("id")));
        return data;
    }

    private static String fileType(String part) {
        return part.equals("carimg1") ? "5" : part.equals("carimg2") ? "6" : part.equals("taxi") ? "8" : "7";
    }

    private JSONObject addPhoto(StandInServer.Request request, Object carId, String part, String saved) {
        JSONObject photo = new JSONObject(true);
        photo.put("car_id", carId);
        photo.put("file_type", fileType(part));
        photo.put("base_url", request.base() + "files/");
        photo.put("path", saved);
        server.insert("car_photos", photo);
        photo.put("id", photo.getString("id"));
        return photo;
    }

    private static final String[] CAR_FIELDS = {"brand", "model", "seat_amount", "first_enabled_at", "number", "body_name", "memo",
            "day_pricing", "kilometer_pricing"};

    /** v1/car/car/add (multipart): the driver's car with its photos, to be audited. */
    private Object carAdd(StandInServer.Request request) {
        Object userId = request.user.get("id");
        if (ownOf("cars", userId, request.param("company_id")) != null) {
            throw fail("车辆已添加");
        }
        JSONObject car = new JSONObject(true);
        car.put("user_id", userId);
        car.put("company_id", request.param("company_id"));
        car.put("sj_driver_id", request.param("sj_driver_id"));
        for (String field : CAR_FIELDS) {
            car.put(field, request.param(field) == null ? "" : request.param(field));
        }
        car.put("audit_status", 0);
        car.put("audit_memo", "");
        car.put("is_reception", 1);
        car.put("reception_lowest", 1);
        server.insert("cars", car);
        for (Map.Entry<String, String> file : request.files.entrySet()) {
            addPhoto(request, car.get("id"), file.getKey(), file.getValue());
        }
        return null;
    }

    private JSONObject myCar(StandInServer.Request request, String carId) {
        JSONObject car = server.find("cars", "id", carId);
        if (car == null || !StandInServer.same(car.get("user_id"), request.user.get("id"))) {
            throw new Route.Fail(404, "车辆不存在");
        }
        return car;
    }

    private Object carEdit(StandInServer.Request request) {
        JSONObject car = myCar(request, request.param("car_id"));
        for (String field : CAR_FIELDS) {
            if (request.param(field) != null) {
                car.put(field, request.param(field));
            }
        }
        car.put("audit_status", 0);
        server.save();
        return null;
    }

    /** v1/car/car/optphoto: one photo of the car added (type 1), replaced (2) or deleted (3). */
    private Object carPhoto(StandInServer.Request request) {
        JSONObject car = myCar(request, request.param("car_id"));
        String type = request.param("type");
        if ("1".equals(type) && !request.files.isEmpty()) {
            Map.Entry<String, String> file = request.files.entrySet().iterator().next();
            return addPhoto(request, car.get("id"), file.getKey(), file.getValue());
        }
        JSONObject photo = server.find("car_photos", "id", request.param("file_id"));
        if (photo == null || !StandInServer.same(photo.get("car_id"), car.get("id"))) {
            throw new Route.Fail(404, "图片不存在");
        }
        if ("2".equals(type) && !request.files.isEmpty()) {
            photo.put("path", request.files.values().iterator().next());
        } else if ("3".equals(type)) {
            server.collection("car_photos").remove(photo);
            photo = null;
        } else {
            throw fail("缺少参数: type");
        }
        server.save();
        return photo;
    }

    /** The signed-in driver's finished orders, settled or not. */
    private List<JSONObject> finished(Object userId, boolean settled) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : server.collection("car_orders")) {
            times(o);
            if (StandInServer.same(o.get("driver_user_id"), userId) && o.getIntValue("trip_status") == 2
                    && (o.getIntValue("settled") == 1) == settled) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("trip_end_at")).reversed());
        return found;
    }

    private static String month(JSONObject order, String pattern) {
        return new java.text.SimpleDateFormat(pattern).format(new java.util.Date(order.getLongValue("trip_end_at") * 1000));
    }

    private static double driverPrice(JSONObject order) {
        return Double.parseDouble(order.getString(order.containsKey("driver_price") ? "driver_price" : "order_price"));
    }

    /** v1/car/order/account-bill: the driver's finished orders by month, unsettled (type 1) or settled (type 2). */
    private Object bills(StandInServer.Request request) {
        boolean settled = "2".equals(request.param("type"));
        Map<String, JSONObject> months = new java.util.LinkedHashMap<>();
        for (JSONObject o : finished(request.user.get("id"), settled)) {
            JSONObject group = months.get(month(o, "yyyy-MM"));
            if (group == null) {
                group = new JSONObject(true);
                group.put("date", month(o, "yyyy-MM"));
                group.put("year", month(o, "yyyy"));
                group.put("month", month(o, "MM"));
                group.put("items", new JSONArray());
                group.put("sum", 0.0);
                months.put(month(o, "yyyy-MM"), group);
            }
            String price = String.format("%.2f", driverPrice(o));
            JSONObject item = new JSONObject(true);
            item.put("id", o.getString("id"));
            item.put("order_type", o.getIntValue("order_type"));
            item.put("is_local", 0);
            item.put("start_at", o.getString("start_at"));
            item.put("end_at", o.getString("end_at"));
            item.put("trip_end_at", o.getString("trip_end_at"));
            item.put("order_price", o.getString("order_price"));
            item.put("driver_price", price);
            item.put("dispatch_price", String.format("%.2f", Double.parseDouble(o.getString("order_price")) - driverPrice(o)));
            item.put("pay", price);
            item.put("actual_pay", price);
            item.put("no_pay", settled ? "0" : price);
            item.put("no_confirm", "0");
            group.getJSONArray("items").add(item);
            group.put("sum", group.getDoubleValue("sum") + driverPrice(o));
        }
        JSONArray data = new JSONArray();
        for (JSONObject group : months.values()) {
            String sum = String.format("%.2f", group.remove("sum"));
            group.put("pay", settled ? sum : "0");
            group.put("no_pay", settled ? "0" : sum);
            data.add(group);
        }
        return data;
    }

    /** v1/car/order/account-count: what was settled this year, and in each of the last six months. */
    private Object billCount(StandInServer.Request request) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        String year = String.valueOf(c.get(java.util.Calendar.YEAR));
        List<String> months = new ArrayList<>();
        c.add(java.util.Calendar.MONTH, -5);
        for (int i = 0; i < 6; i++, c.add(java.util.Calendar.MONTH, 1)) {
            months.add(new java.text.SimpleDateFormat("yyyy-MM").format(c.getTime()));
        }
        double total = 0;
        double[] byMonth = new double[6];
        for (JSONObject o : finished(request.user.get("id"), true)) {
            total += month(o, "yyyy").equals(year) ? driverPrice(o) : 0;
            int i = months.indexOf(month(o, "yyyy-MM"));
            if (i >= 0) {
                byMonth[i] += driverPrice(o);
            }
        }
        JSONArray trend = new JSONArray();
        for (int i = 0; i < 6; i++) {
            JSONObject point = new JSONObject(true);
            point.put("mon", months.get(i).substring(5));
            point.put("price", byMonth[i]);
            trend.add(point);
        }
        JSONObject data = new JSONObject(true);
        data.put("year", year);
        data.put("price", total);
        data.put("trend", trend);
        return data;
    }

    /** v1/account/carfare-list: the user's fare settlements, page_size a page. */
    private Object carfares(StandInServer.Request request) {
        List<JSONObject> found = server.findAll("carfares", "user_id", request.user.get("id"));
        found.forEach(DriverHandlers::times);
        int size = request.param("page_size") == null ? 10 : Integer.parseInt(request.param("page_size"));
        int page = Integer.parseInt(request.param("page") == null ? "1" : request.param("page"));
        return StandInServer.array(Route.slice(found, page, size));
    }
}
