/*
 * Captures two objects and serves two interfaces. Before the toolbar's overflow popup is shown,
 * onOverflowMenuPreShow lets the note list fragment set up that popup, using the captured action
 * menu view. As an IOQuadFunction, apply forwards the captured function pair and the four
 * arguments to IOQuadFunction.f, and it may throw IOException. The captured pair must fit the
 * interface that is used.
 */
package com.nearme.note.main.note;

import com.garberex.appcompat.poplist.COUIPopupListWindow;
import com.garberex.appcompat.toolbar.COUIActionMenuView;

import java.io.IOException;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

public final class NoteListOverflowMenuListener implements COUIActionMenuView.OverflowMenuListener, IOQuadFunction {
    public final /* synthetic */ Object first;
    public final /* synthetic */ Object second;

    public /* synthetic */ NoteListOverflowMenuListener(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object apply(Object p1, Object p2, Object p3, Object p4) throws IOException {
        return IOQuadFunction.f((IOQuadFunction) this.first, (IOFunction) this.second, p1, p2, p3, p4);
    }

    public final void onOverflowMenuPreShow(COUIPopupListWindow cOUIPopupListWindow) {
        NoteListFragment.setupToolbarOverflowMenu((NoteListFragment) this.first, (COUIActionMenuView) this.second, cOUIPopupListWindow);
    }
}
