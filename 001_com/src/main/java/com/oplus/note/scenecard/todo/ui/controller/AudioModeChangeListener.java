/*
 * Listens for AudioManager mode changes and turns them into an on/off signal for the
 * speech-recognition state controller. Call modes report state 1 as false, and every other mode
 * reports it as true, through the controller's optional state listener.
 */
package com.oplus.note.scenecard.todo.ui.controller;

import android.media.AudioManager;
import android.util.Log;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

public final class AudioModeChangeListener implements AudioManager.OnModeChangedListener {
    public final AsrStateController controller;

    public AudioModeChangeListener(AsrStateController asrStateController) {
        this.controller = asrStateController;
    }

    @Override
    public final void onModeChanged(int i) {
        AsrStateController asrStateController;
        AsrStateController.StateListener stateListener;
        Logger2 logger2 = NoteLoggers.untitledLogger;
        logger2.log(Log.DEBUG, "AsrStateController", "AudioManager mode change:" + i);
        // Mode 2 is MODE_IN_CALL and mode 3 is MODE_IN_COMMUNICATION. For example, mode 0
        // (MODE_NORMAL) reports onStateChanged(1, true), while mode 2 reports (1, false). With no
        // listener set, only the log line is written.
        if (i != 2 && i != 3) {
            asrStateController = this.controller;
            stateListener = asrStateController.stateListener;
            if (stateListener != null) {
                stateListener.onStateChanged(1, true);
                return;
            }
            return;
        }
        logger2.log(Log.DEBUG, "AsrStateController", "current mode is call");
        asrStateController = this.controller;
        stateListener = asrStateController.stateListener;
        if (stateListener != null) {
            stateListener.onStateChanged(1, false);
        }
    }
}
