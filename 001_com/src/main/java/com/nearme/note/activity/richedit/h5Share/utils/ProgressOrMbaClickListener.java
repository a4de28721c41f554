/*
 * Dialog click listener that switches on mode: 0 routes the click and button index to
 * ProgressDialogUtil.onRetryCancelClick, and every other value routes them to
 * MbaUtils.dismissMbaDialog.
 */
package com.nearme.note.activity.richedit.h5Share.utils;

import android.content.DialogInterface;

import com.nearme.note.util.MbaUtils;

public final class ProgressOrMbaClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public ProgressOrMbaClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.mode == 0) {
            ProgressDialogUtil.onRetryCancelClick(dialog, which);
        } else {
            MbaUtils.dismissMbaDialog(dialog, which);
        }
    }
}
