/*
 * A one-argument callback whose kind picks a static helper. Kind 0 passes the fragment, a
 * three-argument function, a string holder and the string input to invokeOnPaintSaved. Any other
 * kind passes a MediatorLiveData, the zip function, the view model and the Boolean input to
 * invokeFloatButtonChange. An input of the wrong type for its kind throws ClassCastException.
 */
package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.MediatorLiveData
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.`ActivitySharedViewModel$floatButtonChange$zipFunction$1`
import kotlin.jvm.internal.Ref

class SharedLiveDataCallback(
    private val owner: Any,
    private val callback: Function<*>,
    private val extra: Any,
    private val kind: Int,
) : (Any) -> Unit {
    override fun invoke(input: Any) = when (kind) {
        0 -> WVNoteViewEditFragment.invokeOnPaintSaved(
            owner as WVNoteViewEditFragment,
            callback as Function3<*, *, *, *>,
            extra as Ref.ObjectRef<String?>,
            input as String
        )
        else -> ActivitySharedViewModel.invokeFloatButtonChange(
            owner as MediatorLiveData<Boolean>,
            callback as `ActivitySharedViewModel$floatButtonChange$zipFunction$1`,
            extra as ActivitySharedViewModel,
            input as Boolean
        )
    }
}
