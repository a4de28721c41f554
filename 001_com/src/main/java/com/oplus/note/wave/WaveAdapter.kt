/*
 * Feeds a horizontal wave strip with an effectively endless list of views. Position 0 and the last
 * position are spacers sized by the delegate, and every other position is a bar one wave spacing
 * wide. The delegate creates, fills and sizes each view, and binding stamps in the adapter
 * position.
 */
package com.oplus.note.wave

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.wave.api.WaveItemViewDelegate
import com.oplus.note.wave.utils.WaveUtils.getWaveSpacing

class WaveAdapter(private val delegate: WaveItemViewDelegate) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Int.MAX_VALUE items let the strip scroll with no reachable end.
     */
    override fun getItemCount() = Int.MAX_VALUE

    override fun getItemViewType(position: Int) = when (position) {
        0 -> 0
        (Int.MAX_VALUE - 1) -> 2
        else -> 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as WaveViewHolder) {
            delegate.bindWaveItemView(waveItemView)
            waveItemView.curViewIndex = position
            waveItemView.postInvalidate()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The first and last items are edge spacers whose width comes from the delegate
        val width = when(viewType) {
            0, 2 -> delegate.getItemWidth()
            else -> parent.context.getWaveSpacing().toInt()
        }
        val waveItem = delegate.createWaveItemView(parent).apply {
            layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return WaveViewHolder(waveItem)
    }
}
