/*
 * Adapts two unrelated one-argument callbacks to a common (Any?) -> Any? shape. The type picks the
 * branch, and the three captured values and the argument are cast to what that branch needs. Type
 * 0 passes text on to an optional callback, first revoking permissions for copy-writing kits.
 * Every other type forwards to ActivitySharedViewModel.invokeFloatButtonChange.
 */
package com.nearme.note.activity.richedit.aigc

import androidx.lifecycle.MediatorLiveData
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.`ActivitySharedViewModel$floatButtonChange$zipFunction$1`
import com.oplus.notes.aikit.constant.AiToolLists

/**
 * Groups two single-argument callbacks with three captured values; [type] selects which one runs.
 */
class AiKitRewriteInsertHandler(
    val source: Any?,
    val type: Int,
    val handler: Any?,
    val target: Any?
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        return when (type) {
            0 -> {
                val sourceName = source as String
                val helper = handler as NoteViewEditAigcTextHelper
                @Suppress("UNCHECKED_CAST")
                val callback = target as ((String) -> Any?)?
                val text = o as String
                // Revocation happens only for listed copy-writing kits. The callback runs in both
                // cases, and a null callback is skipped.
                if (AiToolLists.copyWritingKits.contains(sourceName)) {
                    helper.permissionHelper?.revokeAllPermissions()
                }
                callback?.invoke(text)
                Unit
            }
            else -> ActivitySharedViewModel.invokeFloatButtonChange(
                source as MediatorLiveData<Boolean>,
                handler as `ActivitySharedViewModel$floatButtonChange$zipFunction$1`,
                target as ActivitySharedViewModel,
                o as Boolean
            )
        }
    }
}
