/*
 * Opens two maker screens: the permission editor through an implicit action with this app's
 * package as an extra, and autostart through an explicit component. Both fall back to app details.
 */
package com.oblafen.base.system;

import android.content.Context;
import android.content.Intent;

public class XiaomiSystemActivity {

    //应用权限编辑（后台弹出界面、锁屏显示）
    public static void startPermissionManagementActivity(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (!SystemActivity.start(context, intent))
            SystemActivity.startApplicationDetailsActivity(context);
    }

    //自启动管理
    public static void startStartupManagementActivity(Context context) {
        SystemActivity.startComponent(context, "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
    }
}
