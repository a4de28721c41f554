/*
 * Serves as a click listener whose two untyped fields are cast according to the kind. Kind 0
 * forwards the click to the fragment's top-tips handler. Every other kind treats the pair as a
 * snack bar and an optional follow-up listener.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.view.View;

import com.garberex.appcompat.snackbar.COUISnackBar;
import com.garberex.appcompat.tips.def.COUIDefaultTopTips;

public final class CoverPaintClickHandler implements View.OnClickListener {
    // selects which click behaviour this instance runs
    public final int switching_field;
    /**
     * Typed only as Object, so the cast in onClick decides its class. A mismatched argument
     * surfaces as a ClassCastException at click time, not at construction.
     */
    public final Object this_field;
    public final Object this_field2;

    public CoverPaintClickHandler(Object obj, Object obj2, int i) {
        this.switching_field = i;
        this.this_field = obj;
        this.this_field2 = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0:
                WVNoteViewEditFragmentCoverPaint.onTopTipsClick((WVNoteViewEditFragmentCoverPaint) this.this_field, (COUIDefaultTopTips) this.this_field2, view);
                return;
            default:
                COUISnackBar snackBar = (COUISnackBar) this.this_field;
                View.OnClickListener onClickListener = (View.OnClickListener) this.this_field2;
                // The snack bar is dismissed before the follow-up listener runs. A null listener
                // leaves the dismissal as the whole effect.
                snackBar.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                    return;
                }
                return;
        }
    }
}
