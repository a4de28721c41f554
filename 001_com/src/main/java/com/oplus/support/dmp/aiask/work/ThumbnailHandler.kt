/*
 * Applies loaded thumbnail drawables to image views on the given looper's thread. A normal update
 * is dropped unless the job's still-referenced view is tagged with a holder pointing back to this
 * same job, so a view reused for another job is not overwritten. A forced update skips that check
 * and leaves the tag alone. Nothing is done while no global context is available.
 */
package com.oplus.support.dmp.aiask.work

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.common.log.Logger

class ThumbnailHandler(private val job: ThumbnailJob, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        GlobalContext.getContext() ?: return
        when (msg.what) {
            MSG_UPDATE -> {
                val imageView: ImageView? = if (msg.obj is ThumbnailJob.UpdateImgMsgEntry) {
                    val imageView = job.imageViewRef.get()
                    if (imageView != null) {
                        // A tag that is not a holder yields null here, which also fails the match
                        // below and drops the update.
                        val preJob: ThumbnailJob? = (imageView.tag as? ThumbnailJob.JobHolder)?.jobRef?.get()
                        if (this@ThumbnailHandler.job != preJob) {
                            return
                        }
                    }
                    // If the weakly held view is gone this is null, and the update is skipped
                    // below.
                    imageView
                } else {
                    return
                }
                if (imageView != null) {
                    val updateImg = msg.obj as ThumbnailJob.UpdateImgMsgEntry
                    val view = updateImg.imageView
                    view.setImageDrawable(updateImg.bitmapDrawable)
                    //no force dark for thumbnail
                    view.isForceDarkAllowed = false
                    // With the tag cleared, a later normal update for this view matches no job and
                    // is dropped.
                    view.tag = null
                }
            }
            MSG_UPDATE_FORCE -> {
                if (msg.obj is ThumbnailJob.UpdateImgMsgEntry) {
                    val updateImg = msg.obj as ThumbnailJob.UpdateImgMsgEntry
                    val view = updateImg.imageView
                    view.setImageDrawable(updateImg.bitmapDrawable)
                    //no force dark for thumbnail
                    view.isForceDarkAllowed = false
                }
            }
            else -> {
                Logger.d("ThumbnailLoader", "empty msg what:${msg.what}")
            }
        }
    }

    companion object {
        const val MSG_UPDATE_FORCE = 2
        private const val MSG_UPDATE = 1
    }
}
