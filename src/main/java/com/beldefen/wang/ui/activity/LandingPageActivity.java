/*
 * Runs the first-launch introduction as a four-page ViewPager. The is_landing_page_shown flag is
 * saved as soon as the views are built. Each page is inflated once from parallel image and text
 * resource arrays, and only the last page gets a visible button. Indicator dots follow the
 * selected page and are hidden while moving onto the last page. Tapping either the skip text or
 * the last-page button opens MainActivity and finishes this screen.
 */
package com.beldefen.wang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class LandingPageActivity extends Activity implements View.OnClickListener {
    /**
     * Indexed by page together with textResId. The loop uses imageResId.length to index textResId,
     * so both arrays must have the same length.
     */
    private int[] imageResId = {
            R.mipmap.landing_image1,
            R.mipmap.landing_image2,
            R.mipmap.landing_image3,
            R.mipmap.landing_image4
    };
    private int[] textResId = {
            R.mipmap.landing_text1,
            R.mipmap.landing_text2,
            R.mipmap.landing_text3,
            R.mipmap.landing_text4
    };
    /**
     * Indicator ids whose order matches the pages; updateTab highlights the tab whose index equals
     * the page position.
     */
    private int[] tabIds = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
    private LinearLayout mIndicatorLayout;
    private TextView mTextView;
    private ViewPager mViewPager;
    private ImageView mTab1, mTab2, mTab3, mTab4;
    private List<ImageView> mTabs;
    private List<View> mViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);

        initView();
    }

    private void initView() {
        // Saved before the user finishes or skips the pages, so leaving midway still counts as
        // shown.
        SharedPreferencesUtils.setParam("is_landing_page_shown", true);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
        mTextView = (TextView) findViewById(R.id.textView);
        mTextView.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTab1 = (ImageView) findViewById(R.id.tab1);
        mTab2 = (ImageView) findViewById(R.id.tab2);
        mTab3 = (ImageView) findViewById(R.id.tab3);
        mTab4 = (ImageView) findViewById(R.id.tab4);
        mViews = new ArrayList<>();
        mTabs = new ArrayList<>();
        for (int i = 0; i < imageResId.length; i++) {
            // Inflated without a parent, because the adapter attaches each view to the pager
            // later.
            View view = LayoutInflater.from(this).inflate(R.layout.landing_introduce, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            ImageView imageText = (ImageView) view.findViewById(R.id.imageText);
            TextView button = (TextView) view.findViewById(R.id.button);
            imageView.setImageResource(imageResId[i]);
            imageText.setImageResource(textResId[i]);
            // Only the last page shows its button; with four pages that is i == 3.
            button.setVisibility(i == imageResId.length - 1 ? View.VISIBLE : View.GONE);
            button.setOnClickListener(this);
            mViews.add(view);
        }
        for (int j = 0; j < tabIds.length; j++) {
            ImageView view = (ImageView) findViewById(tabIds[j]);
            mTabs.add(view);
        }

        mViewPager.setAdapter(new LandingPagerAdapter());
        mViewPager.setCurrentItem(0);
        updateTab(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The literals 2 and 3 assume four pages. For example, at position 2 with offset
                // 0.4 the dots hide, at offset 0 they show, and at position 3 they stay hidden.
                mIndicatorLayout.setVisibility((position == 2 && positionOffset > 0) || position == 3 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageSelected(int position) {
                updateTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateTab(final int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setImageResource(position == i ? R.mipmap.landing_page_selected : R.mipmap.landing_page_unselected);
        }
    }

    @Override
    public void onClick(View v) {
        // The skip text and the last-page button lead to the same place.
        if (v.getId() == R.id.button || v.getId() == R.id.textView) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Serves the prebuilt views instead of creating new ones, so a page's state survives being
     * removed and added back.
     */
    private class LandingPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches only the view, which stays in mViews for reuse.
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter reports a data
            // change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the key object, which is why isViewFromObject can
            // compare by identity.
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

    }
}
