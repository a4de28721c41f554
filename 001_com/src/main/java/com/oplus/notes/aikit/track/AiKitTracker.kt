/*
 * Builds a metrics map for an AI Kit text polish or typesetting result and reports it through
 * OplusTrack under the "AIKIT" group. Each call gets a fresh request_id. Success and failure fill
 * different keys from the bundle. A null bundle or any other event reports nothing.
 */
package com.oplus.notes.aikit.track

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.statistics.OplusTrack
import java.util.UUID

/**
 * 上报 AI Kit 的任务相关统计信息。
 */
object AiKitTracker {

    private const val TAG = "AiKitTraceUtils"

    @JvmStatic
    fun trackEvent(context: Context, event: String?, bundle: Bundle?, aiUniqueId: String, isSuccess: Boolean) {
        if (bundle == null) return
        val metrics = mutableMapOf<String, String>()
        val requestId = UUID.randomUUID().toString()
        metrics["request_id"] = requestId
        // The caller's id is the default; a successful polish replaces it with the bundle's
        // ai_unique_id when that is present.
        metrics["ai_unique_id"] = aiUniqueId
        val contentEvent = when (event) {
            "textPolish" -> {
                if (isSuccess) {
                    val aiUniqueID = bundle.getString("ai_unique_id")
                    aiUniqueID?.let {
                        metrics["ai_unique_id"] = it
                    }
                    // The key is checked first because getBoolean returns false for a missing key,
                    // which would be reported as "0".
                    if (bundle.containsKey("is_customized")) {
                        val isCustomized = bundle.getBoolean("is_customized")
                        metrics["is_customized"] = if (isCustomized) "1" else "0"
                    }
                    bundle.getString("style")?.let { metrics["style"] = it }
                    bundle.getString("number_words")?.let { metrics["number_words"] = it }
                    bundle.getString("number_emoticons")?.let { metrics["number_emoticons"] = it }
                    metrics["is_success"] = "success"
                } else {
                    metrics["is_success"] = "fail"
                    // For polish the failure reason comes from "code"; typesetting takes it from
                    // "errorMsg".
                    bundle.getString("code")?.let { metrics["fail_type"] = it }
                }
                "wr_assist_tirg_polish"
            }
            "typeSetting" -> {
                metrics["is_success"] = if (isSuccess) "success" else "fail"
                if (!isSuccess) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "bundle : $bundle , ${bundle.getString("errorMsg")}")
                    bundle.getString("errorMsg")?.let { metrics["fail_type"] = it }
                }
                "wr_assist_tirg_layout"
            }
            else -> return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "trackAiKitEvent : $metrics")
        OplusTrack.onCommon(context, "AIKIT", contentEvent, metrics)
    }
}
