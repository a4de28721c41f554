/*
 * Adapts two unrelated callbacks to one Function1 that picks its behaviour by mode: mode 0
 * finishes an AI text tool run, and any other mode forwards to the floating-button change logic of
 * the shared view model. The three constructor fields are cast to a different type in each mode,
 * so a mode paired with the wrong fields fails with a ClassCastException only when invoke runs.
 */
package com.nearme.note.activity.richedit.aigc

import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.`ActivitySharedViewModel$floatButtonChange$zipFunction$1`
import com.oplus.notes.aikit.constant.AiToolLists
import androidx.lifecycle.MediatorLiveData

class AigcCallbackFunction(
    val input: Any?,
    val mode: Int,
    val context: Any?,
    val callback: Any?,
) : Function1<Any?, Any?> {
    public override fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> {
                val toolType = this.input as String
                val helper = this.context as NoteViewEditAigcTextHelper
                val onFinish = this.callback as Function1<String, Unit>?
                val it = value as String
                // Only tools listed in copyWritingKits revoke permissions, and they do it before
                // onFinish receives the result text.
                if (AiToolLists.copyWritingKits.contains(toolType)) {
                    helper.permissionHelper?.revokeAllPermissions()
                }
                onFinish?.invoke(it)
                return Unit;
            }
            else -> {
                val mediator = this.input as MediatorLiveData<Boolean>
                val zipFunction = this.context as `ActivitySharedViewModel$floatButtonChange$zipFunction$1`
                val viewModel = this.callback as ActivitySharedViewModel
                val it = value as Int?
                return ActivitySharedViewModel.invokeFloatButtonChange(mediator, zipFunction, viewModel, it);
            }
        }
    }
}
