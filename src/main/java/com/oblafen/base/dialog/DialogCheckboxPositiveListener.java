/*
 * Positive-button callback given the checkbox state; true keeps ConfirmCheckboxDialog open.
 */
package com.oblafen.base.dialog;

public interface DialogCheckboxPositiveListener {
    boolean onPositive(boolean isCheck);
}
