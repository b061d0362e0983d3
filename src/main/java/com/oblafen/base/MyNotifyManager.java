/*
 * Keeps the app's incoming-call notification channel and its channel group, reports whether that
 * channel can still ring or vibrate, and posts or cancels notifications through the
 * NotificationManagerCompat returned by Utils. initializate is the setup step, and it chooses the
 * channel by device: on HarmonyOS the app's own channel is removed and a channel from the system
 * push agent is used instead; on vivo a separate channel id is created; everywhere else the
 * default id is used. getIncomingCallNotificationChannel applies the same three-way choice when
 * reading the channel back, so both methods must keep their branches in step. Settings screens for
 * notifications or for a single channel can also be opened from here.
 */
package com.oblafen.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.oblafen.base.system.SystemActivity;
import com.oblafen.base.system.SystemVer;
import com.oblafen.base.utils.DeviceHelper;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.utils.Utils;

import java.util.List;

/**
 * 消息通知管理类
 */
public class MyNotifyManager {
    private static final String TAG = "MyNotifyManager";

    public static final String GROUP_ID_CALL = "channel_group_id_call";
    /**
     * These strings are read from resources once, when the class is first loaded, so they keep
     * whatever language was active at that moment.
     */
    public static final String GROUP_NAME_CALL = Utils.getString(R.string.notification_chanel_group_name_call);
    public static final String GROUP_DESCRIPTION_CALL = Utils.getString(R.string.notification_chanel_group_description_call);

    public static final String CHANNEL_ID_INCOMING_CALL = "channel_id_incoming_call";
    public static final String CHANNEL_NAME_INCOMING_CALL = Utils.getString(R.string.notification_chanel_name_incoming_call);
    public static final String CHANNEL_DESCRIPTION_INCOMING_CALL = Utils.getString(R.string.notification_chanel_description_incoming_call);

    /**
     * On HarmonyOS this is a prefix and not an exact id: the lookup accepts any channel whose id
     * begins with it.
     */
    public static final String HARMONY_CHANNEL_ID_INCOMING_CALL_PUSHAGENT = "com.huawei.android.pushagent";
    /**
     * Matched exactly against the channel's display name, so that the push agent channel with this
     * name is picked out among those sharing the prefix.
     */
    public static final String HARMONY_CHANNEL_NAME_INCOMING_CALL = "普通通知";

    public static final String VIVO_CHANNEL_ID_INCOMING_CALL = "VPushChannel_1";

    //初始化
    public static void initializate(Context context) {
        // Channels and channel groups exist only from Android 8.0, so older systems skip all
        // setup.
        if (!SystemVer.isAndroidOOrAbove()) return;

        //#删除旧的通话状态通知渠道
        deleteNotificationChannel("channel_id_call_status");

        //#创建调用的通知分组
        createCallNotifycationGroup();

        //#创建调用的来电通话通知渠道
        if (DeviceHelper.isHarmonyOs()) {
            //#鸿蒙,删除自己的
            deleteNotificationChannel(CHANNEL_ID_INCOMING_CALL);
        } else if (DeviceHelper.isVivo()) {
            //#vivo 使用单独的渠道
            createIncomingCallChannel(context,
                    VIVO_CHANNEL_ID_INCOMING_CALL,
                    CHANNEL_NAME_INCOMING_CALL,
                    GROUP_ID_CALL,
                    CHANNEL_DESCRIPTION_INCOMING_CALL);
        } else {
            //#创建通知渠道
            createIncomingCallChannel(context,
                    CHANNEL_ID_INCOMING_CALL,
                    CHANNEL_NAME_INCOMING_CALL,
                    GROUP_ID_CALL,
                    CHANNEL_DESCRIPTION_INCOMING_CALL);
        }
    }

