/*
 * Negative-button callback given the checkbox state; true keeps ConfirmCheckboxDialog open.
 */
package com.oblafen.base.dialog;

public interface DialogCheckboxNegativeListener {
    boolean onNegative(boolean isCheck);
}
