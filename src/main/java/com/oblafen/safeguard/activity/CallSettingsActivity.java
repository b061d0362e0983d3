/*
 * Builds the call settings screen, where each row opens another screen or, for the auto-answer
 * switch, writes a stored preference. onCreate loads the layout and toolbar, then initView looks
 * up the rows and initData sets each row's visibility and click handler. Visibility depends on the
 * OS level, on whether an incoming-call notification channel exists and on the build type. The
 * activity is the switch's change listener, so toggling lands in onCheckedChanged. initView must
 * run before initData, because initData uses the fields it fills.
 */
package com.oblafen.safeguard.activity;

import android.app.NotificationChannel;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.oblafen.base.AppManager;
import com.oblafen.base.MyNotifyManager;
import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.listener.QuickClickListener;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.preferences.PhonePreferencesHelper;
import com.oblafen.base.system.SystemVer;
import com.oblafen.base.type.VersionType;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.activity.pushtest.PushInfoActivity;
import com.oblafen.safeguard.callpermission.CallPermissionActivity;

public class CallSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "CallSettingsActivity";

    private ViewGroup layoutCallPermission;
    private ViewGroup layoutIncomingNotify;//来电通知
    private ViewGroup layoutIncomingReminder;//来电提醒
    private ViewGroup layoutCallPreferences;
    private Switch switchAutoAnswer;
    private ViewGroup layoutDebugInfo;
    private TextView titleView;
    private ViewGroup layoutCallRecord;
    private ViewGroup layoutPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_settings);
        ToolbarView toolbarView = findViewById(R.id.toolbarView);
        setToolbarView(toolbarView);
        // The title view is kept so that initData can attach the listener that reveals the debug
        // rows.
        titleView = toolbarView.getTitleView();
        initView();
        initData();
    }

    private void initView() {
        layoutCallPermission = findViewById(R.id.layoutCallPermission);
        layoutIncomingNotify = findViewById(R.id.layoutIncomingNotify);
        layoutIncomingReminder = findViewById(R.id.layoutIncomingReminder);
        layoutCallPreferences = findViewById(R.id.layoutCallPreferences);
        switchAutoAnswer = findViewById(R.id.switchAutoAnswer);
        layoutDebugInfo = findViewById(R.id.layoutDebugInfo);
        layoutCallRecord = findViewById(R.id.layoutCallRecord);
        layoutPush = findViewById(R.id.layoutPush);
    }

    private void initData() {
        //通话权限
        if (!SystemVer.isAndroidMOrAbove()) {
            layoutCallPermission.setVisibility(View.GONE);
        } else {
            layoutCallPermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallPermissionActivity.start(CallSettingsActivity.this);
                }
            });
            layoutCallPermission.setVisibility(View.VISIBLE);
        }
        //是否支持自定义通知通道(是否支持通知渠道)
        if (!SystemVer.isAndroidOOrAbove()) {
            layoutIncomingNotify.setVisibility(View.GONE);
        } else {
            // Even on O and above the row stays hidden when no incoming-call channel is returned,
            // since there is no channel screen to open.
            NotificationChannel channel = MyNotifyManager.getIncomingCallNotificationChannel();
            if (channel == null) {
                layoutIncomingNotify.setVisibility(View.GONE);
            } else {
                // The channel id is stored as the view's tag and read back in the click handler;
                // if the tag is missing or is not a String, the click does nothing.
                layoutIncomingNotify.setTag(channel.getId());
                layoutIncomingNotify.setOnClickListener(new ThrottleFirstClickListener() {
                    @Override
                    public void onThrottleFirstClick(View v) {
                        Object tag = v.getTag();
                        if (tag instanceof String) {
                            String channelId = (String) tag;
                            MyNotifyManager.startIncomingCallChannelActivity(CallSettingsActivity.this, channelId);
                        }
                    }
                });
                layoutIncomingNotify.setVisibility(View.VISIBLE);
            }
        }
        //来电提醒
        layoutIncomingReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncomingReminderActivity.start(CallSettingsActivity.this);
            }
        });
        //来电自动接听
        switchAutoAnswer.setChecked(PhonePreferencesHelper.isIncomingCallAutoAnswer());
        switchAutoAnswer.setOnCheckedChangeListener(this);
        //调试选项
        boolean isDebug = AppManager.getVersionType() == VersionType.Debug;
        layoutCallPreferences.setVisibility(isDebug ? View.VISIBLE : View.GONE);
        layoutDebugInfo.setVisibility(isDebug ? View.VISIBLE : View.GONE);
        titleView.setOnClickListener(new QuickClickListener() {
            @Override
            public void onQuickClick(View v) {
                // Both rows are revealed together and only when the debug row is not already
                // visible, so repeated triggers do nothing; nothing here hides them again.
                if (layoutDebugInfo.getVisibility() != View.VISIBLE) {
                    layoutCallPreferences.setVisibility(View.VISIBLE);
                    layoutDebugInfo.setVisibility(View.VISIBLE);
                }
            }
        });
        //通话记录
        layoutCallRecord.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                Intent intent = new Intent(CallSettingsActivity.this, CallRecordActivity.class);
                startActivity(intent);
            }
        });
        //推送信息
        layoutPush.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                Intent intent = new Intent(CallSettingsActivity.this, PushInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only switchAutoAnswer registers this activity as its listener, so any other id falls
        // through without effect.
        switch (buttonView.getId()) {
            case R.id.switchAutoAnswer:
                PhonePreferencesHelper.setIncomingCallAutoAnswer(isChecked);
                break;
        }
    }
}
