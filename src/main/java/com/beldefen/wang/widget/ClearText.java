/*
 * Holds the typed number in a StringBuilder and redraws after every change through show, which
 * also tells the listener the shown text and whether fewer than MIN digits are held.
 */
package com.beldefen.wang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 键盘输入的号码: 不足 MIN 位时号码后带光标 CURSOR, 满 MAX 位后不再接收
 */
public class ClearText extends TextView {
    private static final int MIN = 9;
    private static final int MAX = 12;
    private static final String CURSOR = " |";
    private final StringBuilder number = new StringBuilder();
    private LastTextChangeListener listener;

    public ClearText(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    public void setInitPassword(String text) {
        number.setLength(0);
        // Keeps only the digits of the given text; null clears the number.
        number.append(text == null ? "" : text.replaceAll("\\D", ""));
        show();
    }

    public void add(String value) {
        // The limit is checked before appending, so a value of several characters can still take
        // the length past MAX.
        if (number.length() < MAX) {
            number.append(value);
            show();
        }
    }

    public void remove() {
        if (number.length() > 0) {
            number.deleteCharAt(number.length() - 1);
            show();
        }
    }

    public void setLastTextChangeListener(LastTextChangeListener listener) {
        this.listener = listener;
        // Redrawing here hands the new listener the current state at once.
        show();
    }

    private void show() {
        boolean incomplete = number.length() < MIN;
        String text = incomplete ? number + CURSOR : number.toString();
        setText(text);
        if (listener != null) {
            listener.textChange(text, incomplete);
        }
    }

    public interface LastTextChangeListener {
        void textChange(String text, boolean hideTipText);
    }
}
