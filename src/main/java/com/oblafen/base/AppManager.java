/*
 * Static entry point for the stored user and version type, push-token status, the activity stack
 * and the process, and session teardown. Stored data goes through AppPreferencesHelper, while
 * screen, socket and push work goes to BaseApplication.getInstance(), which is set in its
 * onCreate. Logout, account closure and version switch each run clearSession and then reset
 * preferences to a different degree. Logout keeps the account and the phone number; the other two
 * keep nothing.
 */
package com.oblafen.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oblafen.base.database.opt.AppDatabaseOpt;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.preferences.AppPreferencesHelper;
import com.oblafen.base.preferences.PhonePreferencesHelper;
import com.oblafen.base.preferences.PushTokenInfo;
import com.oblafen.base.preferences.UserInfo;
import com.oblafen.base.receivers.FinishReceiver;
import com.oblafen.base.type.VersionType;
import com.oblafen.base.utils.DateUtils;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.utils.Utils;
import com.tencent.smtt.sdk.CookieManager;

/**
 * The app's session: the stored user and version type, push-token bookkeeping, the activity
 * stack, and what logout, account closure and a version switch clear.
 */
public class AppManager {

    private static final String TAG = "AppManager";

    /////////////////////////////// 用户 ///////////////////////////////

    public static UserInfo getUserInfo() {
        return AppPreferencesHelper.getUserInfo();
    }

    public static String getUserId() {
        return getUserInfo().getUserId();
    }

    public static String getUserToken() {
        return getUserInfo().getToken();
    }

    //有登录token和用户编号才算已登录
    public static boolean isLoggedIn() {
        UserInfo userInfo = getUserInfo();
        return !TextUtils.isEmpty(userInfo.getToken()) && !TextUtils.isEmpty(userInfo.getUserId());
    }

    public static VersionType getVersionType() {
        return AppPreferencesHelper.getVersionType();
    }

    /**
     * A read-modify-write of the stored user in which only the phone number changes.
     */
    public static void resetUserInfoByChangePhone(String newPhone) {
        UserInfo userInfo = getUserInfo();
        userInfo.setPhone(newPhone);
        AppPreferencesHelper.saveUserInfo(userInfo);
    }

    /////////////////////////////// 推送token ///////////////////////////////

    public static PushTokenInfo getPushTokenInfo() {
        return AppPreferencesHelper.getPushTokenInfo();
    }

    /**
     * Builds a new record instead of updating the stored one, so earlier upload results are not
     * carried over. TPNS is marked as registered; the brand counts as registered only if a brand
     * token came back.
     */
    public static void resetPushTokenInfoByPushRegisterSuccess(String brandType, String brandToken, String tpnsToken) {
        String now = DateUtils.getCurrentDateSimpleFormat();
        PushTokenInfo info = new PushTokenInfo();
        info.setBrandType(brandType);
        info.setBrandToken(brandToken);
        info.setBrandRegisterSucceed(!TextUtils.isEmpty(brandToken));
        info.setBrandRegisterTime(now);
        // The brand result text depends on whether the brand token is empty.
        info.setBrandRegisterResult(TextUtils.isEmpty(brandToken) ? "没有厂商token" : "注册成功");
        info.setTpnsToken(tpnsToken);
        info.setTpnsRegisterSucceed(true);
        info.setTpnsRegisterTime(now);
        info.setTpnsRegisterResult("注册成功");
        AppPreferencesHelper.savePushToken(info);
    }

    /**
     * Updates the stored record in place and touches only the TPNS registration fields; the brand
     * fields and upload results stay.
     */
    public static void resetPushTokenInfoByPushRegisterFailed(String tpnsError, String message) {
        PushTokenInfo info = getPushTokenInfo();
        info.setTpnsRegisterSucceed(false);
        info.setTpnsRegisterTime(DateUtils.getCurrentDateSimpleFormat());
        // The result joins the error and the message with a full-width colon.
        info.setTpnsRegisterResult(tpnsError + "：" + message);
        AppPreferencesHelper.savePushToken(info);
    }

    //上传结果记在本次上传的token上：有厂商token记厂商，有tpns token记tpns
    public static void resetPushTokenInfoByUploadResult(boolean succeed, String brandToken, String tpnsToken, String message) {
        // With both tokens non-empty, both sides get the same outcome and message; with both
        // empty, the record is saved unchanged.
        String now = DateUtils.getCurrentDateSimpleFormat();
        PushTokenInfo info = getPushTokenInfo();
        if (!TextUtils.isEmpty(brandToken)) {
            info.setBrandUploadSucceed(succeed);
            info.setBrandUploadTime(now);
            info.setBrandUploadResult(message);
        }
        if (!TextUtils.isEmpty(tpnsToken)) {
            info.setTpnsUploadSucceed(succeed);
            info.setTpnsUploadTime(now);
            info.setTpnsUploadResult(message);
        }
        AppPreferencesHelper.savePushToken(info);
    }

