/*
 * Replaces the WebView's text-selection action menu with one built by the note editor. Each time
 * the menu is prepared, the default callback fills it first and the items are snapshotted.
 * Standard entries are then found by Chromium resource id or by system title and re-added in a
 * fixed order after an optional AI entry, with the rest appended. menuItemMap links each re-added
 * item to its original, so clicks not handled here reach the default callback with the item it
 * created. Selected text is fetched asynchronously for the AI and share actions, and
 * onDestroyActionMode resets the per-mode state.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import android.view.Menu
import android.view.MenuItem
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.Log
import android.view.ActionMode
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.nearme.note.external.OcrScannerManager
import com.ixlalor.note.R
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ShareUtil
import com.oplus.notes.aikit.manager.AiKitSupportManager
import com.oplus.notes.webview.container.api.SelectionActionModeCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Re-adds a copy of an item at the given order, keeping its group, id and title; the originals are
 * gone once the menu has been cleared.
 */
private fun Menu.add(item: MenuItem, order: Int, needCopyIcon: Boolean): MenuItem {
    val menuItem = this.add(item.groupId, item.itemId, order, item.title)
    menuItem.copyProperties(item, needCopyIcon)
    return menuItem
}

/**
 * Copies display and behaviour properties from item onto this one; the icon is taken over only
 * when needCopyIcon is true, otherwise the new item is left without it.
 */
internal fun MenuItem.copyProperties(item: MenuItem, needCopyIcon: Boolean) {
    // 字符快捷键
    this.alphabeticShortcut = item.alphabeticShortcut
    // 关联的 ActionProvider
    this.actionProvider = item.actionProvider
    // 自定义的 ActionView
    this.actionView = item.actionView
    // 无障碍内容描述
    this.contentDescription = item.contentDescription
    // 是否可见
    this.isVisible = item.isVisible
    // 是否可点击
    this.isEnabled = item.isEnabled
    // 是否可勾选
    this.isCheckable = item.isCheckable
    this.isChecked = item.isChecked

    // 图标
    if (needCopyIcon) {
        this.icon = item.icon
    }
    // 图标着色模式
    this.iconTintBlendMode = item.iconTintBlendMode
    // 图标着色颜色
    this.iconTintList = item.iconTintList
    // 图标着色混合模式
    this.iconTintMode = item.iconTintMode

    // 点击跳转 Intent
    this.intent = item.intent
    // 数字快捷键
    this.numericShortcut = item.numericShortcut
    // 缩略标题
    this.titleCondensed = item.titleCondensed
    // 标题
    this.title = item.title
    // 长按提示文本
    this.tooltipText = item.tooltipText
}

