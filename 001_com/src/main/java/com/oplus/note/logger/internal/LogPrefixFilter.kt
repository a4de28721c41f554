/*
 * Matches the paths containing the scenario's `logFilePrefix`, rejecting null files and null
 * paths.
 */
package com.oplus.note.logger.internal

import java.io.File
import java.io.FileFilter

class LogPrefixFilter(private val persistentLog: ScenarioPersistentLog) : FileFilter {
    override fun accept(it: File?): Boolean {
        return it?.path?.contains(persistentLog.scenario.logFilePrefix) == true
    }
}
