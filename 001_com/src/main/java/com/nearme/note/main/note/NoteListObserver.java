/*
 * Implements an Observer whose kind picks the receiver. Kind 0 casts the observed value to List
 * and passes it to the note list fragment's handler. Any other kind forwards the raw value,
 * uncast, to the bound token handler, so only the fragment branch checks the value's type.
 */
package com.nearme.note.main.note;

import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleBound;

import java.util.List;

public final class NoteListObserver implements Observer {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object owner;

    public /* synthetic */ NoteListObserver(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                NoteListFragment.handleObservedNoteList((NoteListFragment) this.owner, (List) obj);
                return;
            default:
                BaseProtocolTokenHandleBound.onTokenObserved((BaseProtocolTokenHandleBound) this.owner, obj);
                return;
        }
    }
}
