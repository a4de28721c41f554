/*
 * Adapts three two-argument callbacks to Kotlin Function2, picked by kind. Kind 0 forwards a view
 * and its window insets to the fragment and returns the fragment's result. Kinds 1 and 2 cast the
 * second argument to Float, use it as animation progress, and return Unit.
 */
package com.nearme.note.main.note;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NoteListInsetsHandler implements Function2 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object owner;

    public /* synthetic */ NoteListInsetsHandler(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return NoteListFragment.onWindowInsetsApplied((NoteListFragment) this.owner, (View) p1, (WindowInsetsCompat) p2);
            case 1:
                ToolbarAnimation toolbarAnimation = (ToolbarAnimation) this.owner;
                ((Integer) p1).intValue();
                float floatValue = (Float) p2;
                // Both toolbar parts take the same progress value so that they move in step. The
                // editor call passes false for both flags, while the extra call passes true then
                // false.
                toolbarAnimation.showEditorWithProgress(floatValue, false, false);
                toolbarAnimation.showExtraWithProgress(floatValue, true, false);
                return Unit.INSTANCE;
            default:
                TbFloatAnimation tbFloatAnimation = (TbFloatAnimation) this.owner;
                ((Integer) p1).intValue();
                // Makes the same call as the float toolbar branch of the folder selector: the
                // progress value with both flags true.
                tbFloatAnimation.showExtraWithProgress((Float) p2, true, true);
                return Unit.INSTANCE;
        }
    }
}
