/*
 * Passes a click to onThrottleFirstClick, then drops further clicks until the window (500 ms by
 * default) has passed since the last accepted click.
 */
package com.oblafen.base.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class ThrottleFirstClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private final int WINDOW_DURATION;

    public ThrottleFirstClickListener() {
        this(500);
    }

    public ThrottleFirstClickListener(int windowDuration) {
        WINDOW_DURATION = windowDuration;
    }

    @Override
    public final void onClick(View v) {
        long curTime = SystemClock.elapsedRealtime();
        // Dropped clicks leave lastClickTime unchanged, so the window runs from the last accepted
        // click. With 500 ms, clicks at 0, 300 and 600 fire at 0 and 600.
        if (curTime >= lastClickTime && (curTime - lastClickTime) < WINDOW_DURATION) {
            return;
        }
        lastClickTime = curTime;
        onThrottleFirstClick(v);
    }

    public abstract void onThrottleFirstClick(View v);
}
