/*
 * Routes each LiveData change to one of two handlers: type 0 passes the value as a
 * SelectedRichNoteInfo to a NoteDetailFragment, and any other type passes the target and raw value
 * to NetworkBoundResource.onSourceChanged.
 */
package com.nearme.note.main.note.detail;

import androidx.lifecycle.Observer;

import com.nearme.note.main.note.SelectedRichNoteInfo;
import com.platform.usercenter.basic.core.mvvm.NetworkBoundResource;

// Shared observer; type selects which target receives the change.
public final class DetailObserver implements Observer {
    public final int type;
    public final Object target;

    public DetailObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        // Each branch casts target and value without checks, so a mismatched pair fails with
        // ClassCastException.
        switch (this.type) {
            case 0:
                ((NoteDetailFragment) this.target).selectedRichNoteObserver((SelectedRichNoteInfo) value);
                return;
            default:
                NetworkBoundResource.onSourceChanged((NetworkBoundResource) this.target, value);
                return;
        }
    }
}
