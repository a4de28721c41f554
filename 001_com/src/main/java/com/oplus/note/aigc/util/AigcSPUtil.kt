/*
 * Persists AI summary state in the private "aigc" shared preferences file: per-note summary result
 * codes and collect flags, a global collect status, the JSON list of content-size configs, and a
 * current and previous summary id. saveSummaryResult writes a code under "summary_" plus noteId,
 * which getSummaryResult reads and removeSummaryResult deletes. Most writers use apply, so the
 * disk write is asynchronous, while setCurrentSummaryId uses commit.
 */
package com.oplus.note.aigc.util

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.oplus.note.aigc.model.AigcConfigDetail
import com.oplus.note.logger.NoteLoggers

object AigcSPUtil {

    @JvmStatic
    fun getSummaryResult(context: Context, noteId: String): Int {
        return context.getSharedPreferences("aigc", Context.MODE_PRIVATE)
            .getInt("summary_$noteId", 0)
    }

    // 将摘要错误码转换为结果码并按笔记保存，部分错误码按 hasContent 区分结果
   fun saveSummaryResult(
        context: Context,
        errorCode: Int,
        hasContent: Boolean, noteId: String
    ): Int {
        val sp = context.getSharedPreferences("aigc", Context.MODE_PRIVATE).edit()
        // Several error codes share a branch, and most branches let hasContent choose between two
        // results; for example errorCode 66666 stores -2 with content and -1 without.
        val result = when (errorCode) {
            0 -> {
                0
            }

            -1, 66666 -> {
                if (hasContent) {
                    -2
                } else {
                    -1
                }
            }

            -2, 88888 -> {
                if (hasContent) {
                    -4
                } else {
                    -3
                }
            }

            -5 -> {
                -8
            }

            -6, 77777 -> {
                if (hasContent) {
                    -10
                } else {
                    -9
                }
            }

            -7 -> {
                if (hasContent) {
                    -28
                } else {
                    -29
                }
            }

            -8, 99994 -> {
                if (hasContent) {
                    -16
                } else {
                    -15
                }
            }

            -11, -104, -106 -> {
                -30
            }

            -12, -105 -> {
                -20
            }

            -13, -14, -23, -24 -> {
                if (hasContent) {
                    -17
                } else {
                    -18
                }
            }

            -99 -> {
                -7
            }

            -103 -> {
                if (hasContent) {
                    -13
                } else {
                    -14
                }
            }

            -107 -> {
                if (hasContent) {
                    -26
                } else {
                    -27
                }
            }

            -204 -> {
                -204
            }

            // These codes are stored unchanged rather than mapped.
            99990, 99991, 99992, 99993, 99995, 99996, 99997, 99999 -> {
                errorCode
            }

            else -> {
                // Any code not listed lands here; for example 12345 gives -6 with content and -5
                // without.
                if (hasContent) {
                    -6
                } else {
                    -5
                }
            }
        }
        NoteLoggers.defaultLogger.log(
            Log.DEBUG,
            "AigcSPUtil",
            "errorCode: $errorCode,result:$result"
        )
        // The same key getSummaryResult reads, so a later save for the note overwrites the earlier
        // result.
        sp.putInt("summary_${noteId}", result)
        sp.apply()
        // Returns the mapped code so the caller need not read preferences again.
        return result
    }

    @JvmStatic
    fun setAiCollectSummaryStatus(context: Context, result: Boolean) {

        val sp = context.getSharedPreferences("aigc", Context.MODE_PRIVATE).edit()

        // A single flag for all notes; setSummaryCollect keeps a separate flag per note.
        sp.putBoolean("ai_collect_summary_status", result)
        sp.apply()
    }

    @JvmStatic
    fun setSummaryCollect(context: Context, noteId: String, result: Boolean) {
        val sp = context.getSharedPreferences("aigc", Context.MODE_PRIVATE).edit()

        sp.putBoolean("summary_collect$noteId", result)
        sp.apply()
    }

    @JvmStatic
    fun removeSummaryResult(context: Context, noteId: String) {
        val sp = context.getSharedPreferences("aigc", Context.MODE_PRIVATE).edit()
        sp.remove("summary_$noteId")
        sp.apply()
    }

    @JvmStatic
    fun getEntityCombination(context: Context, noteId: String): Int {
        // Returns 0 when no value is stored for the note.
        return context.getSharedPreferences("aigc", Context.MODE_PRIVATE)
            .getInt("entityCombination_$noteId", 0)
    }

    /** Stores the AI content size config list, as JSON, where getAiContentSizeConfigList reads it. */
    @JvmStatic
    fun setAiContentSizeString(context: Context, json: String) {
        context.getSharedPreferences("aigc", Context.MODE_PRIVATE).edit().putString("ai_config_list", json).apply()
    }

    // 读取并解析 SP 中保存的 AI 内容长度配置列表，为空或解析失败时返回 null
    fun getAiContentSizeConfigList(context: Context): List<AigcConfigDetail.AigcConfigItem>? {
        // A missing key reads as the empty default, so missing and blank values both return null.
        val json = context.getSharedPreferences("aigc", Context.MODE_PRIVATE)
            .getString("ai_config_list", "") ?: ""
        NoteLoggers.defaultLogger.log(
            Log.DEBUG,
            "AigcSPUtil",
            "getAiContentSizeConfigList isBlank=${json.isBlank()}"
        )
        if (json.isBlank()) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, "AigcSPUtil", "getAiContentSizeConfigList return null")
            return null
        }
        // The TypeToken keeps the generic element type, so Gson builds AigcConfigItem objects
        // rather than untyped maps.
        val type = object : TypeToken<List<AigcConfigDetail.AigcConfigItem>>() {}.type
        var list: List<AigcConfigDetail.AigcConfigItem>? = null
        try {
            list = Gson().fromJson(json, type)
        } catch (e: JsonSyntaxException) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, "AigcSPUtil", "getAiContentSizeConfigList error: $e")
        }
        NoteLoggers.defaultLogger.log(
            Log.DEBUG,
            "AigcSPUtil",
            "getAiContentSizeConfigList list=${list.isNullOrEmpty()}"
        )
        return list
    }

// 添加当前 ID
    @JvmStatic
    fun setCurrentSummaryId(context: Context?, id: String?) {
        if (context == null) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, "AigcSPUtil", "setCurrentSummaryId context is null")
            return
        }
        if (null == id){
            NoteLoggers.defaultLogger.log(Log.DEBUG, "AigcSPUtil", "setCurrentSummaryId id is null")
            return
        }
        // 将当前 id 设置为 previous id
        val previousSummaryId = getCurrentSummaryId(context)
        val sp = context.getSharedPreferences("aigc", Context.MODE_PRIVATE).edit()
        sp.putString("previous_summary_id", previousSummaryId)
        // commit writes synchronously, so the previous id is stored before the current id changes.
        sp.commit()
        // 设置新的 currentSummaryId
        val sp2 = context.getSharedPreferences("aigc", Context.MODE_PRIVATE).edit()
        sp2.putString("current_summary_id", id)
        sp2.commit()

    }
    // 获取当前 summary_id
    @JvmStatic
    fun getCurrentSummaryId(context: Context): String {
        return context.getSharedPreferences("aigc", Context.MODE_PRIVATE)
            .getString("current_summary_id", "") ?: ""
    }

}
