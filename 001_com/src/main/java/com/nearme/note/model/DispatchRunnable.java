/*
 * Packs the arguments of one of two deferred calls into a Runnable so they can be posted and run
 * later. In run, type 0 passes two Sets, the time and a Function1 to
 * NoteAndPaintRepository.toppedInTransaction. Any other type passes an Editor, the time, a List
 * and a CoreCommonCallback to HWRSimpleRecognizeV3.recognizeStrokes.
 */
package com.nearme.note.model;

import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.common.callback.CoreCommonCallback;
import com.galnolia.common.hwr.v3.HWRSimpleRecognizeV3;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

// Runs one of two lambda bodies, chosen by type.
public final class DispatchRunnable implements Runnable {

    /**
     * Only 0 has its own case, so every other value, negatives included, takes the
     * stroke-recognition branch.
     */
    public final int type;

    public final Object target;

    public final long time;

    public final Collection items;

    public final Object callback;

    /**
     * The fields are stored untyped, so a mismatch between type and the objects given fails with
     * ClassCastException only when run executes, not here.
     */
    public DispatchRunnable(Object target, long time, Collection items, Object callback, int type) {
        this.type = type;
        this.target = target;
        this.time = time;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int type = this.type;
        long time = this.time;
        Object callback = this.callback;
        Collection items = this.items;
        Object target = this.target;
        switch (type) {
            case 0:
                NoteAndPaintRepository.toppedInTransaction((Set) target, time, (Set) items, (Function1) callback);
                return;
            default:
                HWRSimpleRecognizeV3.recognizeStrokes((Editor) target, time, (List) items, (CoreCommonCallback) callback);
                return;
        }
    }
}
