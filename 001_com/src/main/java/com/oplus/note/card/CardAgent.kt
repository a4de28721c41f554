package com.oplus.note.card

import android.content.Context
import org.json.JSONObject

/** Hands the app's card data to one card host. */
interface CardAgent {
    fun getAgentType(): AgentType

    fun apply(context: Context, jsonData: JSONObject)
}
