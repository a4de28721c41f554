/*
 * Glide target that sets a loaded skin bitmap, converted by NinePatchBitmapFactory, as a note
 * item's press-view background. The result is discarded when the adapter's cached skin for the
 * holder's guid differs from skinId, or when the holder has been rebound to a note other than tag.
 */
package com.nearme.note.activity.richlist

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.nearme.note.activity.edit.NinePatchBitmapFactory
import com.nearme.note.activity.list.NoteViewHolder
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.PressAnimView

class SkinBackgroundNinePatchTarget(
    private val adapter: RichNoteListAdapter,
    private val viewHolder: NoteViewHolder,
    private val skinId: String,
    private val tag: Any?,
    private val pressAnimView: PressAnimView,
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

        // The skin check comes first, so a stale skin is rejected even when the holder still shows
        // the same note.
        if (adapter.mCachedSkinGUID!!.get(viewHolder.mGuid) != skinId) {
            // 皮肤已变化，不更新
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "RichNoteListAdapter",
                "viewHolder.mGuid and skinId not match return"
            )
            return
        }

        if (tag != viewHolder.mGuid) {
            // 页面复用了，不更新
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "RichNoteListAdapter",
                "viewHolder.mGuid and tag not match return"
            )
            return
        }

        // Reached only when both checks pass, so a rejected bitmap leaves the current background
        // and its animation as they were.
        pressAnimView.resetBackgroundAnimation()

        val drawable =
            NinePatchBitmapFactory.createNinePatchDrawable(adapter.mContext.resources, resource)
        pressAnimView.background = drawable
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
