/*
 * Hosts an H5 page in a bridged WebView and lets the page reach the app through named handlers for
 * login status and token, the login screen, phone calls, sharing, screen orientation and closing.
 * onCreate runs initView, which configures the WebView, registers the handlers, then reads url,
 * Title and isShowTitle from the launch intent and loads the page behind a loading dialog;
 * onNewIntent repeats that read-and-load when the instance is reused. The user's city is pushed to
 * the page through appBridgeRequestUserLocation, either at once from the application's cached
 * location or later from MyLocationListener. A login started by appBridgeLogin parks the page's
 * callback in mfunction until onActivityResult answers it for request code 101.
 */
package com.beldefen.wang.ui.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.server.baidu.LocationService;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.LoadDialog;
import com.beldefen.wang.wxapi.SendToWXUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新闻详情H5页面
 */

public class WebViewActivity extends BaseActivity {
    private String Myurl,Title;
    private BridgeWebView webView;
    public LocationService locationService = null;
    /**
     * Created with the activity, but registered with the location service only when onCreate finds
     * no cached city.
     */
    private MyLocationListener myListener = new MyLocationListener();
    private boolean isShowTitle;
    /**
     * Set only when appBridgeLogin has to open LoginActivity; it is not cleared after use, so each
     * new deferred login request replaces it.
     */
    private CallBackFunction mfunction;

    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress must hit this exact value for the dialog to close here; when the WebView
            // reports other values, DismissLoadingWebViewClient.onPageFinished closes it instead.
            if (55 == newProgress) {
                LoadDialog.dismiss(mContext);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants the location request for this origin (second argument true) without
            // remembering it (third argument false), so the page is granted again on each request
            // without a prompt.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    };

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // With a null intent the earlier url, Title and isShowTitle stay in place, so the steps
        // below re-apply the previous title and reload the previous page.
        if (intent != null){
            Myurl = intent.getStringExtra("url");
            Title =  intent.getStringExtra("Title");
            isShowTitle = intent.getBooleanExtra("isShowTitle",true);
        }
        showActionBar(isShowTitle);
        if(!TextUtils.isEmpty(Title)){
            setTitle(Title);
        }
        // An empty url leaves the current page as it is and shows no loading dialog.
        if (!TextUtils.isEmpty(Myurl)) {
            LoadDialog.show(mContext);
            webView.loadUrl(Myurl);
        }
    }

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_notice_detail);
        initView();
        //给webview封装数据
        if (WeiLvApplication.getApplication().myLocation == null || TextUtils.isEmpty(WeiLvApplication.getApplication().myLocation.getCity())){  //获取定位信息
            // This branch runs when the application has no location or its city is empty; the SDK
            // is initialized before start, and the city reaches the page later through
            // MyLocationListener.onReceiveLocation.
            locationService  = new LocationService(getApplicationContext());
            SDKInitializer.initialize(getApplicationContext());
            locationService.registerListener(myListener);
            locationService.start();// 定位SDK
        }else {
            // With a cached city, the page is sent {"city": ...} at once, and its reply is
            // ignored.
            Map<String, String> map = new ArrayMap();
            map.put("city", StringUtils.emptyTozero(WeiLvApplication.getApplication().myLocation.getCity()));
            webView.callHandler("appBridgeRequestUserLocation", JSON.toJSONString(map), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    private void initView() {
        webView = (BridgeWebView) findViewById(R.id.webView);
        // 这里的setDefaultHandler是处理没有规定名称的情况
        webView.setDefaultHandler(new DefaultHandler());
        // Links the page hands off as downloads go to FileDownloadListener, which queues them with
        // the system DownloadManager.
        webView.setDownloadListener(new FileDownloadListener());
        webView.setWebViewClient(new DismissLoadingWebViewClient(webView));
        if (webView instanceof WebView) {
            VdsAgent.setWebChromeClient((WebView) webView, mWebChromeClient);
        } else {
            webView.setWebChromeClient(mWebChromeClient);
        }
        WebSettings webSettings = webView.getSettings();
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置字符编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //设置缓冲区的优先级
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        // Geolocation needs a database path as well as setGeolocationEnabled; an app-private
        // "database" directory is used, and together with the chrome client's prompt handling this
        // lets pages read the device location.
        String cacheDirPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(cacheDirPath);

        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        //不显示webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        webView.requestFocus();
        //获取页面的登录状态；
        webView.registerHandler("appBridgeRequestLoginStatus", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The reply is JSON text, either {"isLogin":"0"} or {"isLogin":"1","token":...}.
                Map<String, String> map = new ArrayMap();
                // Only the app's own pages learn the token; any other page is told "not signed in".
                if (!SharedPreferencesUtils.hasLogin() || !isOwnPage()){
                    map.put("isLogin","0");
                }else {
                    map.put("isLogin","1");
                    map.put("token", Params.getUserToken(mContext));
                }
                function.onCallBack(JSON.toJSONString(map));
            }
        });
		/** H5唤起登录调用，用于登录或获取用户token **/
        webView.registerHandler("appBridgeLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Map<String, String> map = new ArrayMap();
                // Three outcomes: a page from another host gets "0" at once without a login
                // screen; a logged-out user on an own page gets LoginActivity with the reply
                // deferred to onActivityResult; a logged-in user gets the token at once.
                if (!isOwnPage()) {
                    map.put("isLogin","0");
                    function.onCallBack(JSON.toJSONString(map));
                } else if (!SharedPreferencesUtils.hasLogin()){
                    mfunction = function;
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("request",true);
                    startActivityForResult(intent, 101);
                }else {
                    map.put("isLogin","1");
                    map.put("token", Params.getUserToken(mContext));
                    function.onCallBack(JSON.toJSONString(map));
                }
            }
        });
		/**H5唤起拨打电话调用 **/
        webView.registerHandler("appBridgeGiveACall", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Expects {"phoneNO":"..."}; a number value fails the String cast and is
                    // caught, a missing key passes null to DeviceUtils.call, and no reply is sent
                    // either way.
                    JSONObject obj = new JSONObject(data);
                    String phoneNo = (String) obj.opt("phoneNO");
                    DeviceUtils.call(mContext,phoneNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
		/**H5唤起微信分享调用 **/
        webView.registerHandler("appBridgeShareToWechat", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Map<String, String> map = new ArrayMap();
                try {
                    JSONObject obj = new JSONObject(data);
                    // The page's platform value is one-based and is shifted down for sendWebpage,
                    // so platform 1 gives 0 and 2 gives 1; a missing or non-integer value throws
                    // and the page receives {"success":"0"}.
                    int webType = ((Integer) obj.opt("platform")).intValue() - 1;
                    boolean isOK = SendToWXUtils.sendWebpage(webType,(String) obj.opt("url"), (String) obj.opt("title"),"");
                    map.put("success",isOK?"1":"0");
                } catch (Exception e) {
                    e.printStackTrace();
                    map.put("success","0");
                }
                function.onCallBack(JSON.toJSONString(map));
            }
        });
		/**H5设置屏幕横竖屏 **/
        webView.registerHandler("appBridgeNowAtContrastDetailPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject obj = new JSONObject(data);
                    Object isAtDetailPage = obj.opt("isAtDetailPage");
                    // isAtDetailPage 1 lets the screen rotate freely, and any other integer locks
                    // it to portrait; a missing value fails on unboxing and is caught, and no
                    // reply is sent.
                    setRequestedOrientation((Integer) isAtDetailPage==1?ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
		/** H5调用返回首页**/
        webView.registerHandler("appBridgeBackToHomePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Finishes only this activity; the bridge sends no reply.
                mContext.finish();
            }
        });
        // Runs after every handler is registered, so the page loads with the bridge already able
        // to answer its calls.
        Intent intent = getIntent();
        if (intent != null){
            Myurl = intent.getStringExtra("url");
            Title =  intent.getStringExtra("Title");
            isShowTitle = intent.getBooleanExtra("isShowTitle",true);
        }
        showActionBar(isShowTitle);
        if(!TextUtils.isEmpty(Title)){
            setTitle(Title);
        }
        if (!TextUtils.isEmpty(Myurl)) {
            LoadDialog.show(mContext);
            webView.loadUrl(Myurl);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Map<String, String> map = new ArrayMap();
        // An orientation that is neither portrait nor landscape leaves the map empty, and the page
        // receives "{}".
        if (newConfig.orientation == getResources().getConfiguration().ORIENTATION_PORTRAIT){//竖屏
            map.put("isLandscape","0");
        }else if (newConfig.orientation == getResources().getConfiguration().ORIENTATION_LANDSCAPE){
            map.put("isLandscape","1");
        }
        // Tells the page the new orientation; the page's reply is ignored.
        webView.callHandler("appBridgeInterfaceOrientationDidChange", JSON.toJSONString(map), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    /** Whether the page shown comes from the app's own web host (SysConstant.web_url). */
    private boolean isOwnPage() {
        // A null URL becomes the text "null", which has no scheme or authority, so it cannot match
        // a web_url that has them.
        Uri page = Uri.parse(String.valueOf(webView.getUrl()));
        Uri own = Uri.parse(SysConstant.web_url);
        // Both scheme and authority must match and the path is ignored; the same host on a
        // different port or over a different scheme counts as another site.
        return TextUtils.equals(page.getScheme(), own.getScheme()) && TextUtils.equals(page.getAuthority(), own.getAuthority());
    }

    @Override
    protected void onDestroy() {
        // Non-null only when onCreate had to start location lookup.
        if (locationService != null) {
            locationService.stop();
        }
        if (webView != null){
            // The view is detached from its parent before destroy, and the field is set to null so
            // that a late location callback sees null and returns.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 页面加载完毕关闭加载dialog
     */
    private class DismissLoadingWebViewClient extends BridgeWebViewClient {

        public DismissLoadingWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Paired with the 55% check in the chrome client; whichever comes first closes the
            // dialog.
            LoadDialog.dismiss(mContext);
            super.onPageFinished(webView, url);
        }

    }


    /**
     * 拦截WebView的返回键事件 如果点击则回退上一个页面 默认是退出WebView界面
     */
    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only when no
        // earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private String wFilePath;
    private String sPath;
    private String wFilename;
    private class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                // The name is the decoded last path segment with any query cut off, so
                // ".../files/a%20b.pdf?x=1" gives "a b.pdf"; if decoding throws, such as on a
                // malformed % escape, guessFileName derives the name from the URL, content
                // disposition and MIME type.
                String decodedUrl = URLDecoder.decode(url, "UTF-8");
                wFilename = decodedUrl.substring(decodedUrl.lastIndexOf("/") + 1);
                if (wFilename.contains("?")) {
                    wFilename = wFilename.substring(0, wFilename.indexOf("?"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                wFilename = URLUtil.guessFileName(url, contentDisposition, mimetype);
            }
            //文件下载的目录
            wFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "Download";
            sPath = wFilePath + File.separatorChar + wFilename;
            DownloadManager dManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // The request uses the raw URL; only the file name comes from the decoded form.
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Files land in the public Downloads directory under wFilename, and a file with the
            // same name gets whatever handling DownloadManager applies.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, wFilename);
            request.setDescription("文件下载");
            // The notification shows while downloading and stays after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType(mimetype);
            // 设置为可被媒体扫描器找到
            request.allowScanningByMediaScanner();
            // 设置为可见和可管理
            request.setVisibleInDownloadsUi(true);
            // 加入下载队列
            dManager.enqueue(request);
        }
    }
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            VdsAgent.onReceiveLocation(this, location);
            Map<String, String> map = new ArrayMap();
            // A null location still answers the page, with city "0".
            if (location != null){
                map.put("city", StringUtils.emptyTozero(location.getCity()));
            }else {
                map.put("city", "0");
            }
            // Location can arrive after onDestroy has cleared webView, so the update is dropped
            // then.
            if (webView == null) {
                return;
            }
            webView.callHandler("appBridgeRequestUserLocation", JSON.toJSONString(map), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result answers the page; a cancelled login leaves the stored callback
        // without a reply.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // mfunction is set only by appBridgeLogin, so a result for 101 without a
                    // pending bridge request sends nothing.
                    if (null != mfunction){
                        Map<String, String> map = new ArrayMap();
                        map.put("isLogin","1");
                        map.put("token", Params.getUserToken(mContext));
                        mfunction.onCallBack(JSON.toJSONString(map));
                    }
                    break;
            }
        }
    }
}
