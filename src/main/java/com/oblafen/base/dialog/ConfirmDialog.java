/*
 * Two-button confirm dialog that shows only a message. Its constructor is private, so it is
 * created through the nested Builder. Builder.create copies the settings into the fields inherited
 * from BaseAlertDialog, and onCreate then sets the window to 82% of the display width, inflates
 * the layout, binds the views and fills them. A button click calls the inherited positive or
 * negative listener. The dialog stays open only when that listener exists and returns true.
 */
package com.oblafen.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblafen.base.R;

/**
 * 描述：移动端点击确认窗口
 */
public class ConfirmDialog extends BaseAlertDialog implements View.OnClickListener {

    private ConfirmDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate first centres the window; the height ratio of 0 keeps the height from the
        // layout.
        super.onCreate(savedInstanceState);

        setWindowLayoutRatio(0.82f, 0);

        setContentView(R.layout.dialog_confirm);

        // initView has to precede initData, because initData writes into the views it finds.
        initView();
        initData();
    }

    //region init
    private TextView tvMessage;
    private Button btnNegative;
    private Button btnPositive;

    private void initView() {
        tvMessage = findViewById(R.id.tvMessage);
        btnNegative = findViewById(R.id.btnNegative);
        // Both buttons share this dialog's onClick, which tells them apart by view id.
        btnNegative.setOnClickListener(this);
        btnPositive = findViewById(R.id.btnPositive);
        btnPositive.setOnClickListener(this);
    }

    private void initData() {
        // A null message shows as empty text.
        tvMessage.setText(message);

        // A null button text keeps the label from the layout.
        if (positiveText != null) {
            btnPositive.setText(positiveText);
        }
        if (negativeText != null) {
            btnNegative.setText(negativeText);
        }
        // A colour of 0 means "not set" and keeps the layout's colour; this applies to the message
        // and to both buttons.
        if (messageTextColor != 0) {
            tvMessage.setTextColor(messageTextColor);
        }
        if (positiveTextColor != 0) {
            btnPositive.setTextColor(positiveTextColor);
        }
        if (negativeTextColor != 0) {
            btnNegative.setTextColor(negativeTextColor);
        }
    }
    //endregion

    //region onClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnNegative) {
            // A true return keeps the dialog open; no listener or false dismisses it. dismiss() is
            // used, so cancel listeners do not run.
            boolean isDismisNegative = dialogNegativeListener != null && dialogNegativeListener.onNegative();
            if (!isDismisNegative) {
                dismiss();
            }
        } else if (id == R.id.btnPositive) {
            boolean isDismisPositive = dialogPositiveListener != null && dialogPositiveListener.onPositive();
            if (!isDismisPositive) {
                dismiss();
            }
        }
    }
    //endregion

    //region Builder
    public static class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private int messageTextColor;
        private int positiveTextColor;
        private int negativeTextColor;
        /**
         * Defaults to true, so tapping outside closes the dialog unless it is turned off.
         */
        private boolean canceledOnTouchOutside = true;

        private DialogPositiveListener dialogPositiveListener;
        private DialogNegativeListener dialogNegativeListener;
        private DialogBackPressedListener dialogBackPressedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setMessageTextColor(int messageTextColor) {
            this.messageTextColor = messageTextColor;
            return this;
        }

        public Builder setPositiveTextColor(int positiveTextColor) {
            this.positiveTextColor = positiveTextColor;
            return this;
        }

        public Builder setNegativeTextColor(int negativeTextColor) {
            this.negativeTextColor = negativeTextColor;
            return this;
        }

        public Builder setDialogPositiveListener(DialogPositiveListener dialogPositiveListener) {
            this.dialogPositiveListener = dialogPositiveListener;
            return this;
        }

        public Builder setDialogNegativeListener(DialogNegativeListener dialogNegativeListener) {
            this.dialogNegativeListener = dialogNegativeListener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setDialogBackPressedListener(DialogBackPressedListener dialogBackPressedListener) {
            this.dialogBackPressedListener = dialogBackPressedListener;
            return this;
        }

        /**
         * Each call makes a new dialog from the current values; dialogs made by one Builder share
         * its listener objects.
         */
        public ConfirmDialog create() {

            ConfirmDialog dlg = new ConfirmDialog(context);
            dlg.setMessage(message);
            dlg.setPositiveText(positiveText);
            dlg.setNegativeText(negativeText);
            dlg.setMessageTextColor(messageTextColor);
            dlg.setPositiveTextColor(positiveTextColor);
            dlg.setNegativeTextColor(negativeTextColor);
            // Applied directly to the Dialog rather than stored for onCreate.
            dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dlg.setDialogPositiveListener(dialogPositiveListener);
            dlg.setDialogNegativeListener(dialogNegativeListener);
            dlg.setDialogBackPressedListener(dialogBackPressedListener);

            return dlg;
        }
    }
    //endregion
}
