/*
 * Shows a permission prompt whose message, button callbacks and back-key behaviour come from a
 * DialogArguments object, normally built by the nested Builder. Builder.create packs the message,
 * listeners and allowBackPressed into the arguments. It applies the cancelable, touch-outside,
 * cancel and dismiss settings directly to the new dialog. The arguments are only read in onCreate,
 * through initData, after the layout is inflated. Each button calls its listener first and
 * dismisses only when there is no listener or the listener returns false. The back key follows the
 * back-pressed listener if one exists, otherwise the allowBackPressed flag.
 */
package com.oblafen.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.oblafen.base.R;
import com.oblafen.base.utils.Utils;

/**
 * 权限申请弹窗
 */
public class PermissionDialog extends BaseAlertDialog implements View.OnClickListener {
    private Context context;
    //弹窗参数
    private DialogArguments arguments;

    //文本控件
    private TextView tvMessage;
    //按钮控件
    private TextView btnNegative;
    private TextView btnPositive;

    /**
     * Defaults to false and is assigned only in initData, so a dialog without arguments ignores
     * the back key.
     */
    private boolean isAllowBackPressed;
    private BaseAlertDialog.OnPositiveListener positiveListener;
    private BaseAlertDialog.OnNegativeListener negativeListener;
    private BaseAlertDialog.OnBackPressedListener onBackPressedListener;

    public PermissionDialog(@NonNull Context context) {
        // With no arguments, the layout's own message stays, both buttons just dismiss, and the
        // back key does nothing.
        this(context, null);
    }

    public PermissionDialog(@NonNull Context context, DialogArguments arguments) {
        super(context);
        this.context = context;
        this.arguments = arguments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置视图布局
        setContentView(R.layout.dialog_permission);

        //文本控件
        tvMessage = (TextView) findViewById(R.id.tvMessage);

        //底部按钮控件初始化和事件监听
        btnNegative = (TextView) findViewById(R.id.btnNegative);
        btnNegative.setOnClickListener(this);
        btnPositive = (TextView) findViewById(R.id.btnPositive);
        btnPositive.setOnClickListener(this);

        // Runs after the views are found, because it writes into tvMessage.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The early return leaves all listeners null and isAllowBackPressed false.
        if (arguments == null) {
            return;
        }

        tvMessage.setText(this.arguments.getMessage());
        this.positiveListener = this.arguments.getPositiveListener();
        this.negativeListener = this.arguments.getNegativeListener();
        this.onBackPressedListener = this.arguments.getOnBackPressedListener();
        // Unboxing happens only after the null check, so a missing Boolean counts as allowed. Only
        // Boolean.FALSE blocks the back key.
        this.isAllowBackPressed = (arguments == null)
                || (arguments.getAllowBackPressed() == null)
                || arguments.getAllowBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnNegative) {
            //弹窗取消
            if (this.negativeListener == null || !this.negativeListener.onNegativeListener()){
                dismiss();
            }
        } else if (id == R.id.btnPositive) {
            //执行扩展操作
            if (this.positiveListener == null || !this.positiveListener.onPositiveListener()){
                dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        //返回键拦截
        if (this.onBackPressedListener != null ? !this.onBackPressedListener.onBackPressed() : this.isAllowBackPressed) {
            //默认退出事件
            super.onBackPressed();
        }
    }

    /**
     * 弹窗构建器
     */
    public static class Builder {
        /**
         * Boolean fields stay null until set, and create only overrides the Dialog defaults for
         * values that were set.
         */
        private Context context;

        private String message;
        private OnPositiveListener positiveListener;
        private OnNegativeListener negativeListener;
        private Boolean cancelable;
        private Boolean canceledOnTouchOutside;
        private Boolean allowBackPressed;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private OnBackPressedListener onBackPressedListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource is resolved to text at call time, not when the dialog is shown.
         */
        public PermissionDialog.Builder setMessage(@StringRes int message) {
            return setMessage(Utils.getString(message));
        }

        public PermissionDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PermissionDialog.Builder setPositiveListener(OnPositiveListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public PermissionDialog.Builder setNegativeListener(OnNegativeListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public PermissionDialog.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PermissionDialog.Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public PermissionDialog.Builder setAllowBackPressed(Boolean allowBackPressed) {
            this.allowBackPressed = allowBackPressed;
            return this;
        }

        public PermissionDialog.Builder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.onCancelListener = cancelListener;
            return this;
        }

        public PermissionDialog.Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.onDismissListener = dismissListener;
            return this;
        }

        public PermissionDialog.Builder setBackPressedListener(OnBackPressedListener backPressedListener) {
            this.onBackPressedListener = backPressedListener;
            return this;
        }

        /**
         * Builds a new dialog on each call without showing it. Repeated calls share the same
         * listener objects.
         */
        public PermissionDialog create() {
            DialogArguments arguments = new DialogArguments();
            arguments.setMessage(this.message);
            arguments.setNegativeListener(this.negativeListener);
            arguments.setPositiveListener(this.positiveListener);
            arguments.setAllowBackPressed(this.allowBackPressed);
            arguments.setOnBackPressedListener(this.onBackPressedListener);

            PermissionDialog dialog = new PermissionDialog(this.context, arguments);
            // Applied on the dialog itself, not through DialogArguments, so it takes effect before
            // onCreate runs.
            if (this.cancelable != null) {
                dialog.setCancelable(this.cancelable);
            }
            if (this.canceledOnTouchOutside != null) {
                dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            }
            // Always assigned, even when null, which replaces any cancel or dismiss listener on
            // the new dialog.
            dialog.setOnCancelListener(this.onCancelListener);
            dialog.setOnDismissListener(this.onDismissListener);
            return dialog;
        }
    }
}
