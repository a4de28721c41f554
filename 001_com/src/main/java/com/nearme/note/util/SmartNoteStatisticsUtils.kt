/*
 * Builds a string map of parameters for each smart-note AI or recording event and reports it
 * through OplusTrack.onCommon under one shared tag. Each public method fills a fresh HashMap from
 * the values it is given, usually the public VALUE_ constants, and sends exactly one event or
 * none. Two private helpers decide whether a recording length is attached and turn a numeric
 * string into a bucket code. No state is kept between calls. The methods that take a nullable
 * Context return without reporting when it is null.
 */
package com.nearme.note.util

import android.content.Context
import android.text.TextUtils
import com.oplus.statistics.OplusTrack
import i8.AppLogger

object SmartNoteStatisticsUtils {

    /**
     * Codes for the entranceType argument of eventAIFunctionClick. They are passed through
     * unchanged.
     */
    const val VALUE_ENTRANCE_TYPE_TEXT_MENU = "0"
    const val VALUE_ENTRANCE_TYPE_TOOL_BAR = "1"
    const val VALUE_ENTRANCE_TYPE_SNACKBAR = "2"

    /**
     * Codes for the clickType argument of eventAIStopRetryClick. Only the retry code makes that
     * method add the max-count and error-reason fields.
     */
    const val VALUE_CLICK_TYPE_STOP = "0"
    const val VALUE_CLICK_TYPE_RETRY = "1"

    const val VALUE_CLICK_TYPE_INSERT = "insert"    //插入
    const val VALUE_CLICK_TYPE_COPY = "copy"        //复制

    const val VALUE_CLICK_TYPE_DELETE = "delete"    //删除
    const val VALUE_CLICK_TYPE_ADJUST = "adjust"    //重新调整
    const val VALUE_CLICK_TYPE_REPLACE = "replace"  //替换原文

    /**
     * These action codes go to eventVoiceRelative. Of these, only the notify stop, panel stop and
     * panel close codes carry a voice-time bucket.
     */
    const val VALUE_NOTIFY_PAUSE_CLICK = "notify_pause_click"        //通知栏点击暂停
    const val VALUE_NOTIFY_CONTINUE_CLICK = "notify_continue_click"  //通知栏点击继续
    const val VALUE_NOTIFY_STOP_CLICK = "notify_stop_click"          //通知栏点击停止

    const val VALUE_PANEL_PAUSE_CLICK = "panel_pause_click"          //面板点击暂停
    const val VALUE_PANEL_CONTINUE_CLICK = "panel_continue_click"    //面板点击继续
    const val VALUE_PANEL_STOP_CLICK = "panel_stop_click"            //面板点击停止
    const val VALUE_PANEL_CLOSE_CLICK = "panel_close_click"          //面板点击关闭

    const val VALUE_WINDOW_STOP_CLICK = "window_stop_click"          //弹窗点击停止
    const val VALUE_WINDOW_CONTINUE_CLICK = "window_continue_click"  //弹窗点击继续

    private const val KEY_ENTRANCE_TYPE = "key_entrance_type"
    private const val KEY_CLICK_TYPE = "key_click_type"
    private const val KEY_ACTION_TYPE = "key_action_type"
    private const val KEY_AI_FUNCTION_TYPE = "key_ai_function_type"
    private const val KEY_AUDIO_TYPE = "key_audio_type"
    private const val KEY_REACH_MAX_COUNT = "key_reach_max_count"
    private const val KEY_VOICE_TIME = "key_voice_time"
    private const val KEY_RETRY_ERROR_REASON = "key_retry_error_reason" //智能笔记ai重试失败原因统计

    private const val VALUE_REACH_MAX_COUNT_NO = "0"
    private const val VALUE_REACH_MAX_COUNT_YES = "1"
    private const val VALUE_AUDIO_TYPE_BEFORE = "0"
    private const val VALUE_AUDIO_TYPE_SUMMARY = "1"
    private const val VALUE_AUDIO_TYPE_AFTER = "2"
    /**
     * Bucket codes that transFormVoiceTime returns for the four ranges bounded by MINUTE_5,
     * MINUTE_10 and MINUTE_20.
     */
    private const val VALUE_VOICE_TIME_0_5 = "1"
    private const val VALUE_VOICE_TIME_5_10 = "2"
    private const val VALUE_VOICE_TIME_10_20 = "3"
    private const val VALUE_VOICE_TIME_20 = "4"

    private const val TAG_SMART_NOTE = "2001038"
    private const val EVENT_AI_FUNCTION_CLICK = "event_ai_function_click"
    private const val EVENT_AI_STOP_RETRY_CLICK = "event_ai_stop_retry_click"
    private const val EVENT_AI_PANEL_FUNCTION_CLICK = "event_ai_panel_function_click"
    private const val EVENT_PLAY_AUDIO = "event_play_audio"
    private const val EVENT_VOICE_RELATIVE = "event_voice_relative"
    private const val EVENT_REVOCATION_PRIVACY_POLICY_CLICK = "event_revocation_privacy_policy_click"

    /**
     * Int thresholds of 300000, 600000 and 1200000. Each is widened to Long when compared with the
     * parsed voice time.
     */
    private const val MINUTE_5 = 300 * 1000
    private const val MINUTE_10 = 600 * 1000
    private const val MINUTE_20 = 1200 * 1000


