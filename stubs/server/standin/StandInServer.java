/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
 * (JDK httpserver + fastjson). It keeps records in named collections. data.json next to this file
 * holds, per area of the app, the routes (which endpoint does what with which collection, see
 * Route) and the seed records a fresh start needs; sign-in is handled in Auth. Answers use the app's envelope
 * {"status":200,"code":1,"message":"...","data":...} (the hotel calls: {"status":1,"msg","data"}).
 * Given a state file, it keeps its collections there between starts, as a server keeps its disk.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    public static final File HOME = new File("stubs/server");

    private final HttpServer http;
    private final File stateFile;
    final File filesDir;
    final Map<String, List<JSONObject>> collections = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    /** Every request, "METHOD path", in the order received. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The requests taken in and not yet answered. */
    private final AtomicInteger open = new AtomicInteger();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    final Auth auth;
    final Map<String, Handler> handlers = new HashMap<>();

    /** What a named handler does with a request. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Starts on the port that the app's R.array.urlString[2] names; state may be null. */
    public static StandInServer start(File stateFile) throws Exception {
        return new StandInServer(portFromApp(), stateFile);
    }

    public StandInServer(int port, File stateFile) throws Exception {
        this.stateFile = stateFile;
        filesDir = stateFile != null ? new File(stateFile.getParentFile(), "files") : Files.createTempDirectory("standin-files").toFile();
        filesDir.mkdirs();
        JSONObject data = read(new File(HOME, "data.json"));
        JSONObject byArea = data.getJSONObject("routes");
        for (String area : byArea.keySet()) {
            for (Object o : byArea.getJSONArray(area)) {
                routes.add(new Route((JSONObject) o));
            }
        }
        load(stateFile != null && stateFile.exists() ? read(stateFile) : seed());
        auth = new Auth(this);
        Handlers.register(this, byArea.keySet());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(new Executor() {
            @Override
            public void execute(final Runnable exchange) {
                open.incrementAndGet();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            exchange.run();
                        } finally {
                            open.decrementAndGet();
                        }
                    }
                });
            }
        });
        http.createContext("/", this::serve);
        http.start();
        log("listening on http://127.0.0.1:" + port + "/");
    }

    /** How many requests are taken in and not yet answered. */
    public int open() {
        return open.get();
    }

    /** Where uploaded files are kept. */
    public File filesDir() {
        return filesDir;
    }

    /** Back to the records of data.json, as a fresh install of the server. */
    public synchronized void reset() throws IOException {
        load(seed());
        save();
    }

    /** The seed records of every area, as one set of collections. */
    private static JSONObject seed() throws IOException {
        JSONObject seed = new JSONObject(true);
        JSONObject byArea = read(new File(HOME, "data.json")).getJSONObject("records");
        for (String area : byArea.keySet()) {
            JSONObject collections = byArea.getJSONObject(area);
            for (String name : collections.keySet()) {
                if (!seed.containsKey(name)) {
                    seed.put(name, new JSONArray());
                }
                seed.getJSONArray(name).addAll(collections.getJSONArray(name));
            }
        }
        return seed;
    }

    private synchronized void load(JSONObject seed) {
        collections.clear();
        for (String name : seed.keySet()) {
            List<JSONObject> records = new ArrayList<>();
            for (Object o : seed.getJSONArray(name)) {
                records.add((JSONObject) JSON.toJSON(o));
            }
            collections.put(name, records);
        }
    }

    /** The SMS code last "sent" to this phone (the phone reads it from the server's log). */
    public String sentCode(String mobile) {
        return auth.lastCode(mobile);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    static int portFromApp() throws IOException {
        Matcher port = Pattern.compile(":(\\d+)/").matcher(appArray("urlString", 2));
        port.find();
        return Integer.parseInt(port.group(1));
    }

    /** An item of one of the app's string arrays (res/values/arrays.xml), or null. */
    static String appArray(String name, int index) throws IOException {
        String xml = new String(Files.readAllBytes(new File("src/main/res/values/arrays.xml").toPath()), StandardCharsets.UTF_8);
        Matcher array = Pattern.compile("name=\"" + name + "\">(.*?)</string-array>", Pattern.DOTALL).matcher(xml);
        if (array.find()) {
            Matcher item = Pattern.compile("<item>([^<]*)</item>").matcher(array.group(1));
            for (int i = 0; item.find(); i++) {
                if (i == index) {
                    return item.group(1);
                }
            }
        }
        return null;
    }

    static JSONObject read(File file) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    static void log(String line) {
        System.out.println("[server] " + line);
    }

    // ---------------------------------------------------------------- records

    /** The records of a collection (created empty on first use). */
    public synchronized List<JSONObject> collection(String name) {
        List<JSONObject> records = collections.get(name);
        if (records == null) {
            records = new ArrayList<>();
            collections.put(name, records);
        }
        return records;
    }

    public synchronized JSONObject insert(String name, JSONObject record) {
        List<JSONObject> records = collection(name);
        if (!record.containsKey("id")) {
            int max = 0;
            for (JSONObject r : records) {
                max = Math.max(max, r.getIntValue("id"));
            }
            record.put("id", max + 1);
        }
        records.add(record);
        save();
        return record;
    }

    public synchronized JSONObject find(String name, String field, Object value) {
        for (JSONObject r : collection(name)) {
            if (same(r.get(field), value)) {
                return r;
            }
        }
        return null;
    }

    /** Every record of a collection whose field is the value (as find compares). */
    public synchronized List<JSONObject> findAll(String name, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : collection(name)) {
            if (same(r.get(field), value)) {
                found.add(r);
            }
        }
        return found;
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    synchronized void save() {
        if (stateFile == null) {
            return;
        }
        try {
            Files.write(stateFile.toPath(), JSON.toJSONString(collections, SerializerFeature.PrettyFormat)
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            request.readBody(filesDir);
            requests.add(request.method + " " + request.path);
            log(request.method + " " + request.path + " " + request.shown());
            if (request.method.equals("GET") && request.path.startsWith("files/")) {
                sendFile(exchange, new File(filesDir, request.path.substring(6)));
                return;
            }
            for (Route route : routes) {
                Map<String, String> vars = route.match(request.method, request.path);
                if (vars == null) {
                    continue;
                }
                request.params.putAll(vars);
                JSONObject answer = route.run(this, request);
                if (answer.get("data") instanceof byte[]) {
                    // a picture that a handler drew, sent as it is
                    byte[] bytes = (byte[]) answer.get("data");
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                    return;
                }
                send(exchange, answer);
                return;
            }
            send(exchange, Route.envelope(null, 404, 0, "not found: " + request.path, null));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, Route.envelope(null, 500, 0, "server error: " + e, null));
        }
    }

    private static void send(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = JSON.toJSONString(body, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: its method, path (without the leading '/'), and every parameter it carries. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Uploaded files: form field name to the saved file's name under files/. */
        public final Map<String, String> files = new LinkedHashMap<>();
        public JSONObject user;
        final String host;
        private byte[] body;
        private final String contentType;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase();
            path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            host = exchange.getRequestHeaders().getFirst("Host");
            contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            parseForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                body = out.toByteArray();
            }
        }

        /** Reads the body once the server knows where uploads go. */
        void readBody(File filesDir) throws IOException {
            if (body.length == 0) {
                return;
            }
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (contentType.startsWith("application/json")) {
                JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                for (String key : json.keySet()) {
                    params.put(key, json.getString(key));
                }
            } else if (contentType.startsWith("multipart/form-data")) {
                Multipart.parse(body, contentType, params, files, filesDir);
            }
            body = new byte[0];
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        String shown() {
            Map<String, String> shown = new LinkedHashMap<>(params);
            shown.remove("access-token");
            if (shown.containsKey("password")) {
                shown.put("password", "***");
            }
            return shown.isEmpty() ? "" : JSON.toJSONString(shown) + (files.isEmpty() ? "" : " files " + files.values());
        }

        /** This server's address as the app reached it. */
        public String base() {
            return "http://" + host + "/";
        }
    }

    static JSONArray array(List<JSONObject> records) {
        JSONArray array = new JSONArray();
        array.addAll(records);
        return array;
    }
}
