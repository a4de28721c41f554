/*
 * Routes rich-editor toolbar and block-menu callbacks to the edit fragment passed in, which
 * supplies the web view container, toolbar UI mode, view models and lifecycle scope that every
 * handler reads or changes. Most handlers forward to one fragment method, sometimes after sending
 * a tracking event or a block-operation statistic. The longer paths check state first: paint
 * insertion stops on a fast repeat click or a plugin download, speech stops on a missing network
 * or a busy agent, and screenshot and clip check limits, capture bans and the pocket-studio mode
 * before posting delayed work on the rich editor view. A successful clip capture opens the OCR
 * converter activity in a zoom window, a pocket-studio task or an adjacent multi-window, and then
 * sets needHideInputWhenOcr, so while that flag stays true a further clip click only exits the
 * clip screen.
 */
package com.nearme.note.activity.richedit.webview

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.PaintNoteStatisticsHelper
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.ocr.BitmapBinder
import com.nearme.note.ocr.OcrConverterActivity
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.ForwardEventHelper
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.OcrDownloadUtils
import com.ixlalor.note.R
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.utils.ToastUtils2.showFragmentToastWithDuration
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.EditorActionListener
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.oplus.statistics.OplusTrack
import kotlin.Pair
import kotlinx.coroutines.launch
import shared.common.helper.fragment.EditToPaintCheck

/**
 * Keeps no state of its own; every flag it reads or writes lives on the fragment or its view
 * model, and handlers interact through those fields, for example isEditToPaint, which onPaintClick
 * sets and onPanelClose reads and clears.
 */
class WVNoteViewEditFragmentEditorListener(private val fragment: WVNoteViewEditFragment) : EditorActionListener {
    override fun onBlockAiRecognizeWordClick() {
        fragment.showBlockAiRecognizeWord()
    }

    /**
     * A null toolbar or UI mode, or any mode where isStateNine is false, ignores the click.
     */
    override fun onAiPaintClick(isPaint: Boolean) {
        val uiMode = fragment.mRichEditor?.mToolbar?.uiMode
        if (uiMode != null && uiMode.isStateNine) {
            fragment.showBlockAiAssistantMenu(isPaint)
        }
    }

    override fun onTableClick() {
        fragment.doInsertTable()
    }

    override fun onDistinguishTextClick() {
        fragment.distinguishText()
    }

    override fun onScanDocClick() {
        fragment.doDocScan()
    }

    override fun onBlockHideSkinWindow() {
        fragment.skinWindow?.hideSkinWindow()
    }

    override fun onHorizontalRuleClick(style: String) {
        val context = fragment.context
        if (context != null) {
            val applicationContext = context.applicationContext
            if (applicationContext != null) {
                // Maps the style name to the tracked number, e.g. "dashed" gives 1, which is sent
                // as the string "1" under divider_style_type; an unknown style gives null and
                // skips only the tracking.
                val styleType = when (style) {
                    "freehand" -> 2
                    "dashed" -> 1
                    "double" -> 3
                    "solid" -> 0
                    else -> null
                }
                if (styleType != null) {
                    val map = HashMap<String, String>()
                    map["divider_style_type"] = styleType.toString()
                    OplusTrack.onCommon(applicationContext.applicationContext, "2001027",
                        "event_click_divider_style", map)
                }
            }
        }
        // Runs even when the context is null or the style is unknown, so only the tracking depends
        // on those checks.
        fragment.webViewContainer?.addHorizontalRule(style, null, null)
    }

    override fun onPictureClick(view: View, isViewMode: Boolean) {
        fragment.exitClipScreen()
        OplusTrack.onCommon(MyApplication.appContext, "2001032",
            "event_quick_note_open_pic_btn", null)
        fragment.hideTablePopWindow(true)
        // The menus are anchored on the photo button view that the fragment returns, not on the
        // view passed to this callback.
        fragment.showExtraMenus(fragment.getPhotoBtnView(), false)
    }

