package com.nearme.note.activity.richedit.aigc

/**
 * What the user did after an AI text result, as the retry statistic reports it.
 */
object AIGCConstants {
    const val ERROR_INFO_INSERT = "insert"
    const val ERROR_INFO_REPLACE = "replace"
    const val ERROR_INFO_RETRY = "retry"
    const val ERROR_INFO_RESUBMIT = "resubmit"
}
