/*
 * Runs when an AI kit request reports its start and logs whether the helper's result has already
 * finished. If it has, it pushes an empty, final upper-screen update through the request callback.
 * Otherwise it sets the start-end flag on the helper.
 */
package com.nearme.note.activity.richedit.aigc;

import android.util.Log;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AikitStartCallback implements Function1 {
    public final NoteViewEditAigcTextHelper callback;
    public final NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl helper;

    public AikitStartCallback(NoteViewEditAigcTextHelper noteViewEditAigcTextHelper, NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl aIKitRequestCallbackImpl) {
        this.callback = noteViewEditAigcTextHelper;
        this.helper = aIKitRequestCallbackImpl;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        ((Boolean) value).booleanValue();
        Logger2 logger = NoteLoggers.untitledLogger;
        NoteViewEditAigcTextHelper noteViewEditAigcTextHelper = this.callback;
        logger.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "updateOnStartState onStart resultFinish = " + noteViewEditAigcTextHelper.getResultFinish());
        // Only getResultFinish chooses the branch; the Boolean argument is cast, which throws on a
        // non-Boolean value, but its value is never read.
        if (noteViewEditAigcTextHelper.getResultFinish()) {
            this.helper.handleUpperScreenData("", true);
        } else {
            noteViewEditAigcTextHelper.setAikitStartEnd(true);
        }
        return Unit.INSTANCE;
    }
}