    override fun onBlockConvertToCard() {
        fragment.doBlockConvertToCard()
    }

    override fun onBlockConvertToLink() {
        fragment.doBlockConvertToLink()
    }

    override fun onBlockResizeImageClick(hasSmallImage: Boolean) {
        fragment.resizeBlockImage(hasSmallImage)
    }

    override fun onBlockAllSelectionClick() {
        // This and the next handler differ only in the flag, passing null with true or false to
        // the container's setSelectable.
        fragment.webViewContainer?.setSelectable(null, true)
    }

    override fun onBlockNotAllSelectionClick() {
        fragment.webViewContainer?.setSelectable(null, false)
    }

    override fun onPickFile() {
        val mToolbar = fragment.mRichEditor?.mToolbar
        // Only in toolbar mode 7, and only when isViewMode2 holds, is the toolbar state swapped
        // before the file manager opens; in any other case the picker opens directly.
        if (mToolbar != null && mToolbar.getCurrentMode() == 7) {
            if (com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(fragment)) {
                fragment.mRichEditor?.mToolbar?.uiMode?.swapState()
            }
        }
        fragment.pickFileOnFileManager()
    }

    override fun onBlockSaveClick() {
        fragment.saveBlocks()
    }

    override fun onQuickInput() {
        fragment.addQuickInput()
    }

