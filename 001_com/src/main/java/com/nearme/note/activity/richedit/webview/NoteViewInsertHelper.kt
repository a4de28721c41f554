package com.nearme.note.activity.richedit.webview

/** What the note editor keeps about a picture being inserted. */
object NoteViewInsertHelper {
    /** A picture taken with the camera: its file [path] and the camera's shooting info, null when there is none. */
    class LocalAttachmentInfo(var path: String? = null, private val shootingInfo: String? = null) {
        fun getShootingInfo(): String? = shootingInfo
    }
}
