/*
 * Starts playback on the AudioPlayerManager singleton when run: with loop set it passes start and
 * end to the static playLoop, and otherwise it calls doStartToPlay, leaving the range unused.
 */
package com.oplus.note.audioplayer;

public final class AudioPlaybackRunnable implements Runnable {

    public final boolean loop;
    public final long start;

    public final long end;

    public AudioPlaybackRunnable(long start, long end, boolean loop) {
        this.loop = loop;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void run() {
        AudioPlayerManager manager = AudioPlayerManager.INSTANCE;
        if (this.loop) {
            manager.getClass();
            AudioPlayerManager.playLoop(this.start, this.end);
            return;
        }
        manager.doStartToPlay();
    }
}
