/*
 * Holds the settings for a confirm-style dialog: title, message, button labels, colors, listeners
 * and back-key behaviour. Every field is a nullable object type, so null means "not set" rather
 * than a default value. PermissionDialog.Builder.create fills in the message, both button
 * listeners, allowBackPressed and the back-pressed listener. PermissionDialog.initData later reads
 * those same values back out.
 */
package com.oblafen.base.dialog;

public class DialogArguments {
    //标题
    private String title;
    //提示内容文本
    private String message;
    //确定按钮
    private String positiveText;
    /**
     * Boxed so that null can mean no color was chosen.
     */
    private Integer positiveTextColor;
    /**
     * In PermissionDialog, this listener returning true keeps the dialog open; false or no
     * listener lets it dismiss.
     */
    private BaseAlertDialog.OnPositiveListener positiveListener;
    //取消按钮
    private String negativeText;
    private Integer negativeTextColor;
    private BaseAlertDialog.OnNegativeListener negativeListener;
    //返回键点击
    private Boolean allowBackPressed;
    /**
     * When set, PermissionDialog lets this listener decide the back key instead of
     * allowBackPressed.
     */
    private BaseAlertDialog.OnBackPressedListener onBackPressedListener;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositiveText() {
        return positiveText;
    }
    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public Integer getPositiveTextColor() {
        return positiveTextColor;
    }
    public void setPositiveTextColor(Integer positiveTextColor) {
        this.positiveTextColor = positiveTextColor;
    }

    public BaseAlertDialog.OnPositiveListener getPositiveListener() {
        return positiveListener;
    }
    public void setPositiveListener(BaseAlertDialog.OnPositiveListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public String getNegativeText() {
        return negativeText;
    }
    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public Integer getNegativeTextColor() {
        return negativeTextColor;
    }
    public void setNegativeTextColor(Integer negativeTextColor) {
        this.negativeTextColor = negativeTextColor;
    }

    public BaseAlertDialog.OnNegativeListener getNegativeListener() {
        return negativeListener;
    }
    public void setNegativeListener(BaseAlertDialog.OnNegativeListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public Boolean getAllowBackPressed() {
        return allowBackPressed;
    }

    public void setAllowBackPressed(Boolean allowBackPressed) {
        this.allowBackPressed = allowBackPressed;
    }

    public BaseAlertDialog.OnBackPressedListener getOnBackPressedListener() {
        return onBackPressedListener;
    }

    public void setOnBackPressedListener(BaseAlertDialog.OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }
}
