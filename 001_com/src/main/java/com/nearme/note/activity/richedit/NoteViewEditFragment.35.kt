package com.nearme.note.activity.richedit

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.garberex.appcompat.toolbar.COUIToolbar
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.ScreenUtil
import com.ixlalor.note.R
import com.oplus.note.logger.Logger
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichEditText
import com.oplus.richtext.editor.view.RichRecyclerView
import java.lang.ref.WeakReference

/**
 * Editor fragment that reacts to UI mode changes by switching the toolbar, menus, soft input and
 * cover doodle state. It also handles the multi window layout and the tips shown on the note.
 */
class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    companion object {
        private const val TAG = "NoteViewEditFragment"

        /**
         * Lives in the companion, so it is shared by every instance. The default pen view is set
         * at most once per process, not once per fragment.
         */
        private var isFirstOpen = true

        /**
         * Also shared across instances. Each onViewCreated overwrites it with the current scaled
         * density, so the last created fragment wins.
         */
        private var mScaleDensity: Float = 3.0f
    }

    var isShowSpeechDialog = false

    var mRichEditor: RichEditor? = null

    var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    var mOnEditCompleteListener: ((enterEdit: Boolean) -> Unit)? = null

    private var isInMultiWindow = false

    var mPaintView: CoverPaintView? = null
    var mRichRecyclerView: RichRecyclerView? = null
    var mAdapter: RichAdapter? = null
    var mToolBar: COUIToolbar? = null

    var mTodoMenu : MenuItem? = null
    var mCameraMenu : MenuItem? = null
    var mRichTextMenu: MenuItem? = null

    var searchOperationController: SearchOperationController? = null

    private var uiCallBack = false
    private lateinit var mDialogFactory: Lazy<DialogFactory>

    // -1 means no ui mode has been reported yet
    private var preUiMode = -1

    /**
     * Forwards split screen clicks to the fragment without keeping it alive.
     */
    class FragmentSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        /**
         * The listener only holds a weak reference, so it does not keep the fragment alive. Once
         * the fragment is collected, clicks are dropped.
         */
        @JvmField
        val fragmentRef: WeakReference<NoteViewEditFragment> = WeakReference(fragment)

        override fun onClickSplitScreen(allowance: ActivityMultiWindowAllowance?, trigger: MultiWindowTrigger?) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tag = TAG
        Logger.noteLogger.log(3, tag, "--onViewCreated--")
        // The dialog factory is lazy. Reading value here creates it if needed and points its
        // callbacks at this instance.
        mDialogFactory.value.updateListener(this)
        mRichEditor?.mToolbar?.updateStatus(Pair(4,
            ScreenUtil.isLargeScreen(activity)))
        mRichEditor?.isLargeScreen = ScreenUtil.isLargeScreen(activity)
        initiateWindowInsets()
        initDialog()
        val supportOverlayPaint = ConfigUtils.isSupportOverlayPaint()
        mRichEditor?.isSupportOverlayPaint = supportOverlayPaint
        if (isFirstOpen && supportOverlayPaint) {
            popToolKit.setDefaultSelectedPenView(MyApplication.appContext, savedInstanceState)
            isFirstOpen = false
        }
        mRichEditor?.isMultiWindow = isInMultiWindowMode
        mRichEditor?.isMultiWindowWhenQuickEdit = isInMultiWindowModeForQuickEdit()
        mRichEditor?.mToolbar?.updateStatus(Pair(3,
            mViewModel.focusInfo.focusedIndex == 0))
        // Only forces view mode when no mode callback has fired yet and the note is not being
        // created. The callback registered below sets uiCallBack, so this cannot override a mode
        // already reported.
        if (!uiCallBack && !mViewModel.mIsCreateNote) {
            mViewModel.mCurrentUiMode.enterViewMode()
        }
        mViewModel.mCurrentUiMode.setUiModeCallback(object : Function3<Number, Boolean?, Boolean, Unit> {
            override fun invoke(mode: Number, isCorrect: Boolean?, isToolbar: Boolean) {
                Logger.noteLogger.log(6, TAG, "mode:$mode,isCorrect:$isCorrect,isToolbar:$isToolbar")
                if (mode.toInt() == 1) {
                    if (isInMultiWindowMode) {
                        val activityContext = activity
                        val view = activity?.window?.decorView
                        Logger.noteLogger.log(3, "FocusInfo",
                            "focusInfo hideSoftInput,ctx=${activityContext == null},view=${view == null},token=${view?.windowToken == null}")
                        if (activityContext != null) {
                            val imm = activityContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            // If the decor view or its window token is null, a null token is
                            // passed and the keyboard may stay up.
                            imm.hideSoftInputFromWindow(view?.windowToken, 0)
                        }
                    }
                }
                uiCallBack = true
                // A recycled note always gets toolbar mode 6, even when isToolbar is false. Other
                // notes only update the toolbar when isToolbar is true.
                if (isRecycledNote()) {
                    mRichEditor?.mToolbar?.updateMode(6)
                } else {
                    if (isToolbar) {
                        mRichEditor?.mToolbar?.updateMode(mode.toInt())
                    }
                }
                // Captured before preUiMode is overwritten below, so it tells whether the previous
                // mode was 2.
                val isNeedResetInMulti = (preUiMode == 2)

                // The edit state is only touched on a real change between two reported modes.
                // Nothing happens on the first report (-1), when leaving mode 2, or when the same
                // mode repeats.
                if (preUiMode != 2 && preUiMode != -1 && mode.toInt() != preUiMode) {
                    if (mode.toInt() == 3 && !AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)) {
                        mRichEditor?.updateEditState(false, true)
                    } else {
                        mRichEditor?.resetEditState(false)
                    }
                }
                // Must stay after the comparison above, or every report would look like "no
                // change".
                preUiMode = mode.toInt()
                if (mViewModel.needHideInputWhenOcr.value != true) {
                    setFlagSoftInputBefore(mode.toInt())
                }
                // A delayed destroy on top of the posted destroys in each branch. The paint view
                // is torn down again after 300 ms even if a branch posted earlier.
                mRichEditor?.postDelayed({
                    mPaintView?.onDestroy()
                }, 300)
                // The rich text menu only shows in mode 3 on large screens. Every other mode hides
                // it.
                mRichTextMenu?.isVisible = mode.toInt() == 3 && ScreenUtil.isLargeScreen(activity)
                when (mode.toInt()) {
                    1 -> {
                        mAdapter?.clearFocused()
                        MenuItemHelper.updateMenuItemColor(context, getMenuItem(5), context?.let {
                            ContextCompat.getDrawable(it, R.drawable.menu_ic_paint_selector)
                        }, false)
                        updateTitleToolarBlankView()
                        mToolBar?.postDelayed({
                            ToolbarMenuItemUtils.updateShareButtonStatus(this@NoteViewEditFragment,
                                mViewModel.mCurrentUiMode.isViewMode)
                        }, 250)
                        val focused = mRichRecyclerView?.getLocalLayoutManager()?.focusedChild
                        if (focused is FrameLayout) {
                            focused.findViewById<RichEditText>(R.id.text)?.stopTextContextActionMode()
                        } else if (focused is RichEditText) {
                            focused.stopTextContextActionMode()
                        }
                        val overlayPaintSupported = ConfigUtils.isSupportOverlayPaint()
                        if (overlayPaintSupported) {
                            // The content scale is only reset when the presenter is initialized
                            // and the previous mode was 2.
                            if (mCoverDoodlePresenter?.initialized == true && isNeedResetInMulti) {
                                mCoverDoodlePresenter?.resetContentScale()
                            }
                            mCoverDoodlePresenter?.dismissPopZoom()
                            mCoverDoodlePresenter?.dismissPopReturn()
                        }
                        mPaintView?.post {
                            mPaintView?.onDestroy()
                        }
                        if (overlayPaintSupported) {
                            if (mCoverDoodlePresenter?.isCoverPaintChanged() == true) {
                                // With no layout manager and no adapter, the defaults give 1 == 2
                                // - 1. The doodle line is then still added.
                                val lastVisiblePosition =
                                    mRichRecyclerView?.getLocalLayoutManager()?.findLastVisibleItemPosition() ?: 1
                                // the last item is visible, so a line is appended for the doodle
                                if (lastVisiblePosition == (mAdapter?.itemCount ?: 2) - 1) {
                                    mCoverDoodlePresenter?.addLineForDoodle()
                                }
                            }
                        }
                        mRichEditor?.mToolbar?.reset()
                        mOnEditCompleteListener?.invoke(false)
                        // Title focus is moved to content only when the title (index 0) holds
                        // focus and no speech dialog is showing.
                        if (mViewModel.focusInfo?.focusedIndex == 0 && !isShowSpeechDialog) {
                            mAdapter?.adjustTitleFocusToContent()
                        }
                        // Refreshed after the focus adjustment, so the toolbar sees the focus
                        // index that results from it.
                        mRichEditor?.mToolbar?.updateStatus(Pair(3,
                            mViewModel.focusInfo.focusedIndex == 0))
                        if (overlayPaintSupported && popToolKit.isShowing) {
                            popToolKit.dismissWithAnimator()
                        }
                        ToolbarMenuItemUtils.updateRedoUndoVisible(false, false, this@NoteViewEditFragment)
                        if (overlayPaintSupported) {
                            if (isCorrect == true) {
                                mRichRecyclerView?.post {
                                    mCoverDoodlePresenter?.resetContentScale()
                                }
                            }
                            mCoverDoodlePresenter?.initPaintValue()
                            // A null adapter reads as not false, so the note is not added to the
                            // canvas.
                            if (mAdapter?.mIsDrag == false) {
                                mCoverDoodlePresenter?.increaseNoteToCanvas()
                            }
                            if (isInMultiWindowMode) {
                                Log.i(TAG, "ViewMode correctingDoodleIme")
                                // The correction is repeated at 100, 150, 250 and 350 ms so it
                                // also catches layout passes that settle late in multi window
                                // mode.
                                mCoverDoodlePresenter?.correctInMulti(100)
                                mCoverDoodlePresenter?.correctInMulti(150)
                                mCoverDoodlePresenter?.correctInMulti(250)
                                mCoverDoodlePresenter?.correctInMulti(350)
                            }
                        }
                        mRichEditor?.resetEditState(false)
                        showStylusClickBubbleTipIfNeed()
                        if (!mViewModel.isKeyBoardAct()) {
                            checkShowCallCotentTips()
                        }
                    }
                    // Logged as EditMode. This branch reports true to the edit complete listener,
                    // and the mode 1 branch reports false.
                    3 -> {
                        mBubbleTipManager.dismissTips()
                        val tag = TAG
                        Log.i(tag, "EditMode correctingDoodleIme")
                        MenuItemHelper.updateMenuItemColor(context, getMenuItem(5), context?.let {
                            ContextCompat.getDrawable(it, R.drawable.menu_ic_paint_selector)
                        }, false)
                        updateTitleToolarBlankView()
                        ToolbarMenuItemUtils.updateShareButtonStatus(this@NoteViewEditFragment,
                            mViewModel.mCurrentUiMode.isViewMode)
                        ToolbarMenuItemUtils.updateRedoUndoVisible(ScreenUtil.isLargeScreen(activity),
                            !ScreenUtil.isLargeScreen(activity), this@NoteViewEditFragment)
                        mPaintView?.post{
                            mPaintView?.onDestroy()
                        }
                        mOnEditCompleteListener?.invoke(true)
                        restoreViewStatus()
                        if (ConfigUtils.isSupportOverlayPaint()) {
                            popToolKit.dismissWithAnimator()
                            if (isInMultiWindowMode) {
                                // Same staggered correction as in mode 1, without the 350 ms pass.
                                mCoverDoodlePresenter?.correctInMulti(100)
                                mCoverDoodlePresenter?.correctInMulti(150)
                                mCoverDoodlePresenter?.correctInMulti(250)
                            }
                        }
                        searchOperationController?.quitSearchMode()
                    }
                    2 -> {
                        mBubbleTipManager.dismissTips()
                        MenuItemHelper.updateMenuItemColor(context, getMenuItem(5), context?.let {
                            ContextCompat.getDrawable(it, R.drawable.menu_ic_paint_selector)
                        }, true)
                        updateTitleToolarBlankView()
                        ToolbarMenuItemUtils.updateShareButtonStatus(this@NoteViewEditFragment,
                            mViewModel.mCurrentUiMode.isViewMode)
                        val focused = mRichRecyclerView?.getLocalLayoutManager()?.focusedChild
                        if (focused is FrameLayout) {
                            focused.findViewById<RichEditText>(R.id.text)?.stopTextContextActionMode()
                        } else if (focused is RichEditText) {
                            focused.stopTextContextActionMode()
                        }
                        ToolbarMenuItemUtils.updateRedoUndoVisible(ScreenUtil.isLargeScreen(activity),
                            !ScreenUtil.isLargeScreen(activity), this@NoteViewEditFragment)
                        if (mCoverDoodlePresenter?.isOutOfCanvas() == true) {
                            mCoverDoodlePresenter?.showReturnButton()
                        }
                        mPaintView?.post {
                            mPaintView?.onCorrectMode()
                        }
                        mAdapter?.clearFocused()
                        // Empty items are deleted after 300 ms, after focus has been cleared
                        // above.
                        mRichEditor?.postDelayed({
                            mAdapter?.deleteEmpty()
                        }, 300)
                        // In two pane layouts on MainActivity the pop toolkit is shown directly.
                        // The last argument is 0 in landscape and 1 otherwise. In single pane
                        // layouts the buttons are updated on the editor's next frame instead.
                        if (twoPane) {
                            val hostActivity = activity
                            if (hostActivity is MainActivity) {
                                val bottomOffset = getBottomOffset(hostActivity)
                                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    popToolKit.show(
                                        bottomOffset,
                                        mRichEditor?.absToolbar?.isLongMode() ?: false,
                                        0
                                    )
                                } else {
                                    popToolKit.show(
                                        bottomOffset,
                                        mRichEditor?.absToolbar?.isLongMode() ?: false,
                                        1
                                    )
                                }
                            }
                        } else {
                            mRichEditor?.post { updateButtonWithCoverPaintView(isInMultiWindowMode) }
                        }
                        mOnEditCompleteListener?.invoke(true)
                        restoreViewStatus()
                        // onCorrectMode is posted once on the next frame and once more after 100
                        // ms.
                        mRichEditor?.postDelayed({
                            mPaintView?.onCorrectMode()
                        }, 100)
                    }
                }

                if (!twoPane && ConfigUtils.isSupportOverlayPaint()) {
                    // The flag ensures the multi window scale init and margin setup run only once
                    // per fragment. They run on the first callback seen in multi window mode and
                    // never again, even if the window later leaves multi window mode.
                    if (!isInMultiWindow && isInMultiWindowMode) {
                        isInMultiWindow = true
                        val display = activity?.windowManager?.defaultDisplay
                        // If there is no activity, window manager or display, rotation is -1 and
                        // is passed on as is.
                        val rotation = if(activity != null && activity!!.windowManager != null && display != null){
                            display.rotation
                        }else{
                            -1
                        }
                        mCoverDoodlePresenter?.setScaleInit(false,true, resources.configuration,false, rotation, activity);
                        setRichRecyclerViewMargin()
                    }
                }
            }

        })

        initiateToolbar()

        context?.resources?.displayMetrics?.let {
            mScaleDensity = it.scaledDensity
        }

        // While the view pager is scrolling, any showing tip is dismissed and its view and data
        // are dropped, so it is not shown again at a stale position.
        sharedViewModel.viewPagerScrollStateIdle.observe(viewLifecycleOwner
        ) { idle: Boolean ->
            if (!idle && mBubbleTipManager.isTipsShowing()) {
                val bubbleTipManager = mBubbleTipManager
                bubbleTipManager.toolTips?.dismiss()
                bubbleTipManager.tipsView?.visibility = View.INVISIBLE
                bubbleTipManager.tipsView = null
                bubbleTipManager.tipsData = null
            }
        }
        initiateFolderViews()
        initiateRecyclerView()
        mViewModel.mCurrentUiMode.setSharedViewModel(sharedViewModel)
        initNoteChangedObserver()
        initExport()
        // Without overlay paint support, the paint button is switched to the light OS variant.
        if (!supportOverlayPaint) {
            changePaintButtonLightOS(null)
        }
        val largeScreen: Boolean = ScreenUtil.isLargeScreen(activity)
        val tag2 = TAG
        Logger.noteLogger.log(3, tag2, "largeScreen: " + largeScreen)
        mRichEditor?.adaptLargeScreen(largeScreen)
        if (mRichEditor?.mToolbar != null) {
            mRichEditor?.mToolbar?.onShowChangeListener = { isShow ->
                mTodoMenu?.isEnabled = !isShow
                mCameraMenu?.isEnabled = !isShow
            }
        }
        checkShowDialog(savedInstanceState)
        // Runs after 300 ms with token 101. If the keyboard flag is set, every pending callback
        // and message on mHandler is removed, not only this one, and the flag is reset. Otherwise
        // the call content tips are checked.
        mHandler.postDelayed(
            {
                if (mViewModel.isKeyBoardAct()) {
                    mHandler.removeCallbacksAndMessages(null)
                    mViewModel.resetKeyBoardAct()
                } else {
                    checkShowCallCotentTips()
                }
            }, 101, 300
        )
    }

}
