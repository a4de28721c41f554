/*
 * Starts parseIntentDataStep4 on the main dispatcher in the activity's lifecycle scope and returns
 * its Job.
 */
package com.nearme.note.activity.richedit

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareLaunchAction(
    val activity: ShareActivity,
) : () -> Any? {
    override fun invoke(): Any? =
        activity.lifecycleScope.launch(Dispatchers.Main) { activity.parseIntentDataStep4() }
}
