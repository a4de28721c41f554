/*
 * Turns one of two fixed callbacks into a one-argument function, with kind choosing which. Kind 0
 * passes a menu selection on to a mark list panel, and any other kind creates a to-do with a
 * forced reminder. Each call casts the stored fields to the types that kind needs, so a field of
 * the wrong type throws ClassCastException.
 */
package com.nearme.note.activity.richedit.mark

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.nearme.note.activity.richedit.h5Share.CallbackDispatcher
import com.oplus.note.data.ThirdLogMark
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment

class ActionDispatcher(val host: Fragment, val target: Any?, val payload: Any?, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any {
        when(kind) {
            0 -> {
                (host as MarkListPanelFragment).onMenuItemSelected(target as View, payload as ThirdLogMark, p1 as Int)
                return Unit
            }
            else -> {
                val fragment = host as TodoCreateFragment
                val item = target as TodoItem
                val context = payload as Context
                // This cast only checks the argument's type; its value is not used afterwards.
                p1 as Context
                // The alarm dialog flag is cleared before the to-do is created with a forced
                // reminder; the create callback uses dispatcher kind 5.
                fragment.isAlarmDialogShowing = false
                fragment.createTodo(item, true, CallbackDispatcher(fragment, context, 5))
                return Unit
            }
        }
    }
}
