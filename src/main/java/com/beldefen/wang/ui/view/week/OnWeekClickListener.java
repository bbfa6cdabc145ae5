package com.beldefen.wang.ui.view.week;

/**
 * 周视图点击接口
 */

public interface OnWeekClickListener {

    /**
     * 点击周视图执行
     */
    void onClickDate(int year, int month, int day);
}
