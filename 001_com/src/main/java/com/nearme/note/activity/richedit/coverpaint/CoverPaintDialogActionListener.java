/*
 * Dialog click handler that forwards the dialog and the pressed button either to the fragment's
 * dialog handler (index 0) or, for any other index, to the network-settings handler, which takes
 * the target as a Context.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.content.Context;
import android.content.DialogInterface;

import com.nearme.note.activity.richedit.h5Share.utils.ProgressDialogUtil;

public final class CoverPaintDialogActionListener implements DialogInterface.OnClickListener {
    public final int index;
    public final Object target;

    public CoverPaintDialogActionListener(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int index = this.index;
        Object target = this.target;
        switch (index) {
            case 0:
                // Both branches end after one call; the break here and the return below lead to
                // the same outcome.
                WVNoteViewEditFragmentCoverPaint.onDialogClick((WVNoteViewEditFragmentCoverPaint) target, dialog, which);
                break;
            default:
                ProgressDialogUtil.onNetworkSettingsClick((Context) target, dialog, which);
                return;
        }
    }
}
