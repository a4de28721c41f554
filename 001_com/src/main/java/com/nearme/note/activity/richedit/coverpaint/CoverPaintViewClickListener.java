/*
 * Click listener with no state that hands every clicked view to one static fragment handler.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.view.View;

public final class CoverPaintViewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        WVNoteViewEditFragmentCoverPaint.onViewClick(view);
    }
}
