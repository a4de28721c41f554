/*
 * Routes one two-argument callback by the kind index given at construction. Kinds 0 and 1 pass a
 * view and its window insets to static helpers on a SaveImageAndShare or MainActivity target and
 * return their result. Any other kind treats the target as a toolbar float animation and updates
 * it.
 */
package com.nearme.note.activity.edit;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.nearme.note.main.MainActivity;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.BaseToolbarAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ActionDispatcher implements Function2 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    public /* synthetic */ ActionDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Object obj3 = this.target;
        switch (i) {
            case 0:
                return SaveImageAndShare.requestLayout$lambda$12((SaveImageAndShare) obj3, (View) obj, (WindowInsetsCompat) obj2);
            case 1:
                return MainActivity.initView$lambda$36((MainActivity) obj3, (View) obj, (WindowInsetsCompat) obj2);
            // The Integer and Float arguments are unboxed but not passed on, so a null or
            // wrong-typed argument still throws before update runs.
            default: {
                BaseToolbarAnimation animation = (TbFloatAnimation) obj3;
                ((Integer) obj).intValue();
                ((Float) obj2).floatValue();
                animation.update();
                return Unit.INSTANCE;
            }
        }
    }
}
