/*
 * Two-argument callback whose behaviour depends on type. Type 0 forwards a Rect and an Integer to
 * CropActivity.onCoverDoodleScaleChanged for the stored activity. Any other type treats the target
 * as a ToolbarAnimation and drives its table editor panel from a Float progress.
 */
package com.nearme.note.paint;

import android.graphics.Rect;

import com.oplus.richtext.editor.view.toolbar.animation.toolbar.BaseToolbarAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Runs one of two lambda bodies, chosen by type.
public final class CropActivityFunction implements Function2 {

    public final int type;

    public final Object target;

    public CropActivityFunction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                return CropActivity.onCoverDoodleScaleChanged((CropActivity) target, (Rect) first, (Integer) second);
            default:
                {
                    BaseToolbarAnimation animation = (ToolbarAnimation) target;
                    ((Integer) first).intValue();
                    // Only the Float second argument reaches the animation, passed with true as
                    // the flag; a first argument that is not an Integer still fails its cast
                    // before this call.
                    animation.showTableEditorPanelWithProgress((Float) second, true);
                    return Unit.INSTANCE;
                }
        }
    }
}
