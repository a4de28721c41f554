/*
 * Handles MediaPlayer errors by logging the what and extra codes and resetting the player captured
 * at construction, which need not be the callback's argument.
 */
package com.oplus.note.guide.internal;

import android.media.MediaPlayer;


import com.oplus.note.logger.NoteLoggers;

public final class PlayerErrorRecoveryListener implements MediaPlayer.OnErrorListener {
    public final MediaPlayer player;

    public PlayerErrorRecoveryListener(MediaPlayer mediaPlayer) {
        this.player = mediaPlayer;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        NoteLoggers.untitledLogger.error("GuidePagerMediaPlayer", "createMediaPlayer error: " + what + ", " + extra);
        this.player.reset();
        // True marks the error handled, so the completion listener is not called.
        return true;
    }
}
