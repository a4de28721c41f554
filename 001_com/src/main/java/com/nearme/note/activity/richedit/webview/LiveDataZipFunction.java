/*
 * One Function1 serves two zip callbacks: caseId picks the handler, the three stored objects
 * become its leading arguments, and the invoke argument comes last. Case 0 sends a fragment, two
 * strings and the incoming String to WVNoteViewEditFragment.onTextResult. Any other caseId sends a
 * MediatorLiveData, a zip function, the view model and the incoming Boolean to
 * ActivitySharedViewModel.updateUserInputEnabled.
 */
package com.nearme.note.activity.richedit.webview;

import androidx.lifecycle.MediatorLiveData;

import com.nearme.note.main.ActivitySharedViewModel;
import com.nearme.note.main.ActivitySharedViewModel$isUserInputEnabled$zipFunction$1;

import kotlin.jvm.functions.Function1;

public final class LiveDataZipFunction implements Function1 {
    public final int caseId;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * caseId is the second constructor parameter, between first and second, which does not match
     * the field order.
     */
    public LiveDataZipFunction(Object first, int caseId, Object second, Object third) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                return WVNoteViewEditFragment.onTextResult((WVNoteViewEditFragment) this.first, (String) this.second, (String) this.third, (String) obj);
            default:
                return ActivitySharedViewModel.updateUserInputEnabled((MediatorLiveData) this.first,
                        (ActivitySharedViewModel$isUserInputEnabled$zipFunction$1) this.second, (ActivitySharedViewModel) this.third,
                        (Boolean) obj);
        }
    }
}
