/*
 * Account security screen: it shows the stored phone number and has three rows that open
 * ChangePhoneActivity, ChangePwdActivity and AccountLogoffActivity. onCreate looks up the views
 * first, then attaches the listeners, then fills in the data, because the last two steps use
 * fields that initView assigns.
 */
package com.oblafen.safeguard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblafen.base.AppManager;
import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;

/**
 * 帐号安全界面
 */
public class AccountSettingsActivity extends BaseActivity {

    private View layoutChangePhone;
    private View layoutChangePwd;
    private View layoutAccountLogoff;
    private TextView tvSrcPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        initView();
        initClick();
        initData();
    }

    public void initView() {
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbarView);
        setToolbarView(toolbarView);
        layoutChangePhone = findViewById(R.id.layoutChangePhone);
        layoutChangePwd = findViewById(R.id.layoutChangePwd);
        layoutAccountLogoff = findViewById(R.id.layoutAccountLogoff);
        tvSrcPhone = (TextView) findViewById(R.id.tvSrcPhone);
    }

    /**
     * Each row starts its target activity with a plain explicit intent carrying no extras.
     */
    public void initClick() {
        layoutChangePhone.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                startActivity(new Intent(AccountSettingsActivity.this, ChangePhoneActivity.class));
            }
        });

        layoutChangePwd.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                startActivity(new Intent(AccountSettingsActivity.this, ChangePwdActivity.class));
            }
        });

        layoutAccountLogoff.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                startActivity(new Intent(AccountSettingsActivity.this, AccountLogoffActivity.class));
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The phone number is read once during onCreate, and nothing else here updates it.
        // AppManager.getUserInfo() must return non-null, or this throws NullPointerException.
        tvSrcPhone.setText(AppManager.getUserInfo().getPhone());
    }

}
