package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

/**
 * Stand-in for OPPO's push SDK (not served): registration on an OPPO-family phone makes a
 * registration id and answers through the callback.
 */
public class HeytapPushManager {

    private static ICallBackResultService sCallback;

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        return maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus");
    }

    /**
     * Unlike OPPO's SDK, which gets the registration id from its push service, this stub ignores
     * the app key and secret and makes a random id locally.
     */
    public static void register(Context context, String appKey, String appSecret, final ICallBackResultService callback) {
        sCallback = callback;
        final String regId = "oppo-" + UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(0, regId);
            }
        });
    }

    public static void unRegister() {
        final ICallBackResultService callback = sCallback;
        sCallback = null;
        if (callback != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onUnRegister(0);
                }
            });
    }
}
