/*
 * LiveData observer over one untyped target. Kind 0 passes the changed value as a List to the edit
 * fragment's onListChanged. Any other kind passes it as a CoreResponse, together with the target,
 * to BaseProtocolTokenHandleParse.b.
 */
package com.nearme.note.activity.richedit.webview;

import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleParse;

import java.util.List;

public final class WVNoteViewEditObserver implements Observer {
    public final int kind;
    public final Object target;

    /**
     * Target comes before kind. The target's type must match the branch its kind selects, or
     * onChanged fails with a ClassCastException.
     */
    public WVNoteViewEditObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                WVNoteViewEditFragment.onListChanged((WVNoteViewEditFragment) target, (List) obj);
                return;
            default:
                BaseProtocolTokenHandleParse.b((BaseProtocolTokenHandleParse) target, (CoreResponse) obj);
                return;
        }
    }
}
