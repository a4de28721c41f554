/*
 * Kotlin Function1 whose constructor chooses the mode. The MediatorLiveData, LiveData and index
 * form sets mode 0, which passes each Integer to NoteFragmentViewModel.computeZippedHeight with
 * the stored objects. The CharSequence, index and Function1 form sets mode 1, which forwards the
 * same kind of values to StringsKt___StringsKt.i.
 */
package com.nearme.note.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt___StringsKt;

public final class MultiModeFunction1 implements Function1 {
    public final int mode;
    public final Object first;
    public final Object second;
    public final int index;

    public MultiModeFunction1(MediatorLiveData first, LiveData second, int index) {
        mode = 0;
        this.first = first;
        this.second = second;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        // The mode is final after construction, and invoke casts its argument to Integer, so other
        // argument types throw ClassCastException.
        switch (mode) {
            case 0:
                return NoteFragmentViewModel.computeZippedHeight((MediatorLiveData) first, (LiveData) second, index, (Integer) obj);
            default:
                return StringsKt___StringsKt.i(index, (CharSequence) first, (Function1) second, (Integer) obj);
        }
    }

    public MultiModeFunction1(CharSequence first, int index, Function1 second) {
        mode = 1;
        this.index = index;
        this.first = first;
        this.second = second;
    }
}
