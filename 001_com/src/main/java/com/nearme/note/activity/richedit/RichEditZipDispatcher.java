/*
 * Binds four captured objects to a one-argument observer and, on invoke, appends the observed
 * value to a call chosen by id. Id 0 passes a Boolean to QuickNoteListViewModel's sync-change
 * refresh handler, together with the mediator, the zip function and two LiveData sources. Other
 * ids pass a Triple, along with the rich data, a context and two fragment references, to the
 * fragment UI helper.
 */
package com.nearme.note.activity.richedit;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.nearme.note.activity.richedit.entity.RichData;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragmentUiHelper;

import kotlin.Triple;
import kotlin.jvm.functions.Function1;

public final class RichEditZipDispatcher implements Function1 {
    public final int id;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public RichEditZipDispatcher(int id, Object first, Object second, Object third, Object fourth) {
        this.id = id;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        int id = this.id;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (id) {
            case 0:
                return QuickNoteListViewModel.setRefreshEnableOnSyncChange((MediatorLiveData) first, (QuickNoteListViewModel$refreshEnable$zipFunction$1) second, (LiveData) third, (LiveData) fourth, (Boolean) value);
            default:
                // second and fourth are both cast to WVNoteViewEditFragment, and the helper
                // receives them in that order, with the context between them.
                return WVNoteViewEditFragmentUiHelper.applyObservedTriple((RichData) first, (WVNoteViewEditFragment) second, (Context) third, (WVNoteViewEditFragment) fourth, (Triple) value);
        }
    }
}
