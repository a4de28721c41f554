/*
 * A Runnable holding four untyped values whose meaning depends on caseIndex. Index 0 reads them as
 * a Context, View, WVNoteViewEditFragment and ContentFrameLayout and shows the AIGC share bubble.
 * Any other index reads them as a RichNoteListAdapter, NoteViewHolder, Skin.Card and String and
 * applies skin and background to that item. The values must match the chosen case or run throws
 * ClassCastException.
 */
package com.nearme.note.activity.richedit.webview;

import android.content.Context;
import android.view.View;

import com.nearme.note.activity.list.NoteViewHolder;
import com.nearme.note.activity.richedit.ContentFrameLayout;
import com.nearme.note.activity.richlist.RichNoteListAdapter;
import com.oplus.note.repo.skin.bean.Skin;

public final class LayoutUpdateRunnable implements Runnable {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    /**
     * The fields first to fourth keep the constructor's obj to obj4 order, which is the order the
     * chosen handler takes them in.
     */
    public final Object first;
    public final Object fourth;
    public final Object second;
    public final Object third;

    public LayoutUpdateRunnable(int i, Object obj, Object obj2, Object obj3, Object obj4) {
        this.caseIndex = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                WVNoteViewEditFragment.showAigcShareBubble((Context) this.first, (View) this.second, (WVNoteViewEditFragment) this.third, (ContentFrameLayout) this.fourth);
                return;
            default:
                RichNoteListAdapter.applySkinAndBackground((RichNoteListAdapter) this.first, (NoteViewHolder) this.second, (Skin.Card) this.third, (String) this.fourth);
                return;
        }
    }
}
