// Stand-in for the device's DMP ability service, the system app com.oplus.dmp that DMPAbilityService binds with
// com.oplus.dmp.ability.service.startservice: the binder it hands out, answering as a device that has the service
// with AI ask ready. A question (doAiAsk) is answered from the notes that the asking app's own note search finds for
// the question's words: the answer names each note found (its text), and its references are those notes; a question
// that finds none is answered "no reference".
package com.oplus.dmp.sdk

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.oplus.dmp.sdk.aiask.ExceptionState
import com.oplus.dmp.sdk.aiask.ReadyState
import com.oplus.dmp.sdk.aiask.RuntimeState
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.search.NoteSearchManager
import org.json.JSONArray
import org.json.JSONObject

class DmpAbilityServiceStandIn(private val context: Context) : IDMPService.Stub() {

    override fun apiCall(abilityName: String, params: Bundle, callback: IApiCallback) {
        when (abilityName) {
            "doAiAskCheckReady", "doRegisterAiAsk" ->
                callback.onResult(0, "", bundleOf("errorCode" to ReadyState.stateCode()))
            "doAiAsk" -> answer(params, callback)
            else -> callback.onResult(0, "", bundleOf("errorCode" to 0))
        }
    }

    /** Streams the answer once (loading), then finishes it with the notes as references; no note found, no reference. */
    private fun answer(params: Bundle, callback: IApiCallback) {
        val scope = params.getBundle("queryParams") ?: Bundle()
        val queryId = scope.getString("queryId").orEmpty()
        val notes = if (scope.getBoolean("noteAccess")) findNotes(params.getString("query").orEmpty()) else emptyList()
        if (notes.isEmpty()) {
            callback.onResult(0, "", bundleOf("errorCode" to ExceptionState.ExceptionStateConst.STATE_NO_REFERENCE, "queryId" to queryId))
            return
        }
        val content = notes.joinToString("\n") { it.second.trim().replace('\n', ' ') }
        val docs = JSONArray()
        notes.forEach { (id, text, updated) ->
            val title = text.substringBefore('\n')
            docs.put(JSONObject().put("resource", "note").put("local_id", id).put("title", title)
                .put("text", text.substringAfter('\n', "")).put("update_time", updated))
        }
        val docInfo = JSONObject().put("docInfo", docs.toString()).put("probeResult", "[]").toString()
        callback.onResult(0, "", bundleOf("errorCode" to RuntimeState.RuntimeStateEnum.STATE_LOADING.code,
            "queryId" to queryId, "content" to content))
        callback.onResult(0, "", bundleOf("errorCode" to RuntimeState.RuntimeStateEnum.STATE_FINISH.code,
            "queryId" to queryId, "content" to content, "docInfo" to docInfo, "isCompleted" to true))
    }

    /**
     * The notes (id, title and text, update time) that the app's search finds for the question's words: those found for the
     * most of its words.
     */
    private fun findNotes(query: String): List<Triple<String, String, Long>> {
        val search = NoteSearchManager.getNoteSearch(context) ?: return emptyList()
        val folder = Folder().apply {
            guid = FolderFactory.FOLDER_GUID_ALL_NOTES
            encrypted = 0
        }
        val found = LinkedHashMap<String, Triple<String, String, Long>>()
        val hits = HashMap<String, Int>()
        query.split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }.distinct().forEach { word ->
            search.queryByFolder(folder, word)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getString(cursor.getColumnIndexOrThrow("note_guid"))
                    found[id] = Triple(id, cursor.getString(cursor.getColumnIndexOrThrow("content")).orEmpty(),
                        cursor.getLong(cursor.getColumnIndexOrThrow("updated")))
                    hits[id] = (hits[id] ?: 0) + 1
                }
            }
        }
        val most = hits.values.maxOrNull() ?: return emptyList()
        return found.values.filter { hits[it.first] == most }
    }
}
