package com.oplus.note.statistic

import android.content.Context
import android.content.Intent
import com.nearme.note.util.StatisticsUtils

/** Statistics of the intents that open the note editor. */
object IntentStatistics {

    /** The editor was opened, or reopened, by [intent]: counted as a note opening. */
    @JvmStatic
    fun report(context: Context, intent: Intent?) {
        if (intent == null) return
        StatisticsUtils.setEventOpenNote()
    }
}
