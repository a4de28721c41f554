/*
 * Stores the cloud AI Kit switch in the "aigc" preferences and reads it back. parseCloudConfig
 * maps the JSON to AiKitConfigDetail and writes the flag only when aiKitEnable is 1 or 0.
 * getIsAvailableAiKit treats a missing flag as enabled.
 */
package com.oplus.notes.aikit.util

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.aikit.bean.AiKitConfigDetail

/**
 * AI Kit 云配置信息处理工具类
 */
object AiKitConfigUtil {

    private const val TAG = "AiKitConfigUtil"

    @JvmStatic
    fun parseCloudConfig(context: Context, configInfo: String?) {
        var cfg: AiKitConfigDetail? = null
        try {
            // Null config text yields null and malformed JSON is caught, so neither changes the
            // stored flag; other exceptions propagate.
            cfg = Gson().fromJson(configInfo, AiKitConfigDetail::class.java)
        } catch (e: JsonSyntaxException) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseCloudAIKitConfigInternal export error: $e")
        }
        cfg?.let {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "parseCloudAIKitConfigInternal export aiKitEnable: ${it.aiKitEnable}"
            )
            if (it.aiKitEnable == 1) {
                setAiKitEnabled(context, true)
            } else if (it.aiKitEnable == 0) {
                setAiKitEnabled(context, false)
            }
        }
    }

    @Synchronized
    @JvmStatic
    fun setAiKitEnabled(context: Context, isEnabled: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setSupportAiKit $isEnabled")
        context.getSharedPreferences("aigc", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("aikit_enable", isEnabled)
            .apply()
    }

    @Synchronized
    @JvmStatic
    fun getIsAvailableAiKit(context: Context): Boolean {
        val sp = context.getSharedPreferences("aigc", Context.MODE_PRIVATE)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "getIsAvailableAiKit sp has aikit_enable ${sp.contains("aikit_enable")}}"
        )
        return if (sp.contains("aikit_enable")) {
            sp.getBoolean("aikit_enable", true)
        } else {
            true
        }
    }
}
