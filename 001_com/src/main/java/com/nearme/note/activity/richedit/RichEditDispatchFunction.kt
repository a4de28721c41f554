/*
 * Holds a receiver and an index, and on each one-argument invoke casts the receiver and the
 * argument p1 to the types the chosen branch needs, then forwards them to that branch's call. The
 * index is fixed per instance, so a mismatch between the index, the receiver and the argument
 * types shows up only at call time. It appears as a cast failure or, where !! is used, a
 * NullPointerException.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.util.Log
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.main.todo.TodoFragment
import com.nearme.note.viewmodel.ToDoViewModel
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView
import com.oplus.richtext.editor.view.toolbar.view.ToolbarWindowInsetsControllers
import java.util.ArrayList
import java.util.Date
import kotlin.collections.AbstractMap

/**
 * Single-argument callback that dispatches to one of several targets chosen by [index].
 */
class RichEditDispatchFunction(
    val receiver: Any?,
    val index: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (index) {
            // Both the activity and the flag are forced non-null here. Branches 2 and 3 also force
            // the flag, but skip their call when the fragment is null.
            0 -> QuickNoteItemClickHelper.openPrivacyPassword((receiver as FragmentActivity?)!!, (p1 as Boolean?)!!)
            1 -> ThirdLogDetailFragment.setBottomPanelVisible(receiver as ThirdLogDetailFragment?, p1 as Boolean?)
            2 -> (receiver as NoteListFragment?)?.observeScaleEnable((p1 as Boolean?)!!)
            3 -> (receiver as TodoFragment?)?.updateBehavior((p1 as Boolean?)!!)
            4 -> ToDoViewModel.tomorrowSource(receiver as ToDoViewModel?, p1 as Date?)
            5 -> {
                // The argument is only cast and never used, yet a non-Boolean value still fails
                // this cast.
                p1 as Boolean?
                (receiver as EdgeToEdgeActivity?)?.updateBackAnimState()
            }
            6 -> {
                // Registers an insets controller for the toolbar view attached to this activity.
                val view = receiver as AbsToolbarView
                val activity = p1 as Activity
                val compat = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
                NoteLoggers.defaultLogger.log(Log.DEBUG, "ToolbarWindowInsetsControllers", "register: $view")
                ToolbarWindowInsetsControllers.legacyControllers.put(view, compat)
                Unit
            }
            7 -> {
                // AbstractMap.toString's entry form: key=value, the map itself as "(this Map)".
                val map = receiver as AbstractMap<*, *>?
                val entry = (p1 as Map.Entry<*, *>?)!!
                // Identity (===), not equals, decides the self-reference case, so a different but
                // equal map prints normally. A null key or value prints as "null".
                val key = if (entry.key === map) "(this Map)" else entry.key.toString()
                val value = if (entry.value === map) "(this Map)" else entry.value.toString()
                "$key=$value"
            }
            else -> {
                // forEachLine's collector: each line read is added to the list.
                (receiver as ArrayList<Any?>?)!!.add(p1 as String?)
                Unit
            }
        }
    }
}
