/*
 * Draws a vertical dashed line down the horizontal center of the view, and lets a caller attach a
 * layout listener to a TextView. onDraw builds a fresh Paint and Path on each pass, using dp
 * values converted to pixels through DeviceUtils so the dashes scale with screen density. updateUi
 * stores the given listener and adds an inner listener to the TextView, but only while that
 * TextView has no tag.
 */
package com.beldefen.wang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.utils.DeviceUtils;

public class DashedLine extends View {
    private Context context;

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Replaces any layout params set in XML with wrap-content LinearLayout params.
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private final int STROKE_WIDTH = 3;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStrokeWidth(DeviceUtils.dip2px(context, 1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getResources().getColor(R.color.wd_00c8af));
        Path path = new Path();
        path.moveTo(getWidth() / 2f, 0);
        // The path runs a fixed 500dp down from the top, whatever the view's own height is.
        path.lineTo(getWidth() / 2f, DeviceUtils.dip2px(context, 500));
        // Alternates a 3dp dash with a 3dp gap; the 30dp phase shifts where that pattern starts
        // along the line.
        PathEffect effects = new DashPathEffect(new float[]{DeviceUtils.dip2px(context, 3),
                DeviceUtils.dip2px(context, 3), DeviceUtils.dip2px(context, 3),
                DeviceUtils.dip2px(context, 3)}, DeviceUtils.dip2px(context, 30));
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
    }
    private DashedLineLayoutChangeListener mDashedLineLayoutChangeListener;

    public void updateUi(TextView tv) {
        updateUi(tv,null);
    }
    private OnLayoutChangeListener mOnLayoutChangeListener;
    public void updateUi(TextView tv,OnLayoutChangeListener onLayoutChangeListener) {
        // A TextView that already carries a tag is left untouched, and the stored listener is not
        // replaced.
        if(tv.getTag() == null){
            mOnLayoutChangeListener = onLayoutChangeListener;
            mDashedLineLayoutChangeListener = new DashedLineLayoutChangeListener();
            tv.addOnLayoutChangeListener(mDashedLineLayoutChangeListener);
        }
    }
    private class DashedLineLayoutChangeListener implements OnLayoutChangeListener{

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // no-op
        }
    }
}
