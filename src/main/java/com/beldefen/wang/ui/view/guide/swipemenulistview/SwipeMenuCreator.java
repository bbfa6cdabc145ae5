/*
 * Declares the hook that fills a SwipeMenu with its items, as SwipeDeleteCreator does.
 */
package com.beldefen.wang.ui.view.guide.swipemenulistview;

/**
 * SwipeListview 侧滑菜单创建接口
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
