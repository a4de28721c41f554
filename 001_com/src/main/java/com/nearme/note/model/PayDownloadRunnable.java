/*
 * Defers one of two actions as a Runnable holding three untyped arguments whose meaning depends on
 * type. Type 0 passes two Sets and a Function1 to NoteAndPaintRepository.recoverInTransaction. Any
 * other type treats the arguments as a DownloadCallback, an Activity and an Exception, and reports
 * a download failure through the callback's DownloadHelper.
 */
package com.nearme.note.model;

import android.app.Activity;

import com.oplus.pay.opensdk.download.DownloadCallback;
import com.oplus.pay.opensdk.download.DownloadHelper;

import java.util.Set;

import kotlin.jvm.functions.Function1;

// Runs one of two lambda bodies, chosen by type.
public final class PayDownloadRunnable implements Runnable {

    public final int type;

    public final Object first;

    public final Object second;

    public final Object third;

    public PayDownloadRunnable(Object first, int type, Object second, Object third) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (type) {
            case 0:
                NoteAndPaintRepository.recoverInTransaction((Set) first, (Set) second, (Function1) third);
                return;
            default:
                DownloadCallback downloadCallback = (DownloadCallback) first;
                Activity activity = (Activity) second;
                Exception exception = (Exception) third;
                DownloadHelper helper = downloadCallback.helper;
                // A canceled download is left as it is, with no state update and no failure
                // report.
                if (!helper.isCanceled) {
                    helper.updateState(3, activity);
                    helper.state = 3;
                    // The exception's message and -1 go straight to onDownloadFailed, and an
                    // exception without a message forwards null, since getMessage can return null.
                    DownloadHelper.onDownloadFailed(helper, activity, exception.getMessage(), -1);
                    return;
                }
                return;
        }
    }
}
