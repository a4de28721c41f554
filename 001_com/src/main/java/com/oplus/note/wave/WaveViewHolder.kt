/*
 * Wraps one wave bar view so binding can reach it directly.
 */
package com.oplus.note.wave

import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.wave.view.WaveItemView

class WaveViewHolder(val waveItemView: WaveItemView) : RecyclerView.ViewHolder(waveItemView)
