/*
 * Positive callback taking a String; BaseAlertDialog holds one via
 * setDialogPositiveContentListener.
 */
package com.oblafen.base.dialog;

public interface DialogPositiveContentListener {

    boolean onPositive(String content);
}
