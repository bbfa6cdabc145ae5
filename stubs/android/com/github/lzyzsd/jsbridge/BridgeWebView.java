/*
 * Stand-in for the jsbridge library (com.github.lzyzsd.jsbridge): a small working replacement
 * over WebView. The page gets window.WebViewJavascriptBridge (callHandler, registerHandler, init,
 * send; a "WebViewJavascriptBridgeReady" event fires when it is there) from a script put in on
 * page load; page-to-Java calls go through a JavascriptInterface named "AndroidBridge" and reach
 * the handler registered under that name (else the default handler) on the main thread;
 * Java-to-page calls and answers go through evaluateJavascript, and wait until the page has
 * loaded.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    /**
     * Unlike the library's page script, a named call with no registered handler goes to the init
     * handler here, and a call that arrives before init is dropped, not queued.
     */
    private static final String SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) return;"
            + "var handlers = {}, callbacks = {}, seq = 0, fallback = null;"
            + "function text(d) { return d == null ? null : (typeof d === 'string' ? d : JSON.stringify(d)); }"
            + "function send(name, data, cb) { var id = null;"
            + " if (cb) { id = 'js_' + (++seq); callbacks[id] = cb; }"
            + " AndroidBridge.send(name, text(data), id); }"
            + "window.WebViewJavascriptBridge = {"
            + " init: function(h) { fallback = h; },"
            + " registerHandler: function(name, h) { handlers[name] = h; },"
            + " callHandler: function(name, data, cb) { send(name, data, cb); },"
            + " send: function(data, cb) { send(null, data, cb); },"
            + " _reply: function(id, data) { var cb = callbacks[id]; delete callbacks[id]; if (cb) cb(data); },"
            + " _fromJava: function(name, data, id) { var h = handlers[name] || fallback;"
            + "  if (h) h(data, function(r) { if (id) AndroidBridge.respond(id, text(r)); }); }"
            + "};"
            + "var e = document.createEvent('Events'); e.initEvent('WebViewJavascriptBridgeReady');"
            + " document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final List<String> waiting = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * Starts null, so a call from the page with no handler name gets no answer until one is set;
     * the jsbridge library starts with its own DefaultHandler in place.
     */
    private BridgeHandler defaultHandler;
    private boolean pageLoaded;
    private long nextId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), "AndroidBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = null;
        if (callback != null) {
            id = "java_" + (++nextId);
            callbacks.put(id, callback);
        }
        run("WebViewJavascriptBridge._fromJava(" + quote(name) + "," + quote(data) + "," + quote(id) + ")");
    }

    void pageStarted() {
        pageLoaded = false;
    }

    void pageFinished() {
        evaluateJavascript(SCRIPT, null);
        pageLoaded = true;
        for (String script : waiting) {
            evaluateJavascript(script, null);
        }
        waiting.clear();
    }

    /**
     * Calls wait whenever a page is loading, after a navigation too; the library queues only until
     * its first page finishes and then sends straight away.
     */
    private void run(String script) {
        if (pageLoaded) {
            evaluateJavascript(script, null);
        } else {
            waiting.add(script);
        }
    }

    private static String quote(String value) {
        return value == null ? "null" : JSONObject.quote(value);
    }

    private void handle(String name, String data, final String callbackId) {
        // A name with no registered handler falls back to the default handler here, whereas the
        // library drops such a call.
        BridgeHandler handler = name == null ? null : handlers.get(name);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                if (callbackId != null) {
                    run("WebViewJavascriptBridge._reply(" + quote(callbackId) + "," + quote(response) + ")");
                }
            }
        });
    }

    /** Called by the page's script, on the WebView's JavaScript thread. */
    public class JsInterface {

        @JavascriptInterface
        public void send(final String name, final String data, final String callbackId) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    handle(name, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callback = callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
