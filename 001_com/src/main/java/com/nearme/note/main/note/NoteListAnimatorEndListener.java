/*
 * Captures two objects and serves them to two interfaces. As an animator-end listener, it
 * refreshes the note list fragment with the captured list once the animation finishes. As an
 * IOBiConsumer, it forwards both captured consumers and the two arguments to IOBiConsumer.b. Only
 * the interface that matches the captured types may be called.
 */
package com.nearme.note.main.note;

import com.nearme.note.activity.list.NoteModeSwitcher;

import java.util.List;

import org.apache.commons.io.function.IOBiConsumer;

public final class NoteListAnimatorEndListener implements NoteModeSwitcher.OnAnimatorEndListener, IOBiConsumer {
    public final /* synthetic */ Object first;
    public final /* synthetic */ Object second;

    public /* synthetic */ NoteListAnimatorEndListener(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final void accept(Object p1, Object p2) {
        IOBiConsumer.b((IOBiConsumer) this.first, (IOBiConsumer) this.second, p1, p2);
    }

    public final void onAnimatorEnd() {
        NoteListFragment.updateNoteListWithData((NoteListFragment) this.first, (List) this.second);
    }
}
