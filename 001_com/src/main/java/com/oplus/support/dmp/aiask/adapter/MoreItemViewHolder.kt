/*
 * Caches a list row's root, title and icon views, found once when the holder is created, for an
 * adapter to bind.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.support.dmp.aiask.R

class MoreItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val rootView = view
    val titleView = view.findViewById<TextView>(R.id.ai_ask_item_more_result_title)
    val iconView = view.findViewById<ImageView>(R.id.iv_icons)
}
