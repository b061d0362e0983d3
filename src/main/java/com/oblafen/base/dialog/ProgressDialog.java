/*
 * Shows a progress bar with an optional message in a dialog built by the nested Builder. create()
 * stores the message and options on a new dialog, and onCreate inflates the layout and writes the
 * message into its text view. The message is read only in onCreate, so it must be set before the
 * dialog is first shown.
 */
package com.oblafen.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblafen.base.R;

public class ProgressDialog extends BaseAlertDialog {

    private ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        initView();
        initData();
    }

    private ProgressBar progressBar;

    private TextView tvMessage;


    private void initView() {
        progressBar = this.findViewById(R.id.progressBar);
        tvMessage = this.findViewById(R.id.tvMessage);
    }

    private void initData() {
        // A null message is shown as an empty string instead of being passed on to setText.
        tvMessage.setText(message == null ? "" : message);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        private String message;
        /**
         * Defaults to false, so a tap outside leaves this dialog open unless the caller turns it
         * on.
         */
        private boolean canceledOnTouchOutside = false;
        private DialogBackPressedListener dialogBackPressedListener;

        public Builder setMessage(String message) {
            this.message = message;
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
         * Each call builds a separate dialog carrying the same message and options.
         */
        public ProgressDialog create() {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setDialogBackPressedListener(dialogBackPressedListener);
            return dialog;
        }
    }
}
