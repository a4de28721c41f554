package androidx.fragment.app;

import com.galnolia.calculator.ink.editor.InkEditor;
import com.heytap.cloudkit.libsync.metadata.DispatchRunnable;

/**
 * A task run on the ink editor's worker, chosen by kind: 8, the editor's convert: the last recognition result is
 * merged into the converted content and pushed with no strokes left (as a paste is, DispatchRunnable's editor kind).
 */
public final class InkConvertTask implements Runnable {
    private final Object target;
    private final int kind;

    public InkConvertTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 8) {
            InkEditor editor = (InkEditor) target;
            new DispatchRunnable(editor, editor.convertedContent, 6).run();
        }
    }
}
