package com.oplus.note.ai_extract.cutout

import android.util.Log
import com.oplus.note.logger.NoteLoggers

/** Runs the error step of a request to an AI unit, noting the unit ([unitName]) that failed. */
object DivinationRobot {
    fun appendDivination(unitName: String, errorStep: () -> Unit) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "DivinationRobot", "AI unit $unitName failed")
        errorStep()
    }
}
