/*
 * Dismiss listener that hands each dismissed dialog to ProgressDialogUtil.onNetworkDialogDismiss;
 * as an OnDismissListener it runs on dismissal only.
 */
package com.nearme.note.activity.richedit.h5Share.utils;

import android.content.DialogInterface;

public final class ProgressDialogHideListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ProgressDialogUtil.onNetworkDialogDismiss(dialogInterface);
    }
}
