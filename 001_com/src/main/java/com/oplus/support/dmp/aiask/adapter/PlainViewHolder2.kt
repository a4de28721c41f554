/*
 * Plain holder exposing its row view as containerView, with no binding.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlainViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
    val containerView: View = view
}
