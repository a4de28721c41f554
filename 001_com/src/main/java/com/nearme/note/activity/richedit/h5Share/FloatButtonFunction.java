/*
 * Kotlin Function1 adapter that binds an owner and two arguments at construction, then passes the
 * single invoke argument as the last parameter of one of two static calls selected by mode. Mode 0
 * retries an H5 share file upload through NoteH5ShareTask.retryUploadFileTask, with the invoke
 * argument cast to String. Any other mode passes a Boolean to
 * ActivitySharedViewModel.invokeFloatButtonChange, along with a MediatorLiveData and the zip
 * function.
 */
package com.nearme.note.activity.richedit.h5Share;

import androidx.lifecycle.MediatorLiveData;

import com.nearme.note.activity.richedit.h5Share.bean.H5ShareAttachment;
import com.nearme.note.main.ActivitySharedViewModel;
import com.nearme.note.main.ActivitySharedViewModel$floatButtonChange$zipFunction$1;

import kotlin.jvm.functions.Function1;

public final class FloatButtonFunction implements Function1 {
    public final Object owner;
    public final int mode;
    public final Object firstArg;
    public final Object secondArg;

    public FloatButtonFunction(Object owner, int mode, Object firstArg, Object secondArg) {
        this.mode = mode;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                return NoteH5ShareTask.retryUploadFileTask(
                        (NoteH5ShareTask) this.owner,
                        (String) this.firstArg,
                        (H5ShareAttachment) this.secondArg,
                        (String) obj
                );
            // Reached for every mode except 0; casting obj to Boolean throws ClassCastException if
            // a non-null value of another type arrives.
            default:
                return ActivitySharedViewModel.invokeFloatButtonChange(
                        (MediatorLiveData) this.owner,
                        (ActivitySharedViewModel$floatButtonChange$zipFunction$1) this.firstArg,
                        (ActivitySharedViewModel) this.secondArg,
                        (Boolean) obj
                );
        }
    }
}
