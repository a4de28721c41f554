/*
 * Holds the icon and text views that mark content as created by AI, looked up once per footer row.
 */
package com.nearme.note.activity.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R

internal class NoteSpeechFooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val createByAiIv = view.findViewById<ImageView>(R.id.create_by_ai_iv)
    val createByAiTv = view.findViewById<TextView>(R.id.create_by_ai_tv)
}
