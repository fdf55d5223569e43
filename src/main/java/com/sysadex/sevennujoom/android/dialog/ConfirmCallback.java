/*
 * Receives the choice made in a two-button dialog: confirm or cancel.
 */
package com.sysadex.sevennujoom.android.dialog;

public interface ConfirmCallback {

    void  onConfirm();

    void onCancel();
}
