package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

/**
 * Stand-in for OPPO's push SDK (not served): the push service starts the app's message service
 * with the message's text in the extra "content".
 */
public class DataMessageCallbackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            processMessage(this, new DataMessage(intent.getStringExtra("content")));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(android.content.Context context, DataMessage message) {
    }
}
