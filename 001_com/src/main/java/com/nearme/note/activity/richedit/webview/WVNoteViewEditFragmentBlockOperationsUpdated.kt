/*
 * Handles a block-selection update from the web editor. It parses two JSON strings, one of
 * block-type counts and one of allowed block operations, passes the counts to paint-note
 * statistics, and builds an adjusted operation list that may gain AI entries. Outside selection
 * mode it clears focus, closes toolbar panels and popups, and restores the normal toolbar layout.
 * In selection mode it records tracking events, disables the soft input, switches the toolbar into
 * block mode, and sets up the block panel with the adjusted list. Last, it sets the toolbar menu's
 * visibility from search mode and selection mode.
 */
package com.nearme.note.activity.richedit.webview

import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.activity.richedit.PaintNoteStatisticsHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.view.floatingmenu.NoteFloatingToolbarManager
import com.oplus.statistics.OplusTrack

@Suppress("LongParameterList", "NestedBlockDepth", "LongMethod", "CyclomaticComplexMethod", "CognitiveComplexMethod")
suspend fun onBlockOperationsUpdated(blockCountMapJson: String, blockOpsListJson: String, inSelectionMode: Boolean, fragment: WVNoteViewEditFragment) {
    val gson = Gson()
    // An empty string gives null without a parse attempt, so every later use of the map must
    // handle null.
    val blockCountMap =
        if (blockCountMapJson.isNotEmpty()) {
            gson.fromJson<Map<String, Int>?>(blockCountMapJson, object : TypeToken<Map<String, Int>?>() {}.type)
        } else {
            null
        }
    // Counts are reported before either branch below, so statistics also see the update that
    // leaves selection mode.
    PaintNoteStatisticsHelper.onBlockStateUpdated(blockCountMap)
    val blockOps =
        if (blockOpsListJson.isNotEmpty()) {
            gson.fromJson<List<String>?>(blockOpsListJson, object : TypeToken<List<String>?>() {}.type)
        } else {
            null
        }

    // The copy lets AI entries be appended without changing blockOps, which the tracking below
    // still reads unadjusted.
    val opsadj = blockOps?.toMutableList() ?: mutableListOf()

    // 补充逻辑：图片计数器为1时，添加ai_image和ai_recognize_word
    if (blockCountMap != null) {
        val imageMinCount = blockCountMap["image__resize_image_min"] ?: 0
        val imageMaxCount = blockCountMap["image__resize_image_max"] ?: 0
        // The selection must hold exactly one block-type key with one image in total. Example:
        // {"image__resize_image_min":1} gives 1+0 with size 1, so both entries are added; adding
        // "paragraph":2 makes size 2 and nothing is added.
        if (imageMinCount + imageMaxCount == 1 && blockCountMap.size == 1) {
            NoteLoggers.getLogger().d("WVNoteViewEditFragmentAiPaint", "onBlockOperationsUpdated, imageCount == 1, add ai image")
            opsadj.add("ai_image")
            opsadj.add("ai_recognize_word")
        }
        // The same single-key rule applies to paint: {"paint":1} adds the entry, but {"paint":2}
        // or any second key does not.
        if (blockCountMap["paint"] != null && blockCountMap["paint"] == 1 && blockCountMap.size == 1) {
            NoteLoggers.getLogger().d("WVNoteViewEditFragmentAiPaint", "onBlockOperationsUpdated, paintCount == 1, add ai image")
            opsadj.add("ai_image_paint")
        }
    }

    NoteLoggers.getLogger().d("WVNoteViewEditFragment", "onBlockOperationsUpdated, inSelectionMode:$inSelectionMode, blockCountMap:$blockCountMap, ops:$blockOps, opsadj:$opsadj")

    if (!inSelectionMode) {
        fragment.mAdapter?.clearFocused()
        // The dismiss callback fires only when a rich text panel exists, and it fires before that
        // panel's popups are closed.
        fragment.mRichEditor?.mToolbar?.let { toolbar ->
            toolbar.richTextPanel?.let { panel ->
                toolbar.toolbarCallback?.onRichTextPanelDismiss()
                panel.dismissPopups()
            }
        }
        fragment.mRichEditor?.mToolbar?.dismissPanels()
        fragment.mRichEditor?.mToolbar?.onPanelHidden()

        // 当前处于编辑模式，直接退出
        if (fragment.mViewModel.mCurrentUiMode.isEditMode) {
            // In edit mode the fragment switches to view mode; otherwise only the toolbar's mode
            // is reset.
            fragment.enterViewMode()
        } else {
            fragment.mRichEditor?.mToolbar?.onModeChanged(1)
        }
        // Shows the toolbar, turns off block state on the rich text view, and restores the menus
        // and scroll bar, reversing the block-mode setup in the other branch.
        fragment.mRichEditor?.mToolbar?.showToolbar()
        fragment.richTextToolPanelViewModel.richTextView
            ?.setBlock(false)
        fragment.menuHelper?.updateMenuVisibleByBlock(fragment, false)
        fragment.updateScrollBarVisibility(true)
    } else {
        // Tracking is skipped entirely when the fragment has no context.
        fragment.context?.applicationContext?.let { context ->
            // 块级菜单操作统计
            if (blockOps != null && blockOps.isNotEmpty()) {
                val operationMap =
                    mapOf(
                        "copy" to "copy",
                        "cut" to "cut",
                        "delete" to "delete",
                        "share" to "share",
                        "ai" to "ai_write",
                        "save" to "save",
                        "apply_task_list" to "to_do_symbol",
                        "apply_format" to "rich_text_format",
                        "apply_pattern_text" to "text_style",
                        "apply_pattern_hr" to "divider_style",
                        "add_todo" to "to_do_symbol",
                        "resize_image" to "image_size_switch",
                    )

                // Unmapped operations are dropped but duplicates are kept: with both
                // "apply_task_list" and "add_todo", "to_do_symbol" is reported twice.
                val functionTypes = blockOps.mapNotNull { operationMap[it] }
                if (functionTypes.isNotEmpty()) {
                    val params = HashMap<String, String>()
                    params["function_type"] = functionTypes.joinToString(",")
                    OplusTrack.onCommon(context, "2001027", "block_menu_action", params)
                }
            }

            // 块级选中统计
            if (blockCountMap != null && blockCountMap.isNotEmpty()) {
                val blockTypeMap =
                    mapOf(
                        "heading" to "text",
                        "MultiHeading1" to "text",
                        "MultiHeading2" to "text",
                        "MultiHeading3" to "text",
                        "paragraph" to "text",
                        "blockquote" to "text",
                        "listItem" to "text",
                        "taskItem" to "text",
                        "image" to "image",
                        "horizontalRule" to "divider",
                        "table" to "table",
                        "record" to "media",
                        "video" to "media",
                        "filecard" to "media",
                        "card" to "link",
                        "scheduleCard" to "schedule",
                        "contactCard" to "contact",
                    )

                // Several keys map to "text", so distinct() merges them:
                // {"paragraph":2,"heading":1,"image":1} reports "text" and "image" once each.
                val selectedTypes = blockCountMap.keys.mapNotNull { blockTypeMap[it] }.distinct()
                if (selectedTypes.isNotEmpty()) {
                    val params = HashMap<String, String>()
                    params["selected_block_type"] = selectedTypes.joinToString(",")
                    OplusTrack.onCommon(context, "2001027", "block_selection", params)
                }
            }
        }

        // 进入块级模式
        NoteFloatingToolbarManager.getInstance(fragment.activity)?.dismissPopup()
        // Block state is set on every selection update, even when the toolbar is already in block
        // mode.
        fragment.richTextToolPanelViewModel.richTextView?.setBlock(true)
        // The soft input is disabled through one of two calls, chosen by the OS version check.
        if (OplusBuildProxy.isVersionAtLeast37()) {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(false)
        } else {
            fragment.disableShowSoftInput(false)
        }
        // A null toolbar or uiMode compares unequal to false, so this setup is skipped in that
        // case. It is also skipped when isStateNine is true, so the enter event and the mode
        // change fire only when it is false.
        if (fragment.mRichEditor?.mToolbar?.uiMode?.isStateNine == false) {
            fragment.context?.applicationContext?.let { context ->
                OplusTrack.onCommon(context, "2001027", "block_editor_enter", null)
            }
            fragment.sharedViewModel
                .isSearch
                .value = false
            fragment.mRichEditor
                ?.mToolbar
                ?.onModeChanged(9)
            fragment.mRichEditor?.mToolbar?.onImeStateChanged(false)
            fragment.safeRemoveAncherView()
            fragment.richTextToolPanel?.dismissPopups()
            fragment.mRichEditor?.mToolbar?.hideToolbar()
            fragment.menuHelper?.updateMenuVisibleByBlock(fragment, true)
            fragment.updateScrollBarVisibility(false)
            fragment.showOrHideRichMenu()
        }
        // 标记是否为空选区
        val isEmptyBlock = (blockCountMap == null || blockCountMap.isEmpty()) && opsadj.isEmpty()
        // The panel counts as empty only when there are no counted blocks and no operations, added
        // AI entries included.
        fragment.mRichEditor?.mToolbar?.configToolbarBlockPanel(opsadj, isEmptyBlock)
    }
    // Search mode always hides the menu. Otherwise the menu is hidden during selection and shown
    // outside it.
    if (fragment.webSearchOperationController?.isSearchMode() == true) {
        fragment.mToolBar?.menuView?.visibility = View.GONE
    } else {
        fragment.mToolBar?.menuView?.visibility = if (inSelectionMode) View.GONE else View.VISIBLE
    }
}
