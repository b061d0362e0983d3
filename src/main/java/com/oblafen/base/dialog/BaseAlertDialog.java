/*
 * Base dialog that holds the text, colour and listener settings shared by the confirm dialogs in
 * this package, and sets up their window. Its setters only store values in protected fields, and
 * subclasses read those fields in their own onCreate to fill their layouts. Values must therefore
 * be set before the dialog is first shown. It also routes the back key through an optional
 * listener and offers a helper that sizes the window as a fraction of the display.
 */
package com.oblafen.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.oblafen.base.R;

public class BaseAlertDialog extends AlertDialog {

    protected Context context;
    protected String title;
    protected String message;
    protected String checkboxText;
    protected boolean checkboxChecked;
    protected String positiveText;
    protected String negativeText;
    /**
     * A colour of 0 counts as "not set" in the subclasses, which then keep the colour from the
     * layout.
     */
    protected int messageTextColor;
    protected int positiveTextColor;
    protected int negativeTextColor;

    /**
     * Listeners are only stored here; the subclasses' click handlers call the positive and
     * negative ones, and a true return keeps the dialog open.
     */
    protected DialogPositiveContentListener dialogPositiveContentListener;
    protected DialogPositiveListener dialogPositiveListener;
    protected DialogNegativeListener dialogNegativeListener;
    protected DialogBackPressedListener dialogBackPressedListener;

    public BaseAlertDialog(Context context) {
        // Every dialog built on this class uses BaseDialogTheme; the context is also kept for
        // subclasses.
        super(context, R.style.BaseDialogTheme);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Centres the dialog window; getWindow() is already available before super.onCreate runs.
        getWindow().setGravity(Gravity.CENTER);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // 监听返回 true 时由监听处理，否则默认取消对话框
        boolean isBackPressed = dialogBackPressedListener != null && dialogBackPressedListener.onBackPressed();

        // cancel() rather than dismiss(), so any cancel listener set on the dialog also runs
        // before it closes.
        if (!isBackPressed) {
            cancel();
        }
    }

    /**
     * Sizes the window to a fraction of the default display; a ratio of 0 or less leaves that
     * dimension unchanged. For example, 0.82 on a 1080-pixel-wide display gives (int) 885.6 = 885
     * pixels.
     */
    public void setWindowLayoutRatio(float widthRatio, float heightRatio) {
        Window window = getWindow();

        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();

        if (widthRatio > 0) {
            p.width = (int) (d.getWidth() * widthRatio);
        }
        if (heightRatio > 0) {
            p.height = (int) (d.getHeight() * heightRatio);
        }

        getWindow().setAttributes(p);
    }

    /**
     * Setters below only store values; no view changes until a subclass's onCreate reads them, so
     * later calls are not reflected once the dialog is built.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCheckboxText(String checkboxText) {
        this.checkboxText = checkboxText;
    }

    public void setCheckboxChecked(boolean checkboxChecked) {
        this.checkboxChecked = checkboxChecked;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setMessageTextColor(int messageTextColor) {
        this.messageTextColor = messageTextColor;
    }

    public void setPositiveTextColor(int positiveTextColor) {
        this.positiveTextColor = positiveTextColor;
    }

    public void setNegativeTextColor(int negativeTextColor) {
        this.negativeTextColor = negativeTextColor;
    }

    public void setDialogPositiveListener(DialogPositiveListener dialogPositiveListener) {
        this.dialogPositiveListener = dialogPositiveListener;
    }

    public void setDialogPositiveContentListener(DialogPositiveContentListener dialogPositiveContentListener) {
        this.dialogPositiveContentListener = dialogPositiveContentListener;
    }

    public void setDialogNegativeListener(DialogNegativeListener dialogNegativeListener) {
        this.dialogNegativeListener = dialogNegativeListener;
    }

    public void setDialogBackPressedListener(DialogBackPressedListener dialogBackPressedListener) {
        this.dialogBackPressedListener = dialogBackPressedListener;
    }

    public interface OnPositiveListener {
        boolean onPositiveListener();
    }

    public interface OnNegativeListener {
        boolean onNegativeListener();
    }

    public interface OnBackPressedListener {
        boolean onBackPressed();
    }
}
