package com.nearme.note.common.feedbacklog

import android.util.Log
import com.oplus.note.logger.NoteLoggers

/**
 * The feedback log: what the user did and which rows the database wrote, kept in the app's log so
 * a problem report can show the steps that led to it. [D] writes at debug level, [E] at error level.
 */
object FeedbackLog {
    private const val TAG = "FeedbackLog"

    /** The kind of database write a [FeedbackLogger.dbLog] line records. */
    enum class Operation { Insert, Update, Delete }

    @JvmStatic
    val D = FeedbackLogger(Log.DEBUG)

    @JvmStatic
    val E = FeedbackLogger(Log.ERROR)

    // Kotlin callers also ask through the getter names; Java keeps the property getters.
    @JvmName("dOf")
    fun getD(): FeedbackLogger = D

    @JvmName("eOf")
    fun getE(): FeedbackLogger = E

    class FeedbackLogger internal constructor(private val level: Int) {
        /** A user action, with the ids of the items it touched. */
        fun userLog(message: String?, vararg ids: String?) {
            val suffix = if (ids.isEmpty()) "" else ids.joinToString(prefix = " ids=")
            NoteLoggers.untitledLogger.log(level, TAG, "[user] $message$suffix")
        }

        /** A user action on a set of items, given as their ids. */
        fun userLog(message: String?, ids: Collection<String?>) = userLog(message, *ids.toTypedArray())

        /** A database write: the operation, the table's item type and the row id. Only the length of the content is kept. */
        fun dbLog(operation: Operation, type: String, id: String?, content: String?) {
            NoteLoggers.untitledLogger.log(level, TAG, "[db] $operation $type id=$id length=${content?.length ?: 0}")
        }

        /** A database event described in free text. */
        fun anyDbLog(message: String?) {
            NoteLoggers.untitledLogger.log(level, TAG, "[db] $message")
        }
    }
}
