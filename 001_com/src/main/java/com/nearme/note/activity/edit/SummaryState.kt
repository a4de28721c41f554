/*
 * Negative integer codes for summary and speech-recognition failures, with one code per kind. The
 * same numbers mean different things in NoteSummaryState; for example, -2 is a timeout here.
 */
package com.nearme.note.activity.edit

object SummaryState {
    const val UI_SUMMARY_NO_NETWORK = -1

    const val UI_SUMMARY_REQUEST_OVER_TIME = -2

    const val UI_SUMMARY_REQUEST_FAIL = -3

    const val UI_SUMMARY_ERROR = -4

    const val UI_SUMMARY_TEXT_LIMIT = -5

    const val UI_SUMMARY_CONTENT_SAFETY = -6

    const val UI_SUMMARY_ABORT_STREAM = -7

    const val UI_SUMMARY_OOM = -8

    const val UI_SUMMARY_EXPORT_RECORD_LANGUAGE_NO_SUPPORT = -11

    const val UI_SUMMARY_EXPORT_RECORD_LANGUAGE_NO_VALID = -12

    /**
     * -100 lies inside the -99 to -106 span used by the ASR codes, so a range test cannot tell
     * summary codes from ASR codes.
     */
    const val UI_SUMMARY_FAIL = -100

    const val UI_ASR_SHORT_ERROR = -99

    const val UI_ASR_NO_NETWORK = -101

    const val UI_ASR_REQUEST_OVER_TIME = -102

    const val UI_ASR_ERROR = -103

    const val UI_ASR_LANGUAGE_NOT_SUPPORT = -104
    const val UI_ASR_LANGUAGE_NO_RECOGNIZE = -105
    const val UI_ASR_LANGUAGE_RECOGNIZE_ERR = -106

}
