/*
 * Callbacks of DownTimer: remaining milliseconds per tick, then one finish.
 */
package com.beldefen.wang.utils;

public interface DownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
