/*
 * Handles card refresh requests by writing one debug log line, without reading the context or the
 * refresh parameter.
 */
package com.oplus.note.smartcard

import android.content.Context
import android.util.Log
import com.oplus.note.card.RefreshListener
import com.oplus.note.card.RefreshParameter
import com.oplus.note.logger.NoteLoggers

class SmartCardAgent : RefreshListener {
    override fun onRefresh(context: Context, refreshParameter: RefreshParameter) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "SmartCardAgent", "refresh")
    }
}
