/*
 * Handles link clicks in the privacy policy prompt. Code 2 opens the privacy policy page and code
 * 3 opens the user agreement page, each through StartAllNotes with its own tag and title string.
 */
package com.oplus.note.scenecard.todo.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.nearme.note.LogUtils
import com.oplus.note.baseres.R
import com.oplus.note.scenecard.utils.StartAllNotes
import logging.LogHolder

/**
 * [TodoNoPermissionFragment.checkUserPrivacyPolicy]
 */
internal class TodoNoPermissionFragmentCheckUserPrivacyPolicy2(private val activity: FragmentActivity) : Function1<Int, Boolean> {
    override fun invoke(p1: Int): Boolean {
        val logger = LogHolder.logger
        LogUtils.logD("checkUserPrivacyPolicy,interceptClickLink:", p1, logger, 3, "TodoNoPermissionFragment")
        // Any other code opens nothing and is only logged.
        if (p1 != 2) {
            if (p1 == 3) {
                StartAllNotes.openAllNotes(activity, "app_todo_card_user_agreement", R.string.look_complete_user_agreement, null, false)
            }
        } else {
            StartAllNotes.openAllNotes(activity, "app_todo_card_privacy_policy", R.string.information_protection, null, false)
        }
        // The result is true for every code, including the ones that open nothing.
        return true
    }
}
