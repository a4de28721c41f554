package com.oplus.note.guide.internal

import android.media.MediaPlayer

/**
 * The listener which is invoked when the end of a media source has been reached during playback.
 *
 * @param player The [GuidePagerMediaPlayer] that handles the completed [MediaPlayer].
 */
internal class GuidePagerCompletionListener(private val player: GuidePagerMediaPlayer) : MediaPlayer.OnCompletionListener {
    /**
     * Called when the end of a media source has been reached during playback.
     *
     * @param mediaPlayer The MediaPlayer that reached the end of the file
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        // Restarting on completion makes the guide media loop; the wrapper's start check applies
        // to every restart as well.
        player.safeStart(mediaPlayer)
    }
}
