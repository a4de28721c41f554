/*
 * Stateless overflow menu listener that passes the popup list window, just before it is shown, to
 * a static handler of the cover-paint fragment.
 */
package com.nearme.note.activity.richedit.coverpaint;

import com.garberex.appcompat.poplist.COUIPopupListWindow;
import com.garberex.appcompat.toolbar.COUIActionMenuView;

public final class OverflowMenuPreShowListener implements COUIActionMenuView.OverflowMenuListener {
    @Override
    public final void onOverflowMenuPreShow(COUIPopupListWindow it) {
        WVNoteViewEditFragmentCoverPaint.initLayout$lambda$56$lambda$55$lambda$54$lambda$53(it);
    }
}
