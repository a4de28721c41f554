/*
 * Forwards to the model's showSplitToast with the given count and activity.
 */
package com.nearme.note.activity.richedit

import android.app.Activity

class SplitToastCoroutine(
    private val model: ShareActivityViewModel,
    private val count: Int,
    private val activity: Activity
) {
    operator fun invoke() {
        model.showSplitToast(count, activity)
    }
}
