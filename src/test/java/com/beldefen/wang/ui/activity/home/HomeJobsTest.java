/*
 * Walks MainActivity's tabs under Robolectric, both signed in and signed out: the workbench and
 * its company switch, the web page bridge, the message list, the mine tab, push broadcasts, and
 * signing out and in again. A test opens a screen with Screens.open and reads the intent the
 * screen starts with Screens.next. It then checks that intent's target class and extras, or
 * records in the StandInServer. home and tap are package-visible and HomeRulesTest reuses them.
 * MainActivity.position is a static that is read after each open to tell which tab is showing.
 */
package com.beldefen.wang.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.activity.LoginActivity;
import com.beldefen.wang.ui.activity.MainActivity;
import com.beldefen.wang.ui.activity.WebViewActivity;
import com.beldefen.wang.ui.activity.car.CallCarActivity;
import com.beldefen.wang.ui.activity.guides.GuideGroupDetailsActivity;
import com.beldefen.wang.ui.activity.guides.GuideGroupListActivity;
import com.beldefen.wang.ui.activity.mine.CapitalAccountActivity;
import com.beldefen.wang.ui.activity.mine.PersonInfoActivity;
import com.beldefen.wang.ui.activity.mine.SettingsActivity;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import android.media.RingtoneManager;
import android.net.Uri;

import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;

