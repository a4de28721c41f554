/*
 * Decides when an AI-generation update counts against the retry allowance and exposes the
 * remaining-count checks; the counts themselves are kept by AigcConfigUtil, reached through the
 * application context.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.os.Bundle
import com.nearme.note.MyApplication
import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.oplus.note.aigc.util.AigcConfigUtil
import com.oplus.note.logger.NoteLoggers

object RetryCounter {
    const val TAG = "RetryCounter"

    /**
     * 重试计数规则：
     * 1. (isStatus == -1 || isStatus == -2)
     *   结果=保留当前计数
     * 2. 重试类型相同且(isRetryMode || isNoteRetrying)为真时认为是重试模式, 才能触发计数+1
     */
    @JvmStatic
    fun handleUpdate(noteId: String, retryType: Int, status: Int, bundle: Bundle? = null) {
        val appSuggestRecreateType = AigcSPUtilHelper.getRecreateType(noteId)
        // Compares the recreate type saved for this note with the type of this update; only a
        // matching type can count.
        val retryTypeIsSame = appSuggestRecreateType == retryType
        val retryMode = bundle?.getBoolean("isRetryMode") ?: false
        val isNoteRetrying = ThirdLogNoteManager.getInstance().isNoteRetrying(noteId)
        // Retry mode holds if the bundle flags it or the note manager reports this note as
        // retrying; a null bundle leaves only the manager's answer.
        val isRetryMode = retryMode || isNoteRetrying
        val isStatus = status
        // All three conditions must hold for one use to be recorded; e.g. a matching type in retry
        // mode with status -1 records nothing.
        if (retryTypeIsSame && isRetryMode && filterStatus(isStatus)) {
            NoteLoggers.logger.d(TAG, "addRetryCount")
            addRetryCount()
        }
        NoteLoggers.logger.d(
            TAG,
            "retryTypeIsSame:$retryTypeIsSame,retryMode:$retryMode,isNoteRetrying:$isNoteRetrying,isStatus:$status"
        )
    }

    @JvmStatic
    private fun addRetryCount() {
        val context = MyApplication.getAppContext()
        // Each counted retry is recorded as one summary usage.
        AigcConfigUtil.recordSummaryUsage(context)
    }

    @JvmStatic
    fun hasAvailableCount(): Boolean {
        val context = MyApplication.getAppContext()
        return AigcConfigUtil.hasAvailableRetryCount(context)
    }

    @JvmStatic
    fun isLastCount(): Boolean {
        val context = MyApplication.getAppContext()
        return AigcConfigUtil.isLastCountRemainSummaryGenerate(context)
    }

    @JvmStatic
    private fun filterStatus(isStatus: Int): Boolean {
        // True for every status except -1 and -2.
        return isStatus != -2 && isStatus != -1
    }
}
