/*
 * Shows a non-cancellable prompt asking the user to enable a background pop-up or overlay
 * permission for this app in system settings. onCreate inflates the layout, binds both buttons to
 * this listener and builds the message. Both buttons dismiss the dialog, and the positive one then
 * opens settings. On devices matched by DeviceHelper.isHuawei it tries the overlay-permission
 * screen. It falls back to SystemActivity.startPermissionsActivity on every other device or when
 * that launch throws. The back key is swallowed, so only the buttons close the dialog.
 */
package com.oblafen.base.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.oblafen.base.R;
import com.oblafen.base.system.SystemActivity;
import com.oblafen.base.utils.DeviceHelper;
import com.oblafen.base.utils.Utils;

/**
 * 后台弹窗提醒弹窗
 */
public class BackgroundPopupDialog extends BaseAlertDialog implements View.OnClickListener {
    private TextView tvMessage;
    private TextView btnNegative;
    private TextView btnPositive;
    /**
     * Kept to read the package name and to launch the settings screens.
     */
    private Context context;

    public BackgroundPopupDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置视图布局
        setContentView(R.layout.dialog_background_popup);
        //设置弹窗不可取消,不可点击其他布局取消
        setCancelable(false);
        // Together with the empty onBackPressed, this leaves the two buttons as the only way to
        // close the dialog.
        setCanceledOnTouchOutside(false);

        //文本控件
        tvMessage = (TextView) findViewById(R.id.tvMessage);

        //底部按钮控件初始化和事件监听
        btnNegative = (TextView) findViewById(R.id.btnNegative);
        btnNegative.setOnClickListener(this);
        btnPositive = (TextView) findViewById(R.id.btnPositive);
        btnPositive.setOnClickListener(this);

        // Must run after findViewById, because it writes into tvMessage.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append("在设置-应用-");
        msgBuilder.append(Utils.getString(R.string.app_name));
        msgBuilder.append("-权限中开启");
        // Devices matched by isMIUI, isOppo or isVivo get the "允许后台弹窗" wording. All others are
        // told to enable "悬浮窗".
        if (DeviceHelper.isMIUI() || DeviceHelper.isOppo() || DeviceHelper.isVivo()) {
            msgBuilder.append("允许后台弹窗");
        } else {
            msgBuilder.append("悬浮窗");
        }
        msgBuilder.append("权限，后台运行才能弹出接听界面");
        tvMessage.setText(msgBuilder.toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnNegative) {
            //弹窗取消
            dismiss();
        } else if (id == R.id.btnPositive) {
            //弹窗取消
            dismiss();
            //启动应用系统设置页面
            startEnableBackgroundPopupActivity();
        }
    }

    @Override
    public void onBackPressed() {
        //返回键拦截
    }

    /**
     * 启动应用系统设置页面
     */
    private void startEnableBackgroundPopupActivity() {
        // Starts true and is cleared either on non-Huawei devices or when startActivity throws. In
        // both cases the generic permissions screen opens instead.
        boolean isSuccess = true;
        if (DeviceHelper.isHuawei()) {
            try {
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                // The "package:" URI scopes the overlay settings screen to this app.
                intent.setData(Uri.parse("package:" + this.context.getPackageName()));
                this.context.startActivity(intent);
            } catch (Exception e) {
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }

        if (!isSuccess) {
            SystemActivity.startPermissionsActivity(this.context);
        }
    }
}
