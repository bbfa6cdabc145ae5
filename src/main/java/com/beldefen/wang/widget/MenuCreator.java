package com.beldefen.wang.widget;

/**
 * Fills the swipe menu of each MenuListView row; a menu left empty lets its row not swipe.
 */
public interface MenuCreator {
    void create(Menu menu);
}
