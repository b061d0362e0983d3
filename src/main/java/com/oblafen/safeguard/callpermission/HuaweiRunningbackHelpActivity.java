/*
 * Shows a help page whose two buttons each open a system settings screen through
 * HuaweiSystemActivity and then close this page, so going back from that settings screen skips
 * this help page.
 */
package com.oblafen.safeguard.callpermission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.system.HuaweiSystemActivity;
import com.oblafen.safeguard.R;

/**
 * 华为手机的后台运行设置帮助页面
 */
public class HuaweiRunningbackHelpActivity extends BaseActivity {

    private TextView btnStartupManager;
    private TextView btnPowerDetailsStartup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huawei_runningback_settings_help);
        // The toolbar is looked up only after setContentView, because findViewById searches the
        // layout set on the line above.
        setToolbarView(findViewById(R.id.toolbarView));

        btnStartupManager = findViewById(R.id.btnStartupManager);
        btnPowerDetailsStartup = findViewById(R.id.btnPowerDetailsStartup);
        btnStartupManager.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                HuaweiSystemActivity.startStartupManagementActivity(HuaweiRunningbackHelpActivity.this);
                // Finishing right after the launch takes this help page out of the back stack once
                // the user has been sent on to the settings screen.
                finish();
            }
        });
        btnPowerDetailsStartup.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                HuaweiSystemActivity.startDetailOfSoftConsumptionActivity(HuaweiRunningbackHelpActivity.this);
                finish();
            }
        });
    }
}
