/*
 * Wraps the Heytap push SDK for one Context. The constructor initialises the SDK, so an instance
 * must exist before isSupportPush, registerPush or unregisterPush is used. The object is its own
 * result callback, so register and unregister results come back to onRegister and onUnRegister,
 * where they are only logged. The int constants name notification and push status values.
 */
package com.oblafen.safeguard.push.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;

public class Opush implements ICallBackResultService {

    private final String TAG = Opush.class.getSimpleName();

    public static final int NOTIFICATION_STATUS_OPEN = 0; // 通知状态：开启
    public static final int NOTIFICATION_STATUS_CLOSE = 1; // 通知状态：关闭
    public static final int PUSH_STATUS_START = 0; // 推送状态：启动
    public static final int PUSH_STATUS_PAUSE = 1; // 推送状态：暂停
    public static final int PUSH_STATUS_STOP = 2; // 推送状态：停止

    private Context context;

    public Opush(Context context) {
        this.context = context;
        // Runs on every construction, so each new Opush initialises the SDK again.
        HeytapPushManager.init(context, true); // 初始化推送SDK
    }

    /**
     * 是否支持推送
     *
     * @return true：支持，false：不支持
     */
    public boolean isSupportPush() {
        // Unlike the HMS and Meizu wrappers, this is an instance method that asks the SDK itself
        // rather than checking the device brand.
        return HeytapPushManager.isSupportPush();
    }

    /**
     * 注册推送服务
     */
    public void registerPush() {
        // The result arrives later in onRegister, because this object is passed as the callback.
        HeytapPushManager.register(context,
                "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET",
                this);
    }

    /**
     * 注销推送服务
     */
    public void unregisterPush() {
        HeytapPushManager.unRegister();
    }

    @Override
    public void onRegister(int i, String token) {
        // Success needs both a zero result code and a non-empty token. For example, code 0 with an
        // empty token is logged as registerPushFail:0.
        if (i == 0 && !TextUtils.isEmpty(token)) {
            LogHelper.e(LogType.Push, TAG, "registerPushSuccess(token:" + token + ")");
        } else {
            LogHelper.e(LogType.Push, TAG, "registerPushFail:" + i);
        }
    }

    @Override
    public void onUnRegister(int i) {
        // Logs the raw result code without interpreting it.
        LogHelper.e(LogType.Push, TAG, "onUnRegister:" + i);
    }

    @Override
    public void onGetPushStatus(int i, int i1) {

    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {

    }

    @Override
    public void onSetPushTime(int i, String s) {

    }

}
