/*
 * Builds a log message lazily, and the type decides how source and value are cast. Type 0 hands
 * off to the helper's builder, and type 1 reports a scale below the editor info's minimum. Any
 * other type describes an editor state change from the current state to the new value.
 */
package com.nearme.note.activity.richedit.aigc

import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.viewmodel.EditorViewModel
import kotlin.jvm.internal.Ref

class AigcLogSupplier(
    @JvmField val source: Any?,
    @JvmField val value: Any?,
    @JvmField val type: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (type) {
            // A type paired with arguments of the wrong classes fails with ClassCastException when
            // invoked.
            0 -> NoteViewEditAigcTextHelper.buildLogMessage(source as NoteViewEditAigcTextHelper, value as String)
            1 -> {
                val ref = source as Ref.FloatRef
                val info = value as ImageEditorInfo
                "scale too small,isSmall:true,scale:${ref.element},${info.minScale}"
            }
            else -> {
                val viewModel = source as EditorViewModel
                val state = value as Int?
                "changeState ${viewModel.currentState} => $state"
            }
        }
    }
}
