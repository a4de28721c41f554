package com.nearme.note.activity.richedit.webview;

import androidx.lifecycle.MediatorLiveData;

import com.nearme.note.main.ActivitySharedViewModel;
import com.nearme.note.main.ActivitySharedViewModel$isUserInputEnabled$zipFunction$1;

import kotlin.jvm.functions.Function1;

/**
 * The three captured objects are read with different types per case, so the constructor arguments
 * must match the case index.
 */
public final class ZipFunctionCallback implements Function1 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The argument order differs from the field order: the case index comes second.
     */
    public ZipFunctionCallback(Object obj, int i, Object obj2, Object obj3) {
        this.caseIndex = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                // Case 0 needs the skin click listener, the fragment and the background type, and takes the
                // clicked item as a String.
                return SkinItemClickListener.runOnItemClick((SkinItemClickListener) this.first, (WVNoteViewEditFragment) this.second, (String) this.third, (String) obj);
            default:
                // Any other index computes the input enabled state, which needs a
                // MediatorLiveData, the zip function and the view model.
                return ActivitySharedViewModel.updateUserInputEnabled((MediatorLiveData) this.first, (ActivitySharedViewModel$isUserInputEnabled$zipFunction$1) this.second, (ActivitySharedViewModel) this.third, (Boolean) obj);
        }
    }
}
