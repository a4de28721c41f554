package androidx.appcompat.app;

import com.galnolia.calculator.ink.editor.InkEditor;

/**
 * A task run on the ink editor's worker, chosen by kind: 13, the editor closes: its recognizer is closed after the
 * work already queued.
 */
public final class RecognizerCloseTask implements Runnable {
    private final Object target;
    private final int kind;

    public RecognizerCloseTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 13) {
            ((InkEditor) target).genericRecognizer.close();
        }
    }
}
