package com.beldefen.wang.widget;

/**
 * Told which tab of a tab page (MyProductLibPage) has been selected.
 */
public interface OnChangeListener {
    void onChangeListener(int position);
}
