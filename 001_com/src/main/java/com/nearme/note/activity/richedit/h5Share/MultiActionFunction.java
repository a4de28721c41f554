/*
 * Function1 adapter that binds an owner and two arguments; its invoke routes the incoming String
 * or Boolean to one of three static handlers picked by mode. The bound values are cast on every
 * call, so the constructor's arguments must match the types of the branch for that mode.
 */
package com.nearme.note.activity.richedit.h5Share;

import android.content.Context;

import androidx.lifecycle.MediatorLiveData;

import com.nearme.note.activity.richedit.mark.MarkListPanelFragment;
import com.nearme.note.main.ActivitySharedViewModel;
import com.nearme.note.main.ActivitySharedViewModel$isUserInputEnabled$zipFunction$1;
import com.oplus.note.data.ThirdLogMark;

import kotlin.jvm.functions.Function1;

public final class MultiActionFunction implements Function1 {
    public final Object owner;
    public final int mode;
    public final Object firstArg;
    public final Object secondArg;

    public MultiActionFunction(Object owner, int mode, Object firstArg, Object secondArg) {
        this.mode = mode;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            // Mode 0 passes the invoke string and two bound strings to
            // FileUploader.forwardOnResponse.
            case 0:
                return FileUploader.forwardOnResponse(
                        (FileUploader) this.owner, 
                        (String) this.firstArg, 
                        (String) this.secondArg, 
                        (String) obj);
            // Mode 1 hands the invoke string to MarkListPanelFragment.onMarkRenamed, together with
            // a Context, the fragment and the ThirdLogMark.
            case 1:
                return MarkListPanelFragment.onMarkRenamed(
                        (Context) this.owner, 
                        (MarkListPanelFragment) this.firstArg, 
                        (ThirdLogMark) this.secondArg, 
                        (String) obj);
            // Every other mode passes the Boolean to
            // ActivitySharedViewModel.updateUserInputEnabled, together with the mediator and the
            // zip function.
            default:
                return ActivitySharedViewModel.updateUserInputEnabled(
                        (MediatorLiveData) this.owner, 
                        (ActivitySharedViewModel$isUserInputEnabled$zipFunction$1) this.firstArg, 
                        (ActivitySharedViewModel) this.secondArg, 
                        (Boolean) obj);
        }
    }
}
