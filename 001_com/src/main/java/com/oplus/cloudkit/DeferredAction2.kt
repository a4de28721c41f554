/*
 * Runs a deferred action chosen by mode. Mode 0 casts owner to String and logs the payload string
 * at INFO with owner as the tag. Any other mode casts owner to PaintHandleCallback and payload to
 * Ref.BooleanRef, then passes the boolean to applyTopExtend. Mismatched types throw
 * ClassCastException.
 */
package com.oplus.cloudkit

import android.util.Log.DEBUG
import android.util.Log.INFO
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.CoverPaintView
import java.io.Serializable
import kotlin.jvm.internal.Ref

class DeferredAction2(
    private val owner: Any,
    private val payload: Serializable,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                (owner as String).let {
                    NoteLoggers.untitledLogger.log(INFO, it, payload as String)
                }
            }

            else -> (owner as CoverPaintView.PaintHandleCallback).apply {
                (payload as Ref.BooleanRef).let {
                    NoteLoggers.untitledLogger.log(DEBUG, "CoverPaintView", "crop_paint_tag startTopExtendCanvas回调执行")
                    // The ref's element is read at invocation, so changes made after construction
                    // are seen.
                    applyTopExtend(it.element)
                }
            }
        }
    }
}
