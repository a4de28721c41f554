package com.oplus.note.questionnaire.api.feedback

/** callback when the user clicks the submission button.
 */
interface FeedbackCallback {

    /**
     * invoked when the user clicks the submission button.
     */
    fun onSubmitted()
}
