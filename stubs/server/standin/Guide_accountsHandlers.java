/*
 * Part of the backend's stand-in (see StandInServer): the guide's bookings ("记账") of a group's
 * cost items (guide_items, see GuidesHandlers). A planned item is booked or changed in place; a
 * self-added one (created_from "2") is made from a resource of guide_resources and one of its
 * suppliers, changed and deleted; custom entries are kept the same way. Attached pictures go to
 * guide_images and are tied to a booking by their ids (file_id).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static standin.GuidesHandlers.DAY;
import static standin.GuidesHandlers.date;
import static standin.GuidesHandlers.money;
import static standin.GuidesHandlers.num;
import static standin.GuidesHandlers.startAt;

class Guide_accountsHandlers {

    static void register(StandInServer server) {
        server.handlers.put("guideAccount", r -> account(server, r, item(server, r, r.param("id") != null ? "id" : "custom_id")));
        server.handlers.put("guideCustomAccount", r -> customAccount(server, r));
        server.handlers.put("guideTally", r -> tally(server, r));
        server.handlers.put("guideTallyDelete", r -> delete(server, r, "dp_id"));
        server.handlers.put("guideCustomDelete", r -> delete(server, r, "id"));
        server.handlers.put("guideEnclosure", r -> enclosure(server, r));
        server.handlers.put("guideResources", r -> resources(server, r));
        server.handlers.put("guideResource", r -> resource(server, r));
        server.handlers.put("guideSuppliers", r -> suppliers(server, r));
    }

    /** The signed-in guide's item named by a param. */
    static JSONObject item(StandInServer server, StandInServer.Request r, String param) {
        JSONObject item = server.find("guide_items", "id", r.param(param));
        JSONObject group = item == null ? null : server.find("guide_groups", "id", item.get("group_id"));
        if (group == null || !StandInServer.same(group.get("user_id"), r.user.get("id"))) {
            throw new Route.Fail(404, "记账信息不存在");
        }
        return item;
    }

    static String section(String kind) {
        for (String[] s : GuidesHandlers.SECTIONS) {
            if (s[1].equals(kind)) {
                return s[0];
            }
        }
        return kind;
    }

    /** The planned lines of an item, each with an id of its own. */
    static JSONArray lines(JSONObject item) {
        JSONArray lines = new JSONArray();
        JSONArray planned = item.getJSONArray("lists");
        for (int i = 0; planned != null && i < planned.size(); i++) {
            JSONObject line = (JSONObject) planned.getJSONObject(i).clone();
            line.putIfAbsent("id", item.getString("id") + "0" + i);
            lines.add(line);
        }
        return lines;
    }

    /** An item as the booking screens read it: the plan (info), the booking (tally) and its pictures. */
    static JSONObject account(StandInServer server, StandInServer.Request r, JSONObject item) {
        JSONObject group = server.find("guide_groups", "id", item.get("group_id"));
        int day = item.getIntValue("which_day");
        JSONObject info = new JSONObject(true);
        for (String field : new String[]{"id", "name", "address", "contact_name", "contact_phone", "cus_sup_id", "resource_id", "supplier_id",
                "imprest_amount", "driver_name", "driver_mobile", "car_number", "seat_count", "should_received_cash", "received_cash",
                "pei_name", "pei_mobile", "order_amount", "type", "currency_code", "currency_symbol", "is_tally", "start_address", "end_address"}) {
            info.put(field, item.get(field));
        }
        info.put("currency_id", item.getIntValue("currency_id"));
        info.put("which_day", String.valueOf(day));
        info.put("day", day == 0 ? "" : date("yyyy-MM-dd", startAt(group) + (day - 1) * DAY));
        info.put("start_at", day == 0 ? "" : date("MM.dd 08:00", startAt(group) + (day - 1) * DAY));
        info.put("end_at", day == 0 ? "" : date("MM.dd 18:00", startAt(group) + (day - 1) * DAY));
        String supplier = item.getString("supplier_name") != null ? item.getString("supplier_name") : item.getString("sup_name");
        info.put("supname", supplier);
        info.put("supplier_name", supplier);
        info.put("res_contact_name", item.get("contact_name"));
        info.put("res_contact_phone", item.get("contact_phone"));
        info.put("adult", item.getString("adults") != null ? item.getString("adults") : group.getString("adults"));
        info.put("child", item.getString("children") != null ? item.getString("children") : group.getString("children"));
        info.put("children", num(info.get("child")).intValue());
        info.put("allmoney", num(item.get("dp_all_price")).intValue());
        info.put("all_price", item.get("dp_all_price"));
        info.put("price", item.get("dp_all_price"));
        info.put("cash_payment", item.getString("dp_cash_payment") != null ? item.get("dp_cash_payment") : item.get("cash_payment"));
        info.put("signing_amount", "0");
        info.put("guide_fee", item.get("dp_guide_fee") != null ? item.get("dp_guide_fee") : item.get("guide_fee"));
        info.put("guide_rebate", item.get("dp_guide_rebate") != null ? item.get("dp_guide_rebate") : item.get("guide_rebate"));
        info.put("go_back_type", item.get("back_type"));
        info.put("memo", item.getString("dp_memo") == null ? "" : item.getString("dp_memo"));
        info.put("tally_memo", item.getJSONObject("tally") == null ? "" : item.getJSONObject("tally").getString("memo"));
        info.put("staff_name", group.getJSONObject("business").get("staff_name"));
        info.put("staff_mobile", group.getJSONObject("business").get("staff_mobile"));
        info.put("status", group.getIntValue("status"));
        info.put("oval", GuidesHandlers.editable(group, section(item.getString("kind"))));
        info.put("is_tally", item.getString("is_tally"));
        info.put("details", lines(item));
        info.put("imgs", new JSONArray());
        JSONObject account = new JSONObject(true);
        account.put("info", info);
        account.put("tally", item.get("tally"));
        JSONArray detail = item.getJSONArray("tally_detail");
        if (detail == null) {
            detail = new JSONArray();
            for (Object o : lines(item)) {
                JSONObject line = (JSONObject) o;
                JSONObject d = new JSONObject(true);
                d.put("type_name", line.getString("type_name") != null ? line.get("type_name") : line.get("name"));
                d.put("dp_actual_price", line.get("price"));
                d.put("dp_actual_quantity", line.get("quantity"));
                d.put("actual_price", line.get("price"));
                d.put("actual_quantity", line.get("quantity"));
                d.put("price", line.get("price"));
                d.put("cost_price", line.get("cost_price"));
                d.put("quantity", line.get("quantity"));
                d.put("hotel_detail_dp_id", line.get("id"));
                d.put("zdj_detail_dp_id", line.get("id"));
                detail.add(d);
            }
        }
        account.put("tally_detail", detail);
        account.put("imgs", images(server, item.getString("file_id")));
        return account;
    }

    static JSONArray images(StandInServer server, String ids) {
        JSONArray images = new JSONArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JSONObject image = server.find("guide_images", "id", id);
            if (image != null) {
                images.add(image);
            }
        }
        return images;
    }

    /** A custom entry as its screen reads it; an unknown id answers nothing to fill in. */
    private static Object customAccount(StandInServer server, StandInServer.Request r) {
        JSONObject detail = new JSONObject(true);
        String id = r.param("custom_id");
        if (id != null && !id.isEmpty()) {
            JSONObject item = item(server, r, "custom_id");
            JSONObject group = server.find("guide_groups", "id", item.get("group_id"));
            JSONObject tally = new JSONObject(true);
            for (String field : new String[]{"id", "item_name", "pay_type", "cash_payment", "signing_amount", "signing_no", "memo",
                    "cus_sup_id", "sup_name", "currency_code", "currency_symbol", "which_day"}) {
                tally.put(field, item.get(field));
            }
            tally.put("currency_id", item.getIntValue("currency_id"));
            int day = item.getIntValue("which_day");
            tally.put("day", item.get("day") != null || day == 0 ? item.get("day") : date("yyyy.MM.dd", startAt(group) + (day - 1) * DAY));
            tally.put("status", String.valueOf(group.getIntValue("status")));
            detail.put("tally", tally);
            detail.put("imgs", images(server, item.getString("file_id")));
        }
        return detail;
    }

    // ---------------------------------------------------------------- bookings

    /** Books (or books again) an item; a booking without an item makes a self-added one. */
    private static Object tally(StandInServer server, StandInServer.Request r) throws Exception {
        String path = r.path;
        JSONObject item;
        synchronized (server) {
            if (path.endsWith("group-tally")) {
                item = item(server, r, "order_id");
            } else if (path.endsWith("custom-tally")) {
                item = r.param("id") == null || r.param("id").isEmpty() ? null : item(server, r, "id");
            } else {
                item = r.param("dp_id") == null || r.param("dp_id").isEmpty() ? null : item(server, r, "dp_id");
            }
            if (item == null) {
                JSONObject group = GuidesHandlers.groupOf(server, r, "group_list_id");
                item = new JSONObject(true);
                item.put("group_id", group.get("id"));
                item.put("created_from", "2");
                item.put("kind", path.endsWith("custom-tally") ? "custom" : path.endsWith("shop-tally") ? "shop" : path.endsWith("item-tally") ? "jiadian"
                        : "3".equals(r.param("type")) ? "hotel" : "4".equals(r.param("type")) ? "dining" : "place");
                server.insert("guide_items", item);
                item.put("id", item.getString("id"));
            }
            book(server, r, item);
            server.save();
        }
        return account(server, r, item);
    }

    private static void book(StandInServer server, StandInServer.Request r, JSONObject item) {
        boolean zero = "0".equals(r.param("is_togo"));
        if (r.param("which_day") != null && !r.param("which_day").isEmpty()) {
            item.put("which_day", Integer.parseInt(r.param("which_day")));
        }
        if (r.param("resource_id") != null && !r.param("resource_id").isEmpty() && !"custom".equals(item.getString("kind"))) {
            item.put("resource_id", r.param("resource_id"));
            JSONObject resource = server.find("guide_resources", "id", r.param("resource_id"));
            if (resource != null) {
                for (String field : new String[]{"name", "address", "contact_name", "contact_phone"}) {
                    item.put(field, resource.get(field));
                }
            }
        }
        if (r.param("cus_sup_id") != null && !r.param("cus_sup_id").isEmpty()) {
            item.put("cus_sup_id", r.param("cus_sup_id"));
            JSONObject supplier = supplier(server, r.param("cus_sup_id"));
            if (supplier != null) {
                item.put("supplier_name", supplier.get("name"));
                item.put("sup_name", supplier.get("name"));
            }
        }
        if (r.param("dj_currency_id") != null && !r.param("dj_currency_id").isEmpty()) {
            JSONObject currency = server.find("guide_currencies", "id", r.param("dj_currency_id"));
            if (currency != null) {
                item.put("currency_id", currency.getString("id"));
                item.put("currency_code", currency.get("code"));
                item.put("currency_symbol", currency.get("symbol"));
            }
        }
        if (r.param("file_id") != null) {
            item.put("file_id", r.param("file_id"));
        }
        JSONObject tally = item.getJSONObject("tally") == null ? new JSONObject(true) : item.getJSONObject("tally");
        tally.put("id", num(item.get("id")).intValue());
        JSONObject pay = r.param("payinfo") == null ? new JSONObject() : JSON.parseObject(r.param("payinfo"));
        for (String field : pay.keySet()) {
            tally.put(field, zero && !"memo".equals(field) && !"signing_no".equals(field) ? "0" : pay.getString(field));
        }
        if (r.param("memo") != null) {
            tally.put("memo", r.param("memo"));
        }
        if (r.param("adult") != null) {
            tally.put("adult", num(r.param("adult")).intValue());
            item.put("adult", r.param("adult"));
        }
        if (r.param("child") != null) {
            tally.put("child", num(r.param("child")).intValue());
        }
        String kind = item.getString("kind");
        if (r.param("params") != null) {
            JSONArray detail = new JSONArray();
            JSONArray planned = lines(item);
            for (Object o : JSON.parseArray(r.param("params"))) {
                JSONObject line = (JSONObject) o;
                JSONObject d = new JSONObject(true);
                d.putAll(line);
                d.put("hotel_detail_dp_id", line.get("dp_id"));
                d.put("zdj_detail_dp_id", line.get("dp_id"));
                for (Object p : planned) {
                    if (StandInServer.same(((JSONObject) p).get("id"), line.get("dp_id"))) {
                        d.put("dp_actual_price", ((JSONObject) p).get("price"));
                        d.put("dp_actual_quantity", ((JSONObject) p).get("quantity"));
                    }
                }
                detail.add(d);
            }
            item.put("tally_detail", detail);
            if (!"1".equals(item.getString("created_from"))) {
                JSONArray lists = new JSONArray();
                for (Object o : detail) {
                    JSONObject d = (JSONObject) o;
                    JSONObject l = new JSONObject(true);
                    l.put("type_name", d.get("type_name"));
                    l.put("price", d.get("actual_price") != null ? d.get("actual_price") : d.get("cost_price"));
                    l.put("cost_price", d.get("cost_price"));
                    l.put("quantity", d.get("actual_quantity") != null ? d.get("actual_quantity") : d.get("quantity"));
                    lists.add(l);
                }
                item.put("lists", lists);
            }
        }
        if ("shop".equals(kind)) {
            // commission: the head fee for each person plus the rebate on the spending
            BigDecimal fee = num(r.param("guide_fee"));
            BigDecimal rebate = num(r.param("guide_rebate"));
            BigDecimal adults = num(r.param("adult"));
            BigDecimal price = num(r.param("price"));
            item.put("guide_fee", r.param("guide_fee"));
            item.put("guide_rebate", r.param("guide_rebate"));
            item.put("total_amount", money(price));
            item.put("ticheng", money(fee.multiply(adults).add(price.multiply(rebate).divide(BigDecimal.valueOf(100)))));
            item.put("rebate_cash", money(num(r.param("cash"))));
            tally.put("total_amount", money(price));
            tally.put("rebate_cash", money(num(r.param("cash"))));
            tally.put("guide_fee", r.param("guide_fee"));
            tally.put("guide_rebate", r.param("guide_rebate"));
        } else if ("jiadian".equals(kind)) {
            item.put("guide_fee", r.param("guide_fee"));
            item.put("guide_rebate", r.param("guide_rebate"));
            BigDecimal received = num(tally.get("received_amount"));
            BigDecimal cost = num(tally.get("total_price"));
            item.put("received_amount", money(received));
            item.put("cost_amount", money(cost));
            item.put("ticheng", money(received.subtract(cost).multiply(num(r.param("guide_rebate"))).divide(BigDecimal.valueOf(100))
                    .add(num(r.param("adult")).multiply(num(r.param("guide_fee"))))));
            tally.put("guide_fee", r.param("guide_fee"));
            tally.put("guide_rebate", r.param("guide_rebate"));
        } else if ("order".equals(kind)) {
            item.put("received_cash", money(num(r.param("price"))));
            tally.put("cash_payment", money(num(r.param("price"))));
        } else if ("custom".equals(kind)) {
            for (String field : new String[]{"item_name", "cash_payment", "signing_no", "signing_amount", "memo"}) {
                item.put(field, r.param(field));
            }
            item.put("pay_type", r.param("pay_type"));
            item.put("cash", r.param("cash_payment"));
            item.put("day", r.param("day"));
            item.put("type", "1".equals(r.param("pay_type")) ? "支出" : "收入");
        }
        if (!"custom".equals(kind) && !"order".equals(kind)) {
            item.put("cash_payment", tally.getString("cash_payment"));
            item.put("signing_amount", tally.getString("signing_amount"));
            item.put("signing_no", tally.getString("signing_no"));
            item.put("pay_all_amount", tally.getString("total_price"));
        }
        item.put("tally", tally);
        item.put("is_tally", "1");
    }

    /** Deletes a self-added item or a custom entry. */
    private static Object delete(StandInServer server, StandInServer.Request r, String param) {
        JSONObject item = item(server, r, param);
        if ("1".equals(item.getString("created_from"))) {
            throw new Route.Fail(422, "调配的记账不能删除");
        }
        synchronized (server) {
            server.collection("guide_items").remove(item);
            server.save();
        }
        return null;
    }

    /** Keeps uploaded pictures (op_type 1) or drops one (op_type 3, file_id). */
    private static Object enclosure(StandInServer server, StandInServer.Request r) {
        JSONArray urls = new JSONArray();
        synchronized (server) {
            if ("3".equals(r.param("op_type"))) {
                server.collection("guide_images").removeIf(i -> StandInServer.same(i.get("id"), r.param("file_id")));
            }
            for (String saved : r.files.values()) {
                JSONObject image = new JSONObject(true);
                image.put("img_url", r.base() + "files/" + saved);
                image.put("path", "files/" + saved);
                server.insert("guide_images", image);
                image.put("id", image.getString("id"));
                urls.add(image);
            }
            server.save();
        }
        JSONObject res = new JSONObject(true);
        res.put("url", urls);
        return res;
    }

    // ---------------------------------------------------------------- resources and suppliers

    static JSONObject supplier(StandInServer server, String cusSupId) {
        for (JSONObject resource : server.collection("guide_resources")) {
            for (Object s : resource.getJSONArray("suppliers")) {
                if (StandInServer.same(((JSONObject) s).get("cus_sup_id"), cusSupId)) {
                    return (JSONObject) s;
                }
            }
        }
        return server.find("guide_custom_suppliers", "cus_sup_id", cusSupId);
    }

    static JSONObject supplierOf(JSONObject resource, JSONObject s) {
        JSONObject supplier = (JSONObject) s.clone();
        supplier.put("resource_id", resource.getString("id"));
        return supplier;
    }

    /** The resources of a type ("2" hotel, "4" sight, "5" restaurant, "6" shop). */
    private static Object resources(StandInServer server, StandInServer.Request r) {
        JSONArray list = new JSONArray();
        synchronized (server) {
            for (JSONObject resource : server.collection("guide_resources")) {
                if (StandInServer.same(resource.get("type"), r.param("type"))) {
                    JSONObject row = new JSONObject(true);
                    for (String field : new String[]{"name", "name_spell_head", "city", "contact_name", "contact_phone"}) {
                        row.put(field, resource.get(field));
                    }
                    row.put("resource_id", resource.getString("id"));
                    list.add(row);
                }
            }
        }
        JSONObject res = new JSONObject(true);
        res.put("type_name", r.param("type"));
        res.put("list", list);
        return res;
    }

    /** A resource and its first supplier, with the day's head counts. */
    private static Object resource(StandInServer server, StandInServer.Request r) {
        JSONObject resource = server.find("guide_resources", "id", r.param("resource_id"));
        if (resource == null) {
            throw new Route.Fail(404, "资源不存在");
        }
        JSONObject group = GuidesHandlers.groupOf(server, r, "group_id");
        JSONObject detail = new JSONObject(true);
        JSONObject res = new JSONObject(true);
        for (String field : new String[]{"name", "address", "contact_name", "contact_phone"}) {
            res.put(field, resource.get(field));
        }
        detail.put("resource", res);
        JSONObject supplier = supplierOf(resource, resource.getJSONArray("suppliers").getJSONObject(0));
        supplier.put("jzdata", heads(group));
        detail.put("supplier", supplier);
        return detail;
    }

    /** The group's head counts, which a chosen supplier is booked for. */
    private static JSONObject heads(JSONObject group) {
        JSONObject heads = new JSONObject(true);
        heads.put("adult", group.getString("adults"));
        heads.put("child", group.getString("children"));
        return heads;
    }

    /** The suppliers of a resource, or the guide's custom suppliers when no resource is named. */
    private static Object suppliers(StandInServer server, StandInServer.Request r) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (server) {
            JSONObject resource = r.param("resource_id") == null ? null : server.find("guide_resources", "id", r.param("resource_id"));
            if (resource == null) {
                for (JSONObject s : server.collection("guide_custom_suppliers")) {
                    found.add((JSONObject) s.clone());
                }
            } else {
                for (Object s : resource.getJSONArray("suppliers")) {
                    found.add(supplierOf(resource, (JSONObject) s));
                }
            }
            if (r.param("group_id") != null && !r.param("group_id").isEmpty()) {
                JSONObject group = GuidesHandlers.groupOf(server, r, "group_id");
                for (JSONObject supplier : found) {
                    supplier.put("jzdata", heads(group));
                }
            }
        }
        return found;
    }
}
