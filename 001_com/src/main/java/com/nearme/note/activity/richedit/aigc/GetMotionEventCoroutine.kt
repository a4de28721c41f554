/*
 * Forwards the bundle's "event" MotionEvent to the shared view model; a null bundle or event is
 * ignored.
 */
package com.nearme.note.activity.richedit.aigc

import android.os.Bundle
import android.view.MotionEvent

internal fun NoteViewEditAigcTextHelper.getMotionEventCoroutine(bundle: Bundle?) {
    bundle?.getParcelable<MotionEvent>("event")?.let {
        fragment.sharedViewModel.kitMotionEvent.value = it
    }
}
