/*
 * Stores AIGC error states for each note in the private "aigc" SharedPreferences, under a key made
 * of a prefix plus the note id. Each setter turns a raw error code into a stored state with a
 * private mapping function, puts that state on the ThirdLogNoteManager singleton, and then writes
 * it with apply(). Getters return 0 when no entry exists, and the remove methods delete the key.
 * An ASR error with a code from -103 to -106 also writes a summary error for the same note.
 */
package com.nearme.note.thirdlog

import com.oplus.note.logger.NoteLoggers
import android.content.Context
import android.util.Log
object AigcSharedPreferenceUtil {

    private const val AIGC_SP = "aigc"
    private const val SUMMARY = "summary_"
    private const val ASR = "asr_"
    private const val SUMMARY_ASR_NOT_SHOW = "summary_asr_"
    private const val TAG = "AigcSharedPreferenceUtil"

    @JvmStatic
    fun getAsrError(context: Context, noteId: String): Int {
        val sp = context.getSharedPreferences(AIGC_SP, Context.MODE_PRIVATE)
        // A missing key reads as 0, so it cannot be told apart from a stored 0.
        return sp.getInt(ASR + noteId, 0)
    }

    @JvmStatic
    fun getSummaryError(context: Context, noteId: String): Int {
        val sp = context.getSharedPreferences(AIGC_SP, Context.MODE_PRIVATE)
        return sp.getInt(SUMMARY + noteId, 0)
    }

    // Maps a raw error code to the summary error state that is stored
    @JvmStatic
    private fun handSummaryErrorCode(errorCode: Int, notShow: Boolean): Int {
        // For several codes, notShow picks a different state; for example, -1 gives -2 when
        // notShow is true and -1 when it is false. Some codes ignore the flag: -105 and -12 both
        // give -20.
        val result = when (errorCode) {
            -1 -> if (notShow) {
                -2
            } else {
                -1
            }

            -2 -> if (notShow) {
                -4
            } else {
                -3
            }

            -8 -> if (notShow) {
                -16
            } else {
                -15
            }

            -6 -> if (notShow) {
                -10
            } else {
                -9
            }

            -103 -> if (notShow) {
                -13
            } else {
                -14
            }

            -105 -> -20

            -106 -> -25

            -12 -> -20
            -11 -> -19

            -99 -> -7

            -5 -> -8

            -104 -> -19

            -13, -14 -> if (notShow)
                -17
            else -18

            -23, -24 -> if (notShow)
                -17
            else -18

            // Only 0 stays 0; any code not listed here becomes -6 or -5, depending on notShow.
            0 -> 0
            else -> if (notShow) {
                -6
            } else {
                -5
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "errorCode: $errorCode,result:$result")
        return result
    }

    // Maps a raw error code to the ASR error state that is stored
    @JvmStatic
    private fun handAsrErrorCode(errorCode: Int, notShow: Boolean): Int {
        // Unlike the summary mapping, every code not listed here, 0 included, maps to 0; -101 with
        // notShow false gives -23, while -1 gives 0.
        return when (errorCode) {
            -105 -> -22
            -104 -> -21
            -103, -102 -> if (notShow)
                -13
            else -14
            -101 -> if (notShow)
                -24
            else -23
            -106 -> -25
            else -> 0
        }
    }

    @JvmStatic
    fun removeAsrError(context: Context, noteId: String) {
        val sp = context.getSharedPreferences(AIGC_SP, Context.MODE_PRIVATE)
        val ed = sp.edit()
        ed.remove(ASR + noteId)
        ed.apply()
    }

    @JvmStatic
    fun removeSummaryError(context: Context, noteId: String) {
        val sp = context.getSharedPreferences(AIGC_SP, Context.MODE_PRIVATE)
        val ed = sp.edit()
        ed.remove(SUMMARY + noteId)
        ed.apply()
    }

    @JvmStatic
    fun setAsrError(context: Context, noteId: String, errorCode: Int, notShow: Boolean) {
        val sp = context.getSharedPreferences(AIGC_SP, Context.MODE_PRIVATE)
        val ed = sp.edit()
        val handAsrErrorCode = handAsrErrorCode(errorCode, notShow)

        ThirdLogNoteManager.getInstance().asrErrCode = handAsrErrorCode
        // For these four codes the summary state is also written, always with notShow false; for
        // example, -103 stores -14 under the summary key, and with notShow false it stores -14
        // under the ASR key too.
        when (errorCode) {
            -106 -> {
                setSummaryError(context, noteId, errorCode, false)
            }

            -105 -> {
                setSummaryError(context, noteId, errorCode, false)
            }

            -104 -> {
                setSummaryError(context, noteId, errorCode, false)
            }

            -103 -> {
                setSummaryError(context, noteId, errorCode, false)
            }
        }
        // The ASR value is written after the summary one, and a mapped 0 is still stored rather
        // than removed.
        ed.putInt(ASR + noteId, handAsrErrorCode)
        ed.apply()
    }

    @JvmStatic
    fun setSummaryError(context: Context, noteId: String, errorCode: Int, notShow: Boolean) {
        val sp = context.getSharedPreferences(AIGC_SP, Context.MODE_PRIVATE)
        val ed = sp.edit()
        val handSummaryErrorCode = handSummaryErrorCode(errorCode, notShow)

        // The manager's field is overwritten on every call, whatever the noteId.
        ThirdLogNoteManager.getInstance().summaryErrCode = handSummaryErrorCode
        ed.putInt(SUMMARY + noteId, handSummaryErrorCode)
        ed.apply()
    }
}
