/*
 * Wraps one of two deferred actions in a Runnable that can be posted to a view or handler. Mode 0
 * refreshes one RecyclerView row with a highlight payload, and mode 1 forwards a step index to the
 * stylus ink listener. The constructor chosen fixes the mode, which then tells run how to cast the
 * target.
 */
package com.oplus.note.scenecard.todo.ui.animation;

import androidx.recyclerview.widget.RecyclerView;

import com.valberen.vfxsdk.doodleengine.galnolia.impl.GalnoliaStylusImplement;
import com.valberen.vfxsdk.doodleengine.galnolia.impl.InkWriteListenerImpl;

public final class HighlightRunnable implements Runnable {
    /**
     * Is 0 when built from a RecyclerView and 1 when built from a GalnoliaStylusImplement; run
     * relies on this pairing for its cast.
     */
    public final int mode;
    public final int position;
    public final Object target;

    public HighlightRunnable(int i, RecyclerView recyclerView) {
        this.mode = 0;
        this.target = recyclerView;
        this.position = i;
    }

    @Override
    public final void run() {
        int i = this.mode;
        int i10 = this.position;
        Object obj = this.target;
        switch (i) {
            case 0:
                RecyclerView recyclerView = (RecyclerView) obj;
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    // The "highlight_change" payload lets the adapter rebind only the highlight of
                    // row i10 instead of the whole row. If the RecyclerView has no adapter yet,
                    // nothing happens.
                    adapter.notifyItemChanged(i10, "highlight_change");
                    return;
                }
                return;
            default:
                InkWriteListenerImpl.onStepChangedLambda(i10, (GalnoliaStylusImplement) obj);
                return;
        }
    }

    /**
     * Mode 1 constructor; the target must be a GalnoliaStylusImplement or the cast in run fails.
     */
    public HighlightRunnable(int i, GalnoliaStylusImplement galnoliaStylusImplement) {
        this.mode = 1;
        this.position = i;
        this.target = galnoliaStylusImplement;
    }
}
