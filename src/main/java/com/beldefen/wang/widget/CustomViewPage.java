/*
 * A ViewPager whose touch swiping can be turned off. While isCanScroll is false it neither
 * intercepts nor consumes touch events, so swiping cannot change pages.
 */
package com.beldefen.wang.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 是否可以左右滑动的ViewPage
 */
public class CustomViewPage extends ViewPager {
    /**
     * Starts false, so swiping stays off until setScanScroll(true) is called.
     */
    private boolean isCanScroll = false;

    public CustomViewPage(Context context) {
        super(context);
    }

    public CustomViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isCanScroll == true){
            return super.onTouchEvent(event);
        }

        // Returning false from both touch methods leaves the events with child views instead of
        // the pager.
        return false;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (isCanScroll == true){
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }
}
