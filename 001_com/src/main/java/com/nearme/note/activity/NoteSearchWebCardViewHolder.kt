/*
 * Holds one search-result card's views: title, content snippet, rounded image and press-animation
 * overlay. They are found once when the holder is created, so binding code reads fields instead of
 * searching the view tree on every bind.
 */
package com.nearme.note.activity

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.media.R
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.oplus.note.view.PressAnimView
import com.nearme.note.view.TextViewSnippet

class NoteSearchWebCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val title: TextViewSnippet = view.findViewById(R.id.title)
    val content: TextViewSnippet = view.findViewById(com.ixlalor.note.R.id.content)
    val image: COUIRoundImageView = view.findViewById(com.ixlalor.note.R.id.image)
    val pressAnimView: PressAnimView = view.findViewById(com.ixlalor.note.R.id.press_view)

    init {
        initBg()
    }

    private fun initBg() {
        // The cast fails with an exception if the resource is not a GradientDrawable.
        val bgDrawable = ContextCompat.getDrawable(pressAnimView.context, com.ixlalor.note.R.drawable.bg_attachment) as GradientDrawable
        pressAnimView.background = bgDrawable
    }
}
