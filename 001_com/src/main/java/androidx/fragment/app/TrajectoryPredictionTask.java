package androidx.fragment.app;

import com.galnolia.calculator.ink.editor.InkEditor;

/**
 * A task run on the ink editor's prediction executor, chosen by kind: 10, the trajectory prediction after the
 * latest point; the editor's predictor (the engine's empty predictor) predicts no points, as EditorTaskOne does.
 */
public final class TrajectoryPredictionTask implements Runnable {
    private final Object target;
    private final int kind;

    public TrajectoryPredictionTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 10) {
            ((InkEditor) target).predictor.getClass();
        }
    }
}
