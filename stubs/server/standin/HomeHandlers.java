/*
 * Part of the backend's stand-in (see StandInServer): the "home" area's logic that data.json's
 * plain routes can't express. My schedule: the signed-in user's tour groups (the guides area's
 * guide_groups, dated as the group screens date them) and their other trips (collection
 * "schedule", car trips kept relative to the calendar: "month" 0 this month, 1 next; "day" of that
 * month; "days" long), listed day by day from the first of the asked day's month on.
 * Messages (collection "messages", each "ago" seconds old, or a pushed one sent at "created_at"):
 * the user's, newest first, each with the count of those still unread; read, delete. The mine
 * tab's summary: the user and the balance of the wallet (collection "accounts").
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class HomeHandlers {

    static void register(final StandInServer server) {
        server.handlers.put("messages", request -> messages(server, request));
        server.handlers.put("unreadCount", request -> String.valueOf(unread(server, request)));
        server.handlers.put("deleteMessage", request -> {
            JSONObject message = message(server, request);
            server.collection("messages").remove(message);
            server.save();
            JSONObject data = new JSONObject();
            data.put("count", unread(server, request));
            return data;
        });
        server.handlers.put("readMessage", request -> {
            JSONObject message = message(server, request);
            message.put("status", Integer.parseInt(request.param("status")));
            server.save();
            return shown(message, unread(server, request));
        });
        server.handlers.put("personalHome", request -> {
            JSONObject data = new JSONObject(true);
            for (String field : new String[]{"nickname", "username", "avatar_base_url", "avatar_path"}) {
                data.put(field, request.user.get(field));
            }
            JSONObject account = server.find("accounts", "user_id", request.user.get("id"));
            data.put("total_asset", account == null ? 0 : account.getDoubleValue("balance") + account.getDoubleValue("frozen"));
            return data;
        });
        server.handlers.put("mySchedule", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Request request) throws Exception {
                return mySchedule(server, request);
            }
        });
    }

    private static List<JSONObject> mine(StandInServer server, StandInServer.Request request) {
        List<JSONObject> found = server.findAll("messages", "to_user_id", request.user.get("id"));
        found.sort((a, b) -> Long.compare(sentAt(b), sentAt(a)));
        return found;
    }

    private static int unread(StandInServer server, StandInServer.Request request) {
        int count = 0;
        for (JSONObject message : mine(server, request)) {
            count += message.getIntValue("status") == 0 ? 1 : 0;
        }
        return count;
    }

    private static JSONObject message(StandInServer server, StandInServer.Request request) {
        for (JSONObject message : mine(server, request)) {
            if (StandInServer.same(message.get("id"), request.param("id"))) {
                return message;
            }
        }
        throw new Route.Fail(404, "消息不存在");
    }

    private static long sentAt(JSONObject message) {
        return message.containsKey("created_at") ? message.getLongValue("created_at")
                : System.currentTimeMillis() / 1000 - message.getLongValue("ago");
    }

    /** A message as the app reads it: its time, and how many are unread. */
    private static JSONObject shown(JSONObject message, int unread) {
        JSONObject item = new JSONObject(true);
        item.putAll(message);
        item.remove("ago");
        item.put("created_at", sentAt(message));
        item.put("count", unread);
        return item;
    }

    private static Object messages(StandInServer server, StandInServer.Request request) {
        List<JSONObject> items = new ArrayList<>();
        int unread = unread(server, request);
        for (JSONObject message : mine(server, request)) {
            items.add(shown(message, unread));
        }
        return Route.page(items, request);
    }

    private static Object mySchedule(StandInServer server, StandInServer.Request request) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String day = request.param("day");
        String first = format.format(day == null || day.isEmpty() ? new Date() : format.parse(day)).substring(0, 8) + "01";
        List<JSONObject> items = new ArrayList<>();
        synchronized (server) {
            for (JSONObject record : server.collection("guide_groups")) {
                if (StandInServer.same(record.get("user_id"), request.user.get("id"))) {
                    JSONObject group = GuidesHandlers.group(server, record);
                    JSONObject item = new JSONObject(true);
                    item.put("belongto", 1);
                    item.put("group_id", String.valueOf(record.get("id")));
                    item.put("group_name", record.get("group_name"));
                    item.put("company_id", String.valueOf(record.get("company_id")));
                    item.put("begintime", String.valueOf(group.getLongValue("start_at")));
                    item.put("endtime", String.valueOf(group.getLongValue("end_at")));
                    items.add(item);
                }
            }
            for (JSONObject record : server.collection("schedule")) {
                if (StandInServer.same(record.get("user_id"), request.user.get("id"))) {
                    Calendar begin = Calendar.getInstance();
                    begin.set(Calendar.DATE, 1);
                    begin.add(Calendar.MONTH, record.getIntValue("month"));
                    begin.set(Calendar.DATE, Math.min(record.getIntValue("day"), begin.getActualMaximum(Calendar.DATE)));
                    begin.set(Calendar.HOUR_OF_DAY, 8);
                    begin.set(Calendar.MINUTE, 30);
                    begin.set(Calendar.SECOND, 0);
                    long start = begin.getTimeInMillis() / 1000;
                    JSONObject item = (JSONObject) record.clone();
                    item.put("begintime", String.valueOf(start));
                    item.put("endtime", String.valueOf(start + (Math.max(1, record.getIntValue("days")) - 1) * GuidesHandlers.DAY + 10 * 60 * 60));
                    items.add(item);
                }
            }
        }
        // every day that an item runs, from the asked month on
        Map<String, JSONArray> days = new TreeMap<>();
        for (JSONObject item : items) {
            JSONObject company = server.find("companies", "company_id", item.get("company_id"));
            item.put("company_name", company == null ? "" : company.getString("company_name"));
            String last = format.format(new Date(item.getLongValue("endtime") * 1000));
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(item.getLongValue("begintime") * 1000);
            for (String key = format.format(at.getTime()); key.compareTo(last) <= 0; at.add(Calendar.DATE, 1), key = format.format(at.getTime())) {
                if (key.compareTo(first) >= 0) {
                    if (!days.containsKey(key)) {
                        days.put(key, new JSONArray());
                    }
                    days.get(key).add(item);
                }
            }
        }
        JSONArray groupList = new JSONArray();
        for (Map.Entry<String, JSONArray> e : days.entrySet()) {
            JSONObject group = new JSONObject(true);
            group.put("day", e.getKey());
            group.put("day_list", e.getValue());
            groupList.add(group);
        }
        JSONObject data = new JSONObject(true);
        data.put("group_list", groupList);
        return data;
    }
}
