package com.beldefen.wang.ui.view;

import android.content.Context;

import com.beldefen.wang.widget.StatisticsPieChartView;

/**
 * Pie chart of the settled shares per company, drawn by StatisticsPieChartView.
 */
public class MagnificentChart extends StatisticsPieChartView {

    public MagnificentChart(Context context, int radiusDp, int widthDp) {
        super(context, radiusDp, widthDp);
    }
}
