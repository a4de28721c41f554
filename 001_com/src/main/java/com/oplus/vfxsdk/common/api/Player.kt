/*
 * Playback controls: speed, seeking to a position, play, pause and stop.
 */
package com.oplus.vfxsdk.common.api

interface Player {
    fun setSpeed(speed: Float)

    fun seekTo(position: Double)

    fun play()

    fun pause()

    fun stop()
}
