/*
 * Receives share-flow outcomes: errors by note id and code or as plain text, success with the URL
 * and share data, a waiting-dialog signal, and an attachment upload retry.
 */
package com.nearme.note.activity.richedit.h5Share

import com.nearme.note.activity.richedit.h5Share.bean.H5ShareAttachment
import com.nearme.note.activity.richedit.h5Share.bean.H5ShareData

interface IShareResultCallback {
    fun onShareError(noteId: String, errorCode: Int, errorString: String)
    fun onShareErrorStr(error: String)
    fun onShareSuccess(noteId: String, url: String, note: H5ShareData)
    fun onShowShareWaitingDialog(noteId: String)
    fun uploadRetry(noteId: String, attachment: H5ShareAttachment)
}
