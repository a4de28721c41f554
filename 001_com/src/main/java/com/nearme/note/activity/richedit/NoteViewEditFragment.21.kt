package com.nearme.note.activity.richedit

import android.app.ActivityManager
import android.graphics.Color
import android.text.Editable
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.common.hasShowWithSp
import com.nearme.note.encrypt.EncryptedHelper
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.SkinData
import com.nearme.note.util.SortRule
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.StatusBarUtil
import com.nearme.note.view.helper.UiHelper
import com.nearme.note.zoomwindow.ZoomWindowUtils
import com.oplus.note.logger.NoteLogger
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import com.ixlalor.note.R
import app.shared.helper.fragment.FragmentStateChecker
import app.shared.helper.time.DateTimeHelper

/**
 * desc : note detail page
 */
open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    private var mDeleteCompletelyBtn: MenuItem? = null
    private var mRecoverBtn: MenuItem? = null
    private var mToolBar: COUIToolbar? = null
    private var mBlankView: View? = null

    var mPaintView: CoverPaintView? = null

    private var mRichRecyclerView: RichRecyclerView? = null
    var mContent: ContentFrameLayout? = null
    private var mAdapter: RichAdapter? = null
    private var mMoveFolder: MenuItem? = null
    private var mShareBtn: MenuItem? = null
    private var mEncryptBtn: MenuItem? = null
    private var mTopNoteBtn: MenuItem? = null
    private var mEditCompleteImage: ImageView? = null

    var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    private var mUndoBtn: ImageView? = null
    private var mRedoBtn: ImageView? = null
    private var preEditableForSave: Editable? = null

    var mMaskScreen: NoteDetailMaskHelper? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mIsTextDark = false
    private var mScreenW = 0
    private var twoPane = false
    private var isFirstChanged = true
    private var mMenuColor = 0


    private fun updateNoteTime(modifiedTime: Long, createdTime: Long) {
       mNoteTimeLinearLayout?.apply {
           // Sort rule 1, or a note still being created, shows the modified time; any other rule
           // shows the created time.
           if (SortRule.readSortRule() == 1 || mViewModel.mIsCreateNote) {
               updateNoteTime(modifiedTime)
           } else {
               updateNoteTime(createdTime)
           }
       }
    }

    private fun updateTitleToolarBlankView() {
        //in multiWindow mode and isDeviceFold.
        if (!ZoomWindowUtils.getCurrentZoomWindowState(activity) && isInMultiWindowMode() && UiHelper.isDeviceFold()) {
            NoteLogger.logger.log(3, "NoteViewEditFragment", " mScreenW $mScreenW")
            // On a fold device in multi-window and not in zoom window, a screen width under 340
            // collapses the blank toolbar spacer to zero width; 340 or more restores the default.
            if (mScreenW < 340) {
                val params = mBlankView?.layoutParams
                params?.width = 0
                mBlankView?.layoutParams = params
            } else {
                blankViewShowDefault()
            }
        }else {
            NoteLogger.logger.log(3, "NoteViewEditFragment", " no need to change blank view width")
        }
    }

    private fun updateToolBarMenu(itemItemId: Int) {
        when (itemItemId) {
            R.id.menu_top_note -> {
                // The elvis binds before the comparison, so a missing topTime counts as 0 and the
                // note reads as not pinned.
                if (mViewModel.mRichData?.metadata?.topTime ?: 0 > 0) {
                    mTopNoteBtn?.setTitle(R.string.option_note_cancel_toped)
                } else {
                    mTopNoteBtn?.setTitle(R.string.option_note_top)
                }
            }

            R.id.menu_encrypt -> {
                if (noteBookViewModel.getCurrentDetailFolderEncrypted()) {
                    mEncryptBtn?.setTitle(R.string.set_unencrypted_to_folder)
                } else {
                    mEncryptBtn?.setTitle(R.string.set_encrypted_to_folder)
                }
            }

            else -> {
            }
        }
    }

    fun updateUIAboutEncrypt() {
        //in normal page: just see its folder encrypted
        //in recycler page: also see self encrypted
        val selfEncrypted = if (isDeletedEncryptedNote()) true else false
        // Precedence: this parses as if (folderEncrypted) true else (false || selfEncrypted), so
        // the result is folderEncrypted OR selfEncrypted.
        val isEncrypted = if (noteBookViewModel.getCurrentDetailFolderEncrypted()) true else false || selfEncrypted
        mNoteTimeLinearLayout?.setEncryptImageState(isEncrypted)
        mMoveFolder?.isVisible = isMoveMenuVisible()
        // Screenshots in recent tasks are enabled only while the note is not encrypted.
        EncryptedHelper.setRecentScreenshotEnabled(activity, !isEncrypted)
        updateAddWidgetMenuVisible()
        mEncryptBtn?.setTitle(if (isEncrypted) R.string.set_unencrypted_to_folder else R.string.set_encrypted_to_folder)
    }

    // If the user is a monkey, just return.
    // The upload data is only for summary note.
    private fun uploadNoteOpenEvent() {
        NoteLogger.logger.log(3, "NoteViewEditFragment", "uploadNoteOpenEvent start")
        if (ActivityManager.isUserAMonkey()) {
            NoteLogger.logger.log(3, "NoteViewEditFragment", "uploadNoteOpenEvent, is user a monkey, cancel upload event")
            return
        }
        // Only summary notes are reported, and only while the fragment has a context, since
        // formatTime needs the activity.
        if (isSummaryNote() && context != null) {
            mViewModel.mRichData?.metadata?.let {
                // Start time is the note's creation time and end time is now, both formatted by
                // DateTimeHelper.
                val startTime = DateTimeHelper.formatTime(activity, it.createTime,true)

                val endTime = DateTimeHelper.formatTime(activity, System.currentTimeMillis(), true)
                StatisticsUtils.setCallSummaryNoteOpened(
                    MyApplication.getAppContext(),
                    it.localId, startTime, endTime)
            }
        }
    }

    private fun uploadSummaryNoteEditIfNeed() {
        val summaryContent = mAdapter?.getSummaryTextView()?.editableText?.toString() ?: ""
        val preEditableStr = preEditableForSave?.toString() ?: ""
        // Both sides default to "" when null, so a missing summary view and a missing saved copy
        // compare equal and report no change.
        val isChanged = summaryContent != preEditableStr
        NoteLogger.logger.log(3, "NoteViewEditFragment", "uploadSummaryNoteEditIfNeed, sumChanged = $isChanged")
        val noteId = mViewModel.mGUID ?: ""
        // Nothing is reported without a note GUID.
        if (noteId.isNotEmpty() && isChanged) {
            val time = DateTimeHelper.formatTime(activity, System.currentTimeMillis(),true)
            StatisticsUtils.setCallSummaryEdited(MyApplication.getAppContext(), noteId, time)
        }
    }

    override fun backToTop() {
        // Scrolls only when FragmentStateChecker.isReady returns false; the check is negated.
        if (!FragmentStateChecker.isReady(this)) {
            mRichRecyclerView?.scrollToPosition(0)
            mCoverDoodlePresenter?.scrollToTopDoodle()
        }
    }

    fun changeSinWhite() {
        changeSkin(null, "color_skin_white", true)
    }

    open fun changeToolBarAndStatusColorInDarkMode(color: Int, isShareMode: Boolean) {
        // Resources and requireActivity below need an attached fragment, so a detached one returns
        // early.
        if (!isAdded) {
            return
        }
        // Dark text and black icons on light backgrounds; white icons otherwise.
        mIsTextDark = StatusBarUtil.getIsDarkColor(color)
        mMenuColor = if (mIsTextDark) Color.BLACK else Color.WHITE
        activity?.let {
            StatusBarUtil.translucentStatusBar(it.window, true, mIsTextDark)
        }
        var backId = R.drawable.coui_menu_ic_cancel
        // isFirstChanged is read here but never cleared in this class, so for a created note the
        // cross depends on whatever else resets it.
        if (!mViewModel.mIsCreateNote || !isFirstChanged) {
            // Back icon stays the cancel cross for a new note on its first colour change.
            // Otherwise it becomes a back arrow only when the page is not task root or is
            // two-pane, and not a lone root task in multi-window; two-pane uses its own back
            // drawable.
            if ((activity?.isInMultiWindowMode != true || twoPane || !requireActivity().isTaskRoot)
                && (!requireActivity().isTaskRoot || twoPane)) {
                backId = if (twoPane) R.drawable.note_detail_twopane_back else R.drawable.coui_back_arrow_normal
            }
        }
        val backArrow2 = AppCompatResources.getDrawable(requireContext(), backId)
        backArrow2?.let {
            // Auto-mirroring plus the configured layout direction flips the arrow for
            // right-to-left locales.
            it.isAutoMirrored = true
            it.setTint(mMenuColor)
            it.layoutDirection = resources.configuration.layoutDirection
            mToolBar?.setNavigationIcon(it)
        }

        mShareBtn?.let {
            // Only replaces the share icon when one is already set, so a menu shown without an
            // icon keeps none.
            if (isVisible && it.icon != null) {
                val drawable = VectorDrawableCompat.create(
                    resources, R.drawable.menu_ic_share, activity?.theme
                )!!
                drawable.setTint(mMenuColor)
                it.icon = drawable
            }
        }
        mRecoverBtn?.let {
            if (isVisible) {
                val drawable = VectorDrawableCompat.create(
                    resources, R.drawable.note_color_menu_ic_recover, activity?.theme
                )!!
                drawable.setTint(mMenuColor)
                //disable alpha when disable
                drawable.alpha = if(mSplitScreenHelper.mDisableWhenSplitScreen)100 else 255
                it.icon = drawable
            }
        }
        mDeleteCompletelyBtn?.let {
            if (isVisible) {
                val drawable = VectorDrawableCompat.create(
                    resources, R.drawable.color_tool_menu_ic_delete, activity?.theme
                )!!
                drawable.setTint(mMenuColor)
                //disable alpha when disable
                drawable.alpha = if(mSplitScreenHelper.mDisableWhenSplitScreen)100 else 255
                it.icon = drawable
            }
        }

        setImageDrawableDynamic(mUndoBtn, R.drawable.ic_paint_undo, mMenuColor)
        setImageDrawableDynamic(mRedoBtn, R.drawable.ic_paint_redo, mMenuColor)

        val moreDrawable = VectorDrawableCompat.create(
            resources, R.drawable.coui_toolbar_menu_icon_more_normal, activity?.theme
        )!!
        moreDrawable.setTint(mMenuColor)
        //disable alpha when disable
        moreDrawable.alpha = if(!mSplitScreenHelper.mDisableWhenSplitScreen)255 else 100
        mToolBar?.overflowIcon = moreDrawable

        mEditCompleteImage?.let {
            val drawable = VectorDrawableCompat.create(
                resources, R.drawable.menu_ic_edit_complete, activity?.theme
            )!!
            drawable.setTint(mMenuColor)
            mEditCompleteImage?.setImageDrawable(drawable)
        }
        // Split screen icons get the same tint so the whole toolbar matches.
        mSplitScreenHelper.updateIconInDarkMode(mMenuColor)
        updateQuickToolbar()
    }

    // check to show guide tips
    fun checkShowCallCotentTips() {
        mAdapter?.let {
            NoteLogger.logger.log(3, "NoteViewEditFragment", "checkShowCallCotentTips mDisableWhenSplitScreen: ${mSplitScreenHelper.mDisableWhenSplitScreen}")
            // disable guide tips view while in split screen
            if (!hasShowWithSp() || mSplitScreenHelper.mDisableWhenSplitScreen) {
                mCallContentTipsManager.dismissTips()
                return
            }
            // The guide is shown only if call content is visible and the UI mode value is 1; any
            // other case dismisses it.
            if(it.checkCallContentVisible() && mViewModel.mCurrentUiMode.value == 1){
                it.showGuideTips()
                return
            }

            mCallContentTipsManager.dismissTips()
        }
    }

    // same window
    fun checkShowSameNote() {
        SplitScreenWatcher.splitNoteStack.run {
            // Observes the split note stack for the view lifecycle, so the observer is removed
            // with the view.
            observe(viewLifecycleOwner) {
                // The note local id and this fragment's hash identify the window, so the same note
                // open in another window is masked here.
                if(SplitScreenWatcher.checkMaskScreenVisible(mViewModel.mRichData?.metadata?.localId, this@NoteViewEditFragment.hashCode().toString())) {
                    mContent?.alpha = 0.3f
                    mNoteTimeLinearLayout?.alpha = 0.3f
                    mMaskScreen?.apply{
                        // Marks the page disabled before showing the mask, so icon alpha and tips
                        // read the new state.
                        mSplitScreenHelper.mDisableWhenSplitScreen = true
                        this.visibility = View.VISIBLE
                        // Emergency save is turned off while the note is masked in this window.
                        mPaintView?.disableEmergencySave()
                        this.setOnClickListener {
                            toastTips(R.string.split_screen_whole)
                        }
                        // Refreshes the quick toolbar 100 ms later so it reads the updated
                        // disabled state after layout.
                        view?.postDelayed(
                            Runnable {
                                updateQuickToolbar()
                            },
                            100L
                        )
                    }
                } else {
                    mMaskScreen?.apply{
                        // Only undoes the mask if it is showing, so repeated unmasked updates do
                        // nothing.
                        if(this.visibility == View.VISIBLE){
                            mSplitScreenHelper.mDisableWhenSplitScreen = false
                            mContent?.alpha = 1f
                            mNoteTimeLinearLayout?.alpha = 1f
                            this.visibility = View.GONE
                            view?.postDelayed(
                                Runnable {
                                    updateQuickToolbar()
                                },
                                100L
                            )
                        }
                    }
                }
            }
        }
    }

    fun correctingSkinView(presenter: CoverDoodlePresenter) {
        // The skin view is refreshed only for manually chosen skins.
        if(SkinData.isManualSkin(mViewModel.mRichData?.metadata?.skinId)) {
            presenter.updateSkinView(context)
        }
    }
}
