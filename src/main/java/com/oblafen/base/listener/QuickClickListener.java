/*
 * Calls onQuickClick only after a run of clicks, each less than 800 ms after the previous one,
 * reaches the configured count (5 by default). A slower click starts the count again at one.
 */
package com.oblafen.base.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class QuickClickListener implements View.OnClickListener {
    private final int MIN_TIMES;
    private int quickClickTimes;
    private long lastClickTime = 0;
    private static final int MAX_DURATION = 800;

    public QuickClickListener() {
        this(5);
    }

    public QuickClickListener(int minTimes) {
        MIN_TIMES = minTimes;
    }

    @Override
    public final void onClick(View v) {
        long curTime = SystemClock.elapsedRealtime();
        // Clicks at 0, 300, 600, 900 and 1200 ms count 1 to 5 and fire on the fifth. If the clock
        // reads earlier than the last click, this counts as a gap and restarts the count.
        if (curTime >= lastClickTime && (curTime - lastClickTime) < MAX_DURATION) {
            quickClickTimes++;
        } else {
            quickClickTimes = 1;
        }
        lastClickTime = curTime;
        if (quickClickTimes < MIN_TIMES) {
            return;
        }
        // After firing, the next burst needs the full count again. With minTimes of 1 or less,
        // every click fires.
        quickClickTimes = 0;
        onQuickClick(v);
    }

    public abstract void onQuickClick(View v);
}
