/*
 * Maps each id to one static call. These are factories for helpers, a regex, a span, a default
 * menu action, a capture directory and a system property, plus one id that only records a
 * statistics event. The caller gets the call's value, or Unit for the event case.
 */
package com.nearme.note.activity.richedit;

import com.nearme.note.activity.richedit.aigc.AIGCTextParser;
import com.nearme.note.paint.popup.PopupWindowMenu;
import com.nearme.note.speech.SpeechRecorderFragment;
import com.nearme.note.util.ScreenShotUtils;
import com.nearme.note.util.StatisticsUtils;
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter;
import com.oplus.richtext.editor.RichEditor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RichEditStaticSupplier implements Function0 {
    public final int id;

    public RichEditStaticSupplier(int id) {
        this.id = id;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return QuickNoteViewRichEditActivity.createMigrateDialogHelper();
            case 1:
                return AIGCTextParser.compileAttachAllStartRegex2();
            case 2:
                // This is the only branch with a side effect: it fires the doodle-delete statistic
                // and returns Unit.
                StatisticsUtils.setEventDoodleDelete();
                return Unit.INSTANCE;
            case 3:
                return PopupWindowMenu.PopMenuBuilder.defaultDeleteAction();
            case 4:
                return SpeechRecorderFragment.createSlashAlignSpan();
            case 5:
                return ScreenShotUtils.getCaptureDirPath();
            case 6:
                // Reads the OTA version system property through the adapter.
                return SystemPropertiesAdapter.getString("ro.build.version.ota");
            default:
                // Every id from 7 upward falls through to this word-count helper factory.
                return RichEditor.createWordCountViewHelper();
        }
    }
}
