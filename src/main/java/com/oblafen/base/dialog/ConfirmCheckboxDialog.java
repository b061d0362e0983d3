/*
 * Confirm dialog with an optional title, a message, a checkbox and two buttons. Its constructor is
 * private, so it is built only through the nested Builder. Builder.create copies the collected
 * settings into the inherited fields, and onCreate later sizes the window, inflates the layout,
 * binds the views and fills them from those fields. Each button click passes the checkbox's
 * current checked state to that button's listener. A true return keeps the dialog open, while
 * false or no listener dismisses it.
 */
package com.oblafen.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblafen.base.R;

public class ConfirmCheckboxDialog extends BaseAlertDialog implements View.OnClickListener {

    private ConfirmCheckboxDialog(Context context) {
        super(context);
    }

    //region 接口
    protected DialogCheckboxPositiveListener dialogCheckboxPositiveListener;
    protected DialogCheckboxNegativeListener dialogCheckboxNegativeListener;

    /**
     * These listeners take the checkbox state, so onClick calls them instead of the inherited
     * button listeners.
     */
    public void setDialogCheckboxPositiveListener(DialogCheckboxPositiveListener dialogCheckboxPositiveListener) {
        this.dialogCheckboxPositiveListener = dialogCheckboxPositiveListener;
    }

    public void setDialogCheckboxNegativeListener(DialogCheckboxNegativeListener dialogCheckboxNegativeListener) {
        this.dialogCheckboxNegativeListener = dialogCheckboxNegativeListener;
    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the base class centres the window; the width then becomes
        // 82% of the display, and the height ratio of 0 leaves the height alone.
        super.onCreate(savedInstanceState);

        setWindowLayoutRatio(0.82f, 0);

        setContentView(R.layout.dialog_confirm_checkbox);

        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    //region init
    private TextView tvTitle;
    private TextView tvMessage;
    private CheckBox checkbox;
    private Button btnNegative;
    private Button btnPositive;

    private void initView() {
        // Both buttons are bound to this dialog's onClick, which tells them apart by view id.
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        checkbox = findViewById(R.id.checkbox);
        btnNegative = findViewById(R.id.btnNegative);
        btnNegative.setOnClickListener(this);
        btnPositive = findViewById(R.id.btnPositive);
        btnPositive.setOnClickListener(this);
    }

    private void initData() {
        // The title view is made visible only for a non-empty title; otherwise it keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        // Message and checkbox label are set even when null, which a TextView shows as empty text.
        tvMessage.setText(message);
        checkbox.setText(checkboxText);
        checkbox.setChecked(checkboxChecked);

        // A null button text keeps the layout's label, and a colour of 0 keeps the layout's
        // colour, so fully transparent black cannot be chosen here.
        if (positiveText != null) {
            btnPositive.setText(positiveText);
        }
        if (negativeText != null) {
            btnNegative.setText(negativeText);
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
            // The checkbox is read at click time, so a toggle made by the user is included.
            // Buttons use dismiss() rather than cancel(), so cancel listeners do not fire.
            boolean isDismisNegative = dialogCheckboxNegativeListener != null &&
                    dialogCheckboxNegativeListener.onNegative(checkbox.isChecked());
            if (!isDismisNegative) {
                dismiss();
            }
        } else if (id == R.id.btnPositive) {
            boolean isDismisPositive = dialogCheckboxPositiveListener != null &&
                    dialogCheckboxPositiveListener.onPositive(checkbox.isChecked());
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
        private String checkboxText;
        private boolean checkboxChecked;
        private String positiveText;
        private String negativeText;
        private int positiveTextColor;
        private int negativeTextColor;
        /**
         * Defaults to true, so tapping outside closes the dialog unless the caller turns it off.
         */
        private boolean canceledOnTouchOutside = true;

        protected DialogCheckboxPositiveListener dialogCheckboxPositiveListener;
        protected DialogCheckboxNegativeListener dialogCheckboxNegativeListener;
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

        public Builder setCheckboxText(String checkboxText) {
            this.checkboxText = checkboxText;
            return this;
        }

        public Builder setCheckboxChecked(boolean checkboxChecked) {
            this.checkboxChecked = checkboxChecked;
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

        public Builder setPositiveTextColor(int positiveTextColor) {
            this.positiveTextColor = positiveTextColor;
            return this;
        }

        public Builder setNegativeTextColor(int negativeTextColor) {
            this.negativeTextColor = negativeTextColor;
            return this;
        }

        public Builder setDialogCheckboxPositiveListener(DialogCheckboxPositiveListener dialogCheckboxPositiveListener) {
            this.dialogCheckboxPositiveListener = dialogCheckboxPositiveListener;
            return this;
        }

        public Builder setDialogCheckboxNegativeListener(DialogCheckboxNegativeListener dialogCheckboxNegativeListener) {
            this.dialogCheckboxNegativeListener = dialogCheckboxNegativeListener;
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
         * Each call builds a new dialog from the current values, so one Builder can make several
         * dialogs that share the same listener objects.
         */
        public ConfirmCheckboxDialog create() {
            ConfirmCheckboxDialog dlg = new ConfirmCheckboxDialog(context);
            dlg.setTitle(title);
            dlg.setMessage(message);
            dlg.setCheckboxText(checkboxText);
            dlg.setCheckboxChecked(checkboxChecked);
            dlg.setPositiveText(positiveText);
            dlg.setNegativeText(negativeText);
            dlg.setPositiveTextColor(positiveTextColor);
            dlg.setNegativeTextColor(negativeTextColor);
            // Applied straight to the Dialog instead of being stored for onCreate like the other
            // values.
            dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dlg.setDialogCheckboxPositiveListener(dialogCheckboxPositiveListener);
            dlg.setDialogCheckboxNegativeListener(dialogCheckboxNegativeListener);
            dlg.setDialogBackPressedListener(dialogBackPressedListener);

            return dlg;
        }
    }
    //endregion
}
