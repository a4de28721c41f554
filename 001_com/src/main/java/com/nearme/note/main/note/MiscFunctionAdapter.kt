/*
 * Dispatches a single-argument function by `kind`, casting the argument to whatever type the
 * chosen branch needs. A mismatched argument throws ClassCastException. Kinds 1 and 2 run side
 * effects and return Unit, and every kind other than 0–3 converts the argument to a String.
 */
package com.nearme.note.main.note

import android.app.Activity
import android.util.Log
import com.oplus.note.logger.NoteLoggers

class MiscFunctionAdapter(val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? =
        when (kind) {
            0 -> NoteListFragment.onBehaviorChanged(arg as Boolean)
            1 -> {
                // The throwable is passed with the untitled logger, DEBUG level and tag; this
                // branch returns nothing of its own.
                androidx.room.a_2.c("cloud data app error:", arg as Throwable, NoteLoggers.untitledLogger, Log.DEBUG, "CloudControlAgentImpl")
                Unit
            }
            2 -> {
                val activity = arg as Activity
                // WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM: keeps the soft input from showing
                activity.window.addFlags(131072)
                NoteLoggers.untitledLogger.log(Log.DEBUG, "ToolbarWindowInsetsControllers", "disableShowInput done")
                Unit
            }
            3 -> (arg as Iterable<*>).iterator()
            else -> (arg as CharSequence).toString()
        }
}
