/*
 * Dismiss listener that forwards each dismissal to ProgressDialogUtil.onRetryDialogDismiss and
 * passes the dismissed dialog through unchanged.
 */
package com.nearme.note.activity.richedit.h5Share.utils;

import android.content.DialogInterface;

public final class ProgressDialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        ProgressDialogUtil.onRetryDialogDismiss(dialog);
    }
}
