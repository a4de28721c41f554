/*
 * Glide target that sets a loaded bitmap, converted by NinePatchBitmapFactory, as a note item's
 * press-view background, as long as the holder still shows the note given by tag.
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

class SkinBackgroundTagTarget(
    private val tag: Any?,
    private val viewHolder: NoteViewHolder,
    private val adapter: RichNoteListAdapter,
    private val pressAnimView: PressAnimView,
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Only the holder binding is checked here: there is no skin comparison, and the background
        // animation is not reset before the swap.
        if (tag != viewHolder.mGuid) {
            // 页面复用了，不更新
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "RichNoteListAdapter",
                "viewHolder.mGuid and tag not match return"
            )
            return
        }

        val drawable =
            NinePatchBitmapFactory.createNinePatchDrawable(adapter.mContext.resources, resource)
        pressAnimView.background = drawable
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
