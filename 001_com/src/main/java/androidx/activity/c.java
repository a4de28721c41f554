package androidx.activity;

import android.view.View;

import com.galnolia.calculator.ink.editor.InkEditor;
import com.oplus.note.view.textselect.TextSelectMenu;

/**
 * A task run on the ink editor's worker, chosen by kind: 9, the solver was turned on or its context changed: the
 * current history entry is solved again under the new settings. 7, the text selection menu's mark panel was laid
 * out: how far its row can scroll is kept for the scroll listener, and with more to the end the end fade shows, as
 * the main bar does (ViewAndPanelRunnable kind 4). Kind 6 (WVNoteViewEditFragment) is posted too; its body is not
 * written yet.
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
        } else if (kind == 7) {
            TextSelectMenu menu = (TextSelectMenu) target;
            View row = menu.markScrollView != null ? menu.markScrollView.getChildAt(0) : null;
            int overflow = (row != null ? row.getWidth() : 0) - (menu.markScrollView != null ? menu.markScrollView.getWidth() : 0);
            menu.savedScrollX = overflow;
            if (overflow > 0) {
                TextSelectMenu.animateAlpha(menu.iconViewSecond, 0.0f);
                TextSelectMenu.animateAlpha(menu.iconViewThird, 1.0f);
            }
        }
    }
}
