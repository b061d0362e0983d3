/*
 * Opens the maker's per-app permission screen through SystemActivity.startComponent, falling back
 * to app details when it can't start.
 */
package com.oblafen.base.system;

import android.content.Context;

public class VivoSystemActivity {

    //权限管理（后台弹出界面、锁屏显示、自启动）
    public static void startPermissionManagementActivity(Context context) {
        SystemActivity.startComponent(context, "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
    }
}
