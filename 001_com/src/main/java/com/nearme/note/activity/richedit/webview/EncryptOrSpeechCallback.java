/*
 * Holds two Boolean callbacks on a WVNoteViewEditFragment, and the constructor used decides which
 * runs. The Context constructor sets case 0, which starts encryption only when the result is true.
 * The WVSpeechResultCallback constructor sets case 1, which logs the save result and inserts a
 * record just after the recognized speech text. Both cases return Unit.
 */
package com.nearme.note.activity.richedit.webview;

import android.content.Context;
import android.util.Log;

import com.oplus.note.logger.NoteLoggers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EncryptOrSpeechCallback implements Function1 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final WVNoteViewEditFragment fragment;
    /**
     * A Context in case 0, a WVSpeechResultCallback in case 1.
     */
    public final Object target;

    public EncryptOrSpeechCallback(Context context, WVNoteViewEditFragment wVNoteViewEditFragment) {
        this.caseIndex = 0;
        this.fragment = wVNoteViewEditFragment;
        this.target = context;
    }

    public EncryptOrSpeechCallback(WVSpeechResultCallback wVSpeechResultCallback, WVNoteViewEditFragment wVNoteViewEditFragment) {
        this.caseIndex = 1;
        this.target = wVSpeechResultCallback;
        this.fragment = wVNoteViewEditFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                Context context = (Context) this.target;
                // Unboxing throws NullPointerException if the result is null.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                WVNoteViewEditFragment wVNoteViewEditFragment = this.fragment;
                // A false result skips encryption and has no other effect.
                if (booleanValue) {
                    wVNoteViewEditFragment.doRealEncrypt(context);
                }
                return Unit.INSTANCE;
            default:
                WVSpeechResultCallback wVSpeechResultCallback = (WVSpeechResultCallback) this.target;
                NoteLoggers.untitledLogger.log(Log.DEBUG, "WVSpeechResultCallback", "saveAsrFile:" + (Boolean) obj);
                WVNoteViewEditFragment wVNoteViewEditFragment2 = this.fragment;
                int speechInputIndex = wVNoteViewEditFragment2.getSpeechInputIndex();
                // The position is the start index plus the text length: an input index of 10 and a
                // 25-character result give 35. This runs whether the Boolean was true or false.
                wVSpeechResultCallback.insertRecord(wVNoteViewEditFragment2.getRecognizeResult().toString().length() + speechInputIndex);
                return Unit.INSTANCE;
        }
    }
}
