/*
 * Receives the outcome of a paragraph-style download and passes it, tagged with the font mode
 * given at construction, to an edit fragment that is held weakly. Success and both failure paths
 * log first and then call onDownloadComplete with true or false. Progress updates are ignored.
 */
package com.nearme.note.activity.richedit

import android.util.Log
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.paragraph.bean.ParaStyle
import java.lang.ref.WeakReference

class DoodleStyleDownloadingListener(val fontMode: Int, fragment: WVNoteViewEditFragment) : RequestCallback<ParaStyle> {
    companion object {
        const val TAG = "DoodleStyleDownloadingListener"
    }

    /**
     * Held weakly so a pending download does not keep a closed fragment alive; if the fragment is
     * gone, the result is dropped.
     */
    private val fragment = WeakReference(fragment)

    override fun onProgress(currentLength: Long, totalLength: Long) {
    }

    override fun onSuccess(response: ParaStyle) {
        NoteLoggers.common.log(Log.DEBUG, TAG, "下载 onSuccess")
        fragment.get()?.onDownloadComplete(fontMode, true)
    }

    override fun onFailure(exception: Exception?) {
        NoteLoggers.common.log(Log.DEBUG, TAG, "下载 onFailure ${exception?.message}")
        fragment.get()?.onDownloadComplete(fontMode, false)
    }

    /**
     * An extra overload that is not part of RequestCallback, so a caller holding an AssertionError
     * gets the same false report as an Exception failure.
     */
    fun onFailure(error: AssertionError?) {
        NoteLoggers.common.log(Log.DEBUG, TAG, "下载 onFailure ${error?.message}")
        fragment.get()?.onDownloadComplete(fontMode, false)
    }
}
