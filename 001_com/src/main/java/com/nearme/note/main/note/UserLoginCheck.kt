package com.nearme.note.main.note

import com.nearme.note.logic.AccountManager

/**
 * Checks whether the user is logged in or not.
 *
 * @return `true` if the user is logged in, `false` otherwise
 */
internal fun NoteListFragment.isUserLoggedIn() = AccountManager.isLogin(activity)
