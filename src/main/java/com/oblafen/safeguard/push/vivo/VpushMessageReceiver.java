/*
 * Receives vivo push callbacks for a notification click and a delivered registration ID, and only
 * logs them without acting on either.
 */
package com.oblafen.safeguard.push.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;

public class VpushMessageReceiver extends OpenClientPushMessageReceiver {

    public static final String TAG = "VpushMessageReceiver";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        LogHelper.i(LogType.Push, TAG, "onNotificationMessageClicked is called");
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        LogHelper.i(LogType.Push, TAG, "onReceiveRegId:" + s);
    }
}
