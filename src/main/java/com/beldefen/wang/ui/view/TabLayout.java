package com.beldefen.wang.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldefen.wang.utils.DeviceUtils;

/**
 * The design library's TabLayout with what the app's tab strips set: the indicator's length, an
 * indicator as wide as its tab, a fixed tab width, and a text colour per tab.
 */
public class TabLayout extends android.support.design.widget.TabLayout {
    /** The widest a tab may be, in px, when setTabMWidth fixes the tab width; 0 sets no limit. */
    public int mRequestedTabMaxWidth;
    private int mTabWidth;
    private BaseAdapter mTabTextAdapter;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置tab的下横线长短: the indicator is dp long, centred under the selected tab.
     */
    public void setmIndica(int dp) {
        final int length = DeviceUtils.dip2px(getContext(), dp);
        GradientDrawable indicator = new GradientDrawable() {
            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                int center = (left + right) / 2;
                int half = Math.min(length, right - left) / 2;
                super.setBounds(center - half, top, center + half, bottom);
            }
        };
        // The strip draws the indicator as high as the drawable is.
        indicator.setSize(length, DeviceUtils.dip2px(getContext(), 2));
        setSelectedTabIndicator(indicator);
    }

    /**
     * True: the indicator spans the whole tab; false: only the tab's text.
     */
    public void setIndicaandTabWidth(boolean same) {
        setTabIndicatorFullWidth(same);
    }

    /**
     * Every tab, also those added later, is width px wide (at most mRequestedTabMaxWidth).
     */
    public void setTabMWidth(int width) {
        mTabWidth = width;
        updateTabs();
    }

    /**
     * getItemViewType(position) of the adapter gives the text colour of the tab at that position;
     * 0 keeps the strip's own colours. A selected tab keeps the strip's selected colour.
     */
    public void setTabTextadapter(BaseAdapter adapter) {
        mTabTextAdapter = adapter;
        updateTabs();
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        updateTabs();
    }

    private void updateTabs() {
        ViewGroup strip = (ViewGroup) getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tabView = strip.getChildAt(i);
            if (mTabWidth > 0) {
                ViewGroup.LayoutParams lp = tabView.getLayoutParams();
                lp.width = mRequestedTabMaxWidth > 0 ? Math.min(mTabWidth, mRequestedTabMaxWidth) : mTabWidth;
                tabView.setLayoutParams(lp);
            }
            if (mTabTextAdapter != null && i < mTabTextAdapter.getCount()) {
                TextView text = null;
                for (int j = 0; j < ((ViewGroup) tabView).getChildCount() && text == null; j++) {
                    if (((ViewGroup) tabView).getChildAt(j) instanceof TextView) {
                        text = (TextView) ((ViewGroup) tabView).getChildAt(j);
                    }
                }
                int color = mTabTextAdapter.getItemViewType(i);
                if (text != null && color != 0) {
                    int selected = getTabTextColors().getColorForState(SELECTED_STATE_SET, color);
                    text.setTextColor(new ColorStateList(new int[][]{SELECTED_STATE_SET, EMPTY_STATE_SET}, new int[]{selected, color}));
                } else if (text != null) {
                    text.setTextColor(getTabTextColors());
                }
            }
        }
    }
}
