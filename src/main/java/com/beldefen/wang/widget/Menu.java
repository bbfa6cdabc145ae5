package com.beldefen.wang.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe menu of one MenuListView row: the items a MenuCreator adds for the row's view type.
 */
public class Menu {
    private final int mViewType;
    final List<MenuItem> mMenuItems = new ArrayList<MenuItem>();

    Menu(int viewType) {
        mViewType = viewType;
    }

    /**
     * The adapter's view type of the row this menu belongs to.
     */
    public int getViewType() {
        return mViewType;
    }

    public void addMenuItem(MenuItem item) {
        mMenuItems.add(item);
    }
}
