/*
 * Wraps the vivo push client. The constructor gets the PushClient singleton and initializes it,
 * isSupportPush reports device support, and registerPush and unregisterPush turn push on or off.
 * Results are only logged, and the registration ID read after a successful turn-on is not passed
 * on.
 */
package com.oblafen.safeguard.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;

/**
 * 第三方 Push --> vivo Push
 */
public class Vpush {

    private final String TAG = Vpush.class.getSimpleName();
    private PushClient pushClient;
    private Context context;

    public Vpush(Context context) {
        this.context = context;
        pushClient = PushClient.getInstance(context);
        pushClient.initialize();
    }

    public boolean isSupportPush() {
        return pushClient.isSupport();
    }

    public void registerPush() {
        pushClient.turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                //state->0代表操作成功
                if (state != 0) {
                    LogHelper.e(LogType.Push, TAG, "registerPushFail:" + state);
                    return;
                }
                String regID = PushClient.getInstance(context).getRegId();
                if (TextUtils.isEmpty(regID)) {
                    LogHelper.e(LogType.Push, TAG, "registerPushFail:token is empty");
                } else {
                    LogHelper.e(LogType.Push, TAG, "registerPushSuccess(token:" + regID + ")");
                }
            }
        });
    }

    public void unregisterPush() {
        // The state is logged whether it is 0 (success) or not; nothing else reacts to turning
        // push off.
        pushClient.turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                //state->0代表操作成功
                LogHelper.e(LogType.Push, TAG, "unregisterPush:" + state);
            }
        });
    }
}
