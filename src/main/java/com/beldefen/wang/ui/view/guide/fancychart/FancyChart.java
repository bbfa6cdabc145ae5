package com.beldefen.wang.ui.view.guide.fancychart;

import android.content.Context;
import android.util.AttributeSet;

import com.beldefen.wang.widget.StatisticsLineChartView;

/**
 * The settled-amount line chart: StatisticsLineChartView fed with a ChartData.
 */
public class FancyChart extends StatisticsLineChartView {
    private ChartData data;

    public FancyChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaddLeft(50);
    }

    public void addData(ChartData data) {
        this.data = data;
        setMaxY(data.maxY);
        setData(data.yValues, data.xValues);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The scale follows the measured size, so it is worked out again once that is known.
        if (data != null) {
            setMaxY(data.maxY);
        }
    }
}
