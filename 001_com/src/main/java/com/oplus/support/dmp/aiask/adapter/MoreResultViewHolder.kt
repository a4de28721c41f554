/*
 * Keeps a row's root view and its one text view, found once at creation, for an adapter to fill.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.support.dmp.aiask.R

class MoreResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView = view
    val moreTextView: TextView = view.findViewById(R.id.ai_ask_panel_more_result_tv)
}
