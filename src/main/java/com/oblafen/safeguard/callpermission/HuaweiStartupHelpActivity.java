/*
 * Shows a startup help page whose two buttons open either the startup management screen through
 * HuaweiSystemActivity or an application details screen through SystemActivity, and close this
 * page after either launch.
 */
package com.oblafen.safeguard.callpermission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.system.HuaweiSystemActivity;
import com.oblafen.base.system.SystemActivity;
import com.oblafen.safeguard.R;

/**
 * 华为手机的应用启动设置帮助页面
 */
public class HuaweiStartupHelpActivity extends BaseActivity {

    private TextView btnStartupManager;
    private TextView btnPowerDetailsStartup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huawei_startup_settings_help);
        setToolbarView(findViewById(R.id.toolbarView));

        btnStartupManager = findViewById(R.id.btnStartupManager);
        btnPowerDetailsStartup = findViewById(R.id.btnPowerDetailsStartup);
        btnStartupManager.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                HuaweiSystemActivity.startStartupManagementActivity(HuaweiStartupHelpActivity.this);
                // Because the page finishes here, backing out of the startup manager returns to
                // the screen below this help page, not to it.
                finish();
            }
        });
        // Unlike the same-named button on the running-in-background help page, this one opens the
        // application details screen through SystemActivity.
        btnPowerDetailsStartup.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                SystemActivity.startApplicationDetailsActivity(HuaweiStartupHelpActivity.this);
                finish();
            }
        });
    }
}
