package com.nearme.note.activity.richedit

/**
 * Flags of the streaming text animation of a summary: set when it ends in an error, is killed or
 * is stopped.
 */
interface StreamAnimatorHelperInterface {
    var animSummaryError: Boolean
    var animSummaryKill: Boolean
    var animSummaryStop: Boolean
}
