/*
 * Runs one of two deferred lambda bodies through Function0, chosen by kind: kind 0 writes a debug
 * log line and returns Unit, and any other kind returns a text naming two rectangles.
 */
package com.oplus.cloudkit;

import android.graphics.RectF;
import android.util.Log;

import com.oplus.note.logger.NoteLoggers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredAction implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredAction(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // For kind 0 both fields must be Strings, tag then message; any other types throw
                // ClassCastException here.
                String tag = (String) this.first;
                String message = (String) this.second;
                NoteLoggers.untitledLogger.log(Log.DEBUG, tag, message);
                return Unit.INSTANCE;
            default:
                RectF srcRect = (RectF) this.first;
                RectF dstRect = (RectF) this.second;
                return "buildBitmapAnimator:src:" + srcRect + ",dst:" + dstRect;
        }
    }
}
