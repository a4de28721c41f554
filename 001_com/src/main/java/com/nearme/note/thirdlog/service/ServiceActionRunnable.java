/*
 * A Function0 that runs one of three deferred actions chosen by type, using first and second as
 * untyped arguments. invoke casts them to the types the chosen branch needs and returns Unit in
 * every case.
 */
package com.nearme.note.thirdlog.service;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.utils.ToastUtils2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ServiceActionRunnable implements Function0 {
    /**
     * Selects the branch: 0 handles a retry-service start command, 1 logs a warning with first as
     * tag and second as message, and any other value shows a toast.
     */
    public final int type;
    public final Object first;
    public final Object second;

    public ServiceActionRunnable(Object obj, Object obj2, int i) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                NoteOffLineRetryService.handleStartCommand((NoteOffLineRetryService) this.first, (Intent) this.second);
                return Unit.INSTANCE;
            case 1:
                NoteLoggers.untitledLogger.log(Log.WARN, (String) this.first, (String) this.second);
                return Unit.INSTANCE;
            default:
                // The casts throw ClassCastException if first and second were not built for this
                // branch; the literal character list is appended after the caller's text.
                ToastUtils2.showToastText((FragmentActivity) this.first, 0, (String) this.second + "\\ / : * ? \" < > |");
                return Unit.INSTANCE;
        }
    }
}
