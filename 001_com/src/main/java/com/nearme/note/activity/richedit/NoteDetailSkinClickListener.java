/*
 * Forwards each click on the view it is attached to straight to
 * NoteDetailSkinWindow.onSkinViewClick, passing the clicked view unchanged.
 */
package com.nearme.note.activity.richedit;

import android.view.View;

public final class NoteDetailSkinClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NoteDetailSkinWindow.onSkinViewClick(view);
    }
}
