package com.oplus.note.card

import android.content.Context
import com.oplus.note.card.note.CardDataPoster
import com.oplus.note.logger.NoteLoggers
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's card hosts and cards: intentions go to the agent of their host (the seedling card
 * service through [CardDataPoster]), refreshes to every card that listens.
 */
object CardAgentManager {
    private const val TAG = "CardAgentManager"
    private val agents = HashMap<AgentType, CardAgent>().apply {
        CardDataPoster().let { put(it.getAgentType(), it) }
    }
    private val refreshListeners = CopyOnWriteArrayList<RefreshListener>()

    fun addRefreshListener(listener: RefreshListener) {
        refreshListeners.addIfAbsent(listener)
    }

    fun removeRefreshListener(listener: RefreshListener) {
        refreshListeners.remove(listener)
    }

    /** Posts an intention ([event]) with its data to the host of [type]. */
    fun postIntention(context: Context, event: String, jsonData: JSONObject, type: AgentType) {
        val agent = agents[type]
        NoteLoggers.untitledLogger.debug(TAG, "postIntention $event to $type, agent=${agent != null}")
        agent?.apply(context, jsonData)
    }

    fun refresh(context: Context, parameter: RefreshParameter) {
        NoteLoggers.untitledLogger.debug(TAG, "refresh ${refreshListeners.size} cards, force=${parameter.isForceRefresh}")
        refreshListeners.forEach { it.onRefresh(context, parameter) }
    }
}
