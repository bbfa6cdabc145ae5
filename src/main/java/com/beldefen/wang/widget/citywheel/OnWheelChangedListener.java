package com.beldefen.wang.widget.citywheel;

/**
 * Told each time a wheel's current item changes, by a drag, a fling or setCurrentItem.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
