/*
 * Logs each MediaPlayer error with its what and extra codes, then resets the player given to the
 * constructor, leaving it idle until it is set up again.
 */
package com.oplus.note.guide.internal;

import android.media.MediaPlayer;


import com.oplus.note.logger.NoteLoggers;

public final class PlayerErrorResetListener implements MediaPlayer.OnErrorListener {
    public final MediaPlayer player;

    public PlayerErrorResetListener(MediaPlayer mediaPlayer) {
        this.player = mediaPlayer;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        NoteLoggers.untitledLogger.error("GuidePagerMediaPlayer", "createMediaPlayer error: " + what + ", " + extra);
        this.player.reset();
        // Returning true stops MediaPlayer from also invoking its completion listener for this
        // error.
        return true;
    }
}
