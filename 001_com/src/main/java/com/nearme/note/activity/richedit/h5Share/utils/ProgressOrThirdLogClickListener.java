/*
 * Dialog click listener whose mode picks the handler. 0 sends the click to
 * ProgressDialogUtil.onRetryConfirmClick, and any other value sends it to
 * ThirdLogDetailFragment.dismissDeleteDialog. The test is written as mode != 0, so the branches
 * appear in the reverse order to the Mba listener.
 */
package com.nearme.note.activity.richedit.h5Share.utils;

import android.content.DialogInterface;

import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment;

public final class ProgressOrThirdLogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public ProgressOrThirdLogClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.mode != 0) {
            ThirdLogDetailFragment.dismissDeleteDialog(dialog, which);
        } else {
            ProgressDialogUtil.onRetryConfirmClick(dialog, which);
        }
    }
}
