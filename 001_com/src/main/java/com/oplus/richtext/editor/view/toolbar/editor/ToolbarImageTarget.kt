/*
 * Glide target that puts a loaded bitmap into a style row's icon view. Clearing does nothing, so
 * the icon keeps the last bitmap it was given.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarTextBlockPanel.StyleAdapter.StyleViewHolder

class ToolbarImageTarget(
    private val holder: StyleViewHolder,
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        holder.styleIcon.setImageBitmap(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
