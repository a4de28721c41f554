/*
 * Reads two red-dot flags on the caller's dispatcher, then applies both to the action menu on the
 * main thread.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.fragment.app.FragmentActivity
import com.garberex.appcompat.toolbar.COUIActionMenuView
import com.nearme.note.reddot.RedDotManager
import com.ixlalor.note.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// red dot 更新
internal suspend fun applyRedDots(ctx: FragmentActivity, menuView: COUIActionMenuView) {

    // Each flag is 0 when RedDotManager says the dot should show and -1 otherwise.
    val hasGridSkinRedDot = if (RedDotManager.shouldShowRedDot(ctx, "grid_skin_add_key")) 0 else -1

    val hasContentSearchRedDot = if (RedDotManager.shouldShowRedDot(ctx, "content_search_key")) 0 else -1

    // The menu view is only touched on the main dispatcher, since it is a UI view.
    withContext(Dispatchers.Main) {
        menuView.setRedDot(R.id.menu_skin, hasGridSkinRedDot)
        menuView.setRedDot(R.id.menu_content_search, hasContentSearchRedDot)
    }
}
