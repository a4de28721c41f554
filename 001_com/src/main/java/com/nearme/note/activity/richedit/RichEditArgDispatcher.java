/*
 * Packs two captured objects and a selector id into a no-argument Kotlin function, so one class
 * can stand in for three different deferred calls. invoke reads id and casts first and second to
 * the types that branch expects. The caller must pair each id with matching objects, or the cast
 * throws ClassCastException.
 */
package com.nearme.note.activity.richedit;

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.main.note.NoteListFragment;
import com.oplus.note.repo.note.entity.Attachment;
import com.oplus.note.repo.note.entity.Folder;
import com.oplus.screenshot.editor.data.BaseEditorInfo;

import kotlin.jvm.functions.Function0;

public final class RichEditArgDispatcher implements Function0 {
    public final int id;
    public final Object first;
    public final Object second;

    public RichEditArgDispatcher(Object first, Object second, int id) {
        this.id = id;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int id = this.id;
        Object second = this.second;
        Object first = this.first;
        switch (id) {
            case 0:
                return DataOperatorController.updateFileCardThumbsForAttachment((WVNoteViewEditFragment) first, (Attachment) second);
            case 1:
                return NoteListFragment.onLabelFolderSelected((NoteListFragment) first, (Folder) second);
            // Any id other than 0 or 1 lands here and builds a log message. For example,
            // currentTag "pen" and second "eraser" give "hasTouchCanvas: from pen to eraser".
            default:
                return "hasTouchCanvas: from " + ((BaseEditorInfo) first).currentTag + " to " + ((String) second);
        }
    }
}
