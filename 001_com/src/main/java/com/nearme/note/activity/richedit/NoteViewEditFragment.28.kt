package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.util.Log
import android.view.Display
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.ScreenUtil
import com.nearme.note.util.WindowInsetsUtil
import com.nearme.note.zoomwindow.ZoomWindowUtils
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLogger
import com.oplus.note.speech.SpeechDialog
import com.oplus.note.view.floatingmenu.FloatingMenuManager
import com.oplus.richtext.core.utils.RichEditorState
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.RichRecyclerView
import unnamed.StylusChecker

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {
    private var mAdapter: RichAdapter? = null
    private var mRectScrollY = 0.0f
    private var mRichEditor: RichEditor? = null
    private var mRichRecyclerView: RichRecyclerView? = null
    private var mRotation = 0
    private var mSmallestScreenWidthDp = 0
    private var searchOperationController: SearchOperationController? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var isInMultiWindow = false
    private var mScreenW = 0
    private var mScreenH = 0
    private var keyboard = 0
    private var keyboardChanged = false
    private var preUiMode = 0
    private var twoPane = false
    private var mSkinBoardDialog: SkinBoardDialog? = null
    private var mSpeechDialog: SpeechDialog? = null
    private var pocketStudioWrapper: PocketStudioWrapper? = null
    private val mDialogFactory: Lazy<DialogFactory> = lazy { DialogFactory(requireActivity(), this) }

    @SuppressLint("NewApi")
    override fun onConfigurationChanged(newConfig: Configuration) {
        GuideTipManager.reShowWhenConfigChange(preUiMode, mRichEditor, getPhotoBtnView(false))
        NoteLogger.logger.log(
            3,
            "NoteViewEditFragment",
            "onConfigurationChanged, old keyboard=$keyboard, new keyboard=${newConfig.keyboard}"
        )
        mRichEditor?.setMultiWindowWhenQuickEdit(isInMultiWindowModeForQuickEdit())
        pocketStudioWrapper?.onConfigurationChanged()
        resetFolderListDialog()
        // -1 stands for "no display"; when it differs from mRotation, the rotation branch below
        // runs and stores -1 as the current rotation.
        var i = -1
        val windowManager = activity?.windowManager
        val display: Display? = windowManager?.defaultDisplay
        if (display != null) {
            i = display.rotation
        }
        // Only the keyboard changed without a rotation: record it and skip the relayout
        if (keyboard != newConfig.keyboard && i == mRotation) {
            keyboard = newConfig.keyboard
            keyboardChanged = true
            super.onConfigurationChanged(newConfig)
            return
        }
        val largeScreen = ScreenUtil.isLargeScreen(activity)
        RichEditorState.isRecycledNote = isRecycledNote()
        NoteLogger.logger.log(3, "NoteViewEditFragment", "onConfigurationChanged largeScreen: $largeScreen")
        mRichEditor?.mToolbar?.notifyStateChanged(Pair(4, ScreenUtil.isLargeScreen(activity)))
        mRichEditor?.setLargeScreen(largeScreen)
        val currentZoomWindowState = ZoomWindowUtils.getCurrentZoomWindowState(activity)
        mRichEditor?.adjustForLargeScreen(largeScreen)
        mRichEditor?.mToolbar?.notifyStateChanged(Pair(3, mViewModel.focusInfo.focusIndex == 0))
        val fullScreen = !requireActivity().isInMultiWindowMode and
                !AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)
        mViewModel.mFullScreenMode.value = fullScreen
        mRichEditor?.mToolbar?.notifyStateChanged(Pair(2, fullScreen))
        val supportOverlayPaint = ConfigUtils.isSupportOverlayPaint()
        blankViewShowDefault()
        mCoverDoodlePresenter?.scrollToTop()
        mCoverDoodlePresenter?.dismissPopReturn()
        mRichEditor?.mToolbar?.updateDeviceType(CoverScaleRatio.getDeviceType())
        if (!twoPane) {
            if (supportOverlayPaint) {
                isInMultiWindow = isInMultiWindowMode()
                mCoverDoodlePresenter?.setScaleInit(twoPane, isInMultiWindowMode(), newConfig, false, i, activity)
                // mScreenW and mScreenH still hold the previous configuration here because they
                // are only updated further down, so this compares old size against new.
                if (popToolKit.isShowing &&
                    (newConfig.screenWidthDp != mScreenW || newConfig.screenHeightDp != mScreenH)
                ) {
                    popToolKit.dismiss()
                    ToolbarMenuItemUtils.updateShareButtonStatus(this, mViewModel.mCurrentUiMode.isViewMode)
                }
            }
        } else {
            mViewModel.mCurrentUiMode.enterViewMode(true)
            if (supportOverlayPaint) {
                mCoverDoodlePresenter?.setScaleInit(twoPane, isInMultiWindowMode(), newConfig, false, i, activity)
            }
        }
        setRichRecyclerViewMargin()
        if (shouldDismissToolbar()) {
            mRichEditor?.mToolbar?.dismissToolbar(6)
        }
        setPaintViewAndRecyclerViewMarginBottom()
        if (currentZoomWindowState) {
            // dismiss() can throw IllegalStateException when the dialog's window is already gone;
            // it is logged at level 6 and the rest of the update continues.
            try {
                mSkinBoardDialog?.dismiss()
            } catch (e4: IllegalStateException) {
                NoteLogger.logger.log(
                    6,
                    "NoteViewEditFragment",
                    "onConfigurationChanged mSkinBoardDialog error: $e4"
                )
            }
        }
        // Staggered delays of 100, 200 and 300 ms make these three tasks run in this fixed order
        // after the relayout above has been queued.
        mRichEditor?.postDelayed(PaintViewPostTask(this, 4), 100)
        mRichEditor?.postDelayed(PaintViewPostAction(this, 2), 200)
        mRichEditor?.postDelayed(RichEditDelayedAction(this, 4), 300)
        val richData = mViewModel.mRichData
        if (richData != null) {
            val data = richData.metadata
            if (data != null) {
                val skinId = data.skinId
                if (skinId != null) {
                    // The skin is reapplied after 150 ms when the rotation is unchanged and after
                    // 200 ms when it changed, because a rotation needs a longer wait for layout.
                    mHandler.postDelayed(
                        androidx.appcompat.app.t(this, skinId, 9),
                        if (i == mRotation) 150L else 200L
                    )
                }
            }
        }
        // Only a real rotation updates mRotation; in multi-window mode the cursor and soft
        // keyboard are hidden because the editor's window changes size.
        if (i != mRotation) {
            AudioPlayerManager.onScreenRotated()
            mRotation = i
            if (isInMultiWindowMode()) {
                mAdapter?.clearCursorVisible()
                val context = activity
                val view: View? = activity?.window?.decorView
                NoteLogger.logger.log(
                    3,
                    "FocusInfo",
                    "focusInfo hideSoftInput,ctx=${context == null},view=${view == null}," +
                            "token=${view?.windowToken == null}"
                )
                // Without an activity there is no InputMethodManager to ask; a null window token
                // is still passed through.
                if (context != null) {
                    (context.getSystemService("input_method") as InputMethodManager)
                        .hideSoftInputFromWindow(view?.windowToken, 0)
                }
            }
            mHandler.postDelayed(PaintViewPostAction(this, 3), 150)
        } else if (isInMultiWindowMode()) {
            postRunnableCheckShowTips(500)
            Log.i("NoteViewEditFragment", "修改了屏幕的分屏比例")
        }
        // A change in smallest width drops the skin board dialog so that the next one is built for
        // the new width.
        if (newConfig.smallestScreenWidthDp != mSmallestScreenWidthDp) {
            mSmallestScreenWidthDp = newConfig.smallestScreenWidthDp
            if (mSkinBoardDialog?.isShowing == true) {
                try {
                    mSkinBoardDialog?.dismiss()
                } catch (e5: IllegalStateException) {
                    NoteLogger.logger.log(
                        6,
                        "NoteViewEditFragment",
                        "onConfigurationChanged mSkinBoardDialog3 error: $e5"
                    )
                }
            }
            // Cleared even when the dialog was not showing, so no stale instance is reused.
            mSkinBoardDialog = null
        }
        if (mSpeechDialog?.isShowing == true) {
            mSpeechDialog?.dismiss()
        }
        if (supportOverlayPaint) {
            WindowInsetsUtil.setDefaultConfig(context)
        }
        // Stored after every size comparison in this method so that the next configuration change
        // compares against this one.
        mScreenW = newConfig.screenWidthDp
        mScreenH = newConfig.screenHeightDp
        ToolbarMenuItemUtils.updateShareButtonStatus(this, mViewModel.mCurrentUiMode.isViewMode)
        // The superclass is called only after the fields above are updated, and before the menu,
        // search and dialog steps that run after it.
        super.onConfigurationChanged(newConfig)
        getMuitAndZoomState()
        exitClipScreen()
        removeHintText()
        if (supportOverlayPaint) {
            changePaintButton()
        }
        updateLargeMenu(largeScreen)
        val controller: SearchOperationController? = searchOperationController
        // When search is not active the stored rect scroll offset resets to 0; when it is active
        // the current result is shown again instead.
        if (controller == null || !controller.isSearchMode()) {
            mRectScrollY = 0.0f
        } else {
            controller.showCurrentSelectSearchResult(null)
        }
        // The dialog is rebuilt for the new configuration and given this fragment again as its
        // listener.
        mDialogFactory.value.rebuildAlertDialog(false, 0, null, true)
        mDialogFactory.value.updateListener(this)
        FloatingMenuManager.findFloatingMenu(activity)?.hide()
        // Any existing bubble tip is hidden with INVISIBLE, which keeps its layout space, before
        // the stylus tip is evaluated.
        if (StylusChecker.isAvailable(this)) {
            if (mBubbleTipManager.hasTip()) {
                mBubbleTipManager.tipView?.visibility = View.INVISIBLE
            }
            showStylusClickBubbleTipIfNeed()
        }
        // The image selection guide tip is repositioned after 200 ms, once the list has laid out
        // again.
        if (mBubbleTipManager.isShowing() &&
            "image_selection_menu_guide_key" == mBubbleTipManager.tipKey
        ) {
            mRichRecyclerView?.postDelayed(
                RichEditDelayedAction(this, 5),
                200
            )
        }
        audioPlayerHelper.checkShowTopControllerView("onConfigurationChanged")
    }
}
