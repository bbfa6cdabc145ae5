/*
 * Holds an ordered list of SwipeMenuItem objects; addMenuItem appends each item in call order,
 * duplicates included.
 */
package com.beldefen.wang.ui.view.guide.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * SwipeListview 侧滑菜单
 */
public class SwipeMenu {
    private List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }
}
