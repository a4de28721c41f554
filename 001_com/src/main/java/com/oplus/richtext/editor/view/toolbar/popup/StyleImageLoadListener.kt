/*
 * Watches Glide loads of a style bitmap. When a load fails for a summary that already has detail,
 * it hides the row's progress bar. Both callbacks return false, so Glide still passes the failure
 * or the bitmap on to the request's target.
 */
package com.oplus.richtext.editor.view.toolbar.popup

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary

class StyleImageLoadListener(
    val summary: ParaStyleSummary,
    val holder: RichTextStyleListPopWindow.StyleAdapter.StyleViewHolder
) : RequestListener<Bitmap> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>,
        isFirstResource: Boolean
    ): Boolean {
        if (summary.hasDetail()) {
            holder.progressBar.visibility = View.GONE
        }
        // Returning false means the failure was not consumed here, so the target's own failure
        // handling still runs.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}
