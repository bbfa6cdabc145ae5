/*
 * Fills a swipe menu with one delete item: a red background, the title 删除 at size 14 and a width
 * given by DeviceUtils.dip2px for 90. The Context kept by the constructor both builds the item and
 * sizes it.
 */
package com.beldefen.wang.ui.view.guide.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.beldefen.wang.R;
import com.beldefen.wang.utils.DeviceUtils;

/**
 * SwipeListview 侧滑删除创建类
 */
public class SwipeDeleteCreator implements SwipeMenuCreator {

    private Context mContext;

    public SwipeDeleteCreator(Context context) {
        mContext = context;
    }

    @Override
    public void create(SwipeMenu menu) {
        // Each call builds a new item, so the menu never shares an item with another menu.
        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        deleteItem.setTitle("删除");
        deleteItem.setTitleColor(R.color.wd_ffffff);
        deleteItem.setTitleSize(14);
        deleteItem.setWidth(DeviceUtils.dip2px(mContext, 90.0F));
        menu.addMenuItem(deleteItem);
    }

}
