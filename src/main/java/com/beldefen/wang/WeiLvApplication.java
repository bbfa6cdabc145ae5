/*
 * Process-wide Android Application that starts every SDK the app uses and owns the trace
 * (track-upload) session state. onCreate stores the singleton, picks URLs, starts push, crash
 * reporting, analytics and the location service, caches the city list, then builds the trace
 * client (initTrace) and its callback listener (initListener) before starting a trace for
 * logged-in users. Trace and gather progress is kept both in fields and in the "track_conf"
 * preferences, which getCurrentLocation reads to choose between a latest-point query and a
 * real-time location query. The callbacks run in a fixed chain: trace start registers the screen
 * and GPS receiver and creates the PowerManager, then gather start uses it.
 */
package com.beldefen.wang;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.multidex.MultiDex;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.PushMessage;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.crashreport.CrashReport;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.receiver.TrackReceiver;
import com.beldefen.wang.server.baidu.LocationService;
import com.beldefen.wang.utils.AMUtils;
import com.beldefen.wang.utils.ExampleUtil;
import com.beldefen.wang.utils.NLog;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import rx_activity_result.RxActivityResult;

public class WeiLvApplication extends Application {
    /**
     * Set in onCreate and never cleared; getApplication and the static helpers return or
     * dereference null if used before that.
     */
    public static WeiLvApplication weilvApplication;
    /**
     * Created in initTrace; the trace callbacks and getCurrentLocation use it, so they must not
     * run before initTrace.
     */
    public static LBSTraceClient mClient = null;
    public static Trace mTrace = null;

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Read only once, by setInterval in initTrace, so a later change has no effect on the running
     * client.
     */
    public int gatherInterval = 3;
    public int packInterval = 3;
    /**
     * Shared by the Trace, LocRequest, LatestPointRequest and every request passed through
     * initRequest, so all of them address the same service.
     */
    public long serviceId = 201016;
    public String entityName = "3188";
    /**
     * Starts at 0, so the first tag handed out by getTag is 1.
     */
    private AtomicInteger mSequenceGenerator = new AtomicInteger();
    private LocRequest locRequest = null;
    /**
     * Holds "is_trace_started" and "is_gather_started"; the trace callbacks write them and
     * getCurrentLocation reads them.
     */
    public SharedPreferences trackConf = null;
    /**
     * Guards registerReceiver and unregisterPowerReceiver, so the receiver is never registered or
     * unregistered twice.
     */
    public boolean isRegisterReceiver = false;
    public boolean isTraceStarted = false;
    public boolean isGatherStarted = false;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private TrackReceiver trackReceiver = null;
    private boolean isRealTimeRunning = true;

    public LocationService locationService;

    public static WeiLvApplication getApplication() {
        return weilvApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load when
        // onCreate first touches them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because every later step, including getCityList, initTrace and the trace
        // callbacks, reaches the app through this static field.
        weilvApplication = this;
        // If package info can't be read, the SysConstant version fields keep their defaults and
        // start-up continues.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            SysConstant.mVersionCode = info.versionCode;
            SysConstant.versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Takes index 2 of each URL array; an array with fewer than three entries throws here.
        // host_url must be set before getCityList builds its request.
        String string = getResources().getStringArray(R.array.webUrlString)[2];
        SysConstant.web_url = string;
        String[] stringArray = getResources().getStringArray(R.array.urlString);
        string = stringArray[2];
        SysConstant.host_url = string;
        RxActivityResult.register(weilvApplication);

        // Push debug logging follows the debuggable flag of the installed APK rather than
        // BuildConfig.DEBUG.
        if (AMUtils.isApkDebugable(weilvApplication)) {
            //是否是debug环境
            JPushInterface.setDebugMode(true);
        } else {
            JPushInterface.setDebugMode(false);
        }
        //极光推送
        JPushInterface.init(weilvApplication);
        JPushInterface.stopCrashHandler(weilvApplication);
        //bugly
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(weilvApplication);
        // The crash report version comes from BuildConfig, not from the package info read above.
        userStrategy.setAppVersion(BuildConfig.VERSION_NAME);
        CrashReport.initCrashReport(getApplicationContext(), userStrategy);
        //GrowingIO的初始化 渠道
        Configuration configuration = new Configuration().useID().trackAllFragments().setChannel(BuildConfig.FLAVOR);
        GrowingIO.startWithConfiguration(this, configuration);

        // -----------location config ------------
        locationService = new LocationService(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());
        // The listener is registered before start so the first fix reaches mListener.
        locationService.registerListener(mListener);
        //注册监听
        locationService.start();
        // initTrace must come before initListener and startTrace, since startTrace needs both
        // mClient and traceListener; with no login, no trace starts here.
        getCityList();
        initTrace();
        initListener();
        if (SharedPreferencesUtils.hasLogin()) {
            mClient.startTrace(mTrace, traceListener);
        }
    }

