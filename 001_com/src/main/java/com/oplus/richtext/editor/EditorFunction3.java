package com.oplus.richtext.editor;

import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Bridges three-argument callbacks. What kind does depends on the class of target, so the kind and
 * the target must be passed as a matching pair.
 */
public final class EditorFunction3 implements Function3 {
    public final int kind;
    public final Object target;

    public EditorFunction3(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        switch(this.kind) {
            case 0:
                // The arguments must be Integer, or the cast throws ClassCastException.
                ((RichEditor) this.target).onToolbarPanelChanged(
                        (Integer) p0, (Integer) p1, (Integer) p2);
                return Unit.INSTANCE;
            case 1: {
                ToolbarAnimation animation = (ToolbarAnimation) this.target;
                int intValue = (Integer) p0;
                ((Float) p1).floatValue();
                ((Boolean) p2).booleanValue();
                // Only the int argument, the ime height, reaches the tool bar.
                animation.showToolbarWithIme(intValue, 0f);
                return Unit.INSTANCE;
            }
            default: {
                // Every kind other than 0 and 1 comes here. All three arguments are unboxed only
                // to check them, and the animation resets its views to its mode.
                TbFloatAnimation floatAnimation = (TbFloatAnimation) this.target;
                ((Integer) p0).intValue();
                ((Float) p1).floatValue();
                ((Boolean) p2).booleanValue();
                floatAnimation.resetViews(floatAnimation.fromMode);
                return Unit.INSTANCE;
            }
        }
    }
}
