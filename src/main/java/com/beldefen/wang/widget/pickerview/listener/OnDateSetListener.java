package com.beldefen.wang.widget.pickerview.listener;

import com.beldefen.wang.widget.pickerview.TimePickerDialog;

/**
 * Told the chosen time, in milliseconds, when the picker's sure button is pressed.
 */
public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
