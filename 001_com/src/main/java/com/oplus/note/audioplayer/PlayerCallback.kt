/*
 * Callbacks for playback progress, loaded duration, status changes, errors, and registration with
 * progress and total.
 */
package com.oplus.note.audioplayer

interface PlayerCallback {

    fun onProgressChanged(progress: Long, total: Long)

    fun onLoadedDuration(totalDuration: Long)

    fun onPlayerStatusChanged(state: Int)

    fun onPlayError(error: Int)

    fun onRegisterCallback(progress: Long, total: Long)

}
