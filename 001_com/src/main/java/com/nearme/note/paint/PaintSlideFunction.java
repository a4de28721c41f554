/*
 * Two-argument callback for window insets or panel slide progress. Type 0 forwards a View and
 * WindowInsetsCompat to ShareFragment.applyWindowInsets. Any other type reads a Float progress and
 * drives the TbFloatAnimation panel that its panelType selects.
 */
package com.nearme.note.paint;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Runs one of two lambda bodies, chosen by type.
public final class PaintSlideFunction implements Function2 {

    public final int type;

    public final Object target;

    public PaintSlideFunction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                return ShareFragment.applyWindowInsets((ShareFragment) target, (View) first, (WindowInsetsCompat) second);
            default:
                {
                    TbFloatAnimation animation = (TbFloatAnimation) target;
                    ((Integer) first).intValue();
                    // Only the Float second argument drives the animation; the first argument is
                    // cast to Integer and unboxed, so an argument that is not an Integer fails
                    // here.
                    float floatValue = (Float) second;
                    // Value 4 calls showExtraWithProgress, 7 and 9 both call
                    // showPanelWithProgress, 8 calls showMenuPanelWithProgress, and any other
                    // value calls resetPanel. For example, panelType 9 with progress 0.5 calls
                    // showPanelWithProgress(0.5f, true, false).
                    int panelType = animation.panelType;
                    // Animate the panel that is currently shown.
                    if (panelType == 4) {
                        animation.showExtraWithProgress(floatValue, true, false);
                    } else if (panelType == 7) {
                        animation.showPanelWithProgress(floatValue, true, false);
                    } else if (panelType == 9) {
                        animation.showPanelWithProgress(floatValue, true, false);
                    } else if (panelType == 8) {
                        animation.showMenuPanelWithProgress(floatValue, true, false);
                    } else {
                        animation.resetPanel();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
