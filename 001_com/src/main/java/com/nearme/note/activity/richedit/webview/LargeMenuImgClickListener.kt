package com.nearme.note.activity.richedit.webview

import android.util.Log
import android.view.View
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.nearme.note.MyApplication
import com.nearme.note.speech.utils.SpeechStatisticsUtils
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.baseres.R.string
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.oplus.richtext.editor.R.drawable
import com.oplus.richtext.editor.utils.NotePaintTrack
import com.oplus.richtext.editor.view.toolbar.editor.PopupDismissCallback
import com.oplus.richtext.editor.view.toolbar.editor.PopupItemClickListener
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarPopupMenu
import com.oplus.statistics.OplusTrack

class LargeMenuImgClickListener(private val fragment: WVNoteViewEditFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // When the UI helper does not report a large item image for this view, the UI mode enters
        // view mode before any branch below runs.
        val isLargeItemImgClicked = fragment.mUiHelper.isLargeItemImgClicked(view)
        if (!isLargeItemImgClicked) {
            fragment.mViewModel.mCurrentUiMode.enterViewMode()
        }
        StatisticsUtils.setEventNoteDetailsMore(MyApplication.appContext)
        val viewId = view?.id
        // Only the rich text branch assigns this; it stays null there if the editor, toolbar or
        // toolbar view is missing, and changeRichMenuIcon then gets null.
        var isOpen: Boolean? = null
        if (viewId == null || viewId != R.id.menu_ai_img) {
            if (viewId == null || viewId != R.id.menu_quick_input_img) {
                if (viewId == null || viewId != R.id.menu_paint_img) {
                    if (viewId == null || viewId != R.id.menu_todo_img) {
                        if (viewId == null || viewId != R.id.menu_rich_img) {
                            if (viewId == null || viewId != R.id.menu_voice_img) {
                                if (viewId != null && viewId == R.id.menu_extra_img) {
                                    val toolKit = fragment.popToolKit
                                    if (toolKit != null) {
                                        // Set before the popup is shown; the dismiss listener
                                        // built below resets it through
                                        // clearExtraPopStateAndReturn.
                                        toolKit.setExtraPopState(true)
                                    }
                                    // Closes the rich text panel's popups, sets the rich menu icon
                                    // to its false state and leaves clip screen before the extra
                                    // popup opens.
                                    val panel = fragment.richTextToolPanel
                                    if (panel != null) {
                                        panel.dismissPopups()
                                    }
                                    fragment.changeRichMenuIcon(false)
                                    fragment.exitClipScreen()
                                    // The popup is anchored to the pad's extra icon; when that
                                    // view is null nothing is shown.
                                    val extraMenuImgPad = fragment.mExtraMenuImgPad
                                    if (extraMenuImgPad != null) {
                                        // The menu is created once and kept on the fragment, so
                                        // supportDocScan and supportScanner are read only at that
                                        // moment and later changes to them do not reach an
                                        // existing menu.
                                        if (fragment.mToolbarExtraPopupOnPad == null) {
                                            val context = extraMenuImgPad.context
                                            val supportDocScan = WVNoteViewEditFragment.supportDocScan
                                            val supportScanner = WVNoteViewEditFragment.supportScanner
                                            val newPopupMenu = ToolbarPopupMenu(context, supportDocScan, supportScanner)
                                            // The string id given to this listener is one of the
                                            // item keys added below and is matched in
                                            // dispatchExtraMenuItem.
                                            newPopupMenu.onItemClickListener = { id: String -> dispatchExtraMenuItem(fragment, id) }
                                            newPopupMenu.onDismissListener = { clearExtraPopStateAndReturn(fragment) }
                                            fragment.mToolbarExtraPopupOnPad = newPopupMenu
                                        }
                                        val popupMenu = fragment.mToolbarExtraPopupOnPad
                                        if (popupMenu != null) {
                                            val currentWindow = popupMenu.popupWindow
                                            // A click while the window is already showing leaves
                                            // it as it is; a hidden window is shown again without
                                            // rebuilding.
                                            if (currentWindow == null || !currentWindow.isShowing) {
                                                // The popup window and its items are built on first show only
                                                if (popupMenu.popupWindow == null) {
                                                    val popupContext = popupMenu.context
                                                    val popupWindow = COUIPopupListWindow(popupContext)
                                                    popupWindow.setInputMethodMode(2)
                                                    popupWindow.setDismissTouchOutside(true)
                                                    popupMenu.popupWindow = popupWindow
                                                    val items = popupMenu.items
                                                    // Cleared first so building the window never
                                                    // duplicates entries in the shared item list.
                                                    items.clear()
                                                    // Group ids split the list: 0 for album, photo and
                                                    // video, 1 for table and file, 2 for the optional
                                                    // scan entries.
                                                    items.add(ToolbarPopupMenu.Item("album", string.input_type_album, drawable.note_ic_album_in_extra_on_pad, 0))
                                                    items.add(ToolbarPopupMenu.Item("take_photo", string.take_photo, drawable.note_ic_take_photo_in_extra_on_pad, 0))
                                                    items.add(ToolbarPopupMenu.Item("take_video", string.take_video, drawable.note_ic_take_video_in_extra_on_pad, 0))
                                                    items.add(ToolbarPopupMenu.Item("table", string.title_table, drawable.note_icon_table_in_extra_on_pad, 1))
                                                    items.add(ToolbarPopupMenu.Item("file", string.title_file, drawable.note_ic_file_in_extra_on_pad, 1))
                                                    // The two scan entries are appended only when the
                                                    // flags captured at menu creation allow them, so the
                                                    // list has five to seven items.
                                                    if (popupMenu.supportDocScan) {
                                                        items.add(ToolbarPopupMenu.Item("scan_document", com.oplus.richtext.editor.R.string.rich_note_scan_document, drawable.note_ic_scan_doc_in_extra_on_pad, 2))
                                                    }
                                                    if (popupMenu.supportScanner) {
                                                        items.add(ToolbarPopupMenu.Item("distinguish_text", string.content_description_ocr, drawable.note_ic_distinguish_text_in_extra_on_pad, 2))
                                                    }
                                                    val list = ArrayList<PopupListItem>()
                                                    // One builder serves all items; reset() before each
                                                    // one keeps earlier titles, groups or icons from
                                                    // carrying over.
                                                    val builder = PopupListItem.Builder()
                                                    for (item in items) {
                                                        builder.reset().setTitle(popupContext.getString(item.titleRes)).setGroupId(item.groupId)
                                                            .setIconId(item.iconRes)
                                                        list.add(builder.build())
                                                    }
                                                    // The list follows the order of items, so each popup
                                                    // row lines up with the item at the same position.
                                                    popupMenu.popupWindow?.setItemList(list)
                                                    popupMenu.popupWindow?.setOnItemClickListener(PopupItemClickListener(popupMenu))
                                                    popupMenu.popupWindow?.setOnDismissListener(PopupDismissCallback(popupMenu))
                                                }
                                                // Drops down from the extra icon, offset
                                                // horizontally by half its width and vertically by
                                                // its height.
                                                popupMenu.popupWindow?.show(extraMenuImgPad, extraMenuImgPad.width / 2, extraMenuImgPad.height)
                                            }
                                        }
                                    }
                                }
                            } else if (MultiClickFilter.isEffectiveShortClick()) {
                                fragment.exitClipScreen()
                                fragment.exitPaintWindow()
                                val realContext = fragment.context
                                val it = realContext
                                if (it != null) {
                                    // The network check applies only while the speech agent is
                                    // enabled; with no connection a toast is shown and the method
                                    // returns before isSpeechClick is set.
                                    if (SpeechAgentFactory.isEnabled(it)) {
                                        val context = fragment.requireContext()
                                        if (!NetworkUtils.isNetworkConnected(context)) {
                                            ToastUtils2.showFragmentToastWithDuration(fragment, R.string.network_unavailable, 0)
                                            return
                                        }
                                        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "Network is Connected")
                                    }
                                } else {
                                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "context is null")
                                }
                                // Set before onSpeechClicked so the flag is already true during
                                // that call.
                                fragment.isSpeechClick = true
                                SpeechStatisticsUtils.setRedNoteSpeechClickIcon(fragment.getContext())
                                // The view-mode result is taken after clip screen and paint window
                                // have been exited, and is passed on to onSpeechClicked.
                                val isViewMode = com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(fragment)
                                NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "isViewMode:" + isViewMode)
                                fragment.onSpeechClicked(isViewMode)
                                val richEditor = fragment.mRichEditor
                                if (richEditor != null) {
                                    val absToolbar = richEditor.absToolbar
                                    if (absToolbar != null) {
                                        // Clears the toolbar view's state once speech handling has
                                        // started.
                                        absToolbar.toolbarView3?.clearState()
                                    }
                                }
                            }
                        } else {
                            // The paint window is closed before toggling, and toggleEditMode's
                            // return becomes the rich menu icon state.
                            fragment.exitPaintWindow()
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "menu richtext click")
                            val richEditor = fragment.mRichEditor
                            if (richEditor != null) {
                                val mToolbar = richEditor.mToolbar
                                if (mToolbar != null) {
                                    val toolbarView = mToolbar.toolbarView3
                                    if (toolbarView != null) {
                                        isOpen = toolbarView.toggleEditMode()
                                    }
                                }
                            }
                            fragment.changeRichMenuIcon(isOpen)
                        }
                    } else {
                        val richEditor = fragment.mRichEditor
                        if (richEditor != null) {
                            val absToolbar = richEditor.absToolbar
                            if (absToolbar != null) {
                                val toolbarView = absToolbar.toolbarView3
                                if (toolbarView != null) {
                                    toolbarView.onEditModeEnter()
                                }
                            }
                        }
                    }
                } else {
                    fragment.exitClipScreen()
                    // Clip screen is exited even when the fast-click guard then returns early.
                    if (fragment.isFastPaintMenuClick()) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "menu_paint_img isFastDoubleClick")
                        return
                    }
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "menu_paint_img isPaintPluginDownloading:" + fragment.sharedViewModel.isPaintPluginDownloading.getValue())
                    val pluginDownLoading = fragment.sharedViewModel.isPaintPluginDownloading.getValue()
                    // Only a true value shows the plugin dialog; false or null goes on to insert a
                    // new paint through insertAttachmentChecking.
                    if (pluginDownLoading == true) {
                        fragment.showPluginCopyDialog()
                    } else {
                        fragment.insertAttachmentChecking { insertNewPaintAndReport(fragment) }
                    }
                }
            } else {
                // Quick input needs no guard or mode change beyond the common steps at the top.
                fragment.addQuickInput()
            }
        } else {
            // The AI action runs only when the pad AI icon exists, and that view is passed along
            // with true.
            fragment.mAiMenuImgPad?.let { fragment.doOpenAigc(true, it) }
        }
    }

    companion object {
        /**
         * Dismiss callback for the pad popup. It resets the open flag set when the popup was
         * shown (also WVNoteViewEditShareSupplier kind 3, which returns what this returns).
         */
        @JvmStatic
        fun clearExtraPopStateAndReturn(fragment: WVNoteViewEditFragment): Any {
            // A null tool kit makes this a no-op that still returns Unit.
            val toolKit = fragment.popToolKit
            if (toolKit != null) {
                toolKit.setExtraPopState(false)
            }
            return Unit
        }

        // Java lambdas (FragmentActionSupplier 4, WVNoteViewEditFragmentStringFunction 2) return what these
        // return.
        @JvmStatic
        fun insertNewPaintAndReport(fragment: WVNoteViewEditFragment): Any {
            // The paint is inserted first and the open event is tracked after it, with the
            // fragment's context at that time.
            fragment.insertNewPaint()
            NotePaintTrack.trackPaintOpen(1, fragment.getContext())
            return Unit
        }

        @JvmStatic
        fun dispatchExtraMenuItem(fragment: WVNoteViewEditFragment, id: String): Any {
            // Playback for the current audio uuid is paused and finished for every id, including
            // ids no branch matches.
            AudioPlayerManager.pausePlay(fragment.audioPlayViewModel.uuid, isFinishPlay = true)
            fragment.mViewModel.mCurrentUiMode.isOverlayMode
            // An id not listed here only pauses audio. Album and take photo send the same tracking
            // event before their own action.
            when (id) {
                "album" -> {
                    OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_open_pic_btn", null)
                    fragment.pickPhoto()
                }
                "take_photo" -> {
                    OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_open_pic_btn", null)
                    fragment.takePhoto()
                }
                "take_video" -> {
                    fragment.takeVideo()
                }
                "table" -> {
                    fragment.doInsertTable()
                }
                "file" -> {
                    fragment.pickFileOnFileManager()
                }
                "scan_document" -> {
                    fragment.doDocScan()
                }
                "distinguish_text" -> {
                    fragment.distinguishText()
                }
            }
            return Unit
        }
    }
}
