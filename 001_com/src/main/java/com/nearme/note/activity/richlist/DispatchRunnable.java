/*
 * Wraps a target object and a kind code, so that one Runnable type can carry any of seven deferred
 * actions. run() casts the target to the type the chosen case needs and calls into it. Kind and
 * target must agree when the object is built, since a mismatch only fails with a
 * ClassCastException once run() executes.
 */
package com.nearme.note.activity.richlist;

import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.main.todo.TodoFragment;
import com.nearme.note.paint.PaintFragment;
import com.oplus.richtext.editor.view.ThirdLogRecyclerView;
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

// Runs one of several deferred actions on the target, chosen by kind.
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;

        switch (kind) {
            case 0: {
                RichNoteListAdapter.onBindViewHolderCallback((RichNoteListAdapter) target);
                break;
            }
            case 1: {
                NoteListFragment.onBehaviorStateChanged((NoteListFragment) target);
                break;
            }
            case 2: {
                TodoFragment.handleTodoUpdate((TodoFragment) target);
                break;
            }
            case 3: {
                PaintFragment.showLoadingView((PaintFragment) target);
                break;
            }
            // The scroll listener is read when the task runs rather than when it is built, so a
            // listener set or cleared in the meantime is honored. When no listener is set, nothing
            // happens. The listener is called with the fixed arguments 0, 0 and 12.
            case 4: {
                Function3<Integer, Integer, Integer, Unit> onScrollToPositionListener =
                        ((ThirdLogRecyclerView) target).getOnScrollToPositionListener();
                if (onScrollToPositionListener != null) {
                    onScrollToPositionListener.invoke(0, 0, 12);
                }
                return;
            }
            // The target must be a Kotlin Function0, and its return value is discarded.
            case 5: {
                ((Function0) target).invoke();
                break;
            }
            // Any kind not matched above, such as 6 or a negative value, treats the target as a
            // Toolkit.
            default: {
                Toolkit.runInflatePenViewsTask((Toolkit) target);
                break;
            }
        }
    }
}
