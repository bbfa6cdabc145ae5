/*
 * Drives the group list screen through the Guides helpers. Each test opens the list with a
 * company_id and an index extra, takes the ListView of the fragment at that index, and taps rows
 * and dialog buttons. It then checks two things: the server's guide_groups records, and what a
 * freshly opened list shows. setUp signs in before every test and keeps the returned server so
 * record() can look up what a tap changed.
 */
package com.beldefen.wang.ui.activity.guides;

import android.view.View;
import android.widget.ListView;

import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.beldefen.wang.ui.activity.guides.Guides.click;
import static com.beldefen.wang.ui.activity.guides.Guides.clickInDialog;
import static com.beldefen.wang.ui.activity.guides.Guides.follow;
import static com.beldefen.wang.ui.activity.guides.Guides.open;
import static com.beldefen.wang.ui.activity.guides.Guides.record;
import static com.beldefen.wang.ui.activity.guides.Guides.text;
import static com.beldefen.wang.ui.activity.guides.Guides.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The guide's tour groups by phase (待出团 / 出团中 / 已下团), opened from the workbench rows with
 * the company and the phase's index.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideGroupListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
    }

    /**
     * Takes the fragment by its position in mFragments, so index must name the same tab the screen
     * was opened with. The fragment's view is only there because open has already run the activity
     * through setup.
     */
    private View page(GuideGroupListActivity activity, int index) {
        ListView list = (ListView) ((android.support.v4.app.Fragment) activity.mFragments.get(index)).getView().findViewById(R.id.list_view);
        return list;
    }

    @Test
    public void departingADueGroupMovesItToOnTour() {
        GuideGroupListActivity activity = open(GuideGroupListActivity.class, "company_id", "101", "index", 0);
        View due = page(activity, 0);
        assertTrue(texts(due, "10 天后出团").size() == 1);
        // click prefers the TextView whose text equals 出团 exactly. If that view is not clickable,
        // it walks up to a clickable parent or to the list row that holds it.
        click(due, "出团");
        clickInDialog("确认出团");

        // Once departure is confirmed, record 1001 must read status 3. The screen has also started
        // the details activity, which follow opens from that last started intent.
        assertEquals(3, record(server, "guide_groups", 1001).getIntValue("status"));
        GuideGroupDetailsActivity details = follow(activity, GuideGroupDetailsActivity.class);
        assertEquals("LJ240501", ((android.widget.TextView) details.findViewById(R.id.title)).getText().toString());

        // A new list on index 1 must show the tour, which proves the move is visible and not only
        // stored in the status field.
        GuideGroupListActivity onTour = open(GuideGroupListActivity.class, "company_id", "101", "index", 1);
        text(page(onTour, 1), "丽江古城大理三日游");
    }

    @Test
    public void endingAGroupOnTourMovesItToReturned() {
        GuideGroupListActivity activity = open(GuideGroupListActivity.class, "company_id", "101", "index", 1);
        click(page(activity, 1), "下团");
        clickInDialog("确认下团");

        // Record 1003 must read status 4 after the end is confirmed.
        assertEquals(4, record(server, "guide_groups", 1003).getIntValue("status"));
        GuideGroupListActivity returned = open(GuideGroupListActivity.class, "company_id", "101", "index", 2);
        View list = page(returned, 2);
        text(list, "香格里拉经典三日游");
        // There are two 未报账 rows here against one in the untouched returned tab: the group just
        // ended joins the one already there.
        assertEquals(2, texts(list, "未报账").size());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void returnedGroupsShowTheirBillsState() {
        GuideGroupListActivity activity = open(GuideGroupListActivity.class, "company_id", "101", "index", 2);
        View list = page(activity, 2);
        assertEquals(1, texts(list, "未报账").size());
        assertEquals(1, texts(list, "被拒绝").size());
        assertEquals(1, texts(list, "审核中").size());
        assertEquals(1, texts(list, "已通过").size());
    }

    @Test
    public void aGroupNotYetDueCannotDepart() {
        GuideGroupListActivity activity = open(GuideGroupListActivity.class, "company_id", "101", "index", 0);
        // This taps the countdown text itself rather than a button. The screen must only toast,
        // and record 1002 keeps status 2.
        text(page(activity, 0), "10 天后出团").performClick();
        assertEquals("不可提前出发", ShadowToast.getTextOfLatestToast());
        assertEquals(2, record(server, "guide_groups", 1002).getIntValue("status"));
    }
}
