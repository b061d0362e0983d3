/*
 * Receives Meizu push SDK status callbacks and turns the register result into a Listener call. A
 * "200" code with a non-empty push id counts as success, and anything else as failure with the
 * code and a message. The listener is one static field shared by all receiver instances and is set
 * and cleared by MzPush, so results that arrive while it is null are only logged. Unregister
 * results are only logged, and the switch, tag, alias and notification callbacks do nothing.
 */
package com.oblafen.safeguard.push.meizu;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;

public class MzpushMessageReceiver extends MzPushMessageReceiver {

    private final String TAG = MzpushMessageReceiver.class.getSimpleName();

    /**
     * Static because receiver instances are created by the platform, not by MzPush, so it cannot
     * hand a listener to them directly.
     */
    private static Listener mListener;

    public static void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // Putting "200" on the constant side keeps a null code from throwing and sends it to the
        // failure branch. For example, a null code becomes onRegisterFail(null, message).
        if ("200".equals(registerStatus.code)) {
            String token = registerStatus.getPushId();
            // A "200" status without a push id is still reported as a failure, with code "200" and
            // the message "token is empty".
            if (!TextUtils.isEmpty(token)) {
                LogHelper.e(LogType.Push, TAG, "registerPushSuccess(token:" + token + ")");
                if (mListener != null) {
                    mListener.onRegisterSuccess(token);
                }
            } else {
                LogHelper.e(LogType.Push, TAG, "registerPushFail:token is empty");
                if (mListener != null) {
                    mListener.onRegisterFail(registerStatus.code, "token is empty");
                }
            }
        } else {
            LogHelper.e(LogType.Push, TAG, "registerPushFail(code:" + registerStatus.code + "):" + registerStatus.message);
            if (mListener != null) {
                mListener.onRegisterFail(registerStatus.code, registerStatus.message);
            }
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        // Unregister outcomes are not forwarded, since MzPush clears the listener before it
        // unregisters.
        if ("200".equals(unRegisterStatus.code)) {
            LogHelper.e(LogType.Push, TAG, "unregisterPushSuccess");
        } else {
            LogHelper.e(LogType.Push, TAG, "unregisterPushFail(code:" + unRegisterStatus.code + "):" + unRegisterStatus.message);
        }
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {

    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {

    }

    /**
     * Implemented by MzPush; failures carry the SDK's status code as a string.
     */
    public interface Listener {
        void onRegisterSuccess(String token);
        void onRegisterFail(String code, String errMsg);
    }

}
