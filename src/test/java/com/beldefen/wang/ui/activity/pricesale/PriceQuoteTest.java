/*
 * Robolectric checks of the price-quote screens, with the user's company stored as "103" in
 * preferences. The local follow helper clicks a view, checks which activity the click started and
 * opens that intent. Pages and sections are read through their fragments' data bindings. The list
 * test reads rows by tab. The paging test seeds quotations and drives the list's own scroll
 * listener until no pages are left.
 */
package com.beldefen.wang.ui.activity.pricesale;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

import static com.beldefen.wang.Screens.open;
import static com.beldefen.wang.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Price quotes, opened as the workbench's Pricesale role opens them (row 0 without extras, row 1
 * with company_id) for the signed-in user's company 103, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceQuoteTest {
    /**
     * Server whose quotations and request log the tests seed and assert on.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
        // the workbench stores the company the user picked
        SharedPreferencesUtils.setParam("company_id", "103");
    }

    /** Clicks the view and opens the screen it starts, as the system would. */
    private static <T extends Activity> T follow(Activity from, int id, Class<T> cls) {
        // Only the click starts the next screen; the intent is taken from the shadow because
        // Robolectric does not launch it.
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails right here if the click opened some other screen.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private static String rowText(ListView list, int row, int id) {
        // Reads a child view the list has already laid out, so the index is a shown row, not an
        // adapter position that was never drawn.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static ListView page(OfferPriceListActivity activity, int tab) {
        // Fragments are taken by index in the order the manager holds them, one per tab.
        return ((OfferPriceListFragment) activity.getSupportFragmentManager().getFragments().get(tab)).mBinding.listView;
    }

    private static OfferPriceListActivity openList() {
        // Opens the list the way row 1 does, with company_id "103".
        return open(OfferPriceListActivity.class, new Intent().putExtra("company_id", "103"));
    }

    @Test
    public void buildAnOfferSectionBySection() {
        AutoPriceActivity auto = open(AutoPriceActivity.class, new Intent());
        assertEquals("自动报价", text(auto, R.id.title));
        // An offer with no sections yet totals "0".
        assertEquals("0", text(auto, R.id.tv_price_all));

        SpotOfferActivity spots = follow(auto, R.id.rl_add_jd, SpotOfferActivity.class);
        assertEquals("全部景点", spots.mBinding.tabTitle.getTabAt(0).getText().toString());
        // fgtList index 0 is the all-spots page and index 1 the common-spots page.
        ListView all = ((SpotOfferFragment) spots.fgtList.get(0)).mBinding.listView;
        ListView common = ((SpotOfferFragment) spots.fgtList.get(1)).mBinding.listView;
        assertEquals(3, all.getAdapter().getCount());
        assertEquals("玉龙雪山", rowText(all, 0, R.id.tv_name));
        // Only one of the three spots is on the common page.
        assertEquals(1, common.getAdapter().getCount());

        HotelOfferActivity hotels = follow(auto, R.id.rl_add_zs, HotelOfferActivity.class);
        ListView hotelList = ((HotelOfferFragment) hotels.getSupportFragmentManager().getFragments().get(0)).mBinding.listView;
        assertEquals("束河客栈", rowText(hotelList, 1, R.id.tv_name));

        SelectShopMallActivity shops = follow(auto, R.id.rl_add_fy, SelectShopMallActivity.class);
        View shop = shops.mBinding.listView.getChildAt(1);
        assertEquals("普洱茶庄", rowText(shops.mBinding.listView, 1, R.id.tv_name));
        // Clicking a shop shows its check icon; a second click hides it again.
        shop.findViewById(R.id.ll_spot_item).performClick();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.iv_icon).getVisibility());
        shop.findViewById(R.id.ll_spot_item).performClick();
        assertEquals(View.GONE, shop.findViewById(R.id.iv_icon).getVisibility());

        assertEquals("车型路线", text(follow(auto, R.id.rl_add_cf, TravelRouteActivity.class), R.id.title));
        assertEquals("添加导服", text(follow(auto, R.id.rl_add_df, AddGuideServiceActivity.class), R.id.title));
        assertEquals("报价单", text(follow(auto, R.id.right_layout, OfferPriceActivity.class), R.id.title));
        auto.findViewById(R.id.rl_add_dinner).performClick();
        // The dinner row answers with a toast.
        assertEquals("Todo 弹框填写餐费标准", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listOffersByStatusAndOpenOneWithItsTotals() {
        OfferPriceListActivity list = openList();
        assertEquals("待组团", list.mBinding.tabTitle.getTabAt(1).getText().toString());
        ListView toConfirm = page(list, 0);
        // Tab 0, the offers waiting to be confirmed, holds two seeded offers.
        assertEquals(2, toConfirm.getAdapter().getCount());
        assertEquals("李女士", rowText(toConfirm, 1, R.id.tv_name));
        assertEquals("行程：5天", rowText(toConfirm, 1, R.id.tv_trip));
        assertEquals("人数：12人", rowText(toConfirm, 1, R.id.tv_people));
        assertEquals("赵先生", rowText(page(list, 1), 0, R.id.tv_name));
        assertEquals("孙女士", rowText(page(list, 2), 0, R.id.tv_name));

        toConfirm.getChildAt(1).findViewById(R.id.ll_item).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The offer id is passed as the string "2".
        assertEquals("2", next.getStringExtra("offer_price_id"));
        AutoPriceActivity offer = open(AutoPriceActivity.class, next);
        assertEquals("3840.5", text(offer, R.id.tv_price_jd));
        assertEquals("7200", text(offer, R.id.tv_price_zs));
        assertEquals("0", text(offer, R.id.tv_price_fy));
        // 18940.5 is more than the three section totals shown (3840.5 + 7200 + 0 = 11040.5), so
        // the total takes in more than these three sections.
        assertEquals("18940.5", text(offer, R.id.tv_price_all));
    }

    @Test
    public void offerListLoadsTheNextPageAtItsEndUntilNoneIsLeft() {
        // Ten more status-"1" offers for company 103 make twelve in that tab; the first load shows
        // ten of them.
        for (int i = 0; i < 10; i++) {
            JSONObject offer = new JSONObject();
            offer.put("company_id", "103");
            offer.put("status", "1");
            offer.put("cus_name", "客人" + i);
            server.insert("quotations", offer);
        }
        OfferPriceListActivity list = openList();
        ListView toConfirm = page(list, 0);
        assertEquals(10, toConfirm.getAdapter().getCount());
        // The listener sits in a private field of AbsListView with no getter, so reflection
        // fetches it and the test calls it directly to act out a scroll.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(toConfirm, "mOnScrollListener");

        // Selecting the last loaded row puts the list at its end before the scroll stops.
        toConfirm.setSelection(9);
        StandIn.settle();
        scroll.onScrollStateChanged(toConfirm, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StandIn.settle();
        // The next page adds the two remaining offers: 10 + 2 = 12.
        assertEquals(12, toConfirm.getAdapter().getCount());

        // Request count taken before the last scroll, to prove no further page is asked for.
        int sent = server.requests.size();
        toConfirm.setSelection(11);
        StandIn.settle();
        scroll.onScrollStateChanged(toConfirm, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // With nothing left, reaching the end only shows a toast and the list keeps its twelve
        // rows.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.size());
        assertEquals(12, toConfirm.getAdapter().getCount());
    }
}
