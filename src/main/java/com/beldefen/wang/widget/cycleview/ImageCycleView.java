/*
 * Builds a carousel from a ViewPager with a row of dot indicators over its bottom centre.
 * setImageResources rebuilds the pages and dots from a list of banners and leaves loading and
 * clicks to the caller's listener. The page-change listener keeps the dots in step with the pager.
 * The turn runnable, posted on this view, moves the pager on every TURN_MILLIS and wraps around.
 * Pending turns are cancelled whenever the banners are replaced and when the view leaves its
 * window.
 */
package com.beldefen.wang.widget.cycleview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldefen.wang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel of banners that turns to the next one every few seconds, with a dot per banner.
 */
public class ImageCycleView extends FrameLayout {
    /**
     * Four seconds between automatic turns, which is also the wait before the first turn after
     * setImageResources.
     */
    private static final long TURN_MILLIS = 4000;
    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * One ImageView per banner, in banner order; the adapter adds and removes these same
     * instances, so each page view is created once per setImageResources call.
     */
    private final List<ImageView> pages = new ArrayList<>();

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // dp(8) at density 2.0 gives 16 px above the bottom edge.
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);
        // User swipes and automatic turns both fire onPageSelected, so the dots follow either one.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    private int dp(int value) {
        // Truncates the result: 6 dp at density 1.5 is 9 px, while 3 dp at 1.5 is 4.5 and becomes
        // 4.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setImageResources(final List<CycleViewAd> ads, final ImageCycleViewListener listener) {
        // Clearing first makes a repeated call replace the carousel instead of appending to it.
        pages.clear();
        dots.removeAllViews();
        for (int i = 0; i < ads.size(); i++) {
            // A final copy per pass, so each click listener reports its own banner's index.
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position, v);
                }
            });
            listener.displayImage(ads.get(i).getSrc(), image);
            pages.add(image);
            // The dot starts with no image; showDot gives it one.
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            dots.addView(dot, params);
        }
        // A new adapter on every call makes the pager drop the previous pages.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Marks the first dot directly, since no page selection is reported for the starting page;
        // with an empty list there are no dots to mark.
        showDot(0);
        // Drops any turn left from an earlier call so repeated calls do not stack timers; with
        // zero or one banner no turn is posted.
        removeCallbacks(turn);
        if (pages.size() > 1) {
            postDelayed(turn, TURN_MILLIS);
        }
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(i == position
                    ? R.mipmap.landing_page_selected : R.mipmap.landing_page_unselected);
        }
    }

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                // Wraps past the last banner: with 3 pages, item 2 goes to (2 + 1) % 3 = 0. The
                // runnable then reposts itself, so it keeps going until removed.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
                postDelayed(this, TURN_MILLIS);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting turn from running on for a view that is no longer shown.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    /**
     * Given to setImageResources: onImageClick receives the tapped banner's index, and
     * displayImage must load a banner's src into its page.
     */
    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);

        void displayImage(String path, ImageView imageView);
    }
}
