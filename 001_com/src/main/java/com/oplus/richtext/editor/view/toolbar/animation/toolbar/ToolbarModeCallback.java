/*
 * Bridges raw two-argument Kotlin callbacks to either a ToolbarAnimation progress update or the
 * mode-change handling of a SlideToolbarContent, chosen by kind. For a mode change it logs the
 * pair and tells the state listener. It then adjusts the toolbar for specific transitions and
 * applies the new mode to the toolbar view. Finally it broadcasts the change through
 * BaseToolbarContent.notifyModeChanged, so every step sees the new mode before the broadcast.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import com.oplus.note.logger.NoteLoggers;
import com.oplus.richtext.editor.view.StateChangeListener;
import com.oplus.richtext.editor.view.toolbar.content.BaseToolbarContent;
import com.oplus.richtext.editor.view.toolbar.content.SlideToolbarContent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ToolbarModeCallback implements Function2 {
    public final int kind;
    public final Object target;

    public ToolbarModeCallback(Object obj, int i11) {
        this.kind = i11;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object o, Object o1) {
        int i13 = this.kind;
        Object obj = this.target;
        switch (i13) {
            // Kind 0 expects the target to be a ToolbarAnimation and the arguments to be (Integer,
            // Float). The first is cast and unboxed but otherwise unused, and the Float becomes
            // the progress, so a null in either slot throws.
            case 0: {
                ((Integer) o).intValue();
                ((ToolbarAnimation) obj).showTableColorPanelWithProgress((Float) o1, false, false);
                return Unit.INSTANCE;
            }
            default: {
                // Any other kind expects the target to be a SlideToolbarContent and both arguments
                // to be Integers, with the new mode first and the previous mode second.
                SlideToolbarContent content = (SlideToolbarContent) obj;
                int modeType = (Integer) o;
                int previousModeType = (Integer) o1;
                NoteLoggers.logger.log(3, "SlideToolbar",
                        "toolbar callback modeType (" + modeType + ", " + previousModeType + ")");
                StateChangeListener listener = content.stateChangeListener;
                if (listener != null) {
                    // The listener receives the modes in the order (previous, new), the reverse of
                    // the callback's argument order. A null listener is skipped.
                    listener.onStateChange(previousModeType, modeType);
                }
                // A change from 4 to 3 resets the toolbar before the new mode is applied to the
                // view.
                if (previousModeType == 4 && modeType == 3) {
                    content.resetToolbar(true);
                }
                content.getToolbarView().setToolbarUiModeType(modeType);
                // These refresh checks run after the view has the new mode. A change from 4 to 1
                // meets this check and the next, so refreshToolbar runs twice. A change from 1 to
                // 5, or any other change into 1, triggers one refresh.
                if (previousModeType == 4 && modeType != 3) {
                    content.refreshToolbar();
                }
                if (modeType == 1) {
                    content.refreshToolbar();
                }
                if (previousModeType == 1 && modeType == 5) {
                    content.refreshToolbar();
                }
                // The broadcast comes last, after the view and toolbar already reflect the new
                // mode.
                BaseToolbarContent.notifyModeChanged(content, modeType, previousModeType);
                return Unit.INSTANCE;
            }
        }
    }
}
