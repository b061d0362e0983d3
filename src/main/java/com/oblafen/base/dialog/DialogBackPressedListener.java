/*
 * Back-key callback; returning true stops BaseAlertDialog from cancelling the dialog.
 */
package com.oblafen.base.dialog;

/**
 * 描述：点击返回按钮
 */

public interface DialogBackPressedListener {

    boolean onBackPressed();
}
