/*
 * Restarts the finished player through GuidePagerMediaPlayer.safeStart, so each guide video loops
 * until the listener is cleared.
 */
package com.oplus.note.guide.internal

import android.media.MediaPlayer

internal class CompletionListener(private val owner: GuidePagerMediaPlayer) :
    MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) {
        GuidePagerMediaPlayer.safeStart(player!!)
    }
}
