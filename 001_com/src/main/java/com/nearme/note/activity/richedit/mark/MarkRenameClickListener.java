/*
 * Click listener that forwards every button click and its index to
 * MarkRenameDialog.ignoreDialogClick.
 */
package com.nearme.note.activity.richedit.mark;

import android.content.DialogInterface;

public final class MarkRenameClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialogInterface, int i) {
        MarkRenameDialog.ignoreDialogClick(dialogInterface, i);
    }
}
