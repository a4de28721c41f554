/*
 * Puts one entry on the scenario channel, suspending while the channel is full.
 */
package com.oplus.note.logger.internal

private suspend fun ScenarioPersistentLog.sendFromW(logInfo: ScenarioPersistentLog.LogInfo) {
    logChannel.send(logInfo)
}
