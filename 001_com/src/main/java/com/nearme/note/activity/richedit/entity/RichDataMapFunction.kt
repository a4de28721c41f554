/*
 * One Function1 class whose functionId, fixed at construction, picks one of four mappings of an
 * untyped argument; any other id compares the argument with "title".
 */
package com.nearme.note.activity.richedit.entity

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.repo.note.entity.Attachment

// Shared function object; functionId selects which of the mappings is applied.
class RichDataMapFunction(@JvmField val functionId: Int) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        return when (functionId) {
            0 -> (o as Attachment).attachmentId
            1 -> WVNoteViewEditFragment.onAIGCRewriteDelete(o as String)
            2 -> {
                // The cast only checks the type and throws on non-lists; the result is always
                // empty.
                o as List<*>
                emptyList<Any>()
            }
            else -> (o as String?) == "title"
        }
    }
}
