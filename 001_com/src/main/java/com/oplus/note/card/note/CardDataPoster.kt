/*
 * Posts a JSON payload as an intelligent-data event: apply wraps it in an IntelligentData stamped
 * with the current time, passes it to SeedlingTool.updateIntelligentData, then logs the event and
 * its code, while getAgentType reports SEEDING.
 */
package com.oplus.note.card.note

import android.content.Context
import android.util.Log
import com.oplus.note.card.AgentType
import com.oplus.note.card.CardAgent
import com.oplus.note.logger.NoteLoggers
import com.oplus.pantanal.seedling.intelligent.IntelligentData
import com.oplus.pantanal.seedling.util.SeedlingTool
import org.json.JSONObject

class CardDataPoster :CardAgent {
    override fun getAgentType(): AgentType = AgentType.SEEDING

    override fun apply(context: Context, jsonData: JSONObject) {
        // Only the timestamp and the payload change between calls, because the code and the event
        // name are fixed literals.
        val data = IntelligentData(
            System.currentTimeMillis(),
            20104,
            "INTENT", jsonData,
        )

        SeedlingTool.updateIntelligentData(context, data)
        // This log line is written once the update call returns without throwing, since no result
        // is checked.
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "postRecommendCardData success:${data.event},${data.eventCode}"
        )

    }

    companion object {
        private const val TAG = "CardDataPostUtils"

    }
}
