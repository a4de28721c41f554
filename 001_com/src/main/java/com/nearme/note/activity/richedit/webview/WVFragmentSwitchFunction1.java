/*
 * Wraps one of three single-argument bodies over a captured target, chosen by kind. They record
 * the speech input index from JSON, delete attachments given as a list, or set a note cover from a
 * string.
 */
package com.nearme.note.activity.richedit.webview;

import androidx.constraintlayout.core.LogHelper;
import com.google.gson.Gson;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class WVFragmentSwitchFunction1 implements Function1 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Object target;

    public WVFragmentSwitchFunction1(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                {
                    // For kind 0, the target is the fragment and the argument is a JSON string.
                    WVNoteViewEditFragment fragment = (WVNoteViewEditFragment) this.target;
                    String json = (String) value;
                    // Only the first speech result sets the insert position
                    if (fragment.getSpeechInputIndex() == -1) {
                        // Gson parses the JSON as an int, so "12" stores 12. A non-numeric string
                        // makes fromJson throw, and a JSON null yields null, which then fails on
                        // intValue. Index -1 means unset, so later results are ignored until
                        // something sets it back to -1.
                        fragment.setSpeechInputIndex(((Number) new Gson().fromJson(json, int.class)).intValue());
                        Logger2 logger = NoteLoggers.defaultLogger;
                        // Logs the newly stored index under the WVSpeechResultCallback tag.
                        LogHelper.logValue("speechInputIndex:", fragment.getSpeechInputIndex(), logger, 3,
                                "WVSpeechResultCallback");
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                // Kind 1 passes the argument through as a raw List, without checking its element
                // type.
                return WVNoteViewEditFragment.deleteAttachment$lambda$17((WVNoteViewEditFragment) this.target, (List) value);
            default:
                // All other kinds treat the target as a Function0 callback and the argument as a
                // String.
                return WVAttachmentUtils.setNoteCover$lambda$4$lambda$3((String) value, (Function0) this.target);
        }
    }
}
