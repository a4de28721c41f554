/*
 * Button handler that closes the editor's current dialog rather than acting on the dialog passed
 * to onClick.
 */
package com.oplus.note.notebook.internal;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialog;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final NotebookEditor editor;

    public DismissClickListener(NotebookEditor notebookEditor) {
        this.editor = notebookEditor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The field is read at click time, so if the editor holds no dialog the click does
        // nothing.
        AppCompatDialog appCompatDialog = this.editor.dialog;
        if (appCompatDialog != null) {
            appCompatDialog.dismiss();
        }
    }
}
