package com.oblafen.safeguard.activity.pushtest;

import android.os.SystemClock;

import com.oblafen.base.activity.BaseActivity;

/**
 * The base of the vendor push test screens: it keeps them from calling a vendor API too often.
 */
public class PushTestActivity extends BaseActivity {

    /**
     * Static, so the limit is shared by all test screens and their instances.
     */
    private static long lastPushTime;

    /** Whether a send may go out now: true (and counted) when none went out in the last seconds. */
    public boolean isPushIntervalReached(int seconds) {
        // Uses the time since boot, which a change to the wall clock does not move.
        long now = SystemClock.elapsedRealtime();
        // 0 means nothing has been sent yet. The long multiply keeps large values from
        // overflowing, e.g. 60 s gives 60000 ms.
        if (lastPushTime != 0 && now - lastPushTime < seconds * 1000L)
            return false;
        lastPushTime = now;
        return true;
    }
}
