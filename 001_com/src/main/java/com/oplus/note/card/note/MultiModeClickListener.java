/*
 * One click handler with two modes chosen by type. Mode 0 expects a NoteSelectPanelFragment and a
 * COUISearchViewAnimate, and any other value expects a ToolbarPopupWindow and a
 * ToolbarBlockConfig. The constructor takes first, second, then type. The casts in onClick throw
 * ClassCastException if first and second don't match the mode.
 */
package com.oplus.note.card.note;

import android.view.View;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;
import com.oplus.richtext.editor.view.toolbar.editor.bean.ToolbarBlockConfig;
import com.oplus.richtext.editor.view.toolbar.popup.ToolbarPopupWindow;

public final class MultiModeClickListener implements View.OnClickListener {
    public final int type;
    public final Object first;
    public final Object second;

    public MultiModeClickListener(Object obj, Object obj2, int i) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                NoteSelectPanelFragment fragment = (NoteSelectPanelFragment) this.first;
                COUISearchViewAnimate searchViewAnimate = (COUISearchViewAnimate) this.second;
                NoteSelectPanelFragment.Companion companion = NoteSelectPanelFragment.Companion;
                // A click during the toolbar exit animation is dropped, so the search view is not
                // switched while that animation plays.
                if (!fragment.getToolbarExitAnimation().isRunning() && !fragment.getToolbarExitAnimation().isRunning()) {
                    searchViewAnimate.changeStateWithAnimation(0);
                    return;
                }
                return;
            default:
                ToolbarPopupWindow popup = (ToolbarPopupWindow) this.first;
                ToolbarBlockConfig currentOps = (ToolbarBlockConfig) this.second;
                ToolbarPopupWindow.Companion companion2 = ToolbarPopupWindow.Companion;
                // Passes the ops of the clicked block to the popup's onOpsClick function.
                popup.onOpsClick.invoke(currentOps.getOps());
                return;
        }
    }
}