class WVTextActionModeCallback(
    private val context: Context,
    internal val fragment: WVNoteViewEditFragment
) : SelectionActionModeCallback() {

    companion object {
        private const val TAG = "WVTextActionModeCallback"

        /** The content size for the AI panel (WVDispatchFunction kind 0): kept in [posStr], then the panel opens. */
        @JvmStatic
        fun handleAigcSelection(posStr: Ref.ObjectRef<String?>, callback: WVTextActionModeCallback, content: String): Any {
            // Stores the content in the shared reference before the panel is opened, so the caller
            // can read it from posStr.
            posStr.element = content
            val fragment = callback.fragment
            fragment.lifecycleScope.launch {
                // If the fragment has no anchor when the coroutine runs, the panel is not opened.
                fragment.doOpenAigc(false, fragment.ancher ?: return@launch, content)
            }
            return Unit
        }
        private const val SELECT_ACTION_MENU_SELECT_ALL_ID = "select_action_menu_select_all"
    }

    /**
     * Each menu info pairs a Chromium item id (0 when it cannot be resolved) with a string
     * resource whose text is used as a fallback match by title.
     */
    private val cutMenuInfo = intArrayOf(getChromiumResId("select_action_menu_cut"), android.R.string.cut)
    private val copyMenuInfo =
        intArrayOf(getChromiumResId("select_action_menu_copy"), android.R.string.copy)
    private val pasteMenuInfo =
        intArrayOf(getChromiumResId("select_action_menu_paste"), android.R.string.paste)
    private val selectAllMenuInfo =
        intArrayOf(getChromiumResId(SELECT_ACTION_MENU_SELECT_ALL_ID), android.R.string.selectAll)
    private val shareMenuInfo =
        intArrayOf(
            getChromiumResId("select_action_menu_share"),
            R.string.rich_note_share
        )
    // 粘贴为文本菜单项
    private val pasteAsTextMenuInfo =
        intArrayOf(getChromiumResId("select_action_menu_paste_as_plain_text"), android.R.string.paste_as_plain_text)
    // 另存为笔记菜单项
    private val saveAsNoteMenuInfo =
        intArrayOf(
            getChromiumResId("select_action_menu_save_as_note"),
            R.string.save_as_new_note
        )

    // Item ids removed from the WebView's default menu
    private val filterMenuItems = intArrayOf(getChromiumResId("select_action_menu_paste_as_plain_text"))

    // Text of the current selection, fetched asynchronously while the menu is prepared.
    @Volatile
    internal var selectedText: String? = null

    /**
     * An id match wins when the id resolved to a positive value; otherwise the item whose title
     * equals the localized string is chosen. A missing string is logged with index and turns off
     * title matching. Returns null when neither matches.
     */
    private fun findMenuItem(menuList: List<MenuItem>, menuInfo: IntArray, index: Int): MenuItem? {
        val menuTitle: CharSequence? = if (menuInfo[1] > 0) {
            try {
                context.getString(menuInfo[1])
            } catch (e: Resources.NotFoundException) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "findMenuItem getTitle failed: index=$index")
                null
            }
        } else null

        return menuList.firstOrNull { item ->
            when {
                // 优先尝试通过 itemId 匹配
                menuInfo[0] > 0 && item.itemId == menuInfo[0] -> true
                // 然后尝试通过标题匹配
                menuTitle != null && menuTitle.isNotEmpty() && item.title == menuTitle -> true
                else -> false
            }
        }
    }

    /**
     * Looks the name up in the Google WebView package first, then in a second WebView resource
     * package; returns 0 when neither defines it, which findMenuItem treats as no id to match.
     */
    private fun getChromiumResId(name: String, type: String = "id"): Int {
        var resId = context.resources
            .getIdentifier(name, type, "com.google.android.webview")
        if (resId == 0) {
            resId = context.resources
                .getIdentifier(name, type, "com.heytap.tbl.webview.res")
        }
        return resId
    }
    /**
     * Maps each item re-added to the visible menu to the WebView item it was copied from; it is
     * cleared on every prepare and on destroy.
     */
    private val menuItemMap = mutableMapOf<MenuItem, MenuItem>()

    /**
     * Items with itemId 0 always keep their icon when re-added; for other items, the result
     * depends on comparisons with the standard menu ids.
     */
    private fun getNeedCopyIcon(oldMenuItem: MenuItem) : Boolean {
        return if (oldMenuItem.itemId == 0) {
            true
        } else if (oldMenuItem.itemId != cutMenuInfo[0]) {
            false
        } else if (oldMenuItem.itemId != copyMenuInfo[0]) {
            false
        } else if (oldMenuItem.itemId != pasteMenuInfo[0]) {
            false
        } else if (oldMenuItem.itemId != selectAllMenuInfo[0]) {
            false
        } else {
            oldMenuItem.itemId == shareMenuInfo[0]
        }
    }

    /**
     * App-defined items are handled here, and everything else goes to the default callback, with
     * the clicked copy translated back to its original through menuItemMap. Every branch reports
     * the click as handled.
     */
    override fun onActionItemClicked(mode: ActionMode, menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_text_aigc -> {
                // Keeps the WebView selection while the mode finishes, because onDestroyActionMode
                // then skips the default callback.
                keepSelectionWhenDestroyed = true
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "selectedTextLen: ${selectedText?.length}"
                )
                val posStr = Ref.ObjectRef<String?>()
                @Suppress("UNCHECKED_CAST")
                fragment.webViewContainer?.getContentSize(WVDispatchFunction(posStr, this, 0) as (String) -> Any?)
                // Cleared so a later menu does not start with a stale selection.
                selectedText = null
                mode.finish()
                return true
            }

            R.id.menu_distinguish_text -> {
                // The free-form window state is passed on to the scan.
                fragment.doScan(OplusFlexibleWindowManagerProxy.isInFreeFormMode(fragment.activity))
                mode.finish()
                return true
            }

            R.id.share -> {
                // If the selected text has not arrived yet, share only closes the menu.
                selectedText?.let { ShareUtil.shareText(context, it, null) }
                mode.finish()
                return true
            }

            selectAllMenuInfo[0] -> {
                // 全选菜单点击处理
                if (fragment.checkIsDoingAigc()) {
                    fragment.webViewContainer?.getTextColor { result ->
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "selectAllAIGCText:$result")
                    }
                } else {
                    defaultCallback?.onActionItemClicked(
                        mode,
                        menuItemMap[menuItem] ?: menuItem
                    )
                }
                return true
            }

            R.id.menu_save_as_new_note -> {
                // Outside AI generation, the click is consumed without closing the menu.
                if (fragment.checkIsDoingAigc()) {
                    // 保存AIGC内容为新笔记的逻辑
                    fragment.saveAigcContentAsNewNote(false)
                    mode.finish()
                }
                return true
            }

            R.id.paste_backup -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onActionItemClicked: paste_backup")
                // Pastes through the fragment's own paste handling rather than the WebView's; this
                // item is added only as a backup when the WebView offered no paste.
                fragment.webViewContainer?.pasteContent(fragment.handlePasteInner(false), null)
                mode.finish()
                return true
            }

            else -> {
                defaultCallback?.onActionItemClicked(mode, menuItemMap[menuItem] ?: menuItem)
                return true
            }
        }
    }

    /**
     * An exception from the default callback is logged and answered with false, so no action mode
     * is started.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return try {
            defaultCallback?.onCreateActionMode(mode, menu) ?: false
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreateActionMode ${th.message}")
            false
        }
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDestroyActionMode")
        // When the AI entry was chosen, the default callback is not told, so its selection stays
        // in place.
        if (!keepSelectionWhenDestroyed) {
            defaultCallback?.onDestroyActionMode(mode)
        }
        // With the default callback and mappings dropped, later forwarded calls do nothing until a
        // new callback is assigned.
        defaultCallback = null
        ignoreActionModeInvalidate = false
        menuItemMap.clear()
    }

    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        // Uses the default callback's content rect when it is a Callback2; a null or plain
        // callback falls back to the superclass.
        defaultCallback.let {
            if (it is ActionMode.Callback2) {
                it.onGetContentRect(mode, view, outRect)
            } else {
                super.onGetContentRect(mode, view, outRect)
            }
        }
    }

    /**
     * A selection is detected by the presence of the copy item. If it is found, standard entries
     * are placed after the AI entry; otherwise the caret menu may get an OCR entry and a backup
     * paste. Returns true so the rebuilt menu is shown, or false while invalidation is ignored.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        if (ignoreActionModeInvalidate) return false
        menuItemMap.clear()
        defaultCallback?.onPrepareActionMode(mode, menu)

        // Snapshot of the WebView's items minus the filtered ones; entries are removed from it as
        // they are placed, so only unplaced items remain at the end.
        val fakeSelectedList: MutableList<MenuItem> = ArrayList()
        val filterItemIds: MutableList<Int> = ArrayList()
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (filterMenuItems.contains(item.itemId)) {
                filterItemIds.add(item.itemId)
            } else {
                fakeSelectedList.add(item)
            }
        }
        // Removal happens after the loop so the index walk over the menu is not disturbed.
        for (itemId in filterItemIds) {
            menu.removeItem(itemId)
        }

        val copyMenuItem = findMenuItem(fakeSelectedList, copyMenuInfo, -1)
        val pasteMenuItem = findMenuItem(fakeSelectedList, pasteMenuInfo, -1)
        val isSelectAigcText: Boolean = fragment.checkIsDoingAigc()
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "copyMenu info[${copyMenuInfo[0]}]: notNull=${copyMenuItem != null}, isSelectAigcText = $isSelectAigcText"
        )
        if (copyMenuItem != null) {
            // Every item is dropped here, and all kept entries are re-added from the snapshot.
            menu.clear()
            val supportAiKit = AiKitSupportManager.isAiKitSupported()
            // On AI kit devices the AI entry is always allowed; elsewhere it depends on the
            // rewrite support flag being 1.
            val showRewrite = if (supportAiKit) true else AIGCSupportManager.getAiRewriteSupport() == 1
            var order = 1

            // Add AI menu item first (only when not aigc and showRewrite)
            if (fragment.isNeedShowAi() && showRewrite && fragment.isContentFocus == true && !isSelectAigcText) {
                if (supportAiKit) {
                    val item = menu.add(
                        copyMenuItem.groupId,
                        R.id.menu_text_aigc,
                        order++,
                        ""
                    )
                    item.setIcon(R.drawable.aigc_menu_logo)
                    item.setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS
                    )
                } else {
                    val item = menu.add(
                        copyMenuItem.groupId,
                        R.id.menu_text_aigc,
                        order++,
                        context.getString(R.string.rewrite_by_ai)
                    )
                    item.setIcon(R.drawable.aigc_menu_logo_old)
                    item.setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS
                    )
                }
            }

            val menuInfos = mutableListOf<IntArray>()
            var shareAdded = false

            when {
                // During AI generation only copy and save as note are offered, and unmatched
                // leftovers are dropped below.
                isSelectAigcText -> {
                    // AIGC状态：只显示复制和另存为笔记
                    menuInfos.add(copyMenuInfo)
                    menuInfos.add(saveAsNoteMenuInfo)
                }
                else -> {
                    // 普通文本状态：显示完整标准Chrome菜单
                    menuInfos.add(cutMenuInfo)
                    menuInfos.add(copyMenuInfo)
                    menuInfos.add(pasteMenuInfo)
                    menuInfos.add(selectAllMenuInfo)
                    menuInfos.add(shareMenuInfo)
                }
            }

            // For a normal selection with the AI entry: AI 1, cut 2, copy 3, paste 4, select all
            // 5, share 6, then leftovers from 7. An unmatched cut, copy, paste or select all is
            // skipped without using an order number.
            menuInfos.forEachIndexed { index, menuInfo ->
                val menuItem = findMenuItem(
                    fakeSelectedList, menuInfo, index
                )
                if (menuItem != null) {
                    fakeSelectedList.remove(menuItem)
                    val newItem = menu.add(menuItem,
                        order++,
                        getNeedCopyIcon(menuItem))
                    newItem.setShowAsActionFlags(
                        MenuItem.SHOW_AS_ACTION_ALWAYS
                                or MenuItem.SHOW_AS_ACTION_WITH_TEXT
                    )
                    // Records the original so a click on the copy reaches the default callback as
                    // its own item.
                    menuItemMap[newItem] = menuItem
                } else {
                    // Share and save as note fall back to app items with their own ids, which
                    // onActionItemClicked handles.
                    when (menuInfo) {
                        shareMenuInfo -> {
                            menu.add(
                                copyMenuItem.groupId,
                                R.id.share,
                                order++,
                                R.string.rich_note_share
                            ).setShowAsActionFlags(
                                MenuItem.SHOW_AS_ACTION_ALWAYS
                                        or MenuItem.SHOW_AS_ACTION_WITH_TEXT
                            )
                            shareAdded = true
                        }
                        saveAsNoteMenuInfo -> {
                            menu.add(
                                copyMenuItem.groupId,
                                R.id.menu_save_as_new_note,
                                order++,
                                R.string.save_as_new_note
                            ).setShowAsActionFlags(
                                MenuItem.SHOW_AS_ACTION_ALWAYS
                                        or MenuItem.SHOW_AS_ACTION_WITH_TEXT
                            )
                        }
                    }
                }
            }

            // selectedText is written later by the WebView callback and may still be null when an
            // item is clicked.
            if (showRewrite || shareAdded) {
                fragment.lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        fragment.webViewContainer?.getVisibleRange { text ->
                            selectedText = text
                        }
                    }
                }
            }
            // Leftover WebView items follow the standard entries, keeping their relative order.
            if (!isSelectAigcText) {
                for (item in fakeSelectedList) {
                    menu.add(item,
                        order++,
                        getNeedCopyIcon(item)).also { menuItem ->
                        menuItemMap[menuItem] = item
                    }
                }
            }
        } else {
            // Without a copy item there is no selection; the menu is touched only if the copy id
            // could be resolved at all.
            if (copyMenuInfo[0] != 0) {
                // A failing clipboard lookup counts as nothing to paste.
                val deliverPasted = try {
                    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).hasPrimaryClip()
                } catch (e: Throwable) {
                    false
                }
                // When OCR is already offered or not needed, the menu is rebuilt only if the
                // clipboard holds content and the WebView gave no paste item; the backup paste
                // then comes first, followed by the snapshot items.
                if (menu.findItem(R.id.menu_distinguish_text) != null ||
                    !OcrScannerManager.needShowLiteracy(context)
                ) {
                    if (deliverPasted) {
                        if (pasteMenuItem == null) {
                            menu.clear()
                            var order = 1
                            menu.add(
                                if (menu.size() != 0) {
                                    menu.getItem(0).groupId
                                } else {
                                    0
                                },
                                R.id.paste_backup,
                                order++,
                                R.string.doodle_paste
                            )
                            for (item in fakeSelectedList) {
                                menu.add(item,
                                    order++,
                                    getNeedCopyIcon(item)).also { menuItem ->
                                    menuItemMap[menuItem] = item
                                }
                            }
                        }
                    }
                } else {
                    // Otherwise the OCR entry leads, then a backup paste under the same clipboard
                    // condition, then the snapshot items.
                    menu.clear()
                    var order = 1
                    val groupId = if (menu.size() != 0) {
                        menu.getItem(0).groupId
                    } else {
                        0
                    }
                    menu.add(
                        groupId,
                        R.id.menu_distinguish_text,
                        order++,
                        context.getString(R.string.content_description_ocr)
                    )
                    if (deliverPasted && pasteMenuItem == null) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "onPrepareActionMode: add paste menu"
                        )
                        menu.add(
                            groupId,
                            R.id.paste_backup,
                            order++,
                            R.string.doodle_paste
                        )
                    }
                    for (item in fakeSelectedList) {
                        menu.add(item,
                            order++,
                            getNeedCopyIcon(item)).also { menuItem ->
                            menuItemMap[menuItem] = item
                        }
                    }
                }
            }
        }
        return true
    }
}
