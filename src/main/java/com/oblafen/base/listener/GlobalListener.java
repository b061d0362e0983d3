/*
 * Interface for app-wide callbacks: starting the login or main screen with a Bundle, unregistering
 * push, four activity lifecycle notifications, clearing a notification by push brand and id, and
 * starting or stopping a socket.
 */
package com.oblafen.base.listener;

import android.content.Context;
import android.os.Bundle;

public interface GlobalListener {
    void startLoginActivity(Context context, Bundle bundle);

    void startMainActivity(Context context, Bundle bundle);

    void unregisterPush();

    void onHasActivityCreated();

    void onAllActivityDestroyed();

    void onHasActivityStarted();

    void onAllActivityStopped();

    void onTimerClearCallNotification(String pushBrand, int notifyId);

    void startSocket(String tag, String serverUrl, String terminalId);

    void stopSocket(String reason);
}
