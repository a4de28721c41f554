/*
 * Holds the image, title and description views of a gallery result row, looked up once by ID when
 * the holder is built; it has no bind code, so callers fill them.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.oplus.support.dmp.aiask.R

class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView: View = view
    val image: COUIRoundImageView = view.findViewById(R.id.ai_ask_item_gallery_result_iv)
    val title: TextView = view.findViewById(R.id.ai_ask_item_gallery_result_title)
    val desc: TextView = view.findViewById(R.id.ai_ask_item_gallery_result_desc)
}