    /////////////////////////////// 界面 ///////////////////////////////

    public static boolean isRunningInForeground() {
        return BaseApplication.getInstance().getActivityLifecycle().isRunningInForeground();
    }

    public static boolean isActivityCreated() {
        return BaseApplication.getInstance().getActivityLifecycle().isActivityCreated();
    }

    public static void finishAllActivity() {
        BaseApplication.getInstance().getActivityLifecycle().finishAllActivity();
    }

    //关闭除keep以外的所有界面
    public static void finishOtherActivity(Activity keep) {
        // The broadcast carries the kept activity's class name and hash code so that one instance
        // can be singled out; keep itself serves as the Context for sending it.
        FinishReceiver.sendFinishBroadcast(keep, keep.getClass().getName(), keep.hashCode());
    }

    public static void startLoginActivity(Context context, Bundle bundle) {
        BaseApplication.getInstance().startLoginActivity(context, bundle);
    }

    //(tag, 服务器地址, 登录身份) 原样交给应用
    public static void startSocket(String tag, String serverUrl, String terminalId) {
        BaseApplication.getInstance().startSocket(tag, serverUrl, terminalId);
    }

    public static void timerClearCallNotification(String pushBrand, String notifyId) {
        int id;
        try {
            // A non-numeric or null id throws NumberFormatException, which is logged, and the
            // notification is left alone.
            id = Integer.parseInt(notifyId);
        } catch (Exception e) {
            LogHelper.w(LogType.Push, TAG, "通知id无效：" + notifyId);
            return;
        }
        BaseApplication.getInstance().onTimerClearCallNotification(pushBrand, id);
    }

    public static void exitApp() {
        finishAllActivity();
        // Activities are finished first, then the process is killed.
        Process.killProcess(Process.myPid());
    }

    //重新启动应用（切换版本后，新地址在新进程中生效）
    public static void restart() {
        Context context = Utils.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK starts the launch activity in a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // CANCEL_CURRENT replaces any restart intent still pending; FLAG_IMMUTABLE is added
            // only from API 23, where it exists.
            int flags = PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm fires 500 ms from now on the boot-relative clock, after exitApp has ended
            // this process; ELAPSED_REALTIME does not wake the device.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500, pendingIntent);
        }
        // Runs whether or not a launch intent was found, so the app exits either way.
        exitApp();
    }

    /////////////////////////////// 退出与清理 ///////////////////////////////

    //停止Socket、注销推送、清除通知、通话记录与网页Cookie
    private static void clearSession(String reason) {
        LogHelper.i(LogType.Login, TAG, "清除登录数据：" + reason);
        BaseApplication application = BaseApplication.getInstance();
        application.stopSocket(reason);
        application.unregisterPush();
        PhonePreferencesHelper.resetByLogout();
        AppDatabaseOpt.clearData();
        MyNotifyManager.cancelAll();
        // Any Throwable from cookie clearing is logged and does not stop the rest of the logout.
        try {
            CookieManager.getInstance().removeAllCookie();
        } catch (Throwable e) {
            LogHelper.w(LogType.Login, TAG, "清除Cookie失败：" + e.getMessage());
        }
    }

    //登出：保留帐号和手机号以便再次登录
    public static void logoutClearData(String reason, Context context) {
        clearSession(reason);
        UserInfo userInfo = getUserInfo();
        // A new UserInfo with only the account and phone copied over, so the token and user id are
        // not carried into the kept data.
        UserInfo keep = new UserInfo();
        keep.setAccount(userInfo.getAccount());
        keep.setPhone(userInfo.getPhone());
        AppPreferencesHelper.resetByLogout(keep, null);
    }

    //注销帐号：不保留任何帐号信息
    public static void logoffClearData(Context context) {
        clearSession("注销帐号");
        AppPreferencesHelper.resetByLogoff(null, null);
    }

    //切换版本：换了平台，帐号信息作废
    public static void switchVersionClearData(Context context) {
        clearSession("切换版本");
        AppPreferencesHelper.resetBySwitchVersion(null, null);
        // The phone preferences get a version-switch reset as well, on top of the logout reset
        // already done in clearSession.
        PhonePreferencesHelper.resetBySwitchVersion();
    }

    //登录过期（网页进入了未登录页）
    public static void authorizationExpiredLogout(Context context) {
        // Goes through the logout path, so the account and phone number are kept.
        logoutClearData("登录已过期", context);
        ToastUtils.show("登录已过期，请重新登录");
        startLoginActivity(context, null);
    }

    //帐号在其他设备登录
    public static void robbedLogout(Context context) {
        logoutClearData("帐号在其他设备登录", context);
        ToastUtils.show("您的帐号已在其他设备登录，请重新登录");
        startLoginActivity(context, null);
    }
}