    /**
     * 创建来电通状态通知分组
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createCallNotifycationGroup() {
        //#创建来电通知渠道分组
        NotificationManagerCompat nmc = Utils.getNotificationManagerCompat();
        NotificationChannelGroup grp = nmc.getNotificationChannelGroup(GROUP_ID_CALL);
        if (grp == null) {
            //#创建该渠道分组
            grp = new NotificationChannelGroup(GROUP_ID_CALL, GROUP_NAME_CALL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                grp.setDescription(GROUP_DESCRIPTION_CALL);
            }
            nmc.createNotificationChannelGroup(grp);
        }
    }

    /**
     * 创建来电通知渠道
     *
     * @param channelId
     * @param channelName
     * @param groupId
     * @param description
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createIncomingCallChannel(Context context, String channelId, String channelName, String groupId, String description) {
        NotificationManagerCompat nmc = Utils.getNotificationManagerCompat();
        NotificationChannel chl = nmc.getNotificationChannel(channelId);
        // Once a channel exists, the app can no longer change its sound, vibration or importance,
        // and the settings below are skipped. Edits here only take effect on devices where the
        // channel does not exist yet.
        if (chl != null) return;
        //#有效的优先级常量包括 IMPORTANCE_NONE、IMPORTANCE_MIN、IMPORTANCE_LOW、IMPORTANCE_DEFAULT、IMPORTANCE_HIGH 和 IMPORTANCE_MAX。
        int importance = NotificationManager.IMPORTANCE_HIGH;
        chl = new NotificationChannel(channelId, channelName, importance);
        //#设置 group id
        chl.setGroup(groupId);
        chl.setDescription(description);
        chl.enableLights(true);
        chl.setLightColor(Color.GREEN);//#设置指示灯，如果手机有

        // 定制音效
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        // Uses the same bundled ringtone as the notification built for pre-8.0 systems, so both
        // paths sound the same.
        Uri soundUri = getIncomingCallSoundUri(context);
        chl.setSound(soundUri, audioAttributes);

        //#设置震动
        chl.enableVibration(true);//# 设置是否应在收到通知时振动。
        // Each pair in the pattern is off time then on time. Twelve pairs of 2000 ms off and 500
        // ms on give 30 seconds in total.
        chl.setVibrationPattern(getIncomingCallVibratePattern());

        //#不在桌面图标上显示角标
        chl.setShowBadge(false);
        //#设置该渠道的通知在用户开启免打扰模式时是否仍能绕过免打扰模式。
        chl.setBypassDnd(false);

        nmc.createNotificationChannel(chl);
    }

    /**
     * 删除通知渠道
     *
     * @param channelId
     */
    public static void deleteNotificationChannel(String channelId) {
        NotificationManagerCompat nmc = Utils.getNotificationManagerCompat();
        // Deletion only happens when the channel is found, so an id that was never created, such
        // as the old call-status id on a fresh install, is a no-op.
        NotificationChannel chl = nmc.getNotificationChannel(channelId);
        if (chl != null) {
            nmc.deleteNotificationChannel(channelId);
        }
    }

    /**
     * 删除通知分组
     *
     * @param group_id
     */
    public static void deleteNotificationChannelGroup(String group_id) {
        NotificationManagerCompat nmc = Utils.getNotificationManagerCompat();
        NotificationChannelGroup grp = nmc.getNotificationChannelGroup(group_id);
        if (grp != null) {
            nmc.deleteNotificationChannelGroup(group_id);
        }
    }

    /**
     * 检查来电通知是否可用
     */
    public static boolean checkIncomingCallNotificationsEnabled() {
        // If notifications are switched off for the whole app, that wins over any channel setting.
        boolean res = Utils.getNotificationManagerCompat().areNotificationsEnabled();
        if (!res) return false;
        if (!SystemVer.isAndroidOOrAbove()) return true;
        //#然后检查来电通知渠道
        NotificationChannel icnChannel = getIncomingCallNotificationChannel();
        // Covers HarmonyOS when no matching push agent channel was found, and a channel that was
        // never created.
        if (icnChannel == null) return true;// #没有找到渠道时视为可用
        // The user can keep the channel but set it to "none", which blocks it without turning off
        // the app's notifications as a whole.
        return icnChannel.getImportance() != NotificationManagerCompat.IMPORTANCE_NONE;
    }

    /**
     * 来电通知是否会响铃
     * 仅 Android 8.0 或更高版本适用
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean incomingNotificationShouldRing() {
        NotificationChannel icnChannel = getIncomingCallNotificationChannel();
        if (icnChannel == null) return true;
        // Importance LOW or MIN never plays a sound or vibrates, whatever sound or pattern is
        // stored on the channel.
        if (icnChannel.getImportance() < NotificationManagerCompat.IMPORTANCE_DEFAULT) return false;
        // A null sound means the user chose silent for this channel.
        return icnChannel.getSound() != null;
    }

    /**
     * 来电通知是否会震动
     * 仅 Android 8.0 或更高版本适用
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean incomingNotificationShouldVibrate() {
        NotificationChannel icnChannel = getIncomingCallNotificationChannel();
        if (icnChannel == null) return true;
        if (icnChannel.getImportance() < NotificationManagerCompat.IMPORTANCE_DEFAULT) return false;
        if (!icnChannel.shouldVibrate()) return false;
        return true;
    }

    /**
     * 获取来电通知渠道
     * 仅 Android 8.0 或更高版本适用
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel getIncomingCallNotificationChannel() {
        if (DeviceHelper.isHarmonyOs()) {
            //#鸿蒙系统检查：com.huawei.android.pushagent 开头的通道
            List<NotificationChannel> lst = Utils.getNotificationManagerCompat().getNotificationChannels();
            if (lst != null) {
                // The first channel that passes all checks is returned, so the order of the list
                // decides if several match.
                for (NotificationChannel x : lst) {
                    String sId = x.getId();
                    CharSequence sName = x.getName();
                    if (sId != null
                            && sId.startsWith(HARMONY_CHANNEL_ID_INCOMING_CALL_PUSHAGENT)
                            && !sId.contains(".low")// #此通道是低优先级的
                            && TextUtils.equals(sName, HARMONY_CHANNEL_NAME_INCOMING_CALL)) {
                        return x;
                    }
                }
            }
        } else if (DeviceHelper.isVivo()) {
            //#vivo 检查单独的渠道
            return getNotificationChannel(VIVO_CHANNEL_ID_INCOMING_CALL);
        } else {
            return getNotificationChannel(CHANNEL_ID_INCOMING_CALL);
        }
        // Reached only on HarmonyOS, when the list is null or nothing matched.
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationChannel getNotificationChannel(String channelId) {
        return Utils.getNotificationManagerCompat().getNotificationChannel(channelId);
    }

    /**
     * 发送通知
     *
     * @param id
     * @param notification
     */
    public static void notify(int id, Notification notification) {
        Utils.getNotificationManagerCompat().notify(id, notification);
    }

