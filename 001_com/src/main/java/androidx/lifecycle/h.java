package androidx.lifecycle;

import com.galnolia.calculator.ink.editor.InkEditor;
import com.oplus.forcealertcomponent.ScreenTopAnimationWindow;

/**
 * The task fixed by kind runs on target; a target of another type fails with ClassCastException.
 * Kind 6 shows the force alert's full-screen flash; kind 14 closes the ink editor's trajectory predictor on its
 * prediction executor; kind 7 draws the cutout's subjects again once its picture moved; kind 8 keeps the width of the
 * text selection menu's mark panel once shown, the width the menu's popup takes as the panel slides in.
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
            case 7:
                // The picture moved by its parent's offset: the subjects are drawn again at the corrected place.
                ((com.oplus.note.ai_extract.cutout.CutoutActivity) target).refreshSprites();
                return;
            case 8: {
                com.oplus.note.view.textselect.TextSelectMenu menu = (com.oplus.note.view.textselect.TextSelectMenu) target;
                if (menu.toolPanelView != null) {
                    menu.unusedCountS = menu.toolPanelView.getWidth();
                }
                return;
            }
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
