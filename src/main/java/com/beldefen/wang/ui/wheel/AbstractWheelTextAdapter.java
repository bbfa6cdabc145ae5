package com.beldefen.wang.ui.wheel;

import android.content.Context;
import android.view.Gravity;

/**
 * Base of the wheel adapters: the text of each item, and the colours, size and gravity the wheel
 * draws it with. The selected (centre) item uses selectedTextColor, the others textColor.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;
    /** Gravity.LEFT, CENTER or RIGHT: where the text sits across the wheel. */
    public int gravity = Gravity.CENTER;
    private int textColor = 0xFF8C8C8C;
    private int selectedTextColor = 0xFF505050;
    /** In sp. */
    private int textSize = 18;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