    /**
     * 取消通知
     */
    public static void cancel(String id) {
        // Accepts only non-empty strings made of digits. A value like "-5" or "12a" is ignored,
        // and one too large for an int throws during parsing and is caught.
        if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
            try {
                cancel(Integer.parseInt(id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消通知
     *
     * @param id
     */
    public static void cancel(int id) {
        try {
            //#取消通知
            Utils.getNotificationManagerCompat().cancel(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消所有的通知
     */
    public static void cancelAll() {
        try {
            //#取消所有的通知
            Utils.getNotificationManagerCompat().cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转到通知设置
     *
     * @param mContext
     */
    public static void startNotifySettingActivity(Context mContext) {
        try {
            // The settings activity may not exist on some systems; in that case the app details
            // screen opens instead.
            mContext.startActivity(getStartNotifySettingActivityIntent(mContext));
        } catch (Exception e) {
            //#如果没有启动 应用详情 activity
            SystemActivity.startApplicationDetailsActivity(mContext);
        }
    }

    /**
     * 转到来电通知设置
     *
     * @param mContext
     */
    public static void startIncomingCallChannelActivity(Context mContext, String channelId) {
        // The channel is checked first, so a settings screen is never opened for an id the app has
        // not created.
        NotificationChannel chl = Utils.getNotificationManagerCompat().getNotificationChannel(channelId);
        if (chl == null) {
            ToastUtils.show("未找到音视频通话邀请通知渠道");
            return;
        }
        try {
            // This is the action string behind Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS,
            // which needs both the package and the channel id.
            Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            mContext.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("跳转失败，请手动进入手机的通知管理中修改");
        }
    }
    /**
     * 获取跳转到通知设置的 intent
     *
     * @param mContext
     */
    private static Intent getStartNotifySettingActivityIntent(Context mContext) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, mContext.getApplicationInfo().uid);
        // These keys are added next to the standard Settings extras, so the package and uid are
        // also present for settings screens that read these names.
        intent.putExtra("app_package", mContext.getPackageName());
        intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
        return intent;
    }



    /**
     * 发送普通接听来电的通知
     * 可横向展示
     *
     * @param mContext   上下文
     * @param mText      通知的文本
     * @param intent     点击通知的 action
     * @param intentFull 横向通知的 action
     */
    public static void sendIncomingCallNotification(Context mContext,
                                                    String mText,
                                                    PendingIntent intent,
                                                    PendingIntent intentFull) {
        int mLightColor = Color.RED;
        int mLightOnMS = 2000;
        // Passed to setTimeoutAfter, so an unanswered call notification is removed after 50
        // seconds.
        int mAutoCancelMS = 50000;

        // The default channel id is used on every device. On 8.0 and above the channel's settings
        // decide sound, vibration and lights, and the builder's values for these apply only on
        // older systems.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID_INCOMING_CALL)
                .setGroup(GROUP_ID_CALL)
               .setGroupSummary(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(mText)
                .setContentTitle(mText)
                .setContentText("邀请你进行视频通话…")
                .setContentIntent(intent)
                .setFullScreenIntent(intentFull, true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setTimeoutAfter(mAutoCancelMS)
                .setUsesChronometer(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setLights(mLightColor, mLightOnMS, Color.BLUE)
                .setSound(getIncomingCallSoundUri(mContext))
                .setVibrate(getIncomingCallVibratePattern())
                .setAutoCancel(true)// 点击后自动清除
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setLocalOnly(true)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true);

        //#设置公共可见版本
        Notification nobj = builder.build();
        builder.setPublicVersion(nobj);

        //#最终发送
        Utils.getNotificationManagerCompat().notify(10024, nobj);
    }

    /**
     * 获取来电 音频URI
     *
     * @param mContext
     */
    private static Uri getIncomingCallSoundUri(Context mContext) {
        Uri sound = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + mContext.getPackageName() + "/" + R.raw.call_incoming_ring);
        return sound;
    }

    /**
     * 来电震动频率
     */
    private static long[] getIncomingCallVibratePattern() {
        return new long[]{
                2000, 500,
                2000, 500,
                2000, 500,
                2000, 500,
                2000, 500,
                2000, 500,
                2000, 500,
                2000, 500,
                2000, 500,
                2000, 500,
                2000, 500,
                2000, 500
        };
    }
}
