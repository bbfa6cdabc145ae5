/*
 * Draws a line chart with a filled area beneath it: horizontal gridlines labelled with amounts,
 * one dot per value, x labels centered under the dots, and an optional year caption. onMeasure
 * fixes the view size and the plot baseline, setMaxY derives the vertical and horizontal spacing
 * from that size, and setData hands over the values and triggers a redraw. Spacing depends on the
 * measured size and on paddLeft, so measurement and setPaddLeft have to happen before setMaxY, or
 * the spacing stays at zero. Values are in gridline units and are turned into pixels in onDraw.
 */
package com.beldefen.wang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.beldefen.wang.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class StatisticsLineChartView extends View {

    private Paint paintX;
    private Paint circleP;
    private Paint paintLine;
    private Paint paintText;
    private Paint shadow;
    /**
     * Plot baseline in pixels: the measured height minus 40dp, leaving a band below for the x
     * labels and year drawn 30dp under it.
     */
    private int height;
    private float fontHeight;
    private String year;
    private int radius;
    private Context context;
    private int paddLeft;
    /**
     * Read in step with yData; onDraw calls xData.get(i) for every y index, so it needs at least
     * as many entries as yData.
     */
    private List<String> xData;
    private List<Float> yData;
    private DecimalFormat decimalFormat;
    private int bgColor = Color.WHITE;
    // maxY Y轴最大刻度
    private int maxY;
    // 每单位刻度距离
    private float disY;
    // 每份距离
    private float disX;

    public StatisticsLineChartView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public StatisticsLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setPaddLeft(int paddLeft) {
        // Stored in pixels; it shifts every gridline start, point and label to the right and
        // enters disX, so it must be set before setMaxY.
        this.paddLeft = dip2px(this.context, paddLeft);
    }

    private void initView() {
        radius = dip2px(context, 3);
        // US symbols keep '.' as the decimal separator, so Float.parseFloat in getDecimalFormat
        // can read the formatted text back.
        decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
        setPain();
    }

    public void setMaxY(int maxY) {
        // One extra level so the top value gets its own gridline, e.g. maxY 4 gives five lines at
        // i=0..4 labelled 1 to 4; with height 800px, disY = 800/5 = 160px.
        this.maxY = maxY + 1;
        disY = getDecimalFormat((float) height / this.maxY);
        // Five gaps for six points: the first point sits 20dp right of paddLeft and the sixth at
        // paddLeft + 20dp + 5*disX, which equals mWidth - 20dp.
        disX = getDecimalFormat((mWidth - paddLeft - dip2px(context, 40)) / 5f);
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setData(List<Float> yData, List<String> xData) {
        this.yData = yData;
        this.xData = xData;
        invalidate();
    }

    private void setPain() {
        paintX = new Paint();
        paintX.setStyle(Paint.Style.STROKE);
        paintX.setAntiAlias(true);// 抗锯齿
        paintX.setColor(getResources().getColor(R.color.wd_c8c8c8));
        paintX.setStrokeWidth(dip2px(this.context, 1));
        circleP = new Paint();
        circleP.setAntiAlias(true);//抗锯齿
        circleP.setColor(context.getResources().getColor(R.color.x_color));
        circleP.setStyle(Paint.Style.FILL);
        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setAntiAlias(true);// 设置画笔为抗锯齿
        paintLine.setColor(context.getResources().getColor(R.color.x_color));// 设置画笔颜色
        paintLine.setStrokeWidth(dip2px(this.context, 2));

        shadow = new Paint();
        shadow.setStyle(Paint.Style.FILL);
        shadow.setAntiAlias(true);// 设置画笔为抗锯齿
        shadow.setColor(context.getResources().getColor(R.color.shadow));// 设置画笔颜色
        shadow.setStrokeWidth(0);
        shadow.setAlpha(200);
        paintText = new Paint();
        paintText.setAntiAlias(true);// 设置画笔为抗锯齿
        paintText.setColor(context.getResources().getColor(R.color.y_text_color));// 设置画笔颜色
        paintText.setTextSize(dip2px(this.context, 14));
        Paint.FontMetrics fontMetrics = paintText.getFontMetrics();
        // A quarter of the font's full height; onDraw adds it to each y label's baseline so the
        // text sits roughly centered on its gridline.
        fontHeight = getDecimalFormat((fontMetrics.bottom - fontMetrics.top) / 4);

    }

    /**
     * Rounds to two decimals by formatting and parsing back, e.g. 33.3333 becomes "33.33" and then
     * 33.33f; a parse failure returns 0.
     */
    private float getDecimalFormat(float f) {
        String str = decimalFormat.format(f);
        float result = 0;
        try {
            result = Float.parseFloat(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (xData == null || yData == null) {
            return;
        }
        if (bgColor == Color.WHITE) {
            canvas.drawColor(Color.WHITE);
        } else {
            canvas.drawColor(bgColor);
        }

        // Reset on each pass because the end of the previous pass left the paint at 16dp and the
        // help_text color.
        paintText.setColor(context.getResources().getColor(R.color.y_text_color));
        paintText.setTextSize(dip2px(this.context, 14));
        for (int i = 0; i < maxY; i++) {
            // Gridline i lies disY*i above the baseline and runs from paddLeft to the right edge;
            // i=0 is the baseline itself and gets no label.
            canvas.drawLine(paddLeft, height - disY * i, mWidth, height - disY * i, paintX);
            if (i != 0) {
                canvas.drawText("￥" + i + "万", dip2px(this.context, 5), height - disY * i + fontHeight, paintText);
            }
        }

        // Area polygon: starts on the baseline below the first point, rises through every point,
        // drops back to the baseline below the last point, then is closed and filled with the
        // translucent shadow paint.
        Path path_area = new Path();
        path_area.moveTo(dip2px(this.context, 20) + disX * 0 + paddLeft, height);

        for (int i = 0; i < yData.size(); i++) {
            float raw_x = dip2px(this.context, 20) + i * disX;
            path_area.lineTo(raw_x + paddLeft, height - yData.get(i) * disY);

        }
        path_area.lineTo(dip2px(this.context, 20) + (yData.size() - 1) * disX + paddLeft, height);
        path_area.close();
        canvas.drawPath(path_area, shadow);
        paintText.setColor(context.getResources().getColor(R.color.help_text));
        for (int i = 0; i < yData.size(); i++) {
            float raw_x = dip2px(this.context, 20) + i * disX;

            canvas.drawCircle(raw_x + paddLeft, height - yData.get(i) * disY, radius, circleP);

            // Half the label's text width, subtracted from the point's x so the label is centered
            // under its dot.
            float x_width = getDecimalFormat(paintText.measureText(xData.get(i)) / 2);
            canvas.drawText(xData.get(i), dip2px(this.context, 20) + i * disX + paddLeft - x_width, height + dip2px(this.context, 30), paintText);
        }
        paintText.setTextSize(dip2px(this.context, 16));
        if (!TextUtils.isEmpty(year)) {
            canvas.drawText(year, 0, height + dip2px(this.context, 30), paintText);
        }
        // Path
        Path path = new Path();
        // Line through the same points as the area, drawn last so it lies over the fill and the
        // dots.
        for (int i = 0; i < yData.size(); i++) {
            if (i == 0) {
                path.moveTo(dip2px(this.context, 20) + paddLeft, height - yData.get(i) * disY);
            }
            float raw_x = dip2px(this.context, 20) + i * disX;
            path.lineTo(raw_x + paddLeft, height - yData.get(i) * disY);
        }
        canvas.drawPath(path, paintLine);
    }


    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 gives 5.0 and so 5;
        // 14dp at 2.625 gives 37.25 and so 37.
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthmode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY specs update the size; for other modes mWidth and mHeight keep their
        // earlier values, which start at 0.
        if (widthmode == MeasureSpec.EXACTLY) {
            mWidth = w;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = h;
        }
        height = mHeight - dip2px(this.context,40);


        setMeasuredDimension(mWidth, mHeight);
    }

    private int mWidth;
    private int mHeight;
}
