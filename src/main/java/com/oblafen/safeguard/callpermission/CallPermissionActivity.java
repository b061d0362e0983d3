/*
 * Picks and opens a device-specific permission guide screen, and gives its subclasses the two
 * labels their status buttons show.
 */
package com.oblafen.safeguard.callpermission;

import android.content.Context;
import android.content.Intent;

import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.utils.DeviceHelper;
import com.oblafen.base.utils.Utils;
import com.oblafen.safeguard.R;

/**
 * 权限设置说明
 */
public class CallPermissionActivity extends BaseActivity {
    /**
     * Looked up once for each activity object when it is constructed; subclasses show it on a
     * status button whose check returned false.
     */
    public final String GO_TO_SETTINGS_TEXT = Utils.getString(R.string.go_to_settings);
    public final String SETTINGS_ENABLED_TEXT="已开启";

    /**
     * The DeviceHelper checks run in a fixed order and the first one that returns true picks the
     * screen, so only one activity opens; CallPermissionOtherActivity is used when none match. Any
     * exception from the checks or from startActivity is printed and does not reach the caller.
     */
    public static void start(Context context) {
        try {
            if (DeviceHelper.isEmui()) {
                context.startActivity(new Intent(context, CallPermissionHuaweiActivity.class));
            } else if (DeviceHelper.isMIUI()) {
                context.startActivity(new Intent(context, CallPermissionXiaomiActivity.class));
            } else if (DeviceHelper.isOppo()) {
                context.startActivity(new Intent(context, CallPermissionOppoActivity.class));
            } else if (DeviceHelper.isVivo()) {
                context.startActivity(new Intent(context, CallPermissionVivoActivity.class));
            } else if (DeviceHelper.isFlyme()) {
                context.startActivity(new Intent(context, CallPermissionMeizuActivity.class));
            } else {
                context.startActivity(new Intent(context, CallPermissionOtherActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
