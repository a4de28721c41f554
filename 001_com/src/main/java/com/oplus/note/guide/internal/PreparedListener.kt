package com.oplus.note.guide.internal

import android.media.MediaPlayer

/**
 * Starts playback as soon as asynchronous preparation finishes, with any start failure caught and
 * logged by safeStart.
 */
internal class PreparedListener(private val owner: GuidePagerMediaPlayer) :
    MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        GuidePagerMediaPlayer.safeStart(mediaPlayer!!)
    }
}
