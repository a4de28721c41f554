package com.oplus.note.scenecard.todo.ui.main;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.scenecard.todo.ui.view.NoteSlideView;

import kotlin.sequences.SequencesKt;

public final class ScaleItemRunnable implements Runnable {
    public final View view;
    public final Rect visibleRect;
    public final int position;
    public final int lastPosition;
    public final int firstPosition;
    public final TodoListAdapter adapter;

    public ScaleItemRunnable(View view, Rect rect, int i, int i10, int i11, TodoListAdapter todoListAdapter) {
        this.view = view;
        this.visibleRect = rect;
        this.position = i;
        this.lastPosition = i10;
        this.firstPosition = i11;
        this.adapter = todoListAdapter;
    }

    @Override
    public final void run() {
        float f;
        float f5;
        NoteSlideView noteSlideView = (NoteSlideView) this.view;
        Rect rect = this.visibleRect;
        // Fills the reused Rect with the on-screen part of the item, so height is the visible
        // height and not the full height.
        noteSlideView.getGlobalVisibleRect(rect);
        int height = rect.height();
        int measuredHeight = noteSlideView.getMeasuredHeight();
        int measuredWidth = noteSlideView.getMeasuredWidth() / 2;
        float f10 = height;
        float f11 = measuredHeight;
        // The ratio is visible height over full height. For example, 120 visible of 200 measured
        // gives 0.6. A zero measured height with some visible height gives infinity, which takes
        // the 1.0 branches below.
        float f12 = f10 / f11;
        if (f12 > 1.0f) {
            f = 1.0f;
        } else {
            // Scale maps the ratio onto 0.8 + 0.2 × ratio, floored at 0.9 and capped at 1.0. A
            // ratio of 0.6 gives 0.92, and a ratio of 0.25 gives 0.85, raised to 0.9.
            float f13 = (f12 * 0.2f) + 0.8f;
            if (f13 < 0.9f) {
                f13 = 0.9f;
            }
            f = f13;
        }
        // Alpha is the ratio clamped to 0.7–1.0, so 0.6 gives 0.7 and 0.85 stays 0.85.
        if (f12 > 1.0f) {
            f5 = 1.0f;
        } else if (f12 < 0.7f) {
            f5 = 0.7f;
        } else {
            f5 = f12;
        }
        int i10 = this.position;
        int i11 = this.lastPosition;
        TodoListAdapter todoListAdapter = this.adapter;
        // Only the item at lastPosition, and the one just before it when that is not position 0,
        // get scaled. For example, with lastPosition 5, items 5 and 4 scale; with lastPosition 1,
        // item 0 does not. Every other item is reset to full size and opacity here, which undoes
        // scaling left over from when it sat at the edge.
        if (i10 != i11 && (i10 != i11 - 1 || i10 == 0)) {
            Object first = SequencesKt.first(ViewGroupKt.getChildren((ViewGroup) noteSlideView));
            View view = (View) first;
            // The pivot is top-centre, so shrinking keeps the item's top edge in place and pulls
            // it in from both sides.
            view.setPivotY(0.0f);
            view.setPivotX(measuredWidth);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setAlpha(1.0f);
            TodoListAdapter.setSlideEnabled(noteSlideView, true);
            // At firstPosition, swiping is disabled once 21 px or more is hidden. For example,
            // measured 200 with 170 visible hides 30 px, so the item cannot slide.
            if (i10 == this.firstPosition) {
                Logger2 logger2 = NoteLoggers.untitledLogger;
                int i12 = measuredHeight - height;
                logger2.log(Log.DEBUG, "TodoListAdapter", "limit: " + i12);
                if (i12 < 21) {
                    TodoListAdapter.setSlideEnabled(noteSlideView, true);
                    return;
                } else {
                    TodoListAdapter.setSlideEnabled(noteSlideView, false);
                    return;
                }
            }
            TodoListAdapter.setSlideEnabled(noteSlideView, true);
            return;
        }
        Object first2 = SequencesKt.first(ViewGroupKt.getChildren((ViewGroup) noteSlideView));
        View view2 = (View) first2;
        view2.setPivotY(0.0f);
        view2.setPivotX(measuredWidth);
        view2.setScaleX(f);
        view2.setScaleY(f);
        view2.setAlpha(f5);
        // Edge items use the same 21 px hidden threshold as the first item to decide whether
        // swiping stays enabled.
        if (measuredHeight - height < 21) {
            TodoListAdapter.setSlideEnabled(noteSlideView, true);
        } else {
            TodoListAdapter.setSlideEnabled(noteSlideView, false);
        }
        // When this item is lastPosition and also the adapter's final item, swiping is disabled
        // whatever the threshold decided.
        if (i10 == i11 && i11 == todoListAdapter.getItemCount() - 1) {
            TodoListAdapter.setSlideEnabled(noteSlideView, false);
        }
    }
}
