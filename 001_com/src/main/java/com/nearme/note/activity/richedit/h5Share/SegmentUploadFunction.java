/*
 * Function1 adapter whose mode picks between two static calls, each taking the three bound values
 * followed by the invoke argument. In mode 0 the owner slot carries the
 * UploadRemainingSegmentParams and the FileUploader comes last, unlike the other adapters. Any
 * other mode makes the same call as MultiActionFunction's default branch, sending a Boolean to
 * ActivitySharedViewModel.updateUserInputEnabled.
 */
package com.nearme.note.activity.richedit.h5Share;

import androidx.lifecycle.MediatorLiveData;

import com.nearme.note.activity.richedit.h5Share.bean.UploadRemainingSegmentParams;
import com.nearme.note.main.ActivitySharedViewModel;
import com.nearme.note.main.ActivitySharedViewModel$isUserInputEnabled$zipFunction$1;

import kotlin.jvm.functions.Function1;

public final class SegmentUploadFunction implements Function1 {
    public final Object owner;
    public final int mode;
    public final Object firstArg;
    public final Object secondArg;

    public SegmentUploadFunction(Object owner, int mode, Object firstArg, Object secondArg) {
        this.mode = mode;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            // The int array is passed by reference, not copied, so writes to it are shared with
            // whoever built this function.
            case 0:
                return FileUploader.forwardUploadRemainingSegmentChunk(
                        (UploadRemainingSegmentParams) this.owner,
                        (int[]) this.firstArg,
                        (FileUploader) this.secondArg,
                        (String) obj
                );
            default:
                return ActivitySharedViewModel.updateUserInputEnabled(
                        (MediatorLiveData) this.owner,
                        (ActivitySharedViewModel$isUserInputEnabled$zipFunction$1) this.firstArg,
                        (ActivitySharedViewModel) this.secondArg,
                        (Boolean) obj
                );
        }
    }
}
