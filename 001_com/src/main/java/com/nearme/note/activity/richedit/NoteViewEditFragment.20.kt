package com.nearme.note.activity.richedit

import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.ScreenUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLogger
import com.oplus.note.speech.SpeechManager
import com.oplus.richtext.core.utils.NoteState
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import com.oplus.richtext.editor.view.toolbar.itemview.AnimImageView
import com.oplus.richtext.editor.view.toolbar.itemview.ScanItem
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {
    private var mPaintMenu: MenuItem? = null
    private var mVoiceMenu: MenuItem? = null
    private var mTodoMenu: MenuItem? = null
    private var mRichTextMenu: MenuItem? = null
    private var mCameraMenu: MenuItem? = null
    private var mAddWidgetBtn: MenuItem? = null

    private var mAdapter: RichAdapter? = null
    private var mSkinLayout: View? = null
    private var mRichLinearLayout: View? = null
    private var mRichEditor: RichEditor? = null
    private var mRichRecyclerView: RichRecyclerView? = null
    private var mPaintView: CoverPaintView? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mFakeCurrentScreen: NoteViewEditFakeCurrentScreenHelper? = null

    private var moveInterpolator: COUIMoveEaseInterpolator? = null

    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {

        val fragmentRef = WeakReference(fragment)

        override fun onClickSplitScreen(allowance: ActivityMultiWindowAllowance, trigger: MultiWindowTrigger) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

    // Saves the note every 10 seconds while it is being edited.
    private fun startAutoSaveTask() {
        // The loop runs on Default and is bound to the fragment's lifecycle scope, so it is
        // cancelled when the fragment is destroyed. repeat(Int.MAX_VALUE) acts as an endless loop.
        lifecycleScope.launch(Dispatchers.Default) {
            repeat(Int.MAX_VALUE) {
                delay(10000L)
                // Each tick is skipped, not queued, when the fragment is paused, not in edit mode,
                // already saving, detached, or playing a streaming animation. This means two saves
                // never overlap from this loop.
                if (isResumed && mViewModel.mCurrentUiMode.isEditMode() && !mViewModel.isInSaving  && activity != null && !isInStreamingAnimation()) {
                    NoteLogger.logger.log(3, "NoteViewEditFragment", "start auto save")
                    mViewModel.save(requireActivity(), showToast = false)
                }
            }
        }
    }

    private fun startOcrAnimation() {
        val logger = NoteLogger.logger
        logger.log(6, "NoteViewEditFragment", "startOcrAnimation")
        // Toolbar item 8 is used only if it is a ScanItem. Otherwise the safe cast gives null and
        // nothing happens.
        val lottieItem = mRichEditor?.mToolbar?.toolbarView()?.getItem(8) as? ScanItem

        lottieItem?.let {
            logger.log(3, "ScanItem", "Start ocr animation.")
            it.iconView.setAnimation(R.raw.super_text_icon_lottie)
            it.iconView.setBorderEnable(true)
            val iconView = it.iconView
            logger.log(3, "AnimImageView", "Start loading anim.")
            // Old listeners are removed first so that stop and loading listeners never both fire
            // for the same run.
            iconView.removeAllAnimatorListeners()
            // Play only the loading frame range of the animation.
            val (minFrame, maxFrame) = AnimImageView.LOADING_FRAMES
            iconView.setMinAndMaxFrame(minFrame, maxFrame)
            // A repeat count of 0 plays the loading frames once. What happens next is driven by
            // loadingListener.
            iconView.setRepeatCount(0)
            iconView.addAnimatorListener(iconView.loadingListener)
            iconView.playAnimation()
        }
    }

    fun stopCaptureHandle() {
        mCaptureScreenHelper.setStopCapture(mRichEditor?.mRichRecyclerView, false)
        mAdapter?.setToCaptureShare(true)
        mPaintView?.showCanvasBounds(true)
        mCoverDoodlePresenter?.scrollToTop()
        mCaptureScreenHelper.resetIfNeed()
        // The fake screenshot view is hidden and its bitmap dropped only when it exists. The real
        // layouts come back into view at the same moment.
        mFakeCurrentScreen?.let {
            mSkinLayout?.visibility = View.VISIBLE
            mRichLinearLayout?.visibility = View.VISIBLE
            it.visibility = View.GONE
            it.setImageBitmap(null)
        }
    }

    private fun stopOcrAnimation() {
        val lottieItem = mRichEditor?.mToolbar?.toolbarView()?.getItem(8) as? ScanItem

        lottieItem?.let {
            val logger = NoteLogger.logger
            logger.log(3, "ScanItem", "Stop ocr animation.")
            val iconView = it.iconView
            logger.log(3, "AnimImageView", "Stop loading anim.")
            // Swapping in stopLoadingListener before cancelAnimation lets the cancel callback
            // reach the stop handler instead of the loading one.
            iconView.removeAllAnimatorListeners()
            iconView.addAnimatorListener(iconView.stopLoadingListener)
            iconView.cancelAnimation()
        }
    }

    // Keeps the growing summary in view while it streams in, unless the user scrolled by hand.
    private val streamingAutoScrollListener = View.OnLayoutChangeListener {
            v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        mRichRecyclerView?.post {

            val oldHeight = oldBottom - oldTop
            val newHeight = bottom - top
            val heightDiff = newHeight - oldHeight
            // Scroll only when the view grew and had a real height before. On the first layout the
            // old height is 0, and treating the whole height as growth would cause a large jump.
            val canScroll = heightDiff > 0 && oldHeight > 0
            NoteLogger.logger.log(
                3,
                "NoteViewEditFragment",
                " old $oldHeight new $newHeight bottom $bottom top $top canScroll $canScroll")

            val toolbarLocation = IntArray(2)
            mRichEditor?.mToolbar?.toolbarView()?.getLocationOnScreen(toolbarLocation)
            // This is the toolbar's top edge on screen. If the toolbar view is missing, the array
            // stays {0, 0}, and any summary bottom above 0 counts as below the toolbar.
            val toolbarBottomY = toolbarLocation[1]

            val summaryFakePositionLocation = IntArray(2)
            mAdapter?.summaryFakeTextView?.getLocationOnScreen(summaryFakePositionLocation)
            // This is null when the adapter or the fake summary view is absent. In that case
            // isBottomThanToolbar is false, so no scroll happens.
            val summaryFakeTextViewBottomY = (mAdapter?.summaryFakeTextView?.let { summaryFakePositionLocation[1] + it.height })

            val isBottomThanToolbar = summaryFakeTextViewBottomY != null && summaryFakeTextViewBottomY > toolbarBottomY

            NoteLogger.logger.log(
                3,
                "NoteViewEditFragment",
                " mRichRecyclerView?.isUserScrollWhenStreaming"
                    + "${mRichRecyclerView?.isUserScrollWhenStreaming}"
                    + " isBottomThanToolbar $isBottomThanToolbar summaryFakeTextViewBottomY ${summaryFakeTextViewBottomY} toolbarBottomY $toolbarBottomY")
            // Reaching a spot where the summary bottom is at or above the toolbar top clears the
            // manual-scroll flag, so auto-scroll picks up again once the text has caught up with
            // the user.
            if (!isBottomThanToolbar) {
                mRichRecyclerView?.isUserScrollWhenStreaming = false
            }
            if (isBottomThanToolbar &&
                canScroll && mRichRecyclerView?.isUserScrollWhenStreaming == false) {
                // The scroll distance equals the height gained. For example, growing from 800 to
                // 860 px scrolls by 60 px over 200 ms, which keeps the newest line in the same
                // place.
                mRichEditor?.mRichRecyclerView?.smoothScrollBy(0, heightDiff,
                    moveInterpolator, 200)
            }
        }
    }

    private fun updateAddWidgetBtnEnabled(enabled: Boolean) {
        // Disabling is applied at once on the caller's thread. Enabling first checks the super
        // power save mode off the main thread, then sets the state back on Main.
        if (!enabled) {
            mAddWidgetBtn?.isEnabled = false
            return
        }
        lifecycleScope.launch(Dispatchers.Default) {
            val isSuperPowerSaveMode = isSuperPowerSaveMode()
            withContext(Dispatchers.Main) {
                mAddWidgetBtn?.isEnabled = !isSuperPowerSaveMode
            }
        }
    }

    private fun updateLargeMenu(largeMenu: Boolean) {
        if (largeMenu) {
            // Recycled state is recorded in NoteState here, and only on large screens.
            NoteState.recycledNote = isRecycledNote()
            if (NoteState.recycledNote) {
                mVoiceMenu?.isVisible = false
                mPaintMenu?.isVisible = false
                mCameraMenu?.isVisible = false
                mRichTextMenu?.isVisible = false
                mTodoMenu?.isVisible = false
                // Recycled notes show no editing menus, and undo/redo are hidden as well.
                ToolbarMenuItemUtils.updateRedoUndoVisible(false, false, this)
            } else {
                val activity: FragmentActivity? = activity
                // The voice menu is hidden only when an activity exists and reports no voice
                // input. With no activity it stays visible.
                if (activity != null && !SpeechManager.getInstance().isVoiceInputAvailable(activity)) {
                    mVoiceMenu?.isVisible = false
                } else {
                    mVoiceMenu?.isVisible = true
                }
                mPaintMenu?.isVisible = true
                mCameraMenu?.isVisible = true
                mTodoMenu?.isVisible = true
                if (TransitionUtils.shouldHideRedoUndo(this)) {
                    ToolbarMenuItemUtils.updateRedoUndoVisible(false, false, this)
                } else {
                    ToolbarMenuItemUtils.updateRedoUndoVisible(true, false, this)
                }
                mRichTextMenu?.isVisible = mViewModel.mCurrentUiMode.isEditMode()
            }
        } else {
            mVoiceMenu?.isVisible = false
            mPaintMenu?.isVisible = false
            mCameraMenu?.isVisible = false
            mRichTextMenu?.isVisible = false
            mTodoMenu?.isVisible = false
            if (TransitionUtils.shouldHideRedoUndo(this)) {
                ToolbarMenuItemUtils.updateRedoUndoVisible(false, false, this)
            } else {
                // On small screens the editing menus are hidden, and the second flag sets
                // undo/redo visibility, unless transitions require them hidden.
                ToolbarMenuItemUtils.updateRedoUndoVisible(false, true, this)
            }
        }
    }

    private fun updateMenus() {
        // Large-screen visibility is set first. The later updates then adjust menus on top of that
        // state.
        updateLargeMenu(ScreenUtil.isLargeScreen(activity))
        updateToolbarMenuVisible()
        updateAddWidgetMenuVisible()
        updateToolBarMenuEnable()
        updateToolBarMenu(R.id.menu_top_note)
        updateToolBarMenu(R.id.menu_encrypt)
        updateUIAboutEncrypt()
        updateQuickToolbar()
    }
}
