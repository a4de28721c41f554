/*
 * Keeps per-note AI error codes and summary-recreate state in the private "aigc" SharedPreferences
 * file, with each key built as a prefix plus the note id. Card and summary results go through
 * AigcSPUtil, while ASR errors and recreate types are read and written here directly.
 * setAsrAndSummaryError turns a raw error code into a stored ASR type, copies it to
 * ThirdLogNoteManager and, for some codes, also records a summary error. Every write uses apply(),
 * so memory updates at once and disk later.
 */
package com.nearme.note.thirdlog

import android.content.Context
import com.nearme.note.MyApplication
import com.oplus.note.aigc.util.AigcSPUtil
import kotlin.jvm.JvmStatic

@Deprecated("除了与业务相关的逻辑操作，纯sp操作请使用 com.oplus.note.aigc.util.AigcSPUtil")
object AigcSPUtilHelper {
    private const val TAG = "AigcSharedPreferenceUtil"

    @JvmStatic
    fun getAsrError(noteId: String): Int {
        return MyApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            .getInt(ASR_KEY + noteId, 0)
    }

    @JvmStatic
    fun getCardError(noteId: String): Int {
        return AigcSPUtil.getEntityCombination(MyApplication.getAppContext(), noteId)
    }

    @JvmStatic
    fun getNeedRetryNoteIds(): MutableSet<String> {
        val sharedPreferences = MyApplication.getAppContext()
            .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val result = mutableSetOf<String>()

        // 获取所有符合特定格式的 noteId
        val retryNoteIds = sharedPreferences.all.keys
            .filter { it.startsWith(RECREATE_SUMMARY_TYPE_KEY) }
            .filter { sharedPreferences.all[it] as? Int == 3 }
            .map { it.split(RECREATE_SUMMARY_TYPE_KEY).last() }

        // Copies into a fresh mutable set, so callers can change the result without touching
        // preferences.
        result.addAll(retryNoteIds)
        return result
    }

    @JvmStatic
    fun getRecreateType(noteId: String): Int {
        // Returns 0 when no recreate type was set for the note.
        return MyApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            .getInt(RECREATE_SUMMARY_TYPE_KEY + noteId, 0)
    }

    @JvmStatic
    fun getSummaryError(noteId: String): Int {
        return AigcSPUtil.getSummaryResult(MyApplication.getAppContext(), noteId)
    }

    @JvmStatic
    fun removeAsrError(noteId: String) {
        MyApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            .edit().apply {
                remove(ASR_KEY + noteId)
                apply()
            }
    }

    @JvmStatic
    fun removeCardError(noteId: String) {
        MyApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            .edit().apply {
                // Removes the same key that setCardError writes.
                remove("entityCombination_" + noteId)
                apply()
            }
    }

    @JvmStatic
    fun removeRecreateType(noteId: String) {
        MyApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            .edit().remove(RECREATE_SUMMARY_TYPE_KEY + noteId).apply()
    }

    @JvmStatic
    fun removeSummaryError(noteId: String) {
        AigcSPUtil.removeSummaryResult(MyApplication.getAppContext(), noteId)
    }

    @JvmStatic
    fun setAsrAndSummaryError(
        noteId: String,
        errorCode: Int,
        hasAsr: Boolean,
    ) {
        // Maps the raw code to the stored type; -101 with hasAsr gives -24 and without gives -23,
        // -102 and -103 map alike, and unknown codes store 0, the same as getAsrError's default.
        val errType = when (errorCode) {
            -101 -> if (hasAsr) {
                -24
            } else {
                -23
            }

            -102 -> if (hasAsr) {
                -13
            } else {
                -14
            }

            -103 -> if (hasAsr) {
                -13
            } else {
                -14
            }

            -104 -> -21
            -105 -> -22
            -106 -> -25
            -107 -> if (hasAsr) {
                -26
            } else {
                -27
            }

            else -> 0
        }
        MyApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            .edit().apply {
                putInt(ASR_KEY + noteId, errType)
                apply()
            }
        // Mirrors the stored value on the manager so it can be read without preferences.
        ThirdLogNoteManager.getInstance().asrErrCode = errType
        // For -103 to -106 the summary error is recorded too, with hasContent false and hasAsr
        // left at its default.
        when (errorCode) {
            -106, -105, -104, -103 -> setSummaryError(noteId, errorCode, false)
        }
    }

    @JvmStatic
    fun setCardError(noteId: String, errorCode: Int) {
        MyApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            .edit().apply {
                putInt("entityCombination_" + noteId, errorCode)
                apply()
            }
    }

    @JvmStatic
    fun setRecreateType(noteId: String, type: Int) {
        MyApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            .edit().putInt(RECREATE_SUMMARY_TYPE_KEY + noteId, type).apply()
    }

    @JvmStatic
    fun setSummaryError(
        noteId: String,
        errorCode: Int,
        hasContent: Boolean,
        hasAsr: Boolean = true,
    ) {
        // The stored value comes back from AigcSPUtil, and that is what the manager receives
        // rather than errorCode.
        val resultCode =
            AigcSPUtil.saveSummaryResult(MyApplication.getAppContext(), errorCode, hasContent, noteId)
        ThirdLogNoteManager.getInstance().summaryErrCode = resultCode
    }

    /**
     * Key prefixes are joined directly to the note id, with no separator beyond the trailing
     * underscore.
     */
    private const val FILE_NAME = "aigc"
    private const val ASR_KEY = "asr_"
    private const val RECREATE_SUMMARY_TYPE_KEY = "recreate_summary_type_"
}
