/*
 * Shows a password prompt with a title, an edit field and two buttons, set up through the nested
 * Builder. create() copies the builder's options onto a new dialog; onCreate then inflates the
 * layout, looks up the views and writes those options into them, so every option must be set
 * before the dialog is first shown. Each button click goes to its listener, and the listener's
 * boolean result decides whether the dialog stays open.
 */
package com.oblafen.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.oblafen.base.R;
import com.oblafen.base.view.ClearEditText;

/**
 * Acts as its own click listener, so both buttons share one handler that tells them apart by view
 * id.
 */
public class PasswordDialog extends BaseAlertDialog implements View.OnClickListener {

    /**
     * Private so that instances come only from Builder.create(), which sets every option before
     * the dialog is shown.
     */
    private PasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the input method attach to the password field, so
        // the soft keyboard can appear for it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setWindowLayoutRatio(0.82f, 0);
        setContentView(R.layout.dialog_passwrod);
        // initView must run before initData, because initData writes to the views that initView
        // looks up.
        initView();
        initData();
    }

    private TextView tvTitle;

    private ClearEditText etPassword;

    private Button btnNegative;

    private Button btnPositive;

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        etPassword = findViewById(R.id.etPassword);
        btnNegative = findViewById(R.id.btnNegative);
        btnNegative.setOnClickListener(this);
        btnPositive = findViewById(R.id.btnPositive);
        btnPositive.setOnClickListener(this);
    }

    /**
     * A null text or a color of 0 counts as unset, so the layout's own value stays; for example, a
     * positiveTextColor left at 0 keeps the button's layout color. The title is always written,
     * and a null title shows as empty text.
     */
    private void initData() {
        tvTitle.setText(title);
        if (positiveText != null) btnPositive.setText(positiveText);
        if (negativeText != null) btnNegative.setText(negativeText);
        if (positiveTextColor != 0) btnPositive.setTextColor(positiveTextColor);
        if (negativeTextColor != 0) btnNegative.setTextColor(negativeTextColor);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnNegative) {
            // When the listener returns true, the dialog stays open; when there is no listener or
            // it returns false, the dialog is dismissed.
            if (dialogNegativeListener == null || !dialogNegativeListener.onNegative()) {
                dismiss();
            }
        } else if (id == R.id.btnPositive) {
            // The positive listener receives the field's text from getTextTrim(). Returning true
            // keeps the dialog open, for instance after a wrong password; returning false, or
            // having no listener, dismisses it.
            if (dialogPositiveContentListener == null || !dialogPositiveContentListener.onPositive(etPassword.getTextTrim())) {
                dismiss();
            }
        }
    }

    /**
     * Holds options until create(). By default the texts are null, the colors are 0 and touching
     * outside cancels the dialog.
     */
    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        private String title;
        private String positiveText;
        private String negativeText;
        private int messageTextColor;
        private int positiveTextColor;
        private int negativeTextColor;
        private boolean canceledOnTouchOutside = true;
        private DialogPositiveContentListener dialogPositiveContentListener;
        private DialogNegativeListener dialogNegativeListener;
        private DialogBackPressedListener dialogBackPressedListener;

        public Builder setTitle(String title) {
            this.title = title;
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

        public Builder setDialogPositiveContentListener(DialogPositiveContentListener dialogPositiveContentListener) {
            this.dialogPositiveContentListener = dialogPositiveContentListener;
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
         * Builds a new dialog on each call and copies every option onto it; the views do not exist
         * yet, so onCreate writes the values into them later.
         */
        public PasswordDialog create() {
            PasswordDialog dialog = new PasswordDialog(context);
            dialog.setTitle(title);
            dialog.setPositiveText(positiveText);
            dialog.setNegativeText(negativeText);
            dialog.setMessageTextColor(messageTextColor);
            dialog.setPositiveTextColor(positiveTextColor);
            dialog.setNegativeTextColor(negativeTextColor);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setDialogPositiveContentListener(dialogPositiveContentListener);
            dialog.setDialogNegativeListener(dialogNegativeListener);
            dialog.setDialogBackPressedListener(dialogBackPressedListener);
            return dialog;
        }
    }
}
