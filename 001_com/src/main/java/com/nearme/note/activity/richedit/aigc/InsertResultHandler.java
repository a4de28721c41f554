/*
 * Receives the web view's string result for an insert. It logs the result, passes it to the
 * helper's result-length display with the insert flag set, calls the caller's function with the
 * stored position, and finally counts the latch down.
 */
package com.nearme.note.activity.richedit.aigc;

import android.util.Log;
import com.oplus.note.logger.NoteLoggers;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class InsertResultHandler implements Function1 {
    public final NoteViewEditAigcTextHelper helper;
    public final Function1 callback;
    public final int index;
    public final CountDownLatch latch;

    public InsertResultHandler(NoteViewEditAigcTextHelper helper, Function1 callback, int index, CountDownLatch latch) {
        this.helper = helper;
        this.callback = callback;
        this.index = index;
        this.latch = latch;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a String. A null result is logged as "null" and passed on as is.
        String result = (String) obj;
        NoteLoggers.common.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "insertResultData " + result);
        helper.showInsertOrReplaceResultLen(result, true);
        // Boxed because Function1 takes an Object. The caller's function gets the same position
        // that the insert was dispatched with.
        Integer boxedIndex = index;
        callback.invoke(boxedIndex);
        // Counted down last, so a thread waiting on the latch resumes only after the callback has
        // run. If the callback throws, the latch is never released.
        latch.countDown();
        return Unit.INSTANCE;
    }
}
