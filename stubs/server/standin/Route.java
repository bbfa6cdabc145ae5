/*
 * Part of the backend's stand-in (see StandInServer): one route of data.json, matching a method
 * and a path, and doing one thing with one collection.
 *
 *   "method": GET, POST, PUT, DELETE or * ; "path": e.g. "v1/message/{id}" ({x} becomes param x)
 *   "auth": false when the call needs no access-token (default true)
 *   "op": list | get | create | update | delete | handler   ("handler": the name of a Handler)
 *   "collection": the records' collection
 *   "where": {"field": value}   records whose field equals the value (skipped when it is null)
 *   "fields": [...]             what create/update copy from the request (default: every param)
 *   "set": {"field": value}     values written by create/update
 *   "required": [...]           params that must be present and not empty
 *   "page": true                list answers {"items":[...],"_meta":{...}} for page / per-page
 *   "reply": record (default) | count | true | null | {"data": literal}
 *   "message": the envelope's message; "envelope": "hotel" for {"status":1,"msg","data"}
 * A value is "param:x" (the request's x), "user" (the signed-in user's id), "user.x" (a field of
 * the signed-in user), "now" (epoch seconds), or a literal.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Route {
    private final JSONObject spec;
    private final String method;
    private final Pattern pattern;
    private final List<String> names = new ArrayList<>();

    /** An answer other than success: its status and message. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A refusal of the request as it stands (422) with its message. */
    static Fail fail(String message) {
        return new Fail(422, message);
    }

    Route(JSONObject spec) {
        this.spec = spec;
        method = spec.getString("method") == null ? "*" : spec.getString("method");
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(spec.getString("path"));
        StringBuffer regex = new StringBuffer();
        while (m.find()) {
            names.add(m.group(1));
            m.appendReplacement(regex, "([^/]+)");
        }
        m.appendTail(regex);
        pattern = Pattern.compile(regex.toString());
    }

    Map<String, String> match(String method, String path) {
        if (!this.method.equals("*") && !this.method.equals(method)) {
            return null;
        }
        Matcher m = pattern.matcher(path);
        if (!m.matches()) {
            return null;
        }
        Map<String, String> vars = new LinkedHashMap<>();
        for (int i = 0; i < names.size(); i++) {
            vars.put(names.get(i), m.group(i + 1));
        }
        return vars;
    }

    JSONObject run(StandInServer server, StandInServer.Request request) {
        String message = spec.getString("message") == null ? "success" : spec.getString("message");
        try {
            request.user = server.auth.user(request);
            if ((spec.getBooleanValue("auth") || !spec.containsKey("auth")) && request.user == null) {
                throw new Fail(401, "Unauthorized");
            }
            JSONArray required = spec.getJSONArray("required");
            if (required != null) {
                for (Object name : required) {
                    String value = request.param((String) name);
                    if (value == null || value.trim().isEmpty()) {
                        throw new Fail(422, "缺少参数: " + name);
                    }
                }
            }
            return envelope(spec.getString("envelope"), 200, 1, message, perform(server, request));
        } catch (Fail fail) {
            return envelope(spec.getString("envelope"), fail.status, 0, fail.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return envelope(spec.getString("envelope"), 500, 0, e.toString(), null);
        }
    }

    static JSONObject envelope(String kind, int status, int code, String message, Object data) {
        JSONObject body = new JSONObject(true);
        if ("hotel".equals(kind)) {
            body.put("status", status == 200 ? 1 : 0);
            body.put("msg", message);
        } else {
            body.put("status", status);
            body.put("code", code);
            body.put("message", message);
        }
        body.put("data", data);
        return body;
    }

    private Object perform(StandInServer server, StandInServer.Request request) throws Exception {
        String op = spec.getString("op");
        String name = spec.getString("collection");
        if ("handler".equals(op)) {
            StandInServer.Handler handler = server.handlers.get(spec.getString("handler"));
            return handler.handle(request);
        }
        synchronized (server) {
            List<JSONObject> records = server.collection(name);
            if ("list".equals(op)) {
                List<JSONObject> found = matching(records, request);
                return spec.getBooleanValue("page") ? page(found, request) : StandInServer.array(found);
            }
            if ("create".equals(op)) {
                JSONObject record = new JSONObject(true);
                copy(record, request);
                return reply(server.insert(name, record), 1);
            }
            List<JSONObject> found = matching(records, request);
            if (found.isEmpty() && !"delete".equals(op)) {
                throw new Fail(404, "记录不存在");
            }
            if ("get".equals(op)) {
                return reply(found.get(0), 1);
            }
            if ("update".equals(op)) {
                copy(found.get(0), request);
                server.save();
                return reply(found.get(0), 1);
            }
            if ("delete".equals(op)) {
                records.removeAll(found);
                server.save();
                return reply(null, found.size());
            }
        }
        throw new IllegalStateException("unknown op " + op);
    }

    private List<JSONObject> matching(List<JSONObject> records, StandInServer.Request request) {
        List<JSONObject> found = new ArrayList<>();
        JSONObject where = spec.getJSONObject("where");
        for (JSONObject record : records) {
            boolean ok = true;
            if (where != null) {
                for (String field : where.keySet()) {
                    Object value = value(where.get(field), request);
                    if (value != null && !String.valueOf(value).isEmpty() && !StandInServer.same(record.get(field), value)) {
                        ok = false;
                    }
                }
            }
            if (ok) {
                found.add(record);
            }
        }
        return found;
    }

    private void copy(JSONObject record, StandInServer.Request request) {
        JSONArray fields = spec.getJSONArray("fields");
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            if (!e.getKey().equals("access-token") && (fields == null || fields.contains(e.getKey()))) {
                record.put(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : request.files.entrySet()) {
            record.put(e.getKey(), request.base() + "files/" + e.getValue());
        }
        JSONObject set = spec.getJSONObject("set");
        if (set != null) {
            for (String field : set.keySet()) {
                record.put(field, value(set.get(field), request));
            }
        }
    }

    static Object value(Object spec, StandInServer.Request request) {
        if (!(spec instanceof String)) {
            return spec;
        }
        String s = (String) spec;
        if (s.startsWith("param:")) {
            return request.param(s.substring(6));
        }
        if (s.equals("user")) {
            return request.user == null ? null : request.user.get("id");
        }
        if (s.startsWith("user.")) {
            return request.user == null ? null : request.user.get(s.substring(5));
        }
        if (s.equals("now")) {
            return System.currentTimeMillis() / 1000;
        }
        return s;
    }

    private Object reply(JSONObject record, int count) {
        Object reply = spec.get("reply");
        if (reply == null || "record".equals(reply)) {
            return record;
        }
        if ("count".equals(reply)) {
            JSONObject data = new JSONObject();
            data.put("count", count);
            return data;
        }
        if ("true".equals(reply)) {
            return true;
        }
        if ("null".equals(reply)) {
            return null;
        }
        return ((JSONObject) reply).get("data");
    }

    static JSONObject page(List<JSONObject> found, StandInServer.Request request) {
        int perPage = number(request, 10, "per-page", "pageSize", "per_page");
        int page = Math.max(1, number(request, 1, "page"));
        JSONObject meta = new JSONObject(true);
        meta.put("totalCount", found.size());
        meta.put("pageCount", (found.size() + perPage - 1) / perPage);
        meta.put("currentPage", page);
        meta.put("perPage", perPage);
        JSONObject data = new JSONObject(true);
        data.put("items", StandInServer.array(slice(found, page, perPage)));
        data.put("_meta", meta);
        return data;
    }

    /** The records of one page (the first is 1) of the given size. */
    static <T> List<T> slice(List<T> found, int page, int size) {
        int from = Math.min(found.size(), (page - 1) * size);
        return found.subList(from, Math.min(found.size(), from + size));
    }

    static int number(StandInServer.Request request, int fallback, String... names) {
        for (String name : names) {
            String v = request.param(name);
            if (v != null && v.matches("\\d+")) {
                return Integer.parseInt(v);
            }
        }
        return fallback;
    }
}
