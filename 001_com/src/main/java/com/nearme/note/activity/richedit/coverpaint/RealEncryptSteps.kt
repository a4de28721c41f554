/*
 * Thin internal wrappers expose the fragment's folder-chooser and default-folder encryption steps,
 * plus a login check delegated to AccountManager.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.content.Context

import com.nearme.note.logic.AccountManager

internal fun WVNoteViewEditFragmentCoverPaint.runShowChooseFolderDialog() {
    showChooseFolderDialog(true)
}

internal fun WVNoteViewEditFragmentCoverPaint.runEncryptDefaultFolder() {
    encryptOrDecryptRichNoteInDefaultEncryptFolder()
}

internal fun checkLogin(context: Context) = AccountManager.isLogin(context)
