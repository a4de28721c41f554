/*
 * Holds the rounded image view of one grid cell, so an adapter can fill it without looking the
 * view up again.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.oplus.support.dmp.aiask.R

class GridImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val imageView: COUIRoundImageView = view.findViewById(R.id.ai_ask_panel_item_grid_iv)

}
