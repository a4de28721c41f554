/*
 * Reads two red dot flags from RedDotManager in the caller's coroutine context. It then switches
 * to the main dispatcher to apply them to the skin and content search menu items.
 */
package com.nearme.note.activity.richedit

import androidx.fragment.app.FragmentActivity
import com.garberex.appcompat.toolbar.COUIActionMenuView
import com.nearme.note.reddot.RedDotManager
import com.ixlalor.note.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun redDotUpdateLambda(
    activity: FragmentActivity,
    skinMenuItem: COUIActionMenuView
) {
    // 0 is passed when the dot should show, and -1 otherwise.
    val skinRedDot = if (RedDotManager.shouldShowRedDot(activity, "grid_skin_add_key")) 0 else -1
    val searchRedDot = if (RedDotManager.shouldShowRedDot(activity, "content_search_key")) 0 else -1
    withContext(Dispatchers.Main) {
        skinMenuItem.setRedDot(R.id.menu_skin, skinRedDot)
        skinMenuItem.setRedDot(R.id.menu_content_search, searchRedDot)
    }
}