    override fun onBlockShareClick() {
        // While an earlier share job is still active the click returns early, launching nothing
        // and recording no statistic, so rapid taps give a single share.
        fragment.shareBlocksJob?.let {
            if (it.isActive) {
                NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment",
                    "onBlockShareClick shareBlocksJob?.isActive == true  return")
                return
            }
        }
        // Launched in the fragment's lifecycleScope, so the share is cancelled together with that
        // scope.
        fragment.shareBlocksJob = fragment.lifecycleScope.launch {
            fragment.shareBlocks()
        }
        // Recorded right after the launch, before the share has finished.
        PaintNoteStatisticsHelper.onBlockOperation(fragment.context, 7)
    }

    override fun onBlockCopyClick() {
        val webViewContainer = fragment.webViewContainer
        if (webViewContainer != null) {
            webViewContainer.focusElementDefault()
        }
        // The copy, cut and delete handlers record codes 4, 5 and 6 even when the container is
        // null and nothing was done.
        PaintNoteStatisticsHelper.onBlockOperation(fragment.context, 4)
    }

    override fun onBlockCutClick() {
        val webViewContainer = fragment.webViewContainer
        if (webViewContainer != null) {
            webViewContainer.setValueDefault()
        }
        PaintNoteStatisticsHelper.onBlockOperation(fragment.context, 5)
    }

    override fun onBlockDeleteClick() {
        val webViewContainer = fragment.webViewContainer
        if (webViewContainer != null) {
            webViewContainer.deleteSelection(null)
        }
        PaintNoteStatisticsHelper.onBlockOperation(fragment.context, 6)
    }

    override fun onPaintClick(isFromQuickInput: Boolean) {
        // The flag, the IME state, the clip exit and the static quick-input flag are all set
        // before the fast-click check, so a rejected repeat click still leaves them changed.
        if (fragment.mViewModel.mCurrentUiMode.isEditMode) {
            fragment.isEditToPaint = true
        }
        fragment.mRichEditor?.mToolbar?.onImeStateChanged(false)
        fragment.exitClipScreen()
        WVNoteViewEditFragment.isFromQuickInput = isFromQuickInput
        if (fragment.isFastPaintMenuClick()) {
            NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment", "onPaintClick isFastDoubleClick")
            return
        }

        NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment", "onPaintClick isPaintPluginDownloading:${fragment.sharedViewModel.isPaintPluginDownloading.value}")
        // While the paint plugin is downloading a dialog is shown instead of inserting.
        if (fragment.sharedViewModel.isPaintPluginDownloading.value == true) {
            fragment.showPluginCopyDialog()
            return
        }

        // insertNewPaint runs only through the fragment's attachment check, as a lambda passed to
        // it.
        fragment.insertAttachmentChecking { fragment.insertNewPaint() }
    }

    /**
     * Returns true when the speech click must stop here, after a toast, clearing
     * isShowSpeechDialog and entering view mode; returns false to let the caller go on, with
     * isSpeechClick set. A null context skips both checks and returns false.
     */
    override fun beforeSpeechClick(): Boolean {
        // Raised before the exit calls and lowered again only on the two stopped paths.
        fragment.isShowSpeechDialog = true

        fragment.exitClipScreen()
        fragment.exitPaintWindow()
        val context = fragment.context
        if (context != null) {
            // Network is checked only when the speech agent is enabled; a connected agent stops
            // the click whatever the network state.
            if (SpeechAgentFactory.isEnabled(context)) {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showFragmentToastWithDuration(fragment, R.string.network_unavailable, Toast.LENGTH_SHORT)
                    fragment.isShowSpeechDialog = false
                    fragment.enterViewMode()
                    return true
                }
                NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment", "Network is Connected")
            }
            if (SpeechAgentFactory.isConnected()) {
                showFragmentToastWithDuration(fragment, R.string.speech_service_running, Toast.LENGTH_SHORT)
                fragment.isShowSpeechDialog = false
                fragment.enterViewMode()
                return true
            }
        } else {
            NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment", "context is null")
        }

        fragment.isSpeechClick = true
        NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment", "beforeSpeechClick return false")
        return false
    }

    override fun beforeViewClick(type: Int): Boolean {
        when (type) {
            4 ->
                return ForwardEventHelper.interceptEventView(
                    fragment, "editEventView")
            5 ->
                return ForwardEventHelper.interceptEventView(
                    fragment, "todoEventView")
            15 ->
                return ForwardEventHelper.interceptEventView(
                    fragment, "extraEventView")
        }
        return false
    }


    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onScreenShotClick() {
        // The shot intercept set here is cleared on the image-limit, pending-insert, forbidden and
        // pocket-studio exits, each of which also calls resetInsertAttach.
        fragment.setShotIntercept(true)
        fragment.exitClipScreen()
        // Records whether the current UI mode value equals 3; a null value gives false.
        fragment.mViewModel.isInsertAttachFromEditMode = fragment.mViewModel.mCurrentUiMode.getValue() == 3
        OplusTrack.onCommon(MyApplication.appContext, "2001032",
            "event_quick_note_screen_shot", null)
        // The image limit is checked only when both the adapter and its rich data exist.
        if (fragment.mAdapter != null && fragment.mAdapter?.mRichData != null) {
            if (fragment.mAdapter?.mRichData!!.reachImageLimit()) {

                fragment.mAdapter?.showToastNoteReachMaximumImageNumber()
                fragment.setShotIntercept(false)
                fragment.resetInsertAttach()
                return
            }
        }
        //文件和图片都插入完成才继续执行截图操作
        if (fragment.insertBatchImageUtils.insertFinishAtomicInteger.get() > 0) {
            showFragmentToastWithDuration(fragment, R.string.skin_preview_loading, Toast.LENGTH_SHORT)
            fragment.setShotIntercept(false)
            fragment.resetInsertAttach()
            return
        }
        val activityFrom = fragment.activity
        if (activityFrom == null) {
            NoteLoggers.DEFAULT.e("WVNoteViewEditFragment", "onScreenShotClick activity == null")
            fragment.resetInsertAttach()
            return
        }
        if (AddonWrapper.OplusScreenShotManager.forbiddenScreenShot(activityFrom)) {
            Toast.makeText(activityFrom, R.string.ocr_forbidden, Toast.LENGTH_SHORT).show()
            fragment.setShotIntercept(false)
            fragment.resetInsertAttach()
            return
        }
        val isMultiWindowFreeform = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activityFrom)
        // The pocket-studio wrapper gets request 2 here and 1 in onClipClick; a true result means
        // it took the request, and a null wrapper never stops the shot.
        if (fragment.pocketStudioWrapper?.interceptOnPocketStudioMode(2, isMultiWindowFreeform) == true) {
            fragment.setShotIntercept(false)
            fragment.resetInsertAttach()
            return
        }

        // The delay stays 0 in view mode and becomes 380 ms in edit mode; if the rich editor is
        // null nothing is posted.
        var delayTime: Long = 0
        if (fragment.mViewModel.mCurrentUiMode.isEditMode) {
            FocusInfoLogger.hideSoftInput(MyApplication.getAppContext(), fragment.mRichEditor)
            // Take the screenshot only after the soft keyboard has been hidden
            delayTime = 380
        }
        fragment.mRichEditor?.postDelayed(FragmentRunnable(1, fragment), delayTime)
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun onClipClick() {
        // Returns when the fragment is not attached.
        if (fragment.isAdded == false) {
            return
        }
        if (!OcrDownloadUtils.isAvailableClip(fragment.context)) { //当OCR未准备好时直接返回
            return
        }

        if (fragment.mViewModel.needHideInputWhenOcr.value == true) {
            fragment.exitClipScreen()
            return
        }

        // Saves the current UI mode value, or -1 when the value is null, before any mode change
        // below.
        fragment.flagSoftInputBefore = fragment.mViewModel.mCurrentUiMode.getValue() ?: -1
        NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment", "onClipClick ${fragment.flagSoftInputBefore}")
        OplusTrack.onCommon(MyApplication.appContext, "2001032",
            "event_quick_note_text_ocr", null)
        val activityFrom = fragment.activity
        if (activityFrom == null) {
            NoteLoggers.DEFAULT.e("WVNoteViewEditFragment", "onClipClick activity == null")
            return
        }
        val isMultiWindowFreeform = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activityFrom)
        // Landscape phones are refused with the same toast as a capture ban.
        if (AddonWrapper.OplusScreenShotManager.forbiddenScreenShot(activityFrom) ||
            AddonWrapper.OplusScreenShotManager.isPhoneLandScape(activityFrom)) {
            Toast.makeText(activityFrom, R.string.clip_forbidden, Toast.LENGTH_SHORT).show()
            return
        }
        // Edit mode is left for view mode; in view mode the soft input is hidden through the
        // window's decor view, which is null when there is no window.
        if (fragment.mViewModel.mCurrentUiMode.isEditMode) {
            NoteLoggers.DEFAULT.e("WVNoteViewEditFragment", "editMode to viewMode")
            fragment.mViewModel.mCurrentUiMode.enterViewMode()
        } else {
            val window = activityFrom.window
            val decorView = window?.decorView
            FocusInfoLogger.hideSoftInput(activityFrom, decorView)
        }

        // Checked after the mode switch, so this exit and the pocket-studio exit leave the note in
        // view mode.
        if (AddonWrapper.OplusScreenShotManager.needAlertSercureScreen()) {
            Toast.makeText(activityFrom, R.string.secure_alert_ocr, Toast.LENGTH_SHORT).show()
            return
        }

        if (fragment.pocketStudioWrapper?.interceptOnPocketStudioMode(1, isMultiWindowFreeform) == true) {
            return
        }
        // Playback for the fragment's audio view model is released before the capture.
        AudioPlayerManager.releasePlay(fragment.audioPlayViewModel.uuid)

        // The capture runs 300 ms later on the rich editor's message queue; a null rich editor
        // posts nothing.
        fragment.mRichEditor?.postDelayed({
            val screenShotResult = AddonWrapper.OplusScreenShotManager.screenShot(activityFrom,
                fragment.pocketStudioWrapper, isMultiWindowFreeform)
            // Branches are tried in order: freeform window, then a pocket-studio task, then system
            // multi-window; a full-screen capture with none of these only logs an error.
            if (screenShotResult.first != null) {
                if (isMultiWindowFreeform) {
                    NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment", "startActivityInZoomWindow")
                    startActivityInZoomWindow(screenShotResult)
                } else if (fragment.pocketStudioWrapper?.startPocketStudioTask(activityFrom,
                        screenShotResult) == true) {
                    fragment.mViewModel.needHideInputWhenOcr.value = true
                    NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment", "startPocketStudioTask")
                } else if (activityFrom.isInMultiWindowMode) {
                    NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment", "startActivityInMultiWindowMode")
                    startActivityInMultiWindowMode(screenShotResult)
                } else {
                    NoteLoggers.DEFAULT.e("WVNoteViewEditFragment", "full screen mode$")
                }
            } else {
                NoteLoggers.DEFAULT.e("WVNoteViewEditFragment", "screenShotResult bitmap is null, error")
            }
        }, 300L)
    }

    override fun onAiClick() {
        fragment.doAiClick()
    }

    override fun onPickPhotoClick() {
        OplusTrack.onCommon(MyApplication.appContext, "2001032",
            "event_quick_note_open_pic_btn", null)
        fragment.pickPhoto()
    }

    override fun onTakePhotoClick(view: View, itemView: View) {
        OplusTrack.onCommon(MyApplication.appContext, "2001032",
            "event_quick_note_open_pic_btn", null)
        fragment.takePhotoOrVideo(view, itemView)
    }

    override fun onTakePhoto() {
        fragment.takePhoto()
    }

    override fun onTakeVideo() {
        fragment.takeVideo()
    }

    override fun onTodoClick() {
        var isCloseMode = false
        val uiMode = fragment.mRichEditor?.mToolbar?.uiMode
        if (uiMode != null && uiMode.isStateNine) {
            isCloseMode = true
        }
        if (!fragment.mViewModel.mCurrentUiMode.isEditMode && isCloseMode == false) {
            fragment.mViewModel.mCurrentUiMode.enterEditMode(richEditor = fragment.mRichEditor, reason = "onTodo")
        }

        fragment.exitClipScreen()
    }

    override fun onSpeechClick(isViewMode: Boolean) {
        fragment.doSpeechClicked(isViewMode)
    }

    override fun onPanelClose(panel: View?, shouldToEdit: Boolean) {
        NoteLoggers.DEFAULT.log(Log.DEBUG, "WVNoteViewEditFragment", "onPanelClose toolbarUiMode=${fragment.mRichEditor?.mToolbar?.uiMode?.state}")
        if (!fragment.mViewModel.mCurrentUiMode.isEditMode && !shouldToEdit) {
            if (fragment.mRichEditor?.mToolbar?.uiMode?.isStateSeven == true) {
                if (com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(fragment)) {
                    if (fragment.mRichEditor?.mToolbar?.uiMode?.isStateSeven == true) {
                        fragment.mRichEditor?.mToolbar?.uiMode?.swapState()
                    }
                    fragment.updateToolbarUiModeType(fragment.selectionInfo)
                    fragment.updateToolbarSpecialState(fragment.selectionInfo)
                }
                if (EditToPaintCheck.isEditToPaint(fragment)) {
                    fragment.mRichEditor?.mToolbar?.uiMode?.swapState()
                }
                if (fragment.mRichEditor?.mToolbar?.uiMode?.state == 1 &&
                    fragment.sharedViewModel.isSearch.value != true) {
                    if (OplusBuildProxy.isOplusVersionSupported()) {
                        OplusInputMethodManagerProxy.setShowSoftInputEnabled(false)
                    } else {
                        fragment.disableShowSoftInput()
                    }
                }
            }
        } else {
            when {
                fragment.mRichEditor?.mToolbar?.uiMode?.isStateNine == true -> {
                    if (OplusBuildProxy.isOplusVersionSupported()) {
                        OplusInputMethodManagerProxy.setShowSoftInputEnabled(false)
                    } else {
                        fragment.disableShowSoftInput()
                    }
                }
                !fragment.isEditToPaint -> {
                    fragment.mViewModel.mCurrentUiMode.enterEditMode(true,
                        fragment.mRichEditor, reason = "isEditToPaint")
                }
                else -> {
                    fragment.mRichEditor?.mToolbar?.uiMode?.swapState()
                }
            }
            fragment.isEditToPaint = false
        }
    }

    override fun onRichTextClick(isSelected: Boolean) {
        fragment.exitClipScreen()
        if (isSelected) {
            fragment.safeRemoveAncherView()
            fragment.richTextToolPanel?.dismissPopups()
        } else {
            if (fragment.panelAnchorView == null) {
                val view = View(fragment.context)
                val lp = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1)
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                view.layoutParams = lp
                fragment.panelAnchorView = view
            }
            if (fragment.panelAnchorView?.parent != fragment.mContent) {
                fragment.mContent?.addView(fragment.panelAnchorView)
            }
            fragment.panelAnchorView?.post(FragmentActionRunnable2(2, fragment))
        }
        if (isSelected) {
            if (OplusBuildProxy.isOplusVersionSupported()) {
                OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
            } else {
                fragment.enableShowSoftInput()
            }
        } else {
            if (OplusBuildProxy.isOplusVersionSupported()) {
                OplusInputMethodManagerProxy.setShowSoftInputEnabled(false)
            } else {
                fragment.disableShowSoftInput(false)
            }
        }
    }

    /**
     * Starts the OCR converter by class name within this app's package as a new task, with
     * multi_window false and windowingMode 1 in a bundle that is passed both as extras and as the
     * start options.
     */
    private fun startActivityInZoomWindow(screenShotResult: Pair<Bitmap?, Boolean>) {
        val activityFrom = fragment.getActivity()
        if (activityFrom == null) {
            NoteLoggers.DEFAULT.e("WVNoteViewEditFragment", "startActivityInZoomWindow activity == null")
            return
        }
        val mIntent = Intent()
        mIntent.setComponent(ComponentName(activityFrom.getPackageName(),
            "com.nearme.note.ocr.OcrConverterActivity"))
        mIntent.putExtra("multi_window", false)
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val bundle = Bundle()
        bundle.putInt("android.activity.windowingMode", 1)
        // A null bitmap puts a null binder under ocr_bitmap; otherwise the bitmap is wrapped in
        // BitmapBinder.
        val bitmapBinder = if ((screenShotResult.first == null)) null else BitmapBinder(
            screenShotResult.first!!)

        bundle.putBinder("ocr_bitmap", bitmapBinder)
        mIntent.putExtras(bundle)
        fragment.startActivity(mIntent, bundle)
        //背景过度动画调整
        activityFrom.overridePendingTransition(0, 0)
        AddonWrapper.OplusScreenShotManager.notifyWindowChange(
            activityFrom.getPackageName(), true)
        // Set only after the start calls return, so the flag stays unchanged if activity is null.
        fragment.mViewModel.needHideInputWhenOcr.value = true
    }

    /**
     * Starts the OCR converter next to the current window in split screen, through
     * FLAG_ACTIVITY_LAUNCH_ADJACENT with a new task, with multi_window true and the bitmap binder
     * in the extras but no options bundle.
     */
    private fun startActivityInMultiWindowMode(screenShotResult: Pair<Bitmap?, Boolean>) {
        val activityFrom = fragment.getActivity()
        if (activityFrom == null) {
            NoteLoggers.DEFAULT.e("WVNoteViewEditFragment", "startActivityInMultiWindowMode activity == null")
            return
        }
        val mIntent = Intent(activityFrom, OcrConverterActivity::class.java)
        val bundle = Bundle()
        val bitmapBinder = if ((screenShotResult.first == null)) null else BitmapBinder(
            screenShotResult.first!!)
        bundle.putBinder("ocr_bitmap", bitmapBinder)
        mIntent.putExtras(bundle)
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT)
        mIntent.putExtra("multi_window", true)
        fragment.startActivity(mIntent)

        fragment.mViewModel.needHideInputWhenOcr.value = true
    }
}
