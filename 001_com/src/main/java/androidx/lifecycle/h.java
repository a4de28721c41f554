package androidx.lifecycle;

import com.galnolia.calculator.ink.editor.InkEditor;
import com.oplus.forcealertcomponent.ScreenTopAnimationWindow;

/**
 * The task fixed by kind runs on target; a target of another type fails with ClassCastException.
 * Kind 6 shows the force alert's full-screen flash; kind 14 closes the ink editor's trajectory predictor on its
 * prediction executor. Kinds 7 (CutoutActivity) and 8 (TextSelectClickListener) are posted too; their bodies are
 * not written yet.
 */
public final class h implements Runnable {
    public final Object target;
    public final int kind;

    public h(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6:
                ScreenTopAnimationWindow.isShowing = true;
                ((ScreenTopAnimationWindow) target).initView();
                return;
            case 14:
                try {
                    ((InkEditor) target).predictor.close();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return;
            default:
                throw new UnsupportedOperationException("no task of kind " + kind);
        }
    }
}
