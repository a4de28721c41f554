/*
 * Glide listener for a style row's bitmap. When the load fails and the style already has its
 * detail, it hides the row's download icon and progress bar. When the load succeeds, it does
 * nothing.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarTextBlockPanel.StyleAdapter.StyleViewHolder

class ToolbarImageRequestListener(
    private val summary: ParaStyleSummary,
    private val holder: StyleViewHolder,
) : RequestListener<Bitmap> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap?>,
        isFirstResource: Boolean
    ): Boolean {
        if (summary.hasDetail()) {
            holder.downloadIcon.visibility = View.GONE
            holder.progressBar.visibility = View.GONE
        }
        // Returning false lets Glide go on with its usual failure handling of the target.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap?>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves delivery of the bitmap to the target.
        return false
    }
}
