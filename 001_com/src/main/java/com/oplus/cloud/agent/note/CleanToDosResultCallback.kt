package com.oplus.cloud.agent.note

import android.util.Log
import com.nearme.note.model.ToDoRepository
import com.oplus.note.logger.NoteLoggers

class CleanToDosResultCallback :
    ToDoRepository.ResultCallback<Int> {
    /**
     * Only logs the count; result may be null and is printed as "null".
     */
    override fun onResult(result: Int?) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "NoteSyncAgent", "markAllLocalToDoAsNew todo $result")
    }
}
