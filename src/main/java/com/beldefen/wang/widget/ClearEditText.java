/*
 * An EditText with a shake animation that callers start through setShakeAnimation.
 */
package com.beldefen.wang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * An input that shakes when what was typed is refused.
 */
public class ClearEditText extends EditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShakeAnimation() {
        Animation shake = new TranslateAnimation(0, 10, 0, 0);
        // CycleInterpolator(5) swings the offset between 10 px left and right five times within
        // the 1000 ms, ending back at the start.
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(1000);
        startAnimation(shake);
    }
}
