/*
 * Integer codes for summary and speech-recognition failures, most kinds split into a NULL and a
 * HALF variant. All values are distinct and negative, but they are not declared in numeric order.
 * The values -11 and -12 are not used here.
 */
package com.nearme.note.activity.edit

object NoteSummaryState {
    const val UI_SUMMARY_NO_NETWORK_NULL = -1

    const val UI_SUMMARY_NO_NETWORK_HALF = -2

    const val UI_SUMMARY_REQUEST_OVER_TIME_NULL = -3

    const val UI_SUMMARY_REQUEST_OVER_TIME_HALF = -4

    const val UI_SUMMARY_ERROR_FAIL_NULL = -5

    const val UI_SUMMARY_ERROR_FAIL_HALF = -6

    /**
     * These two codes have no NULL or HALF variant.
     */
    const val UI_SUMMARY_SHORT_ERROR = -7

    const val UI_SUMMARY_TEXT_LIMIT = -8

    const val UI_SUMMARY_CONTENT_SAFETY_NULL = -9

    const val UI_SUMMARY_CONTENT_SAFETY_HALF = -10

    const val UI_SUMMARY_EXPORT_RECORD_LANGUAGE_NO_SUPPORT = -19

    const val UI_SUMMARY_EXPORT_RECORD_LANGUAGE_NO_VALID = -20

    /**
     * The NULL and HALF values of a pair do not follow one arithmetic rule, so one cannot be
     * computed from the other. For example, -18 and -17 here, but -15 and -16 for OOM.
     */
    const val UI_SUMMARY_ASR_FAIL_NULL = -18

    const val UI_SUMMARY_ASR_FAIL_HALF = -17

    const val UI_SUMMARY_OOM_NULL = -15

    const val UI_SUMMARY_OOM_HALF = -16

    const val UI_ASR_ERROR_NULL = -14

    const val UI_ASR_ERROR_HALF = -13

    const val UI_ASR_NO_NETWORK_NULL = -23

    const val UI_ASR_NO_NETWORK_HALF = -24

    const val UI_ASR_LANGUAGE_RECOGNIZE_ERR = -25

    const val UI_ASR_LANGUAGE_NOT_SUPPORT = -21

    const val UI_ASR_LANGUAGE_NO_RECOGNIZE = -22
}
