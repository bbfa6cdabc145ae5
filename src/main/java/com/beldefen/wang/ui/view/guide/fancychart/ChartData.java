package com.beldefen.wang.ui.view.guide.fancychart;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a FancyChart: its colours, the top of its y axis, and its points with their x
 * labels, added in x order from 0.
 */
public class ChartData {
    final String lineColor;
    final String fillColor;
    final int maxY;
    final List<Float> yValues = new ArrayList<>();
    final List<String> xValues = new ArrayList<>();

    public ChartData(String lineColor, String fillColor, int maxY) {
        this.lineColor = lineColor;
        this.fillColor = fillColor;
        this.maxY = maxY;
    }

    public void addPoint(int x, float y, String title, String label) {
        yValues.add(x, y);
    }

    public void addXValue(int x, String label) {
        xValues.add(x, label);
    }
}
