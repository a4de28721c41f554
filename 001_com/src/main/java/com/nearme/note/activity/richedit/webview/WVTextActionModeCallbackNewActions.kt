/*
 * Extension functions on WVTextActionModeCallbackNew that build and show the floating
 * text-selection menu for the web-view editor, and send its actions back to the callback's
 * handlers. showPreparedMenu chooses the menu items, builds a TextSelectMenu anchored to the
 * fragment's recycler view, and stores it in mFloatingToolbar along with a VisibilityHelper. It
 * then shows the menu on the main thread. The visible-range requests pass this callback into
 * result objects tagged 0 or 4.
 */
package com.nearme.note.activity.richedit.webview

import android.view.MenuItem
import com.heytap.cloud.sdk.base.SdkUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.textselect.TextSelectMenu
import com.oplus.note.view.textselect.TextSelectMenuItem
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * If fragment.ancher is null, the function returns before opening AIGC and leaves the menu
 * visible.
 */
internal fun WVTextActionModeCallbackNew.runAiAction(posStr: Ref.ObjectRef<String>) {
    fragment.doOpenAigc(false, fragment.ancher ?: return, posStr.element)
    mFloatingToolbar?.let { TextSelectMenu.hideFloatingMenu(it) }
}

internal fun WVTextActionModeCallbackNew.requestVisibleRangeWithCallback() {
    fragment.webViewContainer?.getVisibleRange(TextSelectionCallback(this, 0))
}

internal fun WVTextActionModeCallbackNew.requestVisibleRangeFallback() {
    fragment.webViewContainer?.getVisibleRange(WVNoteViewEditTextFunction(this, 4))
}

/**
 * Both of these helpers call updateSelectRectAndShow with its default argument.
 */
internal fun WVTextActionModeCallbackNew.showSelectRectDelayed() {
    updateSelectRectAndShow()
}

internal fun WVTextActionModeCallbackNew.refreshSelectRectOnConfigChange() {
    updateSelectRectAndShow()
}

internal suspend fun WVTextActionModeCallbackNew.showPreparedMenu(
    prepareFallback: Boolean,
    prepareException: Throwable?,
    rawMenuList: ArrayList<MenuItem>,
    menuListWithAi: List<TextSelectMenuItem>,
) {
    // In the fallback case, the function logs at level 5, waits 150 ms and rebuilds the items from
    // rawMenuList; otherwise it uses menuListWithAi as given.
    val finalMenuList = when {
        prepareFallback -> {
            NoteLoggers.logger.log(
                5,
                "WVTextActionModeCallbackNew",
                "onPrepareActionMode fallback: exception=${prepareException != null}, menuSize=${rawMenuList.size}"
            )
            delay(150L)
            val list = generateMenuListWithFallback(rawMenuList)
            list
        }
        else -> menuListWithAi
    }
    // With no activity attached, no menu is built and the existing toolbar fields stay as they
    // were, but updateSelectRectAndShow(true) still runs below.
    fragment.activity?.let { activity ->
        val floatingToolbar = TextSelectMenu(
            activity,
            activity.window.decorView,
        ).apply {
            anchorView = fragment.mRichRecyclerView
            panelHeight = fragment.mStatusBarHeight
            this.menuItems = finalMenuList
            viewModel = mPanelViewModel
            // The "default" underline and wavy-line pickers and the menu tint all receive the same
            // resolved default text color.
            viewModel?.let { vm ->
                val defaultColor = RichTextToolPanelViewModel.resolveDefaultTextColor(
                    activity,
                    vm.colorMode.value,
                    vm.primaryColorOverride.value,
                    vm.secondaryColorOverride.value
                )
                vm.underlinePickers.firstOrNull { it.type == "default" }?.color = defaultColor
                vm.wavyLinePickers.firstOrNull { it.type == "default" }?.color = defaultColor
                menuTintColor = defaultColor
            }
            animating = fragment.twoPane
            callback = object : TextSelectMenu.TextSelectCallback {
                override fun onClickItem(item: TextSelectMenuItem) {
                    handleMenuItemClick(item)
                }

                override fun onClickEffectItem(type: Int, colorType: String?, isBold: Boolean) {
                    // The flag is cleared before dispatch, even for type values outside 0 to 4,
                    // which are ignored.
                    isDestroyActionModeOnClickEffect = false
                    when (type) {
                        0 -> handleSetBold(isBold)
                        1 -> handleSetTextColorType(colorType)
                        2 -> handleSetTextBgColor(colorType)
                        3 -> handleSetTextUnderLine(colorType)
                        4 -> handleSetTextWaveLine(colorType)
                    }
                }

                // Closing clears the selection and requests the block count with no callback; in
                // view mode it also switches the editor toolbar to mode 1.
                override fun onClickClose() {
                    fragment.webViewContainer?.clearSelection()
                    fragment.webViewContainer?.getBlockCount(null)
                    if (SdkUtils.isViewMode2(fragment)) {
                        fragment.mRichEditor?.mToolbar?.onModeChanged(1)
                    }
                }
            }
        }
        mFloatingToolbar = floatingToolbar
        mVisibilityHelper = WVTextActionModeCallbackNew.VisibilityHelper().apply {
            toolbar = floatingToolbar
            shouldShow = true
            windowFocused = true
        }
        // The helper's flags are set again here, and active is set only in this block.
        mVisibilityHelper?.let {
            it.shouldShow = true
            it.windowFocused = true
            it.active = true
        }
    }
    // This switches to the main thread, since the menu may be shown after the suspending delay.
    withContext(Dispatchers.Main) {
        updateSelectRectAndShow(true)
    }
}
