package com.beldefen.wang.ui.view;

/**
 * One slice of a MagnificentChart.
 */
public class MagnificentChartItem {
}
