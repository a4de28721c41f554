/*
 * Routes a dialog cancellation to the notebook editor, so cancelling runs the same cleanup as the
 * editor's dismiss path.
 */
package com.oplus.note.notebook.internal;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final NotebookEditor editor;

    public CancelListener(NotebookEditor notebookEditor) {
        this.editor = notebookEditor;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.editor.cleanup();
    }
}
