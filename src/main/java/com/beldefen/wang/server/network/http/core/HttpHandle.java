/*
 * Builds and runs one HTTP request through a fluent chain: get or post stores the URL and method,
 * the parameter, file, JsonStyle and logging setters fill in the request, and one result method
 * starts it. Each result method runs execute on the IO pool of ThreadManager, converts the body
 * there when it succeeded, then posts the success or error callback to the main thread. execute
 * returns a pair whose first value is 1 for success, -1 when the JsonStyle status does not match,
 * -2 for a non-2xx HTTP response and -3 when no network is connected; an exception thrown while
 * executing or converting reaches the callback as type 0. All instances share one OkHttpClient
 * from ClientHolder, and stop cancels the call this instance started most recently.
 */
package com.beldefen.wang.server.network.http.core;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.server.BroadcastManager;
import com.beldefen.wang.server.network.async.ThreadManager;
import com.beldefen.wang.server.network.http.callback.BeanCallback;
import com.beldefen.wang.server.network.http.callback.CustomBeanCallback;
import com.beldefen.wang.server.network.http.callback.CustomListCallback;
import com.beldefen.wang.server.network.http.callback.JsonCallBack;
import com.beldefen.wang.server.network.http.callback.ListCallback;
import com.beldefen.wang.server.network.http.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 是用户向调用方提供使用方式
 */
public class HttpHandle implements NetConfig, NetProcess {

    /**
     * Shared client taken from ClientHolder, so timeouts, disk cache and cookies are common to
     * every handle.
     */
    private OkHttpClient client;
    /**
     * When null the whole body is passed on unchanged; when set, execute unwraps the status,
     * message and data fields it names.
     */
    private JsonStyle style;
    /**
     * Must be set through setConnectiveManager before a result method runs, because execute checks
     * connectivity through it first.
     */
    private ConnectivityManager connManager;

    /**
     * Replaced on each execute to cancel that call; it stays null until a call has been created,
     * so stop before then does nothing.
     */
    private StopCallback stopCallback;

    private String url;
    /**
     * Sent as the query string for GET, as a url-encoded form body for POST, or as text fields of
     * a multipart upload. setParameters and setFile replace it, while addParameters fills it in
     * place.
     */
    private ArrayMap<String, String> parameters;
    private static final int get = 0;
    private static final int post = 1;
    /**
     * Holds get (0) or post (1); it starts at 0, so a handle that never called post sends a GET.
     */
    private int requestMethod;
    /**
     * Form field name to local file path; when it is non-empty a POST goes out as multipart.
     */
    private ArrayMap<String, String> files;

    /**
     * Set by printData; makes encodeParameters and execute log the encoded parameters and the raw
     * response body.
     */
    private boolean printConnectData;


    /**
     * Starts with an empty parameter map so addParameters works without a prior setter; reading
     * ClientHolder here builds the shared client on the first construction.
     */
    public HttpHandle() {
        client = ClientHolder.client;
        parameters = new ArrayMap<>();
    }

    @Override
    public NetProcess setJsonStyle(JsonStyle style) {
        this.style = style;
        return this;
    }

    @Override
    public NetProcess printData() {
        this.printConnectData = true;
        return this;
    }

    /**
     * Writes the label and text between star banners at debug level, with an empty tag.
     */
    private void printLog(String tips, String result) {
        Log.d("", String.format(
                "************************************************************************\n" +
                        "************************************************************************\n" +
                        "****\n" +
                        "%s\n" +
                        "%s\n" +
                        "****\n" +
                        "************************************************************************\n" +
                        "************************************************************************",
                tips, result));
    }

