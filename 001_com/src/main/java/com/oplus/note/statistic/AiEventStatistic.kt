/*
 * Reports AI, audio and voice events to OplusTrack, all under the same id string, each as an event
 * name with a string map. Methods that take a source id add an ai_trick_id from getAiTrickId, so
 * events for the same source share one short random id for the life of the process. A null
 * context, activity or source id makes a report return without sending. reportAudioPlay and
 * reportVoiceRelative turn raw values into coded buckets before sending.
 */
package com.oplus.note.statistic

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.statistics.OplusTrack
import java.util.UUID
import kotlin.jvm.JvmStatic

object AiEventStatistic {

    /**
     * Maps the first 8 characters of a source id to a random short id. It lives for the whole
     * process; the AI panel's end event takes a note's id out of it.
     */
    val aiTrickIdMap = HashMap<String, String>()

    @JvmStatic
    fun reportStopRetryClick(
        context: Context?,
        sourceId: String?,
        clickType: String,
        aiFunctionType: String,
        retryErrorReason: String,
        reachMaxCount: Boolean
    ) {
        context ?: return
        sourceId ?: return

        val trackData: HashMap<String, String> = hashMapOf(
            "key_click_type" to clickType,
            "ai_trick_id" to getAiTrickId(sourceId),
            "key_ai_function_type" to aiFunctionType,
        )
        // Only click type "1" carries the max-count flag, plus the retry error reason when it is
        // not empty; other click types send just the three base keys.
        if (clickType == "1") {
            trackData["key_reach_max_count"] = if (reachMaxCount) "1" else "0"
            if (!TextUtils.isEmpty(retryErrorReason)) {
                trackData["key_retry_error_reason"] = retryErrorReason
            }
        }
        OplusTrack.onCommon(context, "2001038", "event_ai_stop_retry_click", trackData)
    }

    @JvmStatic
    fun reportAutoSummarySwitch(activity: AppCompatActivity?, status: String) {
        activity ?: return
        hashMapOf("is_open" to status).run {
            OplusTrack.onCommon(activity, "2001038", "ai_automatic_summary_switch_status", this)
        }
    }

    @JvmStatic
    fun reportPanelFunctionClick(
        context: Context?,
        sourceId: String?,
        clickType: String,
        aiFunctionType: String
    ) {
        context ?: return
        sourceId ?: return

        val trackData: HashMap<String, String> = hashMapOf(
            "ai_trick_id" to getAiTrickId(sourceId),
            "key_click_type" to clickType,
            "key_ai_function_type" to aiFunctionType
        )
        OplusTrack.onCommon(context, "2001038", "event_ai_panel_function_click", trackData)
    }

    @JvmStatic
    fun reportAuthorizationClick(activity: Activity?, cardName: String) {
        activity ?: return

        val pairs = arrayOf(
            "page_name" to "memo_authorization_page",
            "card_name" to cardName
        )
        OplusTrack.onCommon(activity, "2001038", "authorization_page_click", hashMapOf(*pairs))
    }

    /** The user withdrew the AI agreement in the privacy settings. */
    @JvmStatic
    fun onClickCloseSetting(context: Context) {
        OplusTrack.onCommon(context, "2001038", "event_ai_agreement_close_click", null)
    }

    @JvmStatic
    fun reportAudioPlay(context: Context, audioType: Int?) {
        // Only audio types 2, 5 and 11 map to play types "0", "1" and "2"; any other value, null
        // included, leaves playType empty and nothing is sent.
        var playType = ""
        when {
            audioType == 2 -> {
                playType = "0"
            }
            audioType == 5 -> {
                playType = "1"
            }
            audioType == 11 -> {
                playType = "2"
            }
        }
        if (!TextUtils.isEmpty(playType)) {
            val map = hashMapOf(
                "key_audio_type" to playType
            )
            OplusTrack.onCommon(context, "2001038", "event_play_audio", map)
        }
    }

    @JvmStatic
    fun reportVoiceRelative(context: Context, actionType: String, voiceTime: String) {
        val map = HashMap<String, String>()
        map["key_action_type"] = actionType
        // Only these three stop or close actions get a duration bucket; every other action is sent
        // with key_action_type alone.
        if (actionType == "panel_close_click" ||
            actionType == "panel_stop_click" ||
            actionType == "notify_stop_click"
        ) {
            var voiceBucket = ""
            try {
                // A non-numeric voiceTime throws here and the error is logged, but the event is
                // still sent without key_voice_time.
                val voiceTimeInMillis = voiceTime.toLong()
                // Bucket bounds are inclusive: 300000 gives "1", 300001 gives "2", 1200000 gives
                // "3" and anything above gives "4"; negative values fall in "1".
                when {
                    voiceTimeInMillis <= 300000 -> {
                        voiceBucket = "1"
                    }
                    voiceTimeInMillis <= 600000 -> {
                        voiceBucket = "2"
                    }
                    voiceTimeInMillis <= 1200000 -> {
                        voiceBucket = "3"
                    }
                    else -> {
                        voiceBucket = "4"
                    }
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error("2001038", "error ${e.message}")
            }
            if (!TextUtils.isEmpty(voiceBucket)) {
                map["key_voice_time"] = voiceBucket
            }
        }
        OplusTrack.onCommon(context, "2001038", "event_voice_relative", map)
    }

    @JvmStatic
    fun getAiTrickId(sourceId: String): String {
        // An empty source id gives an empty trick id and is never cached.
        if (sourceId.isEmpty()) return ""
        // Only the first 8 characters form the key, so two source ids that share that prefix share
        // one trick id; ids shorter than 8 are used whole.
        val cacheKey = sourceId.take(8)

        // A cached empty string is treated as missing and replaced. A fresh id is the first 8
        // characters of a random UUID string and is stored before it is returned.
        return aiTrickIdMap[cacheKey]?.takeIf { it.isNotEmpty() } ?: run {
            val shortId = UUID.randomUUID().toString().take(8)
            aiTrickIdMap[cacheKey] = shortId
            shortId
        }
    }
}