    /**
     * Sends a city-list request with an empty parameter map on the IO scheduler and handles the
     * reply on the main thread. A non-empty body is stored synchronously (commit) under
     * "CitylistBeans"; an empty body or an error leaves any cached list untouched.
     */
    private void getCityList(){
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .citylist(new ArrayMap<String, String>())
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io()) //让网络请求发生在IO线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(weilvApplication,false) {
                    @Override
                    public void onNext(String s) {
                        if (!TextUtils.isEmpty(s)){
                            weilvApplication.getSharedPreferences("citylist",Context.MODE_PRIVATE).edit().putString("CitylistBeans",s).commit();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                    }
                });
    }

    /**
     * Last accepted fix; null until the first good callback arrives.
     */
    public BDLocation myLocation;


    /**
     * 实现实时位置回调监听
     */
    private BDLocationListener mListener = new BDLocationListener() {

        // Hands the callback to the analytics agent first. A null location or a server-error
        // result is dropped, so myLocation keeps the previous fix.
        @Override
        public void onReceiveLocation(BDLocation location) {
            VdsAgent.onReceiveLocation(this, location);
            //定位类型非服务端错误时保存定位结果
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                myLocation = location;
                return;
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

    };

    /**
     * 获取渠道名
     *
     * @param channelName 渠道名追加到此处
     */
    public static void getumeng(StringBuilder channelName) {

        // Appends the UMENG_CHANNEL manifest meta-data value to the caller's builder;
        // StringBuilder appends the text "null" when the key is absent, and a missing package
        // leaves the builder unchanged.
        try {
            PackageManager packageManager = weilvApplication.getPackageManager();
            //注意此处为ApplicationInfo 而不是 ActivityInfo
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(weilvApplication.getPackageName(), PackageManager.GET_META_DATA);
            channelName.append(applicationInfo.metaData.getString("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the client, the Trace for serviceId/entityName and the LocRequest, then attaches the
     * preferences and intervals. It ends by wiping any trace flags left from an earlier process,
     * because the new client has not started yet.
     */
    public void initTrace() {
        // 获取屏幕尺寸
        getScreenSize();

        // 初始化轨迹服务客户端
        mClient = new LBSTraceClient(weilvApplication);
        // 初始化轨迹服务
        mTrace = new Trace(serviceId, entityName);
        // 轨迹服务配置
        trackConf = getSharedPreferences("track_conf", MODE_PRIVATE);
        // 初始化实时定位请求
        locRequest = new LocRequest(serviceId);

        /**
         * 设置位置采集和打包周期
         */
        mClient.setInterval(gatherInterval, packInterval);

        /**
         * 设置启用自定义上传，您可以在OnCustomAttributeListener接口实现上传参数内容
         */
        mClient.setOnCustomAttributeListener(new OnCustomAttributeListener() {

            // Both callbacks return empty maps, so no custom attributes are added to uploaded
            // points.
            @Override
            public Map<String, String> onTrackAttributeCallback() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }

            @Override
            public Map<String, String> onTrackAttributeCallback(long locTime) {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        });
        clearTraceStatus();
    }

    /**
     * Edits only when a flag is present; apply writes asynchronously, so the in-memory preferences
     * change at once.
     */
    private void clearTraceStatus() {
        if (trackConf.contains("is_trace_started") || trackConf.contains("is_gather_started")) {
            SharedPreferences.Editor editor = trackConf.edit();
            editor.remove("is_trace_started");
            editor.remove("is_gather_started");
            editor.apply();
        }
    }

    /**
     * 获取当前位置
     */
    public void getCurrentLocation(OnEntityListener entityListener, OnTrackListener trackListener) {

        // A latest-point query is used only with a network connection and both stored flags true.
        // With the trace started but gathering not started, for example, it falls back to the
        // real-time location query on locRequest.
        if (ExampleUtil.isConnected(weilvApplication)
                && trackConf.contains("is_trace_started") && trackConf.contains("is_gather_started")
                && trackConf.getBoolean("is_trace_started", false)
                && trackConf.getBoolean("is_gather_started", false)) {
            // 查询最新轨迹点
            LatestPointRequest request = new LatestPointRequest(getTag(), serviceId, entityName);

            // Denoising is requested for the latest-point query.
            ProcessOption processOption = new ProcessOption();
            // 设置需要去噪
            processOption.setNeedDenoise(true);
            // 设置精度过滤阈值
            processOption.setRadiusThreshold(0);
            request.setProcessOption(processOption);
            mClient.queryLatestPoint(request, trackListener);
        } else {
            mClient.queryRealTimeLoc(locRequest, entityListener);
        }
    }

    /**
     * Returns 1, 2, 3, ... across all callers without duplicates until the counter passes
     * Integer.MAX_VALUE and wraps to negative.
     */
    public int getTag() {
        return mSequenceGenerator.incrementAndGet();
    }

    /**
     * 获取屏幕尺寸
     */
    private void getScreenSize() {
        // Pixel size at the moment initTrace runs; the fields are not refreshed on rotation.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    /**
     * 网络请求设置
     *
     * @param baseRequest 请求接口
     */
    public void initRequest(BaseRequest baseRequest) {
        // Gives each request a fresh tag from the shared counter and the app's serviceId; the
        // caller still has to send it.
        int tag = getTag();
        baseRequest.setTag(tag);
        baseRequest.setServiceId(serviceId);
    }

    /**
     * Null until initListener runs in onCreate; onStartTraceCallback passes it to startGather, so
     * gather results come back to this same listener.
     */
    public static OnTraceListener traceListener = null;

    private void initListener() {
        traceListener = new OnTraceListener() {

            // 绑定服务回调
            @Override
            public void onBindServiceCallback(int errorNo, String message) {
                NLog.e("WeilvApplication",
                        String.format("onBindServiceCallback, errorNo:%d, message:%s ", errorNo, message));
            }

            // 开启服务回调
            @Override
            public void onStartTraceCallback(int status, String message) {
                // Any status of 0 or 10003 and above counts as started: the flag is saved and the
                // receiver registered, but gathering starts only on status 0.
                if (0 == status || 10003 <= status) {
                    WeiLvApplication.weilvApplication.isTraceStarted = true;
                    SharedPreferences.Editor editor = WeiLvApplication.weilvApplication.trackConf.edit();
                    editor.putBoolean("is_trace_started", true);
                    editor.apply();
                    // Runs before startGather because registerReceiver creates powerManager, which
                    // ignoreBatteryOptimizations in the gather callback dereferences.
                    registerReceiver();
                    if (0 == status) {
                        mClient.startGather(traceListener);
                    }
                }

                NLog.e("weilvApplication",
                        String.format("onStartTraceCallback, errorNo:%d, message:%s ", status, message));
            }

            // 停止服务回调
            @Override
            public void onStopTraceCallback(int status, String message) {
                // On status 0 or 11004 both flags are cleared from the fields and the preferences,
                // and the receiver is unregistered.
                if (0 == status || 11004 == status) {
                    WeiLvApplication.weilvApplication.isTraceStarted = false;
                    WeiLvApplication.weilvApplication.isGatherStarted = false;
                    SharedPreferences.Editor editor = WeiLvApplication.weilvApplication.trackConf.edit();
                    editor.remove("is_trace_started");
                    editor.remove("is_gather_started");
                    editor.apply();
                    unregisterPowerReceiver();
                }
            }

            // 开启采集回调
            @Override
            public void onStartGatherCallback(int status, String message) {
                // On status 0 or 12003 the gather flag is set and saved, and the
                // battery-optimisation check runs.
                if (0 == status || 12003 == status) {
                    WeiLvApplication.weilvApplication.isGatherStarted = true;
                    ignoreBatteryOptimizations();
                    SharedPreferences.Editor editor = WeiLvApplication.weilvApplication.trackConf.edit();
                    editor.putBoolean("is_gather_started", true);
                    editor.apply();
                }

                NLog.e("weilvApplication",
                        String.format("---GatherCallback, errorNo:%d, message:%s ", status, message));
            }

            // 停止采集回调
            @Override
            public void onStopGatherCallback(int status, String message) {
                // Only the gather flag is cleared; the trace flag and the receiver stay as they
                // are.
                if (0 == status || 13003 == status) {
                    WeiLvApplication.weilvApplication.isGatherStarted = false;
                    SharedPreferences.Editor editor = WeiLvApplication.weilvApplication.trackConf.edit();
                    editor.remove("is_gather_started");
                    editor.apply();
                }
            }

            // Push and BOS callbacks are ignored.
            @Override
            public void onPushCallback(byte messageNo, PushMessage message) {

            }

            @Override
            public void onInitBOSCallback(int errorNo, String message) {

            }
        };
    }

    /**
     * Builds the partial wake lock and TrackReceiver once and reuses them. The receiver listens
     * for screen off, screen on, user present and the trace GPS-status broadcast.
     */
    private void registerReceiver() {
        if (!weilvApplication.isRegisterReceiver) {
            if (wakeLock == null) {
                powerManager = (PowerManager) weilvApplication.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
            }

            if (trackReceiver == null) {
                trackReceiver = new TrackReceiver(wakeLock);
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction("com.baidu.trace.action.GPS_STATUS");

            weilvApplication.registerReceiver(trackReceiver, filter);
            weilvApplication.isRegisterReceiver = true;
        }
    }

    /**
     * Keeps the wake lock and receiver objects, so a later registerReceiver reuses them.
     */
    private void unregisterPowerReceiver() {
        if (weilvApplication.isRegisterReceiver) {
            if (trackReceiver != null) {
                weilvApplication.unregisterReceiver(trackReceiver);
            }
            weilvApplication.isRegisterReceiver = false;
        }
    }

    /**
     * 忽略电池优化
     *
     */
    public void ignoreBatteryOptimizations() {

        // The check exists only from API 23, so older systems skip it. powerManager must already
        // exist, which registerReceiver guarantees on the callback path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = weilvApplication.getPackageName();
            boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);

            // 判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
            if (!isIgnoring) {
                // Opens the system dialog that asks the user to exempt this package.
                Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                // 从Application启动Activity需要新任务栈
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // An Application is always a Context, so the analytics agent's startActivity
                    // wrapper is the branch taken.
                    if (!(this instanceof Context)) {
                        startActivity(intent);
                    } else {
                        VdsAgent.startActivity((Context) this, intent);
                    }
                } catch (Exception e) {
                    // Any failure to launch the dialog is printed and otherwise ignored.
                    e.printStackTrace();
                }
            }
        }
    }
}
