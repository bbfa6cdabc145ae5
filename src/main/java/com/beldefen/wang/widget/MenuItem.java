package com.beldefen.wang.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background, title (size in sp, colour) and width in px.
 */
public class MenuItem {
    final Context mContext;
    Drawable mBackground;
    String mTitle;
    int mTitleSize = 16;
    int mTitleColor = 0xFFFFFFFF;
    int mWidth;

    public MenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
