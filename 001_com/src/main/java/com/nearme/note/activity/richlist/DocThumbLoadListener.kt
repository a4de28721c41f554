/*
 * Glide request listener that shows a document thumbnail's ImageView only when its image loads,
 * and hides it when loading fails.
 */
package com.nearme.note.activity.richlist

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class DocThumbLoadListener(private val targetImageView: ImageView) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        // GONE also drops the view from layout; returning false in both callbacks lets Glide go on
        // with its normal handling of the target.
        targetImageView.visibility = View.GONE
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        targetImageView.visibility = View.VISIBLE
        return false
    }
}
