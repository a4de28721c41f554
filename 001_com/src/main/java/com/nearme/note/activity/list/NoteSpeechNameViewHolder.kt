/*
 * Holds the name text and image views for one name row, looked up once when the holder is built.
 */
package com.nearme.note.activity.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R

internal class NoteSpeechNameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameTv = view.findViewById<TextView>(R.id.tv_people_name)
    val nameIv = view.findViewById<ImageView>(R.id.iv_people_name)
}
