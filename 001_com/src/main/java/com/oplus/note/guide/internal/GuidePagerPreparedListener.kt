package com.oplus.note.guide.internal

import android.media.MediaPlayer

/**
 * A listener that is notified when the [MediaPlayer] has been prepared.
 */
class GuidePagerPreparedListener(private val player: GuidePagerMediaPlayer) : MediaPlayer.OnPreparedListener {
    /**
     * Called when the [MediaPlayer] has been prepared.
     *
     * @param mediaPlayer the MediaPlayer that is ready for playback
     */
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        // Starting is delegated to the wrapper, which decides whether this prepared player may
        // start; nothing starts here directly.
        player.safeStart(mediaPlayer)
    }
}
