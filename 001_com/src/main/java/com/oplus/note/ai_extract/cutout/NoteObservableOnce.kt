package com.oplus.note.ai_extract.cutout

import android.util.Log
import com.oplus.note.logger.NoteLoggers

/** Hands the cutout trace records gathered so far on, once each: to the log, as statistics go on this device. */
object NoteObservableOnce {
    fun start() {
        DivinationRepository.takePending().forEach {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteObservableOnce", "cutout trace: $it")
        }
    }
}
