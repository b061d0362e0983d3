/*
 * Decides from the ringer mode whether an incoming call should ring or vibrate. Ringing needs
 * normal mode, while vibration is allowed in normal or vibrate mode. In an allowed mode, Android
 * 8.0 and above defer to notification-channel settings via MyNotifyManager, and older versions
 * defer to app switches in PhonePreferencesHelper. Silent mode or any other value gives false.
 */
package com.oblafen.base.system;

import android.media.AudioManager;

import com.oblafen.base.MyNotifyManager;
import com.oblafen.base.preferences.PhonePreferencesHelper;

public class VoiceUtil {

    /**
     * 来电铃声是否开启
     */
    public static boolean isIncomingCallShouldSound(int ringerMode) {
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL:
                // 正常模式
                if (SystemVer.isAndroidOOrAbove()) {
                    // 8.0以上检查频道铃声开关
                    return MyNotifyManager.incomingNotificationShouldRing();
                } else {
                    // 8.0以下检查APP铃声开关
                    return PhonePreferencesHelper.isIncomingRingEnabled();
                }
            default:
                return false;
        }
    }

    /**
     * 来电震动是否开启
     */
    public static boolean isIncomingCallShouldVibrate(int ringerMode){
        switch (ringerMode) {
            // Vibrate mode falls through to the normal-mode branch, so both modes use the same
            // channel or app switch.
            case AudioManager.RINGER_MODE_VIBRATE:
            case AudioManager.RINGER_MODE_NORMAL:
                if (SystemVer.isAndroidOOrAbove()) {
                    // 8.0以上检查频道振动开关
                    return MyNotifyManager.incomingNotificationShouldVibrate();
                } else {
                    // 8.0以下检查APP振动开关
                    return PhonePreferencesHelper.isIncomingVibrateEnabled();
                }
            default:
                return false;
        }
    }
}
