package com.nearme.note.activity.richedit.webview

import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.heytap.cloud.sdk.base.SdkUtils
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.NoteDetailMaskHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.NoteOsdkProxyS
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.popup.TableColorPopupWindow
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.util.px2dp
import java.io.File
import kotlinx.coroutines.launch

class WVNoteViewEditFragment : BaseFragment(0x7f0b0143), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {
    private var mAdapter: WVAdapter? = null

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var mCoverPaintAttachmentNew: Attachment? = null

    private var mCoverPictureAttachmentNew: Attachment? = null

    private var mMaskScreen: NoteDetailMaskHelper? = null

    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    private var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    private var mPaintView: CoverPaintView? = null

    private var mQuickInputMenuImgPad: ImageView? = null

    private var mRichEditor: WVRichEditor? = null

    private var mRichRecyclerView: WebView? = null

    private var mVoicePictureAttachment: Attachment? = null

    private var newPaintPresenter: NewPaintPresenter? = null

    private var onPausing = false

    var popToolKit: WVToolKitPopupWindow? = null

    private var startY = 0f

    private var tableColorPopWindow: TableColorPopupWindow? = null

    private var webViewContainer: NoteWebViewBridge? = null

    private fun handleTimeBarTouchEvent(ev: MotionEvent) {
        when (ev.action) {
            0 -> {
                this.startY = ev.getY()
            }
            1 -> {
                val presenter = this.newPaintPresenter
                // While the new paint presenter is doing a scroll-scale gesture, the release
                // belongs to that gesture and must not also snap the time bar.
                if (presenter != null && presenter.scrollScaling) {
                    return
                }
                // Release only (action 1, after a press at action 0): the sign of the vertical
                // travel since the press picks the snap direction, 1 for a downward drag and -1
                // for an upward one. A zero delta is a tap and leaves the bar where it is.
                val deltaY = ev.getY() - this.startY
                if (deltaY != 0.0f) {
                    this.automaticAdsorptionTimeInformationBar(if (deltaY > 0.0f) 1 else -1)
                }
            }
        }
    }

