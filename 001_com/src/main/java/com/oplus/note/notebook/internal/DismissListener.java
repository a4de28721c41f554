/*
 * Runs the notebook editor's cleanup whenever the dialog it is attached to is dismissed.
 */
package com.oplus.note.notebook.internal;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final NotebookEditor editor;

    public DismissListener(NotebookEditor notebookEditor) {
        this.editor = notebookEditor;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.editor.cleanup();
    }
}
