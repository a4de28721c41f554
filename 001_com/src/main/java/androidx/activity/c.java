package androidx.activity;

import com.galnolia.calculator.ink.editor.InkEditor;

/**
 * A task run on the ink editor's worker, chosen by kind: 9, the solver was turned on or its context changed: the
 * current history entry is solved again under the new settings. Kinds 6 (WVNoteViewEditFragment) and 7
 * (TextSelectClickListener) are posted too; their bodies are not written yet.
 */
public final class c implements Runnable {
    private final Object target;
    private final int kind;

    public c(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 9) {
            ((InkEditor) target).moveUndoStackIndex(0);
        }
    }
}
