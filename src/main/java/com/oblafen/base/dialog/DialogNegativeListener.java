/*
 * Negative-button callback; returning true keeps ConfirmDialog or ConfirmTitleDialog open.
 */
package com.oblafen.base.dialog;

public interface DialogNegativeListener {
    boolean onNegative();
}
