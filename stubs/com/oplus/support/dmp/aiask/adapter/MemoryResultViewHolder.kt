// Stand-in for the AI ask SDK's memory result row (com.oplus.support.dmp.aiask.adapter.MemoryResultViewHolder), written from its
// callers: it shows a memory's title (highlighted where the search matched) and, unless hidden, the memory app's name.
package com.oplus.support.dmp.aiask.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.dmp.sdk.aiask.data.MemoryReference
import com.oplus.support.dmp.aiask.R
import com.oplus.support.dmp.aiask.utils.AIAskUtils

class MemoryResultViewHolder(view: View, private val hideName: Boolean) : RecyclerView.ViewHolder(view) {
    private val titleView: TextView? = view.findViewById(R.id.ai_ask_panel_result_title)

    fun bindItem(item: MemoryReference) {
        val title = AIAskUtils.toHighlightedSpannable(item.titleHighlight, itemView.context, false) ?: item.title
        val appName = if (hideName) null else item.appName
        titleView?.text = if (appName.isNullOrEmpty()) title else "$appName · $title"
    }
}
