/*
 * Tests of GuideGroupDetailsActivity for group 1003, which setUp opens with the extras a list row
 * passes, and of the screens it leads to. The category tabs are read through the ViewPager
 * adapter's page titles, each a name and a done/total count on two lines. The last three tests
 * open ImagePreviewActivity directly through preview(), which builds ImageItems under host_url
 * with op_type 3 and editing on, to check deletion, the bars hiding and saving while the
 * StandInServer answers.
 */
package com.beldefen.wang.ui.activity.guides;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.utils.SysConstant;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import standin.StandInServer;

import static com.beldefen.wang.ui.activity.guides.Guides.click;
import static com.beldefen.wang.ui.activity.guides.Guides.dialog;
import static com.beldefen.wang.ui.activity.guides.Guides.follow;
import static com.beldefen.wang.ui.activity.guides.Guides.open;
import static com.beldefen.wang.ui.activity.guides.Guides.popup;
import static com.beldefen.wang.ui.activity.guides.Guides.shows;
import static com.beldefen.wang.ui.activity.guides.Guides.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group on tour (its third and last day is today), as its row in the group list opens it: the
 * day's items by category, and the itinerary, orders, tourists, roll call and track it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideGroupDetailsActivityTest {
    private StandInServer server;
    /**
     * Opened once per test in setUp; most tests start from this screen and follow the activity a
     * click launches.
     */
    private GuideGroupDetailsActivity details;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
        // Extras as a list row passes them: group 1003, status 3, list position 0, type "2" and
        // company 101.
        details = open(GuideGroupDetailsActivity.class, "id", 1003, "status", 3, "position", 0, "type", "2", "company_id", "101");
    }

    private String tab(int position) {
        // Page titles come from the adapter, not from views, so a tab can be checked without
        // selecting it.
        return ((ViewPager) details.findViewById(R.id.main_viewpager)).getAdapter().getPageTitle(position).toString();
    }

    @Test
    public void aDayShowsItsItemsByCategory() throws Exception {
        assertTrue(((TextView) details.findViewById(R.id.tv_day)).getText().toString().startsWith("D3"));
        // On day 3, the seventh tab (index 6) is 转地接 with 0 of 1 done.
        assertEquals("转地接\n0/1", tab(6));

        click(details, "D3");
        // The day popup also lists 团资源, which swaps the tabs for group-wide categories such as 团费
        // and 大交通.
        click(popup(), "D1");
        assertTrue(((TextView) details.findViewById(R.id.tv_day)).getText().toString().startsWith("D1"));
        assertEquals("用餐\n0/1", tab(0));
        assertEquals("酒店\n1/1", tab(1));
        text(details.getWindow().getDecorView(), "纳西人家餐厅");
        assertTrue(shows(details, "记账"));

        click(details, "D1");
        click(popup(), "团资源");
        assertEquals("团费\n0/1", tab(0));
        assertEquals("大交通\n0/1", tab(1));
        assertTrue(shows(details, "散客拼团订单"));
        assertTrue(shows(details, "消费人数：12人"));
    }

    @Test
    public void itinerary() {
        click(details, "香格里拉经典三日游");
        TripDescriptionActivity trip = follow(details, TripDescriptionActivity.class);
        assertTrue(shows(trip, "D1"));
        assertTrue(shows(trip, "游览独克宗古城。"));
        assertTrue(shows(trip, "香格里拉大酒店"));
    }

    @Test
    public void ordersAndTheirTourists() {
        click(details, "游客名单");
        GuideLineActivity lines = follow(details, GuideLineActivity.class);
        assertTrue(shows(lines, "香格里拉经典线"));
        click(lines, "DD240401002");
        GuideVisitorDetailActivity visitors = follow(lines, GuideVisitorDetailActivity.class);
        // The header counts 2 adults and 1 child for order DD240401002.
        assertEquals("游客信息 (2+1)", ((TextView) visitors.findViewById(R.id.tv_adults_children)).getText().toString());
        assertTrue(shows(visitors, "孙乐乐"));
        assertTrue(shows(visitors, "530102199005055555"));

        // a custom-made group's one order opens its tourists at once
        GuideGroupDetailsActivity custom = open(GuideGroupDetailsActivity.class, "id", 1002, "company_id", "101");
        click(custom, "游客名单");
        assertTrue(shows(follow(custom, GuideVisitorDetailActivity.class), "周杰"));
    }

    @Test
    public void rollCallIsKeptForTheDay() {
        click(details, "点名");
        GuideVisitorListActivity call = follow(details, GuideVisitorListActivity.class);
        CollapsingToolbarLayout title = call.findViewById(R.id.toolbar_layout);
        assertEquals("开始点名吧", title.getTitle().toString());
        click(call, "张三");
        click(call, "赵敏");
        // Ticking two of the seven tourists turns the title from 开始点名吧 into 2/7.
        assertEquals("2/7", title.getTitle().toString());
        // Leaving through iv_back and settling stores the roll call, and the first guide_rollcalls
        // record's json_str must contain t5.
        call.findViewById(R.id.iv_back).performClick();
        StandIn.settle();
        assertTrue(call.isFinishing());
        assertTrue(server.collection("guide_rollcalls").get(0).getString("json_str").contains("t5"));

        click(details, "点名");
        GuideVisitorListActivity again = follow(details, GuideVisitorListActivity.class);
        // Reopening the roll call for the same day restores 2/7 from the stored record.
        assertEquals("2/7", ((CollapsingToolbarLayout) again.findViewById(R.id.toolbar_layout)).getTitle().toString());
    }

    @Test
    public void trackOfTheDay() {
        click(details, "轨迹");
        TrackQueryActivity track = follow(details, TrackQueryActivity.class);
        assertTrue(shows(track, "暂无轨迹"));
        assertTrue(shows(track, "D1"));
    }

    @Test
    public void closedBeforeTheGroupComesIn() {
        // Toasts are counted before, so any toast shown after the screen is destroyed fails the
        // test.
        int toasts = ShadowToast.shownToastCount();
        synchronized (server) {
            // the stand-in answers the group only once the screen is gone
            Robolectric.buildActivity(GuideGroupDetailsActivity.class, details.getIntent()).setup().pause().stop().destroy();
        }
        StandIn.settle();
        // The message argument is the latest toast text, so a failure names the toast that
        // appeared.
        assertEquals(ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount());
    }

    /** The preview of pictures on the server, with delete, as a bill's picture row opens it. */
    private ImagePreviewActivity preview(String... names) {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (String name : names) {
            // Each picture's url is host_url plus files/ and its name, and the name also serves as
            // its id.
            ImageItem image = new ImageItem(SysConstant.host_url + "files/" + name);
            image.id = name;
            images.add(image);
        }
        HashMap<String, String> params = new HashMap<>();
        // op_type "3" travels in the params map together with isEditAble true, as a bill's picture
        // row sends them.
        params.put("op_type", "3");
        return open(ImagePreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("images", images).putExtra("params", params).putExtra("isEditAble", true));
    }

    @Test
    public void aPictureDeletedIsTheOneConfirmed() {
        ImagePreviewActivity preview = preview("a.png", "b.png");
        preview.findViewById(R.id.delete).performClick();
        text(dialog(), "是").performClick();
        // the user pages on before the server answers
        ((ViewPager) preview.findViewById(R.id.viewPage)).setCurrentItem(1);
        StandIn.settle();
        preview.onBackPressed();
        // The returned positions must be [0], the picture shown when the delete was confirmed, not
        // the one on screen when the answer came.
        assertEquals(Collections.singletonList(0), shadowOf(preview).getResultIntent().getIntegerArrayListExtra("position"));
    }

    @Test
    public void theBarsHideAWhileAfterThePreviewOpens() throws Exception {
        ImagePreviewActivity preview = preview("a.png");
        // The sleep lets real time pass for work outside the main looper, and idleFor then moves
        // the looper clock one second, after which the save bar's height must be 0.
        Thread.sleep(2500);
        StandIn.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, preview.findViewById(R.id.rl_save).getHeight());
    }

    @Test
    public void aPictureIsSavedWhileTheScreenGoesOn() throws Exception {
        File picture = new File(server.filesDir(), "saved.png");
        // The bundled default image is copied into the server's files directory, so that
        // host_url/files/saved.png can be served.
        Files.copy(new File("src/main/res/mipmap-xhdpi/default_image.png").toPath(), picture.toPath());
        ImagePreviewActivity preview = preview("saved.png");
        preview.findViewById(R.id.rl_save).performClick();
        // the screen's thread is left alone while the picture comes in and is written
        File saved = new File(ImagePreviewActivity.imageDir + "saved.png");
        // Polls for up to 250 × 20 ms, about 5 seconds, without running the main looper, until the
        // saved copy is as long as the source.
        for (int i = 0; i < 250 && saved.length() < picture.length(); i++) {
            Thread.sleep(20);
        }
        // Only after the file is complete does settling deliver the 图片保存成功 toast on the main
        // thread.
        assertEquals(picture.length(), saved.length());
        StandIn.settle();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
    }
}
