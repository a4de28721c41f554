package com.nearme.note.view;

import android.text.Editable;

import com.oplus.richtext.editor.utils.Linkify;

import java.util.ArrayList;

/**
 * Sets the links that a background LinkifyTask gathered on the edit text's text, once back on the
 * main thread: OplusNoteEditText.setText posts it when its link callback runs.
 */
final class MenuTouchInterceptor implements Runnable {
    private final OplusNoteEditText editText;
    private final ArrayList<Linkify.LinkInfo> links;

    MenuTouchInterceptor(OplusNoteEditText editText, ArrayList<Linkify.LinkInfo> links) {
        this.editText = editText;
        this.links = links;
    }

    @Override
    public void run() {
        Editable text = editText.getEditableText();
        if (links == null || text == null) {
            return;
        }
        for (Linkify.LinkInfo link : links) {
            Linkify.applyLink(link, text, null);
        }
    }
}
