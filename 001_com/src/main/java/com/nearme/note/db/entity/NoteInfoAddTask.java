/*
 * Defers one insert-or-update of a note. The constructor captures the flag, the note, its
 * position, its word and content, and its checkbox, span and attachment lists. When run is called,
 * it forwards all of them unchanged to NoteInfoAdd.runInsertOrUpdateNote.
 */
package com.nearme.note.db.entity;

import com.nearme.note.db.entities.Note;
import com.nearme.note.db.entities.Word;

import java.util.ArrayList;
import java.util.List;

public final class NoteInfoAddTask implements Runnable {
    public final boolean flag;
    public final Note note;
    public final int position;
    public final List checkboxes;
    public final List spans;
    public final List attachments;
    public final String content;
    public final Word word;

    public NoteInfoAddTask(boolean flag, Note note, int position, ArrayList checkboxes,
            ArrayList spans, ArrayList attachments, String content, Word word) {
        this.flag = flag;
        this.note = note;
        this.position = position;
        // The lists are kept by reference, so any change the caller makes to them before run
        // executes is seen by the insert.
        this.checkboxes = checkboxes;
        this.spans = spans;
        this.attachments = attachments;
        this.content = content;
        this.word = word;
    }

    @Override
    public final void run() {
        NoteInfoAdd.runInsertOrUpdateNote(this.flag, this.note, this.position, this.checkboxes, this.spans, this.attachments, this.content, this.word);
    }
}
