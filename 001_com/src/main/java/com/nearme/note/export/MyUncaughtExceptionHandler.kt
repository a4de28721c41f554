/*
 * Handles uncaught exceptions by logging the thread and the exception message, then calling
 * notifier.exportPdfFinish; the exception is not passed on to any earlier handler.
 */
package com.nearme.note.export

import com.oplus.note.logger.NoteLoggers

class MyUncaughtExceptionHandler(
    val notifier: NotifyFinish
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        NoteLoggers.untitledLogger
            .log(
                3,
                "ExportPdfActivity",
                "setDefaultUncaughtExceptionHandler $t ${e.message}"
            )
        notifier.exportPdfFinish()
    }

}
