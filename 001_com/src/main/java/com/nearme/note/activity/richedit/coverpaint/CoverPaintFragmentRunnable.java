/*
 * Defers a fragment call that needs a flag and one extra object until the Runnable runs. Kind 0
 * treats the fragment as the cover-paint fragment and the extra object as a Function1 for
 * runWithCallback. Any other kind treats them as a WVNoteViewEditFragment and a View for
 * updateView.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.view.View;

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.main.BaseFragment;

import kotlin.jvm.functions.Function1;

public final class CoverPaintFragmentRunnable implements Runnable {
    // selects which fragment callback this instance runs
    public final int switching_field;
    /**
     * Typed as BaseFragment so that one field can hold either fragment class. The kind fixes the
     * concrete type, which is checked only by the cast in run.
     */
    public final BaseFragment this_field;
    public final Object this_field2;
    public final boolean this_field3;

    public CoverPaintFragmentRunnable(BaseFragment obj, boolean z, Object obj2, int i) {
        this.switching_field = i;
        this.this_field = obj;
        this.this_field3 = z;
        this.this_field2 = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.switching_field) {
            case 0:
                WVNoteViewEditFragmentCoverPaint.runWithCallback((WVNoteViewEditFragmentCoverPaint) this.this_field, this.this_field3, (Function1) this.this_field2);
                return;
            default:
                // updateView takes the view first and the fragment second, the reverse of how they
                // are stored.
                WVNoteViewEditFragment fragment = (WVNoteViewEditFragment) this.this_field;
                WVNoteViewEditFragment.updateView((View) this.this_field2, fragment, this.this_field3);
                return;
        }
    }
}
