/*
 * Dialog click listener whose mode selects the target. Mode 0 sends the click and button index to
 * ProgressDialogUtil.onNetworkDialogCancelClick; any other value sends them to
 * MainActivity.onUpgradeFailedDialogClick.
 */
package com.nearme.note.activity.richedit.h5Share.utils;

import android.content.DialogInterface;

import com.nearme.note.main.MainActivity;

public final class ProgressOrMainClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public ProgressOrMainClickListener(int mode) {
        this.mode = mode;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.mode != 0) {
            MainActivity.onUpgradeFailedDialogClick(dialogInterface, i);
        } else {
            ProgressDialogUtil.onNetworkDialogCancelClick(dialogInterface, i);
        }
    }
}
