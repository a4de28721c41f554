/*
 * Function3 for toolbar callbacks that take an Integer, a number and a Boolean. A caseId of 0
 * forwards all three, together with the fragment, to WVNoteViewEditFragment.onToolbarStateChanged.
 * Any other caseId hides the toolbar of the stored TbFloatAnimation.
 */
package com.nearme.note.activity.richedit.webview;

import com.oplus.richtext.editor.view.toolbar.animation.toolbar.BaseToolbarAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class SwitchingTriFunction implements Function3 {
    public final int caseId;
    public final Object target;

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.caseId) {
            case 0:
                return WVNoteViewEditFragment.onToolbarStateChanged((WVNoteViewEditFragment) this.target, (Integer) obj, (Integer) obj2, (Boolean) obj3);
            default:
                BaseToolbarAnimation animation = (TbFloatAnimation) this.target;
                ((Integer) obj).intValue();
                ((Float) obj2).floatValue();
                ((Boolean) obj3).booleanValue();
                animation.hideToolbar();
                return Unit.INSTANCE;
        }
    }

    public SwitchingTriFunction(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }
}
