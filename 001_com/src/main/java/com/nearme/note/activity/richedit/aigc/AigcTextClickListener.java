/*
 * Routes a view click to one of two static handlers, chosen by the type tag. Tag 0 passes an AIGC
 * text helper and its activity to onAigcTextViewClick, and other tags pass a popup menu and its
 * builder to onMenuViewClick.
 */
package com.nearme.note.activity.richedit.aigc;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nearme.note.paint.popup.PopupWindowMenu;

public final class AigcTextClickListener implements View.OnClickListener {
    public final int type;
    public final Object first;
    public final Object second;

    public AigcTextClickListener(Object first, Object second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        Object second = this.second;
        Object first = this.first;
        // first and second are cast to the types the tag expects, so a mismatched pair throws
        // ClassCastException only when the view is clicked.
        switch (type) {
            case 0:
                NoteViewEditAigcTextHelper.onAigcTextViewClick((NoteViewEditAigcTextHelper) first, (FragmentActivity) second, view);
                return;
            default:
                PopupWindowMenu.onMenuViewClick((PopupWindowMenu) first, (PopupWindowMenu.PopMenuBuilder) second, view);
                return;
        }
    }
}
