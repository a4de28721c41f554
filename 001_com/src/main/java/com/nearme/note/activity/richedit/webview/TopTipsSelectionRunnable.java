/*
 * Runnable that holds two objects and a boolean and, when run, forwards them to one of two static
 * calls. The constructor chosen fixes caseId, so callers never pass it. The constructor taking a
 * callback and a selection state sets 0 and leads to
 * WVTextActionModeCallbackNew.showSelectionToolbar. The constructor taking top tips and a fragment
 * sets 1 and leads to WVNoteViewEditFragment.updateTopTipsEditable.
 */
package com.nearme.note.activity.richedit.webview;

import com.garberex.appcompat.tips.def.COUIDefaultTopTips;

public final class TopTipsSelectionRunnable implements Runnable {
    public final int caseId;
    public final Object first;
    public final Object second;
    public final boolean flag;

    public TopTipsSelectionRunnable(boolean flag, WVTextActionModeCallbackNew callback, WVTextActionModeCallbackNew.TextSelectionState selectionState) {
        this.caseId = 0;
        this.flag = flag;
        this.first = callback;
        this.second = selectionState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.caseId;
        boolean flag = this.flag;
        Object second = this.second;
        Object first = this.first;
        switch (i) {
            case 0:
                // The boolean is the first argument to showSelectionToolbar but the last to
                // updateTopTipsEditable, matching each handler's parameter order.
                WVTextActionModeCallbackNew.showSelectionToolbar(flag, (WVTextActionModeCallbackNew) first, (WVTextActionModeCallbackNew.TextSelectionState) second);
                return;
            default:
                WVNoteViewEditFragment.updateTopTipsEditable((COUIDefaultTopTips) first, (WVNoteViewEditFragment) second, flag);
                return;
        }
    }

    public TopTipsSelectionRunnable(COUIDefaultTopTips topTips, WVNoteViewEditFragment fragment, boolean flag) {
        this.caseId = 1;
        this.first = topTips;
        this.second = fragment;
        this.flag = flag;
    }
}
