/*
 * Binds four captured objects to a one-argument function whose id picks the handler, and invoke
 * appends the observed value as the last argument. Id 0 feeds a Boolean into
 * QuickNoteListViewModel's search-change refresh logic, along with a MediatorLiveData, the zip
 * function and two LiveData sources. Any other id forwards an Integer, plus the stored string,
 * bundle and string, to TransparentToOpenNoteViewRichEditActivity.
 */
package com.nearme.note.activity.richedit;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import kotlin.jvm.functions.Function1;

public final class RichEditLiveDataDispatcher implements Function1 {
    public final int id;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public RichEditLiveDataDispatcher(int id, Object first, Object second, Object third, Object fourth) {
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
                return QuickNoteListViewModel.setRefreshEnableOnSearchChange((MediatorLiveData) first, (QuickNoteListViewModel$refreshEnable$zipFunction$1) second, (LiveData) third, (LiveData) fourth, (Boolean) value);
            default:
                // Every id other than 0 reaches this branch, so the captured objects must be an
                // activity, a String, a Bundle and a String, in that order.
                return TransparentToOpenNoteViewRichEditActivity.forwardNoteQueryResult((TransparentToOpenNoteViewRichEditActivity) first, (String) second, (Bundle) third, (String) fourth, (Integer) value);
        }
    }
}
