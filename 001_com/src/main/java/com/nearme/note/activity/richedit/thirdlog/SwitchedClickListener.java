/*
 * Click listener whose kind routes a tap to one of three handlers: kind 0 an edit click in the
 * third-log detail list, kind 1 a web card in the search list, anything else a cutout menu item.
 * The meaning of first and second changes with kind, so they must be supplied in the order that
 * kind's handler casts them.
 */
package com.nearme.note.activity.richedit.thirdlog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.note.activity.richlist.RichNoteSearchAdapter;
import com.oplus.note.ai_extract.cutout.CutoutActivity;
import com.oplus.note.ai_extract.cutout.CutoutMenuItem;

public final class SwitchedClickListener implements View.OnClickListener {
    // Selects which wrapped call this instance performs.
    public final int kind;
    public final Object first;
    public final Object second;

    public SwitchedClickListener(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                ThirdLogDetailAdapter.showKeyboardOnEditClick((ThirdLogDetailAdapter) first, (ThirdLogDetailAdapter.ThirdLogViewHolder) second, view);
                return;
            case 1:
                RichNoteSearchAdapter.onWebCardClick((RecyclerView.ViewHolder) first, (RichNoteSearchAdapter) second, view);
                return;
            default:
                // This is the only branch that ignores the clicked view.
                CutoutActivity.onCutoutMenuItemClick((CutoutActivity) first, (CutoutMenuItem) second);
                return;
        }
    }
}
