package com.nearme.note.common.feedbacklog

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.entity.ToDo

object ToDoLogger {

    fun printLog(operation: FeedbackLog.Operation, data: ToDo?) {
        data?.let {
            FeedbackLog.D.dbLog(operation, "ToDo", data.localId.toString(), data.content)
        }
    }

    /**
     * An exception partway through the list stops the remaining entries and is only reported, not
     * rethrown.
     */
    fun printLog(operation: FeedbackLog.Operation, dataList: List<ToDo>?) {
        dataList?.let {
            try {
                for (data in it) {
                    FeedbackLog.D.dbLog(operation, "ToDo", data.localId.toString(),data.content)
                }
            } catch (e : Exception) {
                NoteLoggers.untitledLogger.error("printLog", e.message)
            }
        }
    }

    fun printLog(msg : String) {
        FeedbackLog.D.anyDbLog(msg)
    }

}