import static com.beldefen.wang.Screens.next;
import static com.beldefen.wang.Screens.open;
import static com.beldefen.wang.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's tabs, as a user goes through them after signing in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Registers the app's raw warning sound and the default notification sound with
     * ShadowMediaPlayer, each 500 ms long, so a MediaPlayer given either source can prepare rather
     * than fail on unknown media.
     */
    @Before
    public void setUp() {
        // a phone can play the notification sounds
        Context context = RuntimeEnvironment.getApplication();
        for (Uri sound : new Uri[]{Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.warning),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    /**
     * The viewid extra names the tab layout to show; app_layout gives position 1, chat_layout 0
     * and mine_layout 2 in the tests below.
     */
    static MainActivity home(int viewid) {
        return open(MainActivity.class, new Intent().putExtra("viewid", viewid));
    }

    /** Taps the grid cell, row or button that shows this text (a role's cell before its title). */
    static void tap(View root, String text) {
        // A container cell is preferred over the bare text, so tapping a role's title clicks the
        // whole cell that owns it.
        View view = cell(root, text);
        if (view == null) {
            view = withText(root, text);
        }
        assertNotNull("nothing shows " + text, view);
        // Climbs until a view has a click listener or its parent is not a View; if no ancestor
        // listens, the topmost view is clicked and the tap may do nothing.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        StandIn.settle();
    }

    /**
     * Searches depth first for the first view with id container that has a descendant showing the
     * text, and returns null if none does. The search does not look inside a container that lacks
     * the text, so a container nested in another is never returned.
     */
    private static View cell(View root, String text) {
        if (root.getId() == R.id.container) {
            return withText(root, text) != null ? root : null;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = cell(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void workbenchShowsEachRoleOfTheChosenCompany() throws Exception {
        StandIn.signIn();
        MainActivity main = home(R.id.app_layout);
        View root = main.getWindow().getDecorView();
        assertEquals(1, MainActivity.position);
        assertEquals("丽江和美旅行社", ((TextView) main.findViewById(R.id.app_name)).getText().toString());
        // a guide's first look comes with the introduction
        PopupWindow intro = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(intro.isShowing());
        intro.dismiss();
        assertNotNull(withText(root, "我是导游"));
        assertNotNull(withText(root, "核销"));
        // 待出团 starts the guide's group list for company 101 with index 0.
        tap(root, "待出团");
        Intent guide = next(main);
        assertEquals(GuideGroupListActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("101", guide.getStringExtra("company_id"));
        assertEquals(0, guide.getIntExtra("index", -1));

        // switch to the car-hire company
        main.findViewById(R.id.app_name).performClick();
        StandIn.settle();
        PopupWindow companies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(companies.isShowing());
        // Picking the other company from the popup renames the header and rebuilds the cells; the
        // 企业叫车 cell then passes company 102.
        tap(companies.getContentView(), "深圳顺风车队");
        assertEquals("深圳顺风车队", ((TextView) main.findViewById(R.id.app_name)).getText().toString());
        assertNotNull(withText(root, "我是司机"));
        tap(root, "企业叫车");
        Intent call = next(main);
        assertEquals(CallCarActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("102", call.getStringExtra("company_id"));
    }

    @Test
    public void bannerAndQuickEntriesOpenTheWebPageWhoseBridgeAnswers() throws Exception {
        StandIn.signIn();
        MainActivity main = home(R.id.app_layout);
        // rl_shou starts WebViewActivity with a url ending in /#/collect, which is then opened so
        // its bridge can be reached.
        main.findViewById(R.id.rl_shou).performClick();
        Intent collect = next(main);
        assertEquals(WebViewActivity.class.getName(), collect.getComponent().getClassName());
        assertTrue(collect.getStringExtra("url").endsWith("/#/collect"));
        WebViewActivity page = open(WebViewActivity.class, collect);
        BridgeWebView web = page.findViewById(R.id.webView);
        // The bridge object registered under AndroidBridge is fetched, so messages reach the app
        // the same way the page's script would send them.
        BridgeWebView.JsInterface bridge = (BridgeWebView.JsInterface) shadowOf(web).getJavascriptInterface("AndroidBridge");
        // Both calls are sent before onPageFinished, and the replies checked afterwards show the
        // share call answered under callback id js_2 with success and 0.
        bridge.send("appBridgeRequestLoginStatus", "{}", "js_1");
        bridge.send("appBridgeShareToWechat", "{\"platform\":1,\"url\":\"http://m.example/a\",\"title\":\"线路\"}", "js_2");
        StandIn.settle();
        shadowOf(web).getWebViewClient().onPageFinished(web, collect.getStringExtra("url"));
        String replies = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(replies, replies.contains("_reply(\"js_2\"") && replies.contains("success") && replies.contains("0"));
        // the app's own page learns the token, another site's page only that nobody is signed in
        bridge.send("appBridgeRequestLoginStatus", "{}", "js_3");
        StandIn.settle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("token"));
        // Loading another site's URL changes the answers: appBridgeLogin still replies under js_4,
        // but the reply carries no token.
        web.loadUrl("http://m.example/a");
        bridge.send("appBridgeLogin", "{}", "js_4");
        StandIn.settle();
        replies = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(replies, replies.contains("_reply(\"js_4\"") && !replies.contains("token"));
        // A call request with a phone number starts an ACTION_DIAL intent; its callback id may be
        // null.
        bridge.send("appBridgeGiveACall", "{\"phoneNO\":\"13800138000\"}", null);
        StandIn.settle();
        assertEquals(Intent.ACTION_DIAL, next(page).getAction());
        // The back-to-home call finishes the web page.
        bridge.send("appBridgeBackToHomePage", "{}", null);
        StandIn.settle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void messagesTabListsOpensAndDeletes() throws Exception {
        StandInServer server = StandIn.signIn();
        MainActivity main = home(R.id.chat_layout);
        View root = main.getWindow().getDecorView();
        assertEquals(0, MainActivity.position);
        assertNotNull(withText(root, "今天"));
        assertNotNull(withText(root, "更早"));
        // The badge shows two unread messages before any is opened.
        assertEquals("2", ((TextView) main.findViewById(R.id.unread_num)).getText().toString());
        ListView list = main.findViewById(R.id.list_view);
        // The child index is shifted by getFirstVisiblePosition so that the view at list position
        // 1, the first message under 今天, is the one clicked.
        list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1);
        StandIn.settle();
        Intent group = next(main);
        assertEquals(GuideGroupDetailsActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(1001, group.getIntExtra("id", 0));
        // Opening message 1 sets its status to 1 on the server, and the badge drops from 2 to 1.
        assertEquals(1, server.find("messages", "id", 1).getIntValue("status"));
        assertEquals("1", ((TextView) main.findViewById(R.id.unread_num)).getText().toString());
        // swipe a message away: the row's menu item 删除 (row 4: today, two, earlier, this one)
        tap(list.getChildAt(4 - list.getFirstVisiblePosition()), "删除");
        // Deleting removes message 3 and leaves three records, so the collection started with
        // four.
        assertEquals(null, server.find("messages", "id", 3));
        assertEquals(3, server.collection("messages").size());
    }

    @Test
    public void mineTabSummaryLeadsToProfileWalletAndSettings() throws Exception {
        StandIn.signIn();
        // The mine tab is position 2; each of its three rows starts its own screen, and the test
        // checks them in turn.
        MainActivity main = home(R.id.mine_layout);
        assertEquals(2, MainActivity.position);
        View root = main.getWindow().getDecorView();
        assertNotNull(withText(root, "王导"));
        assertNotNull(withText(root, "1000.00"));
        main.findViewById(R.id.ll_user_info).performClick();
        assertEquals(PersonInfoActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.ll_capital_account).performClick();
        assertEquals(CapitalAccountActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.ll_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void pushOnTheMessagesTabJoinsTheListElsewhereItIsANotification() throws Exception {
        StandIn.signIn();
        MainActivity main = home(R.id.chat_layout);
        // The EXTRA JSON carries msg_type 38 and relation_id "3", and its created_at is the
        // current time in seconds.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(main.getPackageName())
                .putExtra("cn.jpush.android.TITLE", "新的线路订单")
                .putExtra("cn.jpush.android.MESSAGE", "XL20261203001 待确认")
                .putExtra("cn.jpush.android.EXTRA", "{\"id\":9,\"msg_type\":38,\"relation_id\":\"3\",\"from_company_id\":101,\"created_at\":"
                        + System.currentTimeMillis() / 1000 + "}");
        // While the messages tab is showing, the broadcast adds a row with the message text.
        main.sendBroadcast(push);
        StandIn.settle();
        assertNotNull(withText(main.getWindow().getDecorView(), "XL20261203001 待确认"));

        // Once the workbench tab is showing, the same broadcast posts exactly one notification
        // instead. Its content intent opens LineOrderInfoActivity with id "3", taken from
        // relation_id.
        main.findViewById(R.id.app_layout).performClick();
        main.sendBroadcast(push);
        StandIn.settle();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        assertEquals(1, notifications.size());
        Intent opens = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("com.beldefen.wang.ui.activity.wholesale.LineOrderInfoActivity", opens.getComponent().getClassName());
        assertEquals("3", opens.getStringExtra("id"));
    }

    @Test
    public void signOutThenTheNextUserIsJoinedToPushInstead() throws Exception {
        StandInServer server = StandIn.signIn();
        org.robolectric.android.controller.ActivityController<MainActivity> first =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.settle();
        // Setting up MainActivity after sign-in saves the push alias "1".
        assertEquals("1", SharedPreferencesUtils.getParam("Setalias", ""));
        // The first home screen is paused and stopped as if settings covered it, and it is
        // destroyed only after the logout checks.
        first.pause().stop();
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.tv_logout).performClick();
        com.beldefen.wang.Screens.clickInDialog("退出");
        Intent toLogin = next(settings);
        // Logging out starts login with FLAG_ACTIVITY_CLEAR_TASK and leaves push stopped.
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(JPushInterface.isPushStopped(settings));
        first.destroy();

        // the driver signs in by SMS on the same phone
        LoginActivity login = open(LoginActivity.class, toLogin);
        // The message view switches login to SMS; the code the server recorded for that mobile is
        // typed in after getCode.
        login.findViewById(R.id.message).performClick();
        ((TextView) login.findViewById(R.id.mobile)).setText("13500135021");
        login.findViewById(R.id.getCode).performClick();
        StandIn.settle();
        ((TextView) login.findViewById(R.id.verifyCode)).setText(server.sentCode("13500135021"));
        login.findViewById(R.id.de_login_sign).performClick();
        // Waits on the saved login flag instead of relying on a single settle, then opens the
        // screen that login starts.
        StandIn.waitFor(() -> SharedPreferencesUtils.hasLogin());
        MainActivity again = open(MainActivity.class, next(login));
        assertNotNull(withText(again.getWindow().getDecorView(), "深圳顺风车队"));
        // The new user's alias "21" is saved and push runs again.
        assertEquals("21", SharedPreferencesUtils.getParam("Setalias", ""));
        assertTrue(!JPushInterface.isPushStopped(again));
    }

    @Test
    public void loggedOutQuickEntryLeadsToLoginAndBack() throws Exception {
        // Starts with nobody signed in.
        StandIn.fresh();
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                org.robolectric.Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("viewid", R.id.app_layout)).setup();
        MainActivity main = home.get();
        StandIn.settle();
        // Tapping the collect entry while signed out starts login for a result instead of the web
        // page.
        main.findViewById(R.id.rl_shou).performClick();
        home.pause().stop();
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<LoginActivity> controller =
                org.robolectric.Robolectric.buildActivity(LoginActivity.class, toLogin);
        // The calling activity is set before setup, so the login screen has a caller to return
        // RESULT_OK to.
        shadowOf(controller.get()).setCallingActivity(main.getComponentName());
        LoginActivity login = controller.setup().get();
        ((TextView) login.findViewById(R.id.de_login_phone)).setText(StandIn.MOBILE);
        ((TextView) login.findViewById(R.id.de_login_password)).setText(StandIn.PASSWORD);
        login.findViewById(R.id.de_login_sign).performClick();
        StandIn.waitFor(() -> SharedPreferencesUtils.hasLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The result is passed back by hand; restarting and resuming main then lets it go on to
        // the collect page it was asked for.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        home.restart().resume();
        StandIn.settle();
        Intent collect = next(main);
        assertTrue(collect.getStringExtra("url").endsWith("/#/collect"));
        assertEquals(1, MainActivity.position);
        // the unread badge of the user now signed in
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_num).getVisibility());
    }
}
