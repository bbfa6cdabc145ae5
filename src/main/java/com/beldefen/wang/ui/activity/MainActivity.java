/*
 * Hosts three tab fragments in a CustomViewPage and keeps the tab views, the page, the title and
 * the static position in step through selectTab, which creation, new intents and tab clicks all go
 * through. A static weak reference to the latest instance lets the static getnum and setsum update
 * the unread badge without keeping the activity alive. onResume refreshes that badge and, once per
 * login, binds push to the stored user id.
 */
package com.beldefen.wang.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.mine.AboutVDActivity;
import com.beldefen.wang.ui.fragment.AppFragment;
import com.beldefen.wang.ui.fragment.MessageHomeFragment;
import com.beldefen.wang.ui.fragment.MineFragment;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.CustomViewPage;
import com.growingio.android.sdk.agent.VdsAgent;

import java.lang.ref.WeakReference;

import cn.jpush.android.api.JPushInterface;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The home screen: messages, workbench and mine, one tab each. The "viewid" extra names the tab
 * to show (R.id.chat_layout, R.id.app_layout or R.id.mine_layout; the workbench when absent).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /** The tab on screen: 0 messages, 1 workbench, 2 mine. */
    public static int position = 1;
    /**
     * Weak, so a finished screen can still be collected; while it is null or cleared, setsum does
     * nothing.
     */
    private static WeakReference<MainActivity> current;
    /**
     * The index in this array is the tab index used for pages, titles and position; TITLES follows
     * the same order.
     */
    private static final int[] TAB_IDS = {R.id.chat_layout, R.id.app_layout, R.id.mine_layout};
    private static final String[] TITLES = {"消息", "工作台", "我的"};

    public TextView errorTxt;
    private CustomViewPage mViewPager;
    private TextView mUnreadNum;
    private View[] mTabs = new View[TAB_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        current = new WeakReference<>(this);
        isShowBackImg(false);
        errorTxt = (TextView) findViewById(R.id.error_txt);
        mUnreadNum = (TextView) findViewById(R.id.unread_num);
        mViewPager = (CustomViewPage) findViewById(R.id.view_pager);
        // A limit of 3 with only 3 pages keeps every tab fragment alive while switching instead of
        // rebuilding it.
        mViewPager.setOffscreenPageLimit(TAB_IDS.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // FragmentPagerAdapter calls getItem only when the fragment manager holds no
                // fragment for that page yet.
                return getTabFragment(i);
            }

            @Override
            public int getCount() {
                return TAB_IDS.length;
            }
        });
        // mTabs must be filled before the selectTab call below, since selectTab calls setSelected
        // on every entry.
        for (int i = 0; i < TAB_IDS.length; i++) {
            mTabs[i] = findViewById(TAB_IDS[i]);
            mTabs[i].setOnClickListener(this);
        }
        selectTab(getIntent().getIntExtra("viewid", R.id.app_layout));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen comes to the front.
        getnum();
        // 登录后推送重新绑定到当前用户(登录前已清除别名)
        String userId = SharedPreferencesUtils.getParam("userid", "");
        // Storing userId afterwards makes this run once per login, as long as the stored id is not
        // empty.
        if (SharedPreferencesUtils.hasLogin() && TextUtils.isEmpty(SharedPreferencesUtils.getParam("Setalias", ""))) {
            JPushInterface.resumePush(getApplicationContext());
            JPushInterface.setAlias(getApplicationContext(), 1, userId);
            SharedPreferencesUtils.setParam("Setalias", userId);
        }
    }

    /**
     * The fragment that fills tab i; each home screen has fragments of its own.
     */
    private Fragment getTabFragment(int i) {
        if (i == 0) {
            return new MessageHomeFragment();
        }
        // Any index other than 0 and 1 yields MineFragment.
        return i == 1 ? new AppFragment() : new MineFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VdsAgent.onNewIntent(this, intent);
        // setIntent makes later getIntent calls see this intent's extras, not those of the
        // launching one.
        setIntent(intent);
        selectTab(intent.getIntExtra("viewid", R.id.app_layout));
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the tab views have this listener; any other id would fall back to the workbench in
        // selectTab.
        selectTab(v.getId());
    }

    private void selectTab(int viewId) {
        // Starts at the workbench, so an unknown id shows tab 1; R.id.mine_layout matches i = 2,
        // giving title TITLES[2] and page 2.
        int index = 1;
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == viewId) {
                index = i;
            }
        }
        position = index;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
        }
        // The messages tab puts its icon on the title bar's right; the other tabs have none.
        isShowAdd(index == 0 && rightImg.getDrawable() != null);
        setTitle(TITLES[index]);
        // false switches pages without the scroll animation.
        mViewPager.setCurrentItem(index, false);
    }

    /**
     * Shows the number of unread messages on the messages tab; 0 hides it.
     */
    public static void setsum(int sum) {
        MainActivity activity = current == null ? null : current.get();
        if (activity != null) {
            // Zero or a negative count hides the badge; 120 shows "99+" and 7 shows "7".
            activity.mUnreadNum.setVisibility(sum > 0 ? View.VISIBLE : View.GONE);
            activity.mUnreadNum.setText(sum > 99 ? "99+" : String.valueOf(sum));
        }
    }

    /**
     * Asks the server how many messages are unread and shows the number.
     */
    public static void getnum() {
        // Logged out: the badge is cleared and no request is sent.
        if (!SharedPreferencesUtils.hasLogin()) {
            setsum(0);
            return;
        }
        WeiLvApplication app = WeiLvApplication.getApplication();
        // Static, so it works from the application object rather than an activity; the flatMap
        // comes after observeOn and so runs on the main thread.
        NetWorkManager.create(SysConstant.host_url, Api.class).messagegetnum(Params.getUserToken(app))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribe(new BaseSubscriber<String>(app, false) {
                    @Override
                    public void onNext(String num) {
                        // An empty reply counts as 0 unread.
                        setsum(TextUtils.isEmpty(num) ? 0 : Integer.valueOf(num));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only closes the dialog; the badge keeps its last value.
                        dismissDialog();
                    }
                });
    }

    /**
     * Leads to the version check (the about screen, where a newer version can be downloaded).
     */
    public void checkNewVersion(int type) {
        VdsAgent.startActivity(this, new Intent(this, AboutVDActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 7 asks for storage before an update is downloaded.
        if (requestCode == 7 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkNewVersion(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points at this instance, so a newer instance
        // created before this one is destroyed keeps its own.
        if (current != null && current.get() == this) {
            current = null;
        }
    }
}
