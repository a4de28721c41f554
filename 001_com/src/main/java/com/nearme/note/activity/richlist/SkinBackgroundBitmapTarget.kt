/*
 * Glide target that applies a loaded skin bitmap as a tiled background of a note item's press
 * view. It drops the bitmap when the adapter's cached skin for the holder's guid no longer equals
 * skinId, or when the holder now shows a note other than tag.
 */
package com.nearme.note.activity.richlist

import android.graphics.Bitmap
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.nearme.note.activity.list.NoteViewHolder
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.PressAnimView

class SkinBackgroundBitmapTarget(
    private val adapter: RichNoteListAdapter,
    private val viewHolder: NoteViewHolder,
    private val skinId: String,
    private val tag: Any?,
    private val pressAnimView: PressAnimView,
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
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

        // Reset happens only after both checks pass, so a rejected bitmap leaves the current
        // background and animation untouched.
        pressAnimView.resetBackgroundAnimation()

        pressAnimView.background =
            BitmapDrawable(adapter.mContext.resources, resource).apply {
                // REPEAT on both axes tiles the bitmap across the view instead of stretching it.
                setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            }
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
