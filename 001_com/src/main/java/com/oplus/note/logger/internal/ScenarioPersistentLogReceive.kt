/*
 * Drains the log channel forever, writing each formatted entry to the file and returning it to a
 * pool capped at 64.
 */
package com.oplus.note.logger.internal

import com.oplus.note.logger.NoteLoggers

/**
 * 通道监听
 */
private suspend fun ScenarioPersistentLog.receiveLogs() {
    while (true) {
        try {
            val logInfo = logChannel.receive()
            writeToFile(logInfo.format())
            // 对象回池，减少 GC
            val pool = ScenarioPersistentLog.LogInfoPool.LOG_INFO_POOL
            if (pool.size < 64) {
                pool.offer(logInfo)
            }
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("ScenarioPersistentLog", "channel receive error: ${scenario.scenarioName}", t)
        }
    }
}
