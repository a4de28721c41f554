/*
 * Lets the adapter hand off creating, binding and spacer sizing of wave views.
 */
package com.oplus.note.wave.api

import android.view.ViewGroup
import com.oplus.note.wave.view.WaveItemView

interface WaveItemViewDelegate {
    fun createWaveItemView(parent: ViewGroup): WaveItemView

    fun bindWaveItemView(waveItemView: WaveItemView)

    fun getItemWidth(): Int
}
