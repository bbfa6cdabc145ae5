package com.beldefen.wang.ui.view.schedule;

public enum ScheduleState {
    OPEN,    //打开状态，月视图
    /**
     * WeekView turns taps into a day selection only in this state.
     */
    CLOSE,   //关闭状态，周视图
    MOVE    //拖动状态
}
