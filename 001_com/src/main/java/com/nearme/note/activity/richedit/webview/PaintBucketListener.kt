/*
 * Handles the table fill button. It inflates the color panel on first use and shows it, at half
 * the screen width when the call-detail check passes. It then toggles the toolbar UI state between
 * 8 and the previous state, hiding or restoring the soft keyboard to match.
 */
package com.nearme.note.activity.richedit.webview

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.nearme.note.util.ScreenUtil
import com.oplus.richtext.editor.BucketPanelViewModel.PaintBucketClickListener
import com.oplus.richtext.editor.view.toolbar.view.ToolbarWindowInsetsControllers

/**
 * 表格颜色填充按钮的点击监听：展开表格颜色面板，并切换工具栏的输入法状态。
 */
class PaintBucketListener(private val fragment: WVNoteViewEditFragment) :
    PaintBucketClickListener {

    override fun onPaintBucketClick() {
        // A ViewStub loses its parent once inflated, so this inflates only on the first click;
        // calling inflate again would throw.
        if (fragment.tableColorPanelViewStub.parent != null) {
            fragment.tableColorPanelViewStub.inflate()
        }
        if (fragment.isCallDetailEffectiveInWV()) {
            fragment.tableColorToolPanel?.layoutParams?.apply {
                // For example, a 1080 px wide screen gives a 540 px panel.
                width = ScreenUtil.getScreenWidth() / 2
            }
        }
        fragment.tableColorToolPanel?.isVisible = true
        fragment.tableColorToolPanel?.let { panelView ->
            fragment.mRichEditor?.mToolbar?.uiMode?.let { uiMode ->
                // 状态为 8 时恢复上一个状态，否则隐藏输入法并切换到状态 8
                if (uiMode.state == 8) {
                    // The IME is re-enabled and shown only when returning to previous state 3; any
                    // other previous state is restored without touching the keyboard.
                    if (uiMode.previousState == 3) {
                        ToolbarWindowInsetsControllers.enableShowInput(panelView)
                        ToolbarWindowInsetsControllers.show(
                            panelView,
                            WindowInsetsCompat.Type.ime()
                        )
                    }
                    uiMode.state = uiMode.previousState
                } else {
                    // Input showing is disabled before the IME is hidden, the reverse order of the
                    // restore branch above.
                    ToolbarWindowInsetsControllers.disableShowInput(panelView)
                    ToolbarWindowInsetsControllers.hide(WindowInsetsCompat.Type.ime(), panelView)
                    uiMode.state = 8
                }
            }
        }
    }
}
