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
                return MarkListPanelFragment.onMenuItemSelected(host as MarkListPanelFragment, target as View, payload as ThirdLogMark, p1 as Int)
            }
            else -> {
                val fragment = host as TodoCreateFragment
                val item = target as TodoItem
                val context = payload as Context
                p1 as Context
                // The processing flag is cleared before saving, and the save callback uses
                // dispatcher kind 5.
                fragment.isProcessing = false
                fragment.saveTodoItem(item, true, CallbackDispatcher(fragment, context, 5))
                return Unit
            }
        }
    }
}
