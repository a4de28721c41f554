/*
 * Handles drag events for images in ThirdLogImageAdapter and cleans up once a drag ends.
 * onDragStart records the dragged screenshot and its DragView and turns the drag UI on. setNoteId
 * supplies the note id used to build the thumbnail path. On ACTION_DRAG_ENDED an unconsumed drag
 * shows a toast, then the UI is turned off. onDragEnd then revokes read permission on the
 * thumbnail URI, clears the recorded data and resets the adapter's sysDragManager. Other drag
 * actions are only logged.
 */
package com.nearme.note.drag

import android.annotation.SuppressLint
import android.content.Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.text.TextUtils
import android.util.Log
import android.view.DragEvent
import android.view.View
import android.widget.Toast
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.activity.richedit.thirdlog.ThirdLogImageAdapter
import com.nearme.note.util.filesDirAbsolutePath
import com.ixlalor.note.R
import com.oplus.note.NoteFileProvider
import com.oplus.note.data.third.ThirdLogScreenShot
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2

class ThirdLogImageDragListener(private val mAdapter: ThirdLogImageAdapter) :
    View.OnDragListener {

    private val mFragment: ThirdLogDetailFragment = mAdapter.fragment
    private var mNoteId: String? = null
    private var mDragData: ThirdLogScreenShot? = null
    private var mDragView: DragView? = null

    @SuppressLint("WrongConstant")
    private fun revokePermission() {
        val ctx = mFragment.context ?: return
        // The path is built as files dir/noteId/attachmentId_thumb.png from the current fields, so
        // onDragEnd must call this before mDragData is cleared.
        val path =
            MyApplication.appContext.filesDirAbsolutePath() + "/" + mNoteId + "/" + mDragData?.attachmentId + "_thumb.png"
        if (!TextUtils.isEmpty(path)) {
            val uri = NoteFileProvider.getFileUri(ctx, path)
            if (null != uri) {
                // A failed revocation is logged and does not stop the rest of onDragEnd.
                runCatching {
                    ctx.revokeUriPermission("com.tencent.mm", uri, FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                }.onFailure { e ->
                    NoteLoggers.untitledLogger.error(RichDragListener.TAG, "revokeUriPermission err " + e)
                }
            }
        }
    }

    /**
     * 拖动没有产生消费, 给与提示
     */
    private fun showDragResult(dragEndState: Any?) {

        if (dragEndState != null) {
            // lastLocalState is shared by every instance and compared with equals, so the same
            // local state shows the toast only once, even across drags.
            if (dragEndState != lastLocalState) {
                lastLocalState = dragEndState
                ToastUtils2.showFragmentToastWithDuration(
                    mFragment,
                    R.string.drag_not_consume,
                    Toast.LENGTH_SHORT
                )
            }
        }
    }

    override fun onDrag(v: View, event: DragEvent): Boolean {
        val action = event.action
        val clipData = event.clipData
        when (action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_DRAG_STARTED")
            }

            DragEvent.ACTION_DRAG_LOCATION -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_DRAG_LOCATION")
            }
            DragEvent.ACTION_DROP -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_DROP")
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_DRAG_ENDED result:" + event.result)
                if (!event.result) {
                    showDragResult(event.localState)
                }
                // When no DragView was recorded, only onDragEnd runs.
                mDragView?.run {
                    updateDragUi(false)
                    onDragEnd()
                } ?: run {
                    onDragEnd()
                }
            }
        }
        // Returning true, including for ACTION_DRAG_STARTED, keeps this view receiving the later
        // events of the drag, so ACTION_DRAG_ENDED reaches it.
        return true
    }

    fun onDragEnd() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDragEnd")
        revokePermission()
        mDragData = null
        mDragView = null
        mAdapter.sysDragManager.reset()
        DragClipDataHelper.mIsDragAndDrop
    }

    fun onDragStart(data: ThirdLogScreenShot, position: Int, view: DragView) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDragStart")
        mDragData = data
        mDragView = view
        view?.run {
            updateDragUi(true)
        }
    }

    fun setNoteId(noteId: String) {
        mNoteId = noteId
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "mNoteId:" + mNoteId
        )
    }

    companion object {
        const val TAG = "ThirdLogImageDragListener"
        /**
         * Never reset here, so it keeps the last unconsumed local state for all listeners.
         */
        var lastLocalState: Any? = null
    }
}
