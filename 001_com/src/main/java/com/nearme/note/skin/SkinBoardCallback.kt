/*
 * Delivers the result of downloading one skin summary's skin to the skin board UI. Each callback
 * posts its work onto the board view's message queue, and does nothing if the board has already
 * been released. The board, adapter and dialog are held only weakly, so a slow request does not
 * keep them alive. On success the adapter is updated and the list scrolled before the dialog is
 * told, by id, that the download finished.
 */
package com.nearme.note.skin

import android.view.View
import androidx.recyclerview.widget.COUIRecyclerView
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.repo.skin.bean.SkinSummary
import java.lang.ref.WeakReference

class SkinBoardCallback(
    skinBoard: COUIRecyclerView,
    adapter: SkinSummaryAdapter?,
    val summary: SkinSummary,
    skinDialog: SkinBoardDialog,
) : RequestCallback<Skin> {
    /**
     * Cast to View so the reference can be used for post(); it is cast back to COUIRecyclerView
     * only for scrolling.
     */
    val boardRef = WeakReference(skinBoard as View)
    val adapterRef = WeakReference(adapter)
    val dialogRef = WeakReference(skinDialog)

    override fun onSuccess(skin: Skin) {
        boardRef.get()?.post {
            adapterRef.get()?.let {
                // The position is looked up before the update, and the summary is attached to the
                // skin so the adapter can match it.
                val index = it.snapshot().indexOf(summary)
                skin.skinBean = summary
                adapterRef.get()?.undate(skin)
                (boardRef.get() as? COUIRecyclerView)?.scrollToPosition(index)
            }
            dialogRef.get()?.onDownloadFinish(summary.id)
        }
    }

    override fun onFailure(e: Exception?) {
        boardRef.get()?.post {
            dialogRef.get()?.onDownloadFailure(summary.id)
        }
    }

    override fun onProgress(done: Long, total: Long) {
        boardRef.get()?.post {
            dialogRef.get()?.onDownloadProgress(summary.id, done, total)
        }
    }
}
