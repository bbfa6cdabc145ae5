/*
 * Draws line charts in a View. addData replaces the series and asks for a redraw, and onDraw lays
 * the series out on a grid whose margins come from the text size. For each series it plots the
 * points, fills the area under them, strokes the line and writes the axis labels beneath.
 */
package com.beldefen.wang.ui.view.guide.fancychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图: 每组数据画成一条带填充的折线, 点上标数值, 底部标横轴文字
 */
public class FancyChart extends View {
    private final List<ChartData> datas = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FancyChart(Context context) {
        this(context, null);
    }

    public FancyChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 11sp in pixels; the margins, dot size, stroke width and label offsets all derive from
        // this size.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void addData(ChartData data) {
        // The statistics screen draws empty months first and then the loaded ones in their place.
        datas.clear();
        datas.add(data);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = paint.getTextSize();
        // A margin of two text heights on every side leaves room for the value and axis labels.
        float left = text * 2, right = getWidth() - text * 2, top = text * 2, bottom = getHeight() - text * 2;
        for (ChartData data : datas) {
            // At least 2 slots, so step never divides by zero; 12 points over 912px give a step of
            // about 82.9px.
            int count = Math.max(2, data.points.size());
            float step = (right - left) / (count - 1);
            Path line = new Path();
            Path fill = new Path();
            fill.moveTo(left, bottom);
            for (int i = 0; i < data.points.size(); i++) {
                ChartData.Point p = data.points.get(i);
                float x = left + step * p.x;
                // y scales by max and is capped at the top; with max 100, a value of 50 sits
                // halfway up. max is taken as at least 1 to avoid dividing by zero.
                float y = bottom - (bottom - top) * Math.min(1f, p.y / Math.max(1, data.max));
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
                fill.lineTo(x, y);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(data.lineColor);
                canvas.drawCircle(x, y, text / 4, paint);
                canvas.drawText(p.text, x - paint.measureText(p.text) / 2, y - text / 2, paint);
            }
            // Closes the fill down to the baseline under the last slot.
            fill.lineTo(left + step * (data.points.size() - 1), bottom);
            fill.close();
            paint.setColor(data.fillColor);
            canvas.drawPath(fill, paint);
            // The line is stroked after the fill so it stays on top.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(text / 6);
            paint.setColor(data.lineColor);
            canvas.drawPath(line, paint);
            // Restores FILL so the labels and the next series start from a filled paint.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            for (ChartData.Point p : data.xValues) {
                float x = left + step * p.x;
                canvas.drawText(p.text, x - paint.measureText(p.text) / 2, bottom + text * 1.5f, paint);
            }
        }
    }
}
