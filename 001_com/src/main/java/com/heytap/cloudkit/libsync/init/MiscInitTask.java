/*
 * Runnable that picks its action by kind. Kind 0 sends the init-on-push request, kind 1 stops the
 * shared audio player and updates the play state, and any other value releases the handwriting
 * engine.
 */
package com.heytap.cloudkit.libsync.init;

import android.media.MediaPlayer;

import com.oplus.note.audioplayer.AudioPlayerManager;
import com.galnolia.common.hwr.HWRSimpleRecognize;

public final class MiscInitTask implements Runnable {
    public final int kind;

    public MiscInitTask(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                CloudInitManager.doRequestInitOnPush();
                return;
            case 1: {
                MediaPlayer mediaPlayer = AudioPlayerManager.mediaPlayer;
                // The shared player may be null; stop is then skipped, but the play state update
                // below still runs.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                AudioPlayerManager.updatePlayState(8);
                return;
            }
            default:
                // The engine release that HWRSimpleRecognize.release() posts to its executor.
                HWRSimpleRecognize.releaseEngine();
                return;
        }
    }
}
