/*
 * Passes call-end notices inside the app through a broadcast limited to this package.
 * sendBroadcast packs a call id, an answered flag and the answering user name into an intent.
 * register creates a receiver and registers it for that action. onReceive turns the extras into a
 * message for the Listener given through setListener. unregister clears the listener before
 * unregistering, and any broadcast that arrives with no listener is dropped.
 */
package com.oblafen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

public class CallTerminateReceiver extends BroadcastReceiver {

    //对方接听或挂断的动作
    public static final String CALL_TERMINATE = "action.CALL_TERMINATE";

    //挂断的广播
    public static void sendBroadcast(Context context, String callId, boolean answered, String username) {
        Intent intent = new Intent();
        intent.setAction(CALL_TERMINATE);
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("callId", callId);//通话id
        intent.putExtra("answered", answered);//是否被接听
        intent.putExtra("username", username);//接听用户名
        context.sendBroadcast(intent);
    }

    //对外通知方法
    public interface Listener {
        void onCallTerminateMessage(String callId, boolean answered, String message);
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    //注册广播
    public static CallTerminateReceiver register(Context context) {
        CallTerminateReceiver receiver = new CallTerminateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CALL_TERMINATE);
        try {
            // From API 33, RECEIVER_NOT_EXPORTED stops other apps from sending to this receiver.
            // Older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                context.registerReceiver(receiver, filter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The receiver is returned even if registration threw, in which case a later unregister
        // fails inside its own catch.
        return receiver;
    }

    //注销广播
    public void unregister(Context context) {
        try {
            // The listener is cleared first, so no callback reaches the old listener even if
            // unregisterReceiver throws.
            mListener = null;
            context.unregisterReceiver(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //广播处理。可能是挂断，也可能是异地接听。
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        if (mListener == null)
            return;

        if (CALL_TERMINATE.equals(intent.getAction())) {
            String callId = intent.getStringExtra("callId");//通话id
            // A missing extra reads as false, so the message stays empty.
            boolean answered = intent.getBooleanExtra("answered", false);//是否已经被接听
            String username = intent.getStringExtra("username");//接听用户名

            //如果是挂断动作，callId是不为空的
            if (!TextUtils.isEmpty(callId)) {
                if (mListener != null) {
                    // The message stays empty unless the call was answered. An answered call with
                    // no username formats "" into the text, which still gives a complete sentence.
                    String message = "";
                    if (answered) {
                        if (username == null)
                            username = "";
                        message = String.format("通话已被%s接听", username);
                    }
                    mListener.onCallTerminateMessage(callId, answered, message);
                }
            }
        }
    }
}
