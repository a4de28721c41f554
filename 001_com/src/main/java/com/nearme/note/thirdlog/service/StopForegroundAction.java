/*
 * Deferred action that takes the held share service out of the foreground state, stops the
 * service, and logs a debug line.
 */
package com.nearme.note.thirdlog.service;

import android.app.Service;
import android.util.Log;

import com.oplus.note.logger.NoteLoggers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StopForegroundAction implements Function0 {
    public final NoteH5ShareService service;

    public StopForegroundAction(NoteH5ShareService noteH5ShareService) {
        this.service = noteH5ShareService;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Service service = this.service;
        // Passing true also removes the foreground notification before stopSelf ends the service.
        service.stopForeground(true);
        service.stopSelf();
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteH5ShareService", "share as h5 :stopForeground");
        return Unit.INSTANCE;
    }
}
