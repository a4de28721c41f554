package com.nearme.note.main.todo

import androidx.activity.result.ActivityResultCallback

import com.nearme.note.activity.list.CustomItemAnimator
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.permission.PermissionManager
import com.oplus.statistics.util.Supplier

import org.apache.commons.io.function.IOSupplier
import org.apache.commons.io.input.UncheckedBufferedReader

/**
 * Shared callback holder; [kind] selects what [get] returns.
 */
class TodoCallbackWrapper(
    val target: Any,
    val kind: Int
) :
    CustomItemAnimator.OnAnimatorListener,
    ActivityResultCallback<Any?>,
    Supplier<Any?>,
    IOSupplier<Any?> {

    override fun onAnimatorEnd() {
        TodoFragment.handleAnimatorEnd(target as TodoFragment)
    }

    override fun onActivityResult(result: Any?) {
        val manager = target as PermissionManager
        val map = result as Map<String, Boolean>?
        NoteLoggers.untitledLogger.log(3, "PermissionManager", "requestPermissionGroup result=$map")
        // The permission map is logged before the non-null assertion, so a null map is recorded
        // and then throws.
        manager.handleMultiLauncherResult(map!!)
    }

    override fun get(): Any? {
        // Kind 2 expects an Exception target; any other kind expects an UncheckedBufferedReader,
        // and a mismatched target throws ClassCastException.
        return if (kind == 2) {
            (target as Exception).toString()
        } else {
            UncheckedBufferedReader.j(target as UncheckedBufferedReader)
        }
    }
}
