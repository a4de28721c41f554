/*
 * Applies one of four actions to a single untyped value, chosen by kind. Kind 0 calls the stylus
 * builder's default switch listener. Kind 1 clears FLAG_ALT_FOCUSABLE_IM on an Activity's window,
 * which lets the window show the input method again, and logs the change. The remaining kinds pass
 * a sequence or a character sequence to library helpers.
 */
package com.nearme.note.paint.popup

import android.app.Activity
import android.view.WindowManager
import com.oplus.note.logger.NoteLoggers
import kotlin.Unit
import kotlin.sequences.Sequence
import kotlin.sequences.SequencesKt__SequencesKt
import kotlin.text.StringsKt___StringsKt

class ValueRouter(val kind: Int) : (Any?) -> Any {
    override operator fun invoke(p1: Any?): Any = when (kind) {
        0 -> PopupWindowStylus.PopStylusBuilder.defaultSwitchListener(p1 as Boolean)
        // lets the activity window show the input method again
        1 -> {
            val activity = p1 as Activity
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            NoteLoggers.untitledLogger.log(3, "ToolbarWindowInsetsControllers", "enableShowInput done")
            Unit
        }
        2 -> SequencesKt__SequencesKt.e(p1 as Sequence<Any>)
        else -> StringsKt___StringsKt.j(p1 as CharSequence)
    }
}
