/*
 * Accepts a file whose path contains the scenario's log file prefix; null files are rejected.
 */
package com.oplus.note.logger.internal

import java.io.File
import java.io.FileFilter

 class LogFileFilter(private val persistentLog: ScenarioPersistentLog) : FileFilter {
     override fun accept(file: File?): Boolean {
         return file?.path?.contains(persistentLog.scenario.logFilePrefix) == true
     }
 }
