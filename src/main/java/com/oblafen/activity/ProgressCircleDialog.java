/*
 * Wraps one Dialog that shows a spinning ProgressWheel from the circle_progress layout, with an
 * optional line of text beneath it. The constructor builds the dialog, centres its window and
 * looks up both views once. Each show variant then only sets text visibility, bar colour or
 * outside-touch cancelling before calling show. Every show method does nothing while the dialog is
 * already showing, so a repeated call keeps the old text; call dimiss first to show new text.
 */
package com.oblafen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briletor.pglivemultidemoforas.R;

/**
 * 加载中进度条dialog 需要布局: circle_progress.xml 点击其他不可消失(点击手机返回键可消失)
 */

public class ProgressCircleDialog {
    private Dialog dialog;
    private ProgressWheel progressWheel;
    private Window window;
    private Activity mActivity;
    private TextView tvProgressText;

    /**
     * The activity must still be alive, because the Dialog is built with it as its context.
     */
    public ProgressCircleDialog(Activity activity) {
        mActivity = activity;
        // 获取Dialog
        dialog = new Dialog(mActivity, R.style.NoTitleDialog);
        // 设置自定义布局
        dialog.setContentView(R.layout.circle_progress);
        dialog.setCanceledOnTouchOutside(false);// 设置点击其他不可取消
        // 获得dialog的window窗口
        window = dialog.getWindow();
        // 设置window属性
        window.setGravity(Gravity.CENTER);
        progressWheel = (ProgressWheel) dialog.findViewById(R.id.progress_wheel);
        tvProgressText = (TextView) dialog.findViewById(R.id.tvProgressText);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            // Hiding the text stops a message left by an earlier showProgressText call from
            // appearing beside the plain spinner.
            tvProgressText.setVisibility(View.GONE);// 文字功能屏蔽
            dialog.show();
        }
    }

    //show的时候设置 旋转动画的颜色
    public void show(int color) {
        if (dialog != null && !dialog.isShowing()) {
            tvProgressText.setVisibility(View.GONE);// 文字功能屏蔽
            progressWheel.setBarColor(color);
            dialog.show();
        }
    }

    /**
     * Dismissing a dialog that is not showing has no effect, so this can be called whatever the
     * current state.
     */
    public void dimiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 显示带文字的对话框
     *
     * @param text 提示文字内容
     */
    public void showProgressText(String text) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(true);// 点击其他可取消
            tvProgressText.setVisibility(View.VISIBLE);
            tvProgressText.setText(text);
            dialog.show();
        }
    }

    /**
     * 显示带文字的对话框
     *
     * @param text 提示文字内容
     */
    public void showProgressTextNoCancel(String text) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);// 点击其他都不可取消
            tvProgressText.setVisibility(View.VISIBLE);
            tvProgressText.setText(text);
            dialog.show();
        }
    }

}
