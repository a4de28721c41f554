/*
 * Takes the bottom navigation-bar inset from each insets callback and passes it to the toolbar
 * popup, which gets 0 when that inset is absent.
 */
package com.oplus.richtext.editor.view.toolbar.popup

import android.view.View
import androidx.core.view.WindowInsetsCompat

internal class ToolbarPopupInsetsListener(
    private val toolbarPopup: ToolbarPopup
) : (View, WindowInsetsCompat) -> Unit {
    override fun invoke(v: View, insets: WindowInsetsCompat) {
        // 导航栏底部高度
        val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        toolbarPopup.updateNavigationBarHeight(navigationBarHeight)
    }
}
