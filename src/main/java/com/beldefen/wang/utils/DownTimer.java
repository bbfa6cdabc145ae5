/*
 * Runs one Android CountDownTimer at a time with a one-second interval and forwards its tick and
 * finish callbacks to whatever listener is set when each callback fires; a null listener just
 * drops them.
 */
package com.beldefen.wang.utils;

import android.os.CountDownTimer;

/**
 * A countdown that ticks each second and tells its listener.
 */
public class DownTimer {
    private CountDownTimer timer;
    private DownTimerListener listener;

    public void setListener(DownTimerListener listener) {
        this.listener = listener;
    }

    public void startDown(long millis) {
        // Cancels any countdown already running, so a restart never leaves two timers calling the
        // same listener.
        stopDown();
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void stopDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
