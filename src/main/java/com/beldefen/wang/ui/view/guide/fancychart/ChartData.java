/*
 * Holds one series for FancyChart: its colours, the value that maps to the top of the chart, the
 * points to join, and the axis labels. FancyChart reads the package-private fields directly.
 */
package com.beldefen.wang.ui.view.guide.fancychart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图的一组数据: 线色, 填充色, 纵轴最大值, 各点和横轴文字
 */
public class ChartData {
    final int lineColor;
    final int fillColor;
    final int max;
    final List<Point> points = new ArrayList<>();
    final List<Point> xValues = new ArrayList<>();

    public ChartData(String lineColor, String fillColor, int max) {
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
        this.lineColor = Color.parseColor(lineColor);
        this.fillColor = Color.parseColor(fillColor);
        this.max = max;
    }

    /**
     * x is a slot index, not a pixel; value is the text drawn above the point.
     */
    public void addPoint(int x, float y, String label, String value) {
        points.add(new Point(x, y, value));
    }

    public void addXValue(int x, String text) {
        // Labels reuse Point with y fixed at 0; only x and text are read.
        xValues.add(new Point(x, 0, text));
    }

    static class Point {
        final int x;
        final float y;
        final String text;

        Point(int x, float y, String text) {
            this.x = x;
            this.y = y;
            this.text = text;
        }
    }
}
