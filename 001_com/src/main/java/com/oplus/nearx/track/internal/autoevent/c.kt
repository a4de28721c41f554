package com.oplus.nearx.track.internal.autoevent

import android.content.Context
import android.util.Log
import com.oplus.note.logger.NoteLoggers

/**
 * Usage events of the editor and the speech notification, written to the app log as they happen
 * (the event ids they would be reported under are not in the tree).
 */
object c {
    private const val TAG = "AutoEvent"

    /** A note export to a document failed with this result code. */
    @JvmStatic
    fun d(context: Context, result: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "doc export failed, result=$result")
    }

    /** A quick note was opened in a multi-window mode of this type. */
    @JvmStatic
    fun e(context: Context, type: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "quick note in multi-window, type=$type")
    }

    /** The voice attachment of a note was deleted. */
    @JvmStatic
    fun f(context: Context) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "voice attachment deleted")
    }

    /** Speech input was started from the editor menu. */
    @JvmStatic
    fun g(context: Context?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "speech started from menu")
    }

    /** Speech input was stopped from its notification, by this control. */
    @JvmStatic
    fun i(context: Context?, type: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "speech stopped from notification, type=$type")
    }
}
