/*
 * Lets one broadcast close many activities: each activity registers its own receiver and keeps the
 * returned instance, and sendFinishBroadcast sends the finish action. The broadcast may name a
 * single activity instance, by class name plus hashCode, that stays open. Each register call needs
 * a matching unregister from the same activity.
 */
package com.oblafen.base.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public class FinishReceiver extends BroadcastReceiver {

    private static final String ACTION_FINISH = "action.FINISH";

    public static void sendFinishBroadcast(Context context) {
        // A null class name adds no extras, so every receiving activity finishes.
        sendFinishBroadcast(context, null, 0);
    }

    /**
     * Keeping needs both values to match, so another instance of the same class with a different
     * hashCode still finishes.
     */
    public static void sendFinishBroadcast(Context context, String keepActivityClassName, int keepActivityHashCode) {
        Intent intent = new Intent(ACTION_FINISH);
        if (keepActivityClassName != null) {
            Bundle bundle = new Bundle();
            bundle.putString("keepActivityClassName", keepActivityClassName);
            bundle.putInt("keepActivityHashCode", keepActivityHashCode);
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent);
    }

    public static FinishReceiver register(Activity context) {
        IntentFilter filter = new IntentFilter(ACTION_FINISH);
        FinishReceiver finishReceiver = new FinishReceiver(context);
        // From Android 13 the export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(finishReceiver, filter);
        }
        return finishReceiver;
    }

    private Activity registerActivity;

    public FinishReceiver(Activity context) {
        registerActivity = context;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_FINISH.equals(intent.getAction())) {
            // Activities that are already finishing or destroyed are skipped, so finish is not
            // called on them again.
            if (registerActivity != null && !registerActivity.isFinishing() && !registerActivity.isDestroyed()) {
                String keepActivityClassName = null;
                int keepActivityHashCode = 0;
                // Example: keep name MainActivity with hash 42. A MainActivity whose hashCode is
                // 42 stays, a MainActivity with hash 7 finishes, and any other class finishes.
                if (intent.getExtras() != null) {
                    keepActivityClassName = intent.getExtras().getString("keepActivityClassName");
                    // getInt returns 0 if the key is absent.
                    keepActivityHashCode = intent.getExtras().getInt("keepActivityHashCode");
                }
                // Finish every activity except the one named to be kept
                if (TextUtils.isEmpty(keepActivityClassName) ||
                        !(registerActivity.getClass().getName().equals(keepActivityClassName) &&
                                keepActivityHashCode == registerActivity.hashCode())) {
                    registerActivity.finish();
                }
            }
        }
    }
}
