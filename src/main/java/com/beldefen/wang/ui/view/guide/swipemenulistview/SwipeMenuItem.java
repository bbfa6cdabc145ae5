/*
 * Plain holder for one swipe-menu item's context, background, title text, title colour, title size
 * and width, each set through its own setter with no checks or conversion.
 */
package com.beldefen.wang.ui.view.guide.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * SwipeListview 侧滑菜单项
 */
public class SwipeMenuItem {
    private Context mContext;
    private Drawable background;
    private String title;
    /**
     * titleColor and titleSize stay 0 until their setters run.
     */
    private int titleColor;
    private int titleSize;
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
