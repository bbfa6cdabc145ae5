/*
 * Draws a ring chart: each value becomes a pie wedge whose angle is its share of the sum, then a
 * white disc over the center hollows it into a ring. The constructor fixes radius and ring width
 * in pixels, which set both the drawing bounds and a square measured size; setData swaps in values
 * and colors and requests a redraw.
 */
package com.beldefen.wang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class StatisticsPieChartView extends View {


    private Paint paint;//饼状图画笔
    private Paint xinPaint;//中心圆形画笔
    private RectF rectF;//饼状图绘制范围
    private int radius;//饼状图半径
    private int width;//饼状图宽度
    private int[] color;//饼状图颜色
    private float[] result;//饼状图数据
    private Context context;


    public StatisticsPieChartView(Context context, int RadiusDp, int WidthDp) {
        super(context);
        this.radius = dip2px(context, RadiusDp);
        this.width = dip2px(context, WidthDp);
        this.context = context;
        init(context, null);
    }

    public void setPieWidth() {
        rectF.top = 0;
        rectF.left = 0;
        rectF.right = radius * 2 + width;
        rectF.bottom = radius * 2 + width;
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        xinPaint = new Paint();
        xinPaint.setAntiAlias(true);
        // -1 is 0xFFFFFFFF, opaque white.
        xinPaint.setColor(-1);
        rectF = new RectF();
        setPieWidth();
    }

    public void setData(float result[], int color[]) {

        this.result = result;
        this.color = color;

        // invalidate is meant for the UI thread; from any thread not named "main", postInvalidate
        // queues the redraw instead.
        if (Thread.currentThread().getName().equals("main")) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startAngle = 0;
        canvas.drawColor(Color.TRANSPARENT);
        if (this.result == null || this.result.length <= 0) {
            return;
        }
        float total = 0;
        for (float value : this.result) {
            total += value;
        }
        for (int i = 0; i < this.result.length; i++) {
            // Share of 360 degrees, e.g. result {1, 3} totals 4 and gives sweeps of 90 and 270,
            // starting at angle 0 (3 o'clock) and going clockwise.
            float sweepAngle = 360.0f / total * this.result[i];
            // color needs at least as many entries as result.
            paint.setColor(this.color[i]);
            canvas.drawArc(rectF, startAngle, sweepAngle, true, paint);
            canvas.drawCircle(getWidth() / 2.0f, getWidth() / 2.0f,
                    this.radius - this.width, xinPaint);
            startAngle += sweepAngle;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(this.radius * 2 + this.width, this.radius * 2
                + this.width);
    }
}
