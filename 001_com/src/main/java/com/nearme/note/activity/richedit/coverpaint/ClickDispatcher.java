/*
 * Click listener that forwards the clicked view to one of two static handlers, chosen by kind: 0
 * goes to the cover-paint edit fragment, and any other value goes to MainFragment.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.view.View;

import com.nearme.note.main.MainFragment;

public final class ClickDispatcher implements View.OnClickListener {
    public final int $kind;

    public ClickDispatcher(int kind) {
        this.$kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (this.$kind) {
            case 0:
                WVNoteViewEditFragmentCoverPaint.enterEditModeAndStartRecord$lambda$96(v);
                return;
            default:
                MainFragment.toggleFullScreenButtonVisibility$lambda$13(v);
                return;
        }
    }
}
