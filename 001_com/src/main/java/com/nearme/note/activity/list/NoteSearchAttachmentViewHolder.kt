/*
 * Holds the views of one attachment row in search results, along with the guid and document
 * thumbnail that a binder stores on it, and gives its press area its own background when the
 * holder is created.
 */
package com.nearme.note.activity.list

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.ixlalor.note.R
import com.oplus.note.view.PressAnimView
import com.nearme.note.view.TextViewSnippet

internal class NoteSearchAttachmentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val pressView = view.findViewById<PressAnimView>(R.id.press_view)
    val titleTv = view.findViewById<TextViewSnippet>(R.id.title_tv)
    val fileLengthTv = view.findViewById<TextView>(R.id.file_length_tv)
    val timeTv = view.findViewById<TextView>(R.id.time_tv)
    var guid = ""
    val imageIv = view.findViewById<COUIRoundImageView>(R.id.image_iv)


    var mDocThumb: Bitmap? = null

    init {
        initBg(view)
    }

    private fun initBg(view: View) {
        // The drawable resource must be a gradient shape, or the cast throws while the holder is
        // being built.
        pressView.background = ContextCompat.getDrawable(view.context, R.drawable.bg_attachment) as GradientDrawable
    }
}
