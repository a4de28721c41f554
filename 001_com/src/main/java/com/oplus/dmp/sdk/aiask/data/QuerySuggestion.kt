/*
 * Converts query suggestions to and from JSON: an object whose "queryList" array holds items keyed
 * by "query" and "groundTruthMsgs", with the serializers also writing "click" and "timeStamp".
 * Parsing builds a QuerySuggestionList, skipping and logging entries that lack required keys. The
 * two serializers write one suggestion or a whole list, leaving out null fields and empty message
 * lists. Each function catches and logs its own exceptions, so callers get an empty or partial
 * list, "{}" or an empty queryList instead of a thrown error.
 */
package com.oplus.dmp.sdk.aiask.data

import com.oplus.dmp.sdk.common.log.Logger
import org.json.JSONArray
import org.json.JSONObject

/**
 * The parser below never reads click or timeStamp, so parsed suggestions leave them null and only
 * the serializers write them.
 */
data class QuerySuggestion(
    val query: String,
    var groundTruthMsgs: List<GroundTruthMsg>?,
    var click: Boolean? = null,
    var timeStamp: Long? = null
)

private const val TAG = "QuerySuggestion"

/**
 * A null json yields an empty list. An exception, such as a missing "queryList" or a non-object
 * element, stops parsing at that point but keeps the items already added. For example, with
 * elements [valid, 5, valid] the result holds only the first.
 */
fun createQuerySuggestionList(json: String?): QuerySuggestionList {
    val queryList = mutableListOf<QuerySuggestion>()
    val result = runCatching {
        json?.let {
            val jsonObj = JSONObject(it)
            val queryArray = jsonObj.getJSONArray("queryList")
            for (i in 0 until queryArray.length()) {
                val item = queryArray.getJSONObject(i)
                if (item.has("query")) {
                    val query = item.getString("query")
                    // If "groundTruthMsgs" is absent, the item is kept with no messages.
                    val groundTruthMsgArray = item.optJSONArray("groundTruthMsgs") ?: JSONArray()
                    val groundTruthMsgs = mutableListOf<GroundTruthMsg>()
                    for (msgIndex in 0 until groundTruthMsgArray.length()) {
                        val msgItem = groundTruthMsgArray.getJSONObject(msgIndex)
                        // All three keys are required. docId is optional and is read as an Int
                        // when present.
                        if (msgItem.has("resource") && msgItem.has("textType") && msgItem.has("text")) {
                            groundTruthMsgs.add(
                                GroundTruthMsg(
                                    msgItem.getString("resource"),
                                    msgItem.getInt("textType"),
                                    msgItem.getString("text"),
                                    if (msgItem.has("docId")) msgItem.getInt("docId") else null
                                )
                            )
                        } else {
                            Logger.e(TAG, "Missing required keys in groundTruthMsgs at index $msgIndex")
                        }
                    }
                    queryList.add(QuerySuggestion(query, groundTruthMsgs))
                } else {
                    Logger.e(TAG, "Missing 'query' key at index $i")
                }
            }
        }
    }
    result.onFailure { exception ->
        Logger.e(TAG, "json convert error: [${exception.message}]")
    }
    return QuerySuggestionList(queryList)
}

/**
 * Optional fields are written only when non-null, and the message array only when non-empty. So a
 * suggestion with query "a" and an empty message list serializes to just {"query":"a"}.
 */
fun QuerySuggestion.toJsonString(): String {
    val result = runCatching {
        JSONObject().apply {
            put("query", query)
            click?.let { put("click", it) }
            timeStamp?.let { put("timeStamp", it) }
            groundTruthMsgs
                ?.takeIf { it.isNotEmpty() }
                ?.let { msgs ->
                    put("groundTruthMsgs", JSONArray().apply {
                        msgs.forEach { msg ->
                            put(JSONObject().apply {
                                msg.resource?.let { put("resource", it) }
                                msg.textType?.let { put("textType", it) }
                                msg.text?.let { put("text", it) }
                                msg.docId?.let { put("docId", it) }
                            })
                        }
                    })
                }
        }.toString()
    }
    result.onFailure {
        Logger.e(TAG, "QuerySuggestion JSON conversion failed", it)
    }
    // On failure the caller still gets valid JSON, but with no query key.
    return result.getOrElse { "{}" }
}

/**
 * Items are written in list order, so parsing the output restores the same order. A failure
 * discards the whole array instead of returning a partial one.
 */
fun QuerySuggestionList.toJsonString(): String {
    val result = runCatching {
        val jsonObj = JSONObject()
        val queryArray = JSONArray()
        for (item in this.queryList) {
            val queryItem = JSONObject().apply {
                put("query", item.query)
                item.click?.let { put("click", it) }
                item.timeStamp?.let { put("timeStamp", it) }
                item.groundTruthMsgs
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { msgs ->
                        put("groundTruthMsgs", JSONArray().apply {
                            msgs.forEach { msg ->
                                put(JSONObject().apply {
                                    msg.resource?.let { put("resource", it) }
                                    msg.textType?.let { put("textType", it) }
                                    msg.text?.let { put("text", it) }
                                })
                            }
                        })
                    }
            }
            queryArray.put(queryItem)
        }
        jsonObj.put("queryList", queryArray)
        jsonObj.toString()
    }
    result.onFailure {
        Logger.e(TAG, "QuerySuggestionList JSON conversion failed", it)
    }
    // This fallback parses back to an empty list through createQuerySuggestionList.
    return result.getOrElse { "{\"queryList\":[]}" }
}
