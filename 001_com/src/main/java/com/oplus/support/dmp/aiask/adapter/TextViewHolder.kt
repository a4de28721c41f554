/*
 * Row holder with a lateinit textView that must be assigned before any read.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var textView: TextView
}
