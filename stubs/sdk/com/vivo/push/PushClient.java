package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

/**
 * Stand-in for vivo's push SDK (not served): turning push on makes a registration id, answers
 * through the listener and tells the app's receiver.
 */
public class PushClient {

    private static PushClient sInstance;
    private final Context context;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PushClient(context);
        return sInstance;
    }

    public void initialize() {
    }

    public boolean isSupport() {
        return (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase().contains("vivo");
    }

    public void turnOnPush(final IPushActionListener listener) {
        // Unlike vivo's SDK, which gets the id from its push service, this stub makes a random id
        // that lives only in this process's memory.
        if (regId == null)
            regId = "vivo-" + UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(0);
                context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                        .putExtra("type", "regId").putExtra("regId", regId));
            }
        });
    }

    public void turnOffPush(final IPushActionListener listener) {
        regId = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(0);
            }
        });
    }

    public String getRegId() {
        return regId;
    }
}
