package com.oplus.note.scenecard.todo.ui.fragment

import com.nearme.note.LogUtils
import com.oplus.note.scenecard.todo.TodoListActivity
import com.oplus.note.scenecard.todo.ui.controller.TodoFragmentsManager
import logging.LogHolder

/**
 * [TodoNoPermissionFragment.checkUserPrivacyPolicy]
 */
internal class TodoNoPermissionFragmentCheckUserPrivacyPolicy1(private val owner: TodoNoPermissionFragment) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        val todoNoPermissionFragment = owner
        LogUtils.logE("checkUserPrivacyPolicy,click ", p1, LogHolder.logger, 3, "TodoNoPermissionFragment")
        // A refusal is only logged and changes no state.
        if (p1) {
            TodoFragmentsManager.onPrivacyPolicyAgreed()
            val activity = todoNoPermissionFragment.activity
            // Any other host activity, or none when the fragment is detached, is not notified.
            if (activity is TodoListActivity) {
                (activity as TodoListActivity).onPrivacyAgreeChanged(true)
            }
        }
    }
}
