/*
 * Part of the backend's stand-in (see StandInServer): the "home" area's logic that data.json's
 * plain routes can't express. My schedule (collection "schedule", one record per tour group or
 * car trip of a user): its days are kept relative to the calendar ("month" 0 this month, 1 next;
 * "day" of that month; "days" long), so the seed always falls on the current and next month.
 * The answer lists, day by day from the first of the asked day's month on, what runs that day.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class HomeHandlers {

    static void register(final StandInServer server) {
        server.handlers.put("mySchedule", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Request request) throws Exception {
                return mySchedule(server, request);
            }
        });
    }

    private static Object mySchedule(StandInServer server, StandInServer.Request request) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar from = Calendar.getInstance();
        String day = request.param("day");
        from.setTime(day == null || day.isEmpty() ? new java.util.Date() : format.parse(day));
        from.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), 1, 0, 0, 0);
        Map<String, JSONArray> days = new TreeMap<>();
        List<JSONObject> records;
        synchronized (server) {
            records = new ArrayList<>(server.collection("schedule"));
        }
        for (JSONObject record : records) {
            if (!StandInServer.same(record.get("user_id"), request.user.get("id"))) {
                continue;
            }
            Calendar begin = Calendar.getInstance();
            begin.set(Calendar.DATE, 1);
            begin.set(Calendar.MONTH, begin.get(Calendar.MONTH) + record.getIntValue("month"));
            begin.set(Calendar.DATE, Math.min(record.getIntValue("day"), begin.getActualMaximum(Calendar.DATE)));
            begin.set(Calendar.HOUR_OF_DAY, 8);
            begin.set(Calendar.MINUTE, 30);
            begin.set(Calendar.SECOND, 0);
            Calendar end = (Calendar) begin.clone();
            end.add(Calendar.DATE, Math.max(1, record.getIntValue("days")) - 1);
            end.set(Calendar.HOUR_OF_DAY, 18);
            end.set(Calendar.MINUTE, 0);
            JSONObject item = new JSONObject(true);
            item.putAll(record);
            item.put("begintime", String.valueOf(begin.getTimeInMillis() / 1000));
            item.put("endtime", String.valueOf(end.getTimeInMillis() / 1000));
            for (Calendar at = (Calendar) begin.clone(); !at.after(end); at.add(Calendar.DATE, 1)) {
                if (at.before(from)) {
                    continue;
                }
                String key = format.format(at.getTime());
                if (!days.containsKey(key)) {
                    days.put(key, new JSONArray());
                }
                days.get(key).add(item);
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
