/*
 * Wraps a row that has no child views to bind and exposes only its root.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlainViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val rootView = view

}
