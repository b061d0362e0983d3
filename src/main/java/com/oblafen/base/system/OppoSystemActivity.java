/*
 * Opens four maker screens, each by explicit package and class through
 * SystemActivity.startComponent, so a screen the phone lacks falls back to this app's details
 * page. The first two are in one system package and the last two in another.
 */
package com.oblafen.base.system;

import android.content.Context;

public class OppoSystemActivity {

    //自启动管理
    public static void startStartupManagementActivity(Context context) {
        SystemActivity.startComponent(context, "com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
    }

    //关联启动管理
    public static void startAssociateStartManagementActivity(Context context) {
        SystemActivity.startComponent(context, "com.coloros.safecenter", "com.coloros.safecenter.startupapp.AssociateStartActivity");
    }

    //后台运行（耗电保护）
    public static void startRunningBackgroundActivity(Context context) {
        SystemActivity.startComponent(context, "com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
    }

    //应用速冻
    public static void startAppFrozenSettingsActivity(Context context) {
        SystemActivity.startComponent(context, "com.coloros.oppoguardelf", "com.coloros.oppoguardelf.AppFrozenSettingsActivity");
    }
}
