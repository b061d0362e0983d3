/*
 * Opens one maker screen through SystemActivity.startComponent, falling back to app details.
 */
package com.oblafen.base.system;

import android.content.Context;

public class MeizuSystemActivity {

    //后台管理（自启动）
    public static void startStartupManagementActivity(Context context) {
        SystemActivity.startComponent(context, "com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
    }
}