    private fun handleToolTipsChanged(
        toolTipsView: COUIDefaultTopTips?,
        isShow: Boolean,
    ) {
        if (toolTipsView != null) {
            // This is posted so the tips view has been laid out and its height is known. The
            // placeholder is the time bar height plus, while tips show, the tips height with its
            // top and bottom margins. For example, bar 120, tips 80, margins 8 and 8 gives 216.
            toolTipsView.post {
                toolTipsView.translationY = this.mNoteTimeLinearLayout?.translationY ?: 0.0f
                // Height taken by the tips view including its vertical margins
                val tipsHeight = toolTipsView.height +
                    ((toolTipsView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                    ((toolTipsView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                var placeHolderHeight = this.mNoteTimeLinearLayout?.height ?: 0
                if (isShow) {
                    placeHolderHeight += tipsHeight
                }
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "handleToolTipsChanged, $isShow - height:$placeHolderHeight",)
                this.handleWebPlaceHolderHeight(placeHolderHeight)
            }
        }
    }

    internal fun handleWebPlaceHolderHeight(height: Int) {
        // The placeholder height is given to the web side in dp but used in px for the editor top
        // margin and the capture helper. With no context the dp value falls back to 0.
        this.webViewContainer?.setTabWidth(context?.let { context ->
            px2dp(context, height)
        } ?: 0, null,)
        this.mRichEditor?.post { this.mRichEditor?.updateEditorViewTopMargin(height) }
        this.wvCaptureScreenHelper.updateHeaderPlaceHolderHeight(height)
    }

    private fun hideQuickInputMenu() {
        val editMode = mViewModel.mCurrentUiMode.isEditMode()
        val currentContext = context
        // The default of the quick input switch depends on the feature and the OS SDK version
        val quickInputEnabled = if (currentContext == null) {
            false
        } else if (OplusFeatureConfigManagerProxy.isFeatureSupported() && NoteOsdkProxyS.getOsdkVersion() >= 36) {
            currentContext.getSharedPreferences("quick_input_switch_status", 0)
                .getBoolean("quick_input_switch_key", false)
        } else {
            currentContext.getSharedPreferences("quick_input_switch_status", 0)
                .getBoolean("quick_input_switch_key", true)
        }
        val showMenu = editMode && quickInputEnabled
        // This touches views only while the fragment is attached and not being removed. The view's
        // tag records the shown state even when the layout params are not LinearLayout params.
        if (!isDetached && !isRemoving && isAdded) {
            mQuickInputMenuImgPad?.also {
                var titleWidth = 0
                it.tag = showMenu
                val params: LinearLayout.LayoutParams? = it.getLayoutParams() as? LinearLayout.LayoutParams
                if (params != null) {
                    if (showMenu) {
                        context?.resources?.also { resources -> titleWidth = resources.getDimensionPixelSize(R.dimen.dp_48) }
                    }
                    // Width 0 together with visibility 8 (GONE) takes the pad out of the row. When
                    // it is shown it gets the 48dp width.
                    params.width = titleWidth
                }
                it.setVisibility(if (showMenu) 0 else 8)
                it.requestLayout()
            }
        }
    }

    internal fun hideTablePopWindow(needAnimation: Boolean) {
        this.tableColorPopWindow?.also { window ->
            if (needAnimation) {
                // Both paths run the same teardown steps. With animation they run after the fade
                // finishes. Resetting isDataLoaded makes the next show reload its data.
                window.fadeOutAndRun {
                    window.contentView?.setVisibility(8)
                    window.popupWindow?.dismiss()
                    window.viewModel?.isDataLoaded?.value = false
                }
            } else {
                window.contentView?.setVisibility(8)
                window.popupWindow?.dismiss()
                window.viewModel?.isDataLoaded?.value = false
            }
        }
    }

    private fun initAigcMenuObserve() {
        sharedViewModel.stopAigcRewrite.observe(viewLifecycleOwner) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "stop by change note on twopane. " + it)
            // The flag is reset to false after handling, so it acts as a one-shot signal and a
            // false value does nothing.
            if (it) {
                this.mVoicePictureAttachment?.let { attachment ->
                    setRecordVisible(attachment.attachmentId, true)
                }
                aigcTextHelper.quitRewrite()
                sharedViewModel.stopAigcRewrite.value = false
            }
        }
    }

    private fun startCoverDoodleEditing() {
        if (SdkUtils.isFragmentAlive(this)) {
            // In landscape full-screen table mode, leaving preview and hiding the bounds are both
            // posted together. Otherwise preview is left at once and only hiding the bounds is
            // posted.
            if (isLandAllScreenTable()) {
                mPaintView?.post { exitPreviewAndHideCanvasBounds() }
            } else {
                mPaintView?.setPreview(false)
                mPaintView?.post { hideCanvasBounds() }
            }
            mRichEditor?.mToolbar?.reset()
            val onEditCompleteListener = this.mOnEditCompleteListener
            if (onEditCompleteListener != null) onEditCompleteListener.invoke(false)
            val popToolKit = this.popToolKit
            if (popToolKit != null && popToolKit.isShowing()) {
                this.popToolKit?.dismiss()
            }
        }
        // The content scale is reset and the cover doodle refreshed only when rich data is loaded,
        // while the paint button changes regardless.
        if (this.mViewModel.mRichData != null) {
            this.mCoverDoodlePresenter?.resetContentScale()
            this.updateCoverDoodle()
        }
        changePaintButton(true)
    }

    private fun exitPreviewAndHideCanvasBounds() {
        mPaintView?.setPreview(false)
        mPaintView?.showCanvasBounds(false)
    }

    private fun hideCanvasBounds() {
        mPaintView?.showCanvasBounds(false)
    }

    private fun extendCanvasIfNeeded(contentHeight: Float) {
        val paintView = this.mPaintView
        val webView = this.mRichRecyclerView
        if (paintView != null && webView != null) {
            val displayHeight: Int = paintView.displayHeight
            val height: Int = paintView.height
            // The canvas grows by one view height only when the space left below the content
            // (display height minus content height) is at least the current canvas height. For
            // example, display 3000, content 800 and canvas 2000 gives 2200, which is at least
            // 2000, so the canvas is extended.
            if (displayHeight - contentHeight >= paintView.canvasHeight) {
                paintView.extendCanvas(height)
            }
            // This sync runs even when the canvas was not extended, so the web content height
            // always follows the current canvas height.
            this.mCoverDoodlePresenter?.updateWebContentHeightWithPaintCanvasHeight()
        }
    }

    private fun clearAdapterCursor() {
        mAdapter?.clearCursorVisible()
    }

    private fun onCoverPaintSaved(
        flagA: Boolean,
        flagB: Boolean,
        flagC: Boolean,
        toFullPage: Boolean,
    ) {
        mViewModel.hasUpdateToDb = false
        mViewModel.savePaintCompleted = true
        val richData = mViewModel.mRichData
        if (richData != null) {
            val sunCover: Attachment? = mViewModel.mRichData?.findSunAttachmentCover()
            val coverPictureAttachment: Attachment? = richData.coverPictureAttachment
            val coverPath: String? = coverPictureAttachment?.absolutePath(requireContext(),)
            val sunCoverPath: String? = sunCover?.absolutePath(requireContext())
            val newPicturePath: String? = mCoverPictureAttachmentNew?.absolutePath(requireContext())
            val newPaintPath: String? = mCoverPaintAttachmentNew?.absolutePath(requireContext())
            // An old cover file is queued for deletion only when a different file replaces it. If
            // the new path equals the old one, deleting it would remove the file just saved.
            if (newPicturePath != coverPath && coverPath != null) {
                mViewModel.mDeletedAttachmentList.add(coverPath)
            }
            if (newPaintPath != sunCoverPath && sunCoverPath != null) {
                mViewModel.mDeletedAttachmentList.add(sunCoverPath)
            }
            val newPaintExist: Boolean? = if (newPaintPath != null) File(newPaintPath).exists() else null
            val newPictureExist: Boolean? = if (newPicturePath != null) File(newPicturePath).exists() else null
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "setOnPaintSavedListener newPictureExist " + newPictureExist + " newPaintExist " + newPaintExist)
            // The sun cover is removed whenever a new paint attachment was set, but the new one is
            // added back only if its file exists on disk. A save that wrote no file therefore
            // leaves the note with no sun cover instead of a dangling reference.
            if (mCoverPaintAttachmentNew != null) {
                richData.removeSunAttachmentCover()
                if (newPaintExist == true) {
                    richData.subAttachments.add(mCoverPaintAttachmentNew!!)
                }
            }
            // The cover picture is kept only when its file exists, so a missing or null new
            // picture clears the cover.
            richData.coverPictureAttachment = if (newPictureExist == true) mCoverPictureAttachmentNew else null
        }
        if (toFullPage) {
            jumpToFullPageInTwoPane()
        } else {
            val presenter = newPaintPresenter
            // No save happens here in split screen, so only a missing presenter or a non-split
            // layout saves directly. Going to full page skips this save as well.
            if (presenter == null || !presenter.isSplitScreen()) {
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "setOnPaintSavedListener saveNote")
                saveNote(flagA, flagB, flagC)
            }
        }
        StatisticsUtils.setEventPaintOperation(context ?: MyApplication.appContext, 4,)
    }

    private fun refreshCoverDoodle() {
        lifecycleScope.launch {
            updateCoverDoodle()
            mPaintView?.showCanvasBounds(false)
        }
    }

    private fun updateEditorScale(scale: Float) {
        mRichEditor?.mScale = scale
    }

    private fun initCoverDoodleWithoutAnimation() {
        lifecycleScope.launch {
            mCoverDoodlePresenter?.initWithoutAmination()
        }
    }

    private fun dismissPopupsForCoverDoodle() {
        lifecycleScope.launch {
            hideTablePopWindow(false)
            popToolKit?.dismiss()
        }
    }

    private fun openKeyboardForCoverDoodle() {
        lifecycleScope.launch {
            mCoverDoodlePresenter?.beforeOpenKeyboard()
        }
    }

    private fun enableEmergencySave(it: String) {
        NoteLoggers.untitledLogger.log(4, "WVNoteViewEditFragment", "setEnableEmergencySave inlistener" + mViewModel.cacheImageFile().absolutePath)
        val maskScreen = mMaskScreen
        // Emergency save is enabled only when the mask is absent or not visible (visibility 0 is
        // VISIBLE) and the fragment is not pausing.
        if ((maskScreen == null || maskScreen.visibility != 0) && !onPausing) {
            mCoverDoodlePresenter?.setEnableEmergencySave(
                mViewModel.cacheImageFile().absolutePath, mViewModel.cacheDataFile().absolutePath!!,)
        }
    }
}
