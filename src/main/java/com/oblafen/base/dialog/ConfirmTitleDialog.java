/*
 * Two-button confirm dialog with a title and a message. Its constructor is private, so it is
 * created through the nested Builder. Builder.create copies every setting into the fields
 * inherited from BaseAlertDialog. onCreate then sizes the window to 82% of the display width,
 * inflates the titled layout, binds the views and fills them from those fields. Each button calls
 * the inherited positive or negative listener, and the dialog closes unless that listener exists
 * and returns true.
 */
package com.oblafen.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblafen.base.R;

/**
 * 描述：移动端点击确认窗口，带标题
 */
public class ConfirmTitleDialog extends BaseAlertDialog implements View.OnClickListener {

    //region
    private ConfirmTitleDialog(Context context) {
        super(context);
    }
    //endregion

    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate first centres the window; the height ratio of 0 leaves the height from
        // the layout.
        super.onCreate(savedInstanceState);

        setWindowLayoutRatio(0.82f, 0);

        setContentView(R.layout.dialog_confirm_title);

        // initView must run before initData, since initData writes into the views that initView
        // finds.
        initView();
        initData();
    }
    //endregion

    //region init
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnNegative;
    private Button btnPositive;

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        btnNegative = findViewById(R.id.btnNegative);
        // Both buttons use this dialog's onClick, which tells them apart by view id.
        btnNegative.setOnClickListener(this);
        btnPositive = findViewById(R.id.btnPositive);
        btnPositive.setOnClickListener(this);
    }

    private void initData() {
        // The title is set whether or not it is given, so a null title shows as empty text and the
        // view keeps its layout visibility.
        tvTitle.setText(title);
        tvMessage.setText(message);

        // A null button text keeps the label from the layout.
        if (positiveText != null) {
            btnPositive.setText(positiveText);
        }
        if (negativeText != null) {
            btnNegative.setText(negativeText);
        }
        // A colour of 0 is treated as "not set" and leaves the layout's colour, for the message
        // and both buttons.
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
            // A true return keeps the dialog open; a missing listener or false dismisses it.
            // dismiss() is used rather than cancel(), so cancel listeners are skipped.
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
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private int messageTextColor;
        private int positiveTextColor;
        private int negativeTextColor;
        /**
         * Defaults to true, so tapping outside closes the dialog unless the caller disables it.
         */
        private boolean canceledOnTouchOutside = true;

        private DialogPositiveListener dialogPositiveListener;
        private DialogNegativeListener dialogNegativeListener;
        private DialogBackPressedListener dialogBackPressedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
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
         * Each call builds a fresh dialog from the current values; dialogs from one Builder share
         * its listener objects.
         */
        public ConfirmTitleDialog create() {

            ConfirmTitleDialog dlg = new ConfirmTitleDialog(context);
            dlg.setTitle(title);
            dlg.setMessage(message);
            dlg.setPositiveText(positiveText);
            dlg.setNegativeText(negativeText);
            dlg.setMessageTextColor(messageTextColor);
            dlg.setPositiveTextColor(positiveTextColor);
            dlg.setNegativeTextColor(negativeTextColor);
            // Set directly on the Dialog rather than stored for onCreate like the other values.
            dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dlg.setDialogPositiveListener(dialogPositiveListener);
            dlg.setDialogNegativeListener(dialogNegativeListener);
            dlg.setDialogBackPressedListener(dialogBackPressedListener);

            return dlg;
        }
    }
    //endregion
}
