/*
 * Implements a lifecycle Observer whose receiver is chosen by kind. Kind 0 sends the observed
 * Folder to the note list fragment. Kind 1 sends an ApiResponse to the base API response owner.
 * Any other kind sends a String token to the protocol token parser. Each onChanged casts both the
 * owner and the value, so the observer must be registered on data of the type its kind expects.
 */
package com.nearme.note.main.note;

import androidx.lifecycle.Observer;

import com.oplus.note.repo.note.entity.Folder;
import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.BaseApiResponse;
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleParse;

public final class NoteListFolderObserver implements Observer {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object owner;

    public /* synthetic */ NoteListFolderObserver(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                NoteListFragment.onCurrentFolderObserved((NoteListFragment) this.owner, (Folder) obj);
                return;
            case 1:
                BaseApiResponse.onResponseObserved((BaseApiResponse) this.owner, (ApiResponse) obj);
                return;
            default:
                BaseProtocolTokenHandleParse.onTokenParsed((BaseProtocolTokenHandleParse) this.owner, (String) obj);
                return;
        }
    }
}
