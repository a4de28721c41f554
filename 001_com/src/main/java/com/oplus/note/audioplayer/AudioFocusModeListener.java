package com.oplus.note.audioplayer;

import android.media.AudioManager;

import androidx.constraintlayout.core.LogHelper;

import com.oplus.note.logger.NoteLoggers;

public final class AudioFocusModeListener implements AudioManager.OnModeChangedListener {

    public final AudioFocusManager manager;

    public AudioFocusModeListener(AudioFocusManager audioFocusManager) {
        this.manager = audioFocusManager;
    }

    @Override
    public final void onModeChanged(int mode) {
        LogHelper.logValue("addOnModeChangedListener modeChanged=", mode, NoteLoggers.untitledLogger, 3, "AudioFocusManager");
        AudioFocusManager audioFocusManager = this.manager;
        // 1: ringtone, 2/3: in call or communication, 0: normal
        if (mode != 1) {
            if (mode != 2 && mode != 3) {
                // The in-call flag is cleared before any callback, so a listener already sees the new state
                // when it runs.
                audioFocusManager.setHasFocus(false);
                if (mode == 0) {
                    audioFocusManager.modeListener.onModeNormal();
                    return;
                }
                return;
            }
            // The in-call flag is set before onModeInCall runs, so the callback can read it.
            audioFocusManager.setHasFocus(true);
            audioFocusManager.modeListener.onModeInCall();
            return;
        }
        audioFocusManager.modeListener.onModeRingtone();
    }
}
