/*
 * Clears the static NoteGuideManager.dialogRef when a guide dialog is dismissed, so it no longer
 * points at that dialog.
 */
package com.oplus.note.guide;

import android.content.DialogInterface;

public final class GuideDismissListener implements DialogInterface.OnDismissListener {
    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        NoteGuideManager.dialogRef = null;
    }
}
