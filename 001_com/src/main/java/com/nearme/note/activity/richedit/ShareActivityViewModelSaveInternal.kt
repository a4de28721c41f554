/*
 * Extension on ShareActivityViewModel that passes count and activity straight to showSplitToast.
 */
package com.nearme.note.activity.richedit

import android.app.Activity

internal fun ShareActivityViewModel.showSplitToastDelayed(count: Int, activity: Activity) {
    showSplitToast(count, activity)
}
