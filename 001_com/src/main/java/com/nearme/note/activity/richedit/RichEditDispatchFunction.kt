package com.nearme.note.activity.richedit

import android.app.Activity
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
import kotlin.io.TextStreamsKt

/**
 * Single-argument callback that dispatches to one of several targets chosen by [index].
 */
class RichEditDispatchFunction(
    val receiver: Any?,
    val index: Int
) : (Any?) -> Any? {

    /**
     * Any index other than 0 through 7 falls through to the last branch, so every index outside
     * that range is read as the string-and-list case, never an error.
     */
    override fun invoke(p1: Any?): Any? {
        return when (index) {
            // Each branch casts receiver and p1 to the types its target expects; an object of the
            // wrong type throws ClassCastException here instead of reaching the target.
            0 -> `QuickNoteListFragment$initiateNoteItemListView$7`.openPrivacyPassword(receiver as FragmentActivity?, p1 as Boolean?)
            1 -> ThirdLogDetailFragment.setBottomPanelVisible(receiver as ThirdLogDetailFragment?, p1 as Boolean?)
            2 -> NoteListFragment.onNoteListFlagChanged(receiver as NoteListFragment?, p1 as Boolean?)
            3 -> TodoFragment.onTodoFlagChanged(receiver as TodoFragment?, p1 as Boolean?)
            4 -> ToDoViewModel.tomorrowSource(receiver as ToDoViewModel?, p1 as Date?)
            5 -> EdgeToEdgeActivity.onBackAnimStateChanged(receiver as EdgeToEdgeActivity?, p1 as Boolean?)
            6 -> {
                // Registers an insets controller for the toolbar view attached to this activity.
                val view = receiver as AbsToolbarView
                // Unlike most branches, this one casts to non-null types, so a null view or
                // activity throws at once.
                val activity = p1 as Activity
                // The compat controller is built from the activity's window and its decor view, so
                // it acts on that activity's system bars.
                val compat = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
                NoteLoggers.defaultLogger.log(3, "ToolbarWindowInsetsControllers", "register: $view")
                // The controller is stored under the toolbar view key; registering the same view
                // again replaces its previous controller.
                ToolbarWindowInsetsControllers.controllers.put(view, compat)
                Unit
            }
            7 -> AbstractMap.b(receiver as AbstractMap<*, *>?, p1 as Map.Entry<*, *>?)
            else -> TextStreamsKt.a(p1 as String?, receiver as ArrayList<Any?>?)
        }
    }
}
