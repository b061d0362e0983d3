/*
 * Opens two screens of the maker's system manager app by explicit component. Each goes through
 * SystemActivity.startComponent, which falls back to this app's details page when the screen can't
 * start.
 */
package com.oblafen.base.system;

import android.content.Context;

public class HuaweiSystemActivity {

    //启动管理
    public static void startStartupManagementActivity(Context context) {
        SystemActivity.startComponent(context, "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
    }

    //耗电详情（后台运行）
    public static void startDetailOfSoftConsumptionActivity(Context context) {
        SystemActivity.startComponent(context, "com.huawei.systemmanager", "com.huawei.systemmanager.power.ui.DetailOfSoftConsupmtionActivity");
    }
}