    @JvmStatic
    fun eventAIFunctionClick(context: Context, entranceType: String, aiFunctionType: String){
        val map = HashMap<String, String>()
        map[KEY_ENTRANCE_TYPE] = entranceType
        map[KEY_AI_FUNCTION_TYPE] = aiFunctionType
        OplusTrack.onCommon(context, TAG_SMART_NOTE, EVENT_AI_FUNCTION_CLICK, map)
    }

    @JvmStatic
    fun eventAIStopRetryClick(
        context: Context?,
        clickType: String,
        aiFunctionType: String,
        reachMaxCount: Boolean = false,
        retryErrorReason: String = ""
    ) {
        if (context == null) {
            return
        }
        val map = HashMap<String, String>()
        map[KEY_CLICK_TYPE] = clickType
        map[KEY_AI_FUNCTION_TYPE] = aiFunctionType
        // A stop click sends only the click type and function type. A retry click also always
        // sends "1" or "0" for reachMaxCount.
        if (VALUE_CLICK_TYPE_RETRY == clickType) {
            map[KEY_REACH_MAX_COUNT] = if (reachMaxCount) VALUE_REACH_MAX_COUNT_YES else VALUE_REACH_MAX_COUNT_NO
            // The default empty reason leaves the key out of the map rather than sending an empty
            // value.
            if (!TextUtils.isEmpty(retryErrorReason)) {
                map[KEY_RETRY_ERROR_REASON] = retryErrorReason
            }
        }
        OplusTrack.onCommon(context, TAG_SMART_NOTE, EVENT_AI_STOP_RETRY_CLICK, map)
    }

    @JvmStatic
    fun eventAiPanelFunctionClick(context: Context?, clickType: String, aiFunctionType: String) {
        if (context == null) {
            return
        }
        val map = HashMap<String, String>()
        map[KEY_CLICK_TYPE] = clickType
        map[KEY_AI_FUNCTION_TYPE] = aiFunctionType
        OplusTrack.onCommon(context, TAG_SMART_NOTE, EVENT_AI_PANEL_FUNCTION_CLICK, map)
    }

    /**
     * 播放智能笔记中的音频（录音优化智能笔记）
     */
    @JvmStatic
    fun eventPlayAudio(context: Context, integer: Int?) {
        val map = HashMap<String, String>()
        var audioType = ""
        // Only 2, 5 and 11 map to an audio type. Any other Int, or null, leaves audioType empty.
        when (integer) {
            2 -> {
                audioType = VALUE_AUDIO_TYPE_BEFORE
            }
            5 -> {
                audioType = VALUE_AUDIO_TYPE_SUMMARY
            }
            11 -> {
                audioType = VALUE_AUDIO_TYPE_AFTER
            }
        }
        // An unmapped input therefore reports nothing at all.
        if (!TextUtils.isEmpty(audioType)) {
            map[KEY_AUDIO_TYPE] = audioType
            OplusTrack.onCommon(context, TAG_SMART_NOTE, EVENT_PLAY_AUDIO, map)
        }
    }


    /**
     * 录音相关操作统计，结束录制时附带录制时长区间
     */
    @JvmStatic
    fun eventVoiceRelative(context: Context, actionType: String, voiceTime: String) {
        val map = HashMap<String, String>()
        map[KEY_ACTION_TYPE] = actionType
        // For any other action, only the action type is sent, whatever voiceTime holds.
        if (uploadVoiceTime(actionType)) {
            //点击结束录制时有save time
            val time = transFormVoiceTime(voiceTime)
            // A parse failure gives an empty bucket, so the event is still sent but without a
            // voice-time field.
            if (!TextUtils.isEmpty(time)) {
                map[KEY_VOICE_TIME] = time
            }
        }
        OplusTrack.onCommon(context, TAG_SMART_NOTE, EVENT_VOICE_RELATIVE, map)
    }


    /**
     * 撤回隐私政策统计
     */
    @JvmStatic
    fun eventWithdrawPrivacyPolicyClick(context: Context) {
        // No parameters are attached, so the event carries only the tag and event name.
        OplusTrack.onCommon(context, TAG_SMART_NOTE, EVENT_REVOCATION_PRIVACY_POLICY_CLICK, null)
    }

    @JvmStatic
    private fun transFormVoiceTime(time: String): String {
        var result = ""
        try {
            // A non-numeric or empty string throws here. The catch logs it and the method returns
            // "".
            val voiceTime = time.toLong()
            result = when {
                // Upper bounds are inclusive. For example, "450000" is above 300000 and at most
                // 600000, so it gives "2". "300000" itself gives "1", and so does any negative
                // number. Anything above 1200000 gives "4".
                voiceTime <= MINUTE_5 -> VALUE_VOICE_TIME_0_5
                (voiceTime > MINUTE_5) && (voiceTime <= MINUTE_10) -> VALUE_VOICE_TIME_5_10
                (voiceTime > MINUTE_10) && (voiceTime <= MINUTE_20) -> VALUE_VOICE_TIME_10_20
                else -> VALUE_VOICE_TIME_20
            }
        } catch (e: Throwable) {
            AppLogger.DEFAULT.e(TAG_SMART_NOTE, "error ${e.message}")
        }
        return result
    }

    //仅点击结束录制（暂停录制等不用回传此参数）
    @JvmStatic
    private fun uploadVoiceTime(actionType: String): Boolean{
        // String equality against the three end-recording codes. A null-safe == comparison means
        // unknown codes simply return false.
        return (VALUE_PANEL_CLOSE_CLICK == actionType || VALUE_PANEL_STOP_CLICK == actionType || VALUE_NOTIFY_STOP_CLICK == actionType)
    }
}