    /**
     * Delivers the success text, which is the data field when a JsonStyle is set, to onSucceed. On
     * the main thread the text is first parsed as JSON when possible: if its status field is 498,
     * a "weilv.logout" broadcast carrying the message field is sent through the application
     * instead, and onSucceed is not called. A null callback means nothing is sent at all.
     */
    @Override
    public void resultString(final StringCallback callback) {
        if (callback != null) {
            ThreadManager.getInstance().ioTask(new Runnable() {
                @Override
                public void run() {
                    final Pair<Integer, String> pair;
                    try {
                        pair = execute();
                        ThreadManager.getInstance().toMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only code 1 is success; -1, -2 and -3 go to onError with the
                                // text execute put in the pair.
                                if (pair.first == 1) {
                                    int status = 0;
                                    String msg = null;
                                    // Parse failures are swallowed and leave status at 0, so text
                                    // that is not a JSON object still reaches onSucceed.
                                    try {
                                        JSONObject jobj = JSONObject.parseObject(pair.second);
                                        if (jobj != null) {
                                            status = jobj.getIntValue("status");
                                            msg = jobj.getString("message");
                                        }
                                    } catch (Exception e) {
                                    }
                                    if (status == 498) {
                                        Intent intent = new Intent();
                                        intent.setAction("weilv.logout");
                                        intent.putExtra("message", msg);
                                        WeiLvApplication.getApplication().sendBroadcast(intent);
                                    } else {
                                        callback.onSucceed(pair.second);
                                    }
                                } else {
                                    callback.onError(pair.first, pair.second);
                                }
                            }
                        });

                    } catch (final Exception e) {
                        // Exceptions from execute, such as OkHttp connection failures, timeouts or
                        // cancellation, or a body the JsonStyle step cannot parse, are reported as
                        // type 0 with the exception text.
                        ThreadManager.getInstance().toMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(0, e.toString());
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * Parses the success text into a JSONObject on the worker thread, so a parse failure is
     * reported as onError type 0. With a JsonStyle set, the text parsed is the data field, so that
     * field must itself be a JSON object.
     */
    @Override
    public void resultJson(final JsonCallBack callBack) {
        if (callBack != null) {
            ThreadManager.getInstance().ioTask(new Runnable() {
                @Override
                public void run() {
                    final Pair<Integer, String> pair;
                    try {
                        pair = execute();
                        // Error codes skip parsing, and their text is passed on as it is.
                        final JSONObject obj = pair.first == 1 ? JSON.parseObject(pair.second) : null;

                        ThreadManager.getInstance().toMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pair.first == 1) {
                                    callBack.onSucceed(obj);
                                } else {
                                    callBack.onError(pair.first, pair.second);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        ThreadManager.getInstance().toMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onError(0, e.toString());
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Conversion is left to the caller's parseJson, which runs on the IO thread; anything it
     * throws is reported as onError type 0.
     */
    @Override
    public <T> void resultCustomBean(final CustomBeanCallback<T> callback) {
        if (callback != null) {
            ThreadManager.getInstance().ioTask(new Runnable() {
                @Override
                public void run() {
                    final Pair<Integer, String> pair;
                    try {
                        pair = execute();
                        final T t = pair.first == 1 ? callback.parseJson(pair.second) : null;
                        ThreadManager.getInstance().toMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pair.first == 1) {
                                    callback.resultBean(t);
                                } else {
                                    callback.onError(pair.first, pair.second);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        ThreadManager.getInstance().toMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(0, e.toString());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Same flow as resultCustomBean, except that parseJson returns a list, which is delivered
     * through resultBeanList.
     */
    @Override
    public <T> void resultCustomList(final CustomListCallback<T> callback) {
        if (callback != null) {
            ThreadManager.getInstance().ioTask(new Runnable() {
                @Override
                public void run() {
                    final Pair<Integer, String> pair;
                    try {
                        pair = execute();
                        final List<T> datas = pair.first == 1 ? callback.parseJson(pair.second) : null;
                        ThreadManager.getInstance().toMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pair.first == 1) {
                                    callback.resultBeanList(datas);
                                } else {
                                    callback.onError(pair.first, pair.second);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        ThreadManager.getInstance().toMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(0, e.toString());
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Maps the success text onto tClass with fastjson; e.g. with the default JsonStyle a body
     * {"status":"1","data":{"id":5}} reaches parseObject as {"id":5}.
     */
    @Override
    public <T> void resultBean(final Class<T> tClass, final BeanCallback<T> callback) {
        if (callback != null) {
            ThreadManager.getInstance().ioTask(new Runnable() {
                @Override
                public void run() {
                    final Pair<Integer, String> pair;
                    try {
                        pair = execute();
                        final T t = pair.first == 1 ? JSON.parseObject(pair.second, tClass) : null;
                        ThreadManager.getInstance().toMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pair.first == 1) {
                                    callback.resultBean(t);
                                } else {
                                    callback.onError(pair.first, pair.second);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        ThreadManager.getInstance().toMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(0, e.toString());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Expects the success text to be a JSON array and maps each element to tClass; a parse failure
     * is reported as type 0.
     */
    @Override
    public <T> void resultList(final Class<T> tClass, final ListCallback<T> callback) {
        if (callback != null) {
            ThreadManager.getInstance().ioTask(new Runnable() {
                @Override
                public void run() {
                    final Pair<Integer, String> pair;
                    try {
                        pair = execute();
                        final List<T> datas = pair.first == 1 ? JSON.parseArray(pair.second, tClass) : null;
                        ThreadManager.getInstance().toMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pair.first == 1) {
                                    callback.resultBeanList(datas);
                                } else {
                                    callback.onError(pair.first, pair.second);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        ThreadManager.getInstance().toMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(0, e.toString());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns the concrete HttpHandle, so NetHelper can chain this call before handing the result
     * back as a NetConfig.
     */
    public HttpHandle setConnectiveManager(ConnectivityManager connManager) {
        this.connManager = connManager;
        return this;
    }

    /**
     * Counts the device as online only when there is an active network that reports itself
     * connected.
     */
    private boolean isConnect() {
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isConnected()) {
            return false;
        }
        return true;
    }


    private void setStopCallback(StopCallback stopCallback) {
        this.stopCallback = stopCallback;
    }

    /**
     * Blocks on call.execute, so it runs only on an IO worker thread. It reads the fields at run
     * time, so every setter has to be called before the result method.
     */
    private Pair<Integer, String> execute() throws IOException {
        // With no connection nothing is sent; a "NOCONNECT" broadcast goes out through
        // BroadcastManager when the application object exists, and the pair carries -3 with a
        // message for the user.
        if (!isConnect()) {
            Application application = WeiLvApplication.getApplication();
            if (application != null) {
                BroadcastManager.getInstance(application.getApplicationContext()).sendBroadcast("NOCONNECT");
            }
            return Pair.create(-3, "手机网络没有打开!");
        } else {

            Request request;
            if (requestMethod == post) {//POST
                // Files switch the POST to multipart/form-data, which carries every parameter as a
                // text field followed by the files.
                if (files != null && files.size() > 0) {

                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    // 设置类型
                    builder.setType(MultipartBody.FORM);
                    // 追加参数
                    for (String key : parameters.keySet()) {
                        builder.addFormDataPart(key, parameters.get(key));
                    }

                    // 追加文件
                    for (String s : files.keySet()) {
                        try {
                            String URL = files.get(s);
                            File file = new File(URL);
                            // A path that does not exist is skipped, and an exception for one file
                            // is swallowed, so the request still goes out with the remaining
                            // parts.
                            if (file != null && file.exists()) {
                                // Every file part is labelled image/png whatever its real type,
                                // and the part's filename is the file's own name.
                                RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
                                builder.addFormDataPart(s, file.getName(), body);
                            }

                        } catch (Exception e) {

                        }
                    }
                    request = new Request.Builder().url(url)
                            .header("User-Agent", "weilv_android_app")
                            .post(builder.build()).build();


                } else {
                    // Without files the parameters become one url-encoded form body; a null or
                    // empty map yields null, which is sent as an empty body so the request stays a
                    // POST.
                    String content = encodeParameters(parameters);
                    // 没有参数时发送空的表单
                    RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), content == null ? "" : content);

                    request = new Request.Builder().url(url)
                            .header("User-Agent", "weilv_android_app")
                            .post(body).build();
                }

            } else {
                // GET carries the parameters in the query string; e.g. URL U with {q: "x y"}
                // becomes U?q=x+y.
                String content = encodeParameters(parameters);
                if (content != null) {
                    url = url + "?" + content;
                }
                request = new Request.Builder().url(url).header("User-Agent", "weilv_android_app").build();
            }


            final Call call = client.newCall(request);
            // The stop hook is installed after the call exists so stop cancels this exact call;
            // cancelling makes execute below throw, which reaches the callback as type 0.
            setStopCallback(new StopCallback() {
                @Override
                public void stop() {
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                }
            });

            // Blocks until the response arrives or one of the ClientHolder timeouts fires.
            Response response = call.execute();
            // The body is read in full before the status check, so an error response's text can be
            // returned with -2; string() also closes the body.
            String result = response.body().string();
            if (printConnectData) {
                printLog("服务器返回结果:", result);
            }
            if (!response.isSuccessful()) {
                return Pair.create(-2, result);
            } else {
                // JsonStyle unwrapping: the whole body must be a JSON object, and its status
                // field, read as text, must equal one of statusRightValue.
                if (style != null) {
                    JSONObject jobj = JSON.parseObject(result);
                    String statusValue = jobj.getString(style.statusKey);
                    boolean notEqual = true;
                    // With the default style a numeric status 1 reads as "1" and matches, while
                    // "0" matches nothing and yields -1 with the msg field.
                    for (String status : style.statusRightValue) {
                        if (status.equals(statusValue)) {
                            notEqual = false;
                        }
                    }
                    if (notEqual) {
                        return Pair.create(-1, jobj.getString(style.messageKey));
                    } else {
                        // On a match the data field comes back as text, a nested object or array
                        // as its JSON text; an exception while reading it leaves the empty string.
                        String dataStr = "";
                        try {
                            dataStr = jobj.getString(style.dataKey);
                        } catch (Exception e) {
                        }
                        return Pair.create(1, dataStr);
                    }
                } else {
                    // Without a style any 2xx body counts as success.
                    return Pair.create(1, result);
                }
            }
        }
    }


    /**
     * Joins entries as key=value pairs separated by '&', trimming each key and value and
     * URL-encoding them as UTF-8; an entry with a null or empty key or value is dropped. Returns
     * null for a null or empty map, but an empty string when every entry is dropped. E.g. {a: " 1
     * 2", b: ""} gives a=1+2.
     */
    private String encodeParameters(ArrayMap<String, String> parameters) throws UnsupportedEncodingException {
        String result = null;
        if (parameters != null && parameters.size() != 0) {
            StringBuilder encodedParams = new StringBuilder();

            for (Map.Entry<String, String> entry : parameters.entrySet()) {

                if (!TextUtils.isEmpty(entry.getValue()) && !TextUtils.isEmpty(entry.getKey())) {
                    encodedParams.append(URLEncoder.encode(entry.getKey().trim(), "UTF-8"));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue().trim(), "UTF-8"));
                    encodedParams.append('&');
                }

            }
            // Drops the '&' left after the last pair.
            if (encodedParams.length() > 0) {
                encodedParams.deleteCharAt(encodedParams.length() - 1);
            }

            result = encodedParams.toString();
            if (printConnectData) {
                printLog("网络请求参数:", result);
            }
        }
        return result;
    }


    @Override
    public NetConfig post(String url) {
        this.url = url;
        this.requestMethod = post;
        return this;
    }

    @Override
    public NetConfig get(String url) {
        this.url = url;
        this.requestMethod = get;
        return this;
    }

    /**
     * Hands the handle's own parameter map to the action, so the action adds entries in place.
     */
    @Override
    public NetProcess addParameters(Action1<ArrayMap<String, String>> action) {
        action.call(parameters);
        return this;
    }

    /**
     * Stores the caller's map itself, so changes the caller makes to it before execute runs are
     * sent as well.
     */
    @Override
    public NetProcess setParameters(ArrayMap<String, String> action) {
        this.parameters = action;
        return this;
    }

    /**
     * Sets the file map and the parameter map together, replacing any parameters set earlier; the
     * files are used only by a POST.
     */
    @Override
    public NetProcess setFile(ArrayMap<String, String> filePath, ArrayMap<String, String> parameters) {
        this.files = filePath;
        this.parameters = parameters;
        return this;
    }


    /**
     * Cancels the call from the most recent execute on this handle unless it is already cancelled;
     * NetHelper calls this when the bound fragment is destroyed.
     */
    public void stop() {
        if (stopCallback != null) {
            stopCallback.stop();
        }
    }


    /**
     * Hook through which stop reaches the Call created inside execute.
     */
    private interface StopCallback {
        void stop();
    }

    /**
     * Holder class, so the shared client is built once, when the first HttpHandle is constructed;
     * WeiLvApplication.getApplication() must return the application by then, because it supplies
     * the cache directory.
     */
    private static class ClientHolder {
        private static final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        private static final OkHttpClient client;

        static {
            // Connect and write time out after 10 s and reads after 30 s; the disk cache set below
            // holds 50 * 1024 * 1024 = 52,428,800 bytes.
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            //设置缓存
            builder.cache(new Cache(new File(WeiLvApplication.getApplication().getCacheDir(), "HttpResponseCache"), 50 * 1024 * 1024));

            builder.cookieJar(new CookieJar() {
                // Cookies live only in memory, in arrival order. A received cookie replaces any
                // with the same name, domain and path, and they are gone when the process ends.
                private final List<Cookie> allCookies = new ArrayList<>();

                // Runs for every response, and is synchronized because the shared client may call
                // the jar from several IO threads at once.
                @Override
                public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
                    long now = System.currentTimeMillis();
                    for (Cookie cookie : list) {
                        Iterator<Cookie> it = allCookies.iterator();
                        while (it.hasNext()) {
                            Cookie old = it.next();
                            if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                                    && old.path().equals(cookie.path())) {
                                it.remove();
                            }
                        }
                        // A cookie that is already expired, such as one sent with a past expiry to
                        // delete it, removes its stored match and is not added back.
                        if (cookie.expiresAt() > now) {
                            allCookies.add(cookie);
                        }
                    }
                }

                @Override
                public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> cookies = new ArrayList<>();
                    long now = System.currentTimeMillis();
                    Iterator<Cookie> it = allCookies.iterator();
                    while (it.hasNext()) {
                        Cookie cookie = it.next();
                        // Expired cookies are purged during the scan; the rest are sent only when
                        // Cookie.matches accepts the request URL's domain, path and scheme.
                        if (cookie.expiresAt() <= now) {
                            it.remove();
                        } else if (cookie.matches(url)) {
                            cookies.add(cookie);
                        }
                    }
                    return cookies;
                }
            });
            client = builder.build();
        }
    }


}
