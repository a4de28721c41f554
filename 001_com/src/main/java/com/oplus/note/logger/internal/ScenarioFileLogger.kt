/*
 * Acts as a sink in a logger's chain: it queues each message into the scenario's persistent log by
 * level, then forwards the original call to the next sink.
 */
package com.oplus.note.logger.internal

import android.util.Log
import com.oplus.note.logger.LogScenario
import com.oplus.note.logger.LogSink
import com.oplus.note.logger.NoteLoggers

/**
 * Scenario file logger
 * Implement LogSink, writing logs to the specified scenario file
 * Write to file asynchronously
 */
class ScenarioFileLogger(
    private val scenario: LogScenario,
    private val persistentLog: ScenarioPersistentLog,
) : LogSink() {
    /**
     * A null tag becomes the scenario name and a null message becomes an empty string. Levels with
     * no branch, such as ASSERT, are logged as info.
     */
    override fun write(level: Int, tag: String?, message: String?) {
        runCatching {
            val tag = tag ?: scenario.scenarioName
            val msg = message ?: ""
            // 写入到持久化队列
            when (level) {
                Log.VERBOSE -> persistentLog.verbose(tag, msg)
                Log.INFO -> persistentLog.info(tag, msg)
                Log.DEBUG -> persistentLog.debug(tag, msg)
                Log.WARN -> persistentLog.warn(tag, msg)
                Log.ERROR -> persistentLog.error(tag, msg)
                else -> persistentLog.info(tag, msg)
            }
        }.onFailure {
            NoteLoggers.untitledLogger.error("ScenarioFileLogger", "Failed to write log to file: ${scenario.scenarioName} ,${it.message}")
        }
        // Called outside `runCatching`, so the next sink still gets the message when writing to
        // the file fails. It receives the original, possibly null, tag and message.
        next?.write(level, tag, message)
    }

}
