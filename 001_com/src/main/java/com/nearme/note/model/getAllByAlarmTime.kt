/*
 * Returns every rich note the DAO matches for the given alarm time, queried on the IO dispatcher.
 */
package com.nearme.note.model

import com.oplus.note.repo.note.entity.RichNote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAllByAlarmTime(alarmTime: Long): List<RichNote> = withContext(Dispatchers.IO) {
    RichNoteRepository.dao.getAllByAlarmTime(alarmTime)
}
