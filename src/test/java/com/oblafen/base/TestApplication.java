/*
 * Lets base-layer tests run without the app's screens. Each GlobalListener call that the tests
 * check is added as a string to calls, in the order it happens. Activity lifecycle callbacks are
 * ignored.
 */
package com.oblafen.base;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The base layer's tests run in this Application: it records what the base layer hands to the
 * app through GlobalListener.
 */
public class TestApplication extends BaseApplication {

    /**
     * Read by the tests to check which calls happened and in what order.
     */
    public final List<String> calls = new ArrayList<>();

    @Override
    public void startLoginActivity(Context context, Bundle bundle) {
        calls.add("startLoginActivity");
    }

    @Override
    public void startMainActivity(Context context, Bundle bundle) {
        calls.add("startMainActivity");
    }

    @Override
    public void unregisterPush() {
        calls.add("unregisterPush");
    }

    @Override
    public void onHasActivityCreated() {
    }

    @Override
    public void onAllActivityDestroyed() {
    }

    @Override
    public void onHasActivityStarted() {
    }

    @Override
    public void onAllActivityStopped() {
    }

    @Override
    public void onTimerClearCallNotification(String pushBrand, int notifyId) {
        // Records the id after its conversion to an int, so a test can check that conversion.
        calls.add("clearNotification " + pushBrand + " " + notifyId);
    }

    @Override
    public void startSocket(String tag, String url, String terminalId) {
        // The tag is left out of the entry; only the URL and terminal id are recorded.
        calls.add("startSocket " + url + " " + terminalId);
    }

    @Override
    public void stopSocket(String reason) {
        calls.add("stopSocket " + reason);
    }
}
