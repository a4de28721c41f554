/*
 * Function1 bound to a WVNoteViewEditFragment. A caseId of 0 applies a Float block width to the
 * fragment's paint view. Any other caseId passes an Integer to
 * WVNoteViewEditFragment.showExtraMenusAt, with the fragment as the second argument.
 */
package com.nearme.note.activity.richedit.webview;

import com.oplus.richtext.editor.view.CoverPaintView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditFragmentValueFunction implements Function1 {
    public final int caseId;
    public final WVNoteViewEditFragment fragment;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object it) {
        switch (this.caseId) {
            case 0:
                // Unboxing to float throws NullPointerException when the argument is null.
                float blockWidth = (Float) it;
                WVNoteViewEditFragment editFragment = this.fragment;
                CoverPaintView mPaintView = editFragment.getMPaintView();
                // Without a paint view the width is dropped, yet Unit is still returned, just as
                // when the width was applied.
                if (mPaintView != null) {
                    mPaintView.setMaxCanvasHeightByBlockWidth(blockWidth);
                }
                return Unit.INSTANCE;
            default:
                return WVNoteViewEditFragment.showExtraMenusAt((Integer) it, this.fragment);
        }
    }

    public WVNoteViewEditFragmentValueFunction(int caseId, WVNoteViewEditFragment fragment) {
        this.caseId = caseId;
        this.fragment = fragment;
    }
}
