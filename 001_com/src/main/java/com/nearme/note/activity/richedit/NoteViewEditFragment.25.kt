package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.isDeleted
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.model.absolutePath
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.NoteCouiToolBar
import com.ixlalor.note.R
import com.oplus.note.utils.showToast
import com.valberen.vfxsdk.doodleengine.PaintView

open class NoteViewEditFragment :
    FolderPanelHostFragment(),
    com.nearme.note.DialogFactory.DialogOnClickListener {
    private var mRichEditor: com.oplus.richtext.editor.RichEditor? = null
    private var mPaintView: com.oplus.richtext.editor.view.CoverPaintView? = null
    private var mCoverDoodlePresenter: com.nearme.note.paint.coverdoodle.CoverDoodlePresenter? = null
    private var mToolBar: com.garberex.appcompat.toolbar.COUIToolbar? = null
    private var mBottomMenuAnimatorHelper: com.nearme.note.view.helper.NavigationAnimatorHelper? = null
    private var mIsShowVioceToast = false
    private var mAdapter: com.nearme.note.activity.richedit.RichAdapter? = null
    private var mNoteTimeLinearLayout: com.nearme.note.activity.edit.NoteTimeLinearLayout? = null
    var mUndoBtn: android.widget.ImageView? = null
    var mRedoBtn: android.widget.ImageView? = null
    var mUndoMenu: MenuItem? = null
    var mRedoMenu: MenuItem? = null
    private var searchOperationController: SearchOperationController? = null
    private var firstCreate = false
    private var twoPane = false
    private var richToolBarBottomOffset: Int = 0
    var richToolBarHasBottomOffset = false
    private var isFirstChanged = true
    private val insertAtomicInteger = java.util.concurrent.atomic.AtomicInteger()
    private var isPadOrExport = false
    var isShowSpeechDialog = false
    private var isClickAudioToDetail = false

    fun initCoverUndoManager() {
        // The buttons start from the undo manager's current state before the presenter starts
        // reporting changes.
        mUndoBtn?.isEnabled = mUndoManager.canUndo()
        mRedoBtn?.isEnabled = mUndoManager.canRedo()
        mCoverDoodlePresenter?.setUndoManager(mUndoManager) { canUndo: Boolean, canRedo: Boolean ->
            // While OCR hides the input or the speech dialog is shown, the buttons keep their state
            if (mViewModel.needHideInputWhenOcr.value == false && !isShowSpeechDialog) {
                mUndoBtn?.isEnabled = canUndo
                mRedoBtn?.isEnabled = canRedo
                mUndoMenu?.isEnabled = canUndo
                mRedoMenu?.isEnabled = canRedo
            }
        }
        mRedoBtn?.setOnClickListener { mUndoManager.redo() }
        mUndoBtn?.setOnClickListener { mUndoManager.undo() }
    }

    fun initSupport() {
        val availableAndHQ =
            com.oplus.note.common.utils.FeatureUtils.hasFeature(
                MyApplication.getAppContext(),
                "com.oplus.feature.hq_doc_scan_enable",
                "com.oplus.feature.hq_doc_scan_enable"
            )
        // Document scanning needs both the HQ scan data and the device feature flag.
        supportDocScan = OcrScannerManager.hasHQScanData(MyApplication.getAppContext()) && availableAndHQ
        val support = OcrScannerManager.supportScanner()
        supportScanner = support
    }

    open fun initiateToolbar() {
        mToolBar?.let { toolbar ->
            setHasOptionsMenu(true)
            val appCompatActivity = activity as? AppCompatActivity
            if (appCompatActivity != null) {
                appCompatActivity.setSupportActionBar(toolbar)
                appCompatActivity.supportActionBar?.o(false)
            }
            toolbar.setNavigationOnClickListener { navigationAction() }
            // The two pane back icon mirrors itself for right to left layouts.
            if (twoPane) {
                val drawable = AppCompatResources.getDrawable(toolbar.context, R.drawable.note_detail_twopane_back)
                if (drawable != null) {
                    drawable.setAutoMirrored(true)
                    drawable.setLayoutDirection(resources.configuration.layoutDirection)
                    toolbar.setNavigationIcon(drawable)
                }
            }
            toolbar.menuView?.setItemSpecialColor(
                R.id.menu_delete_note,
                COUIContextUtil.getAttrColor(context, R.attr.couiColorError)
            )
            (toolbar as? NoteCouiToolBar)?.setOnDispatchTouchEventListener(
                object : NoteCouiToolBar.OnDispatchTouchEventListener {
                    override fun onDispatchTouchEvent(event: MotionEvent) {
                    }
                }
            )
            // Closing the overflow popup rebuilds the options menu so the item states are current
            // again.
            toolbar.menuView?.setPopupWindowOnDismissListener { activity?.invalidateOptionsMenu() }
        }
    }

    fun isClickAudioToDetail(): Boolean {
        return isClickAudioToDetail
    }

    fun isFirstCreate(): Boolean {
        return firstCreate
    }

    fun isInMultiWindowMode(): Boolean {
        val inMultiWindowMode = activity?.isInMultiWindowMode
        val zoomWindowState = AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)
        val logger = com.oplus.note.logger.Loggers.DEFAULT
        logger.log(3, "NoteViewEditFragment", "inMultiWindowMode:$inMultiWindowMode")
        logger.log(3, "NoteViewEditFragment", "isZoomWindow:$zoomWindowState")
        // A zoom window reports multi window mode too, so it is excluded here; a detached fragment
        // gives null, which counts as false.
        return inMultiWindowMode == true && !zoomWindowState
    }

    fun isPadOrExport(): Boolean {
        return isPadOrExport
    }

    fun isStrokeEmpty(): Boolean {
        // Without overlay paint support strokes are always reported empty; with it, a missing
        // paint view counts as not empty.
        if (ConfigUtils.isSupportOverlayPaint()) {
            val paintView: PaintView? = mPaintView
            if (paintView == null || !paintView.isStrokeEmpty()) {
                return false
            }
        }
        return true
    }

    fun isRecycledNote(): Boolean {
        return try {
            mViewModel.mRichData.isDeleted()
                    || sharedViewModel.isRecentDeleteFolder.value != null && sharedViewModel.isRecentDeleteFolder.value!!
        } catch (e: Throwable) {
            false
        }
    }

    open fun isMoveMenuVisible(): Boolean {
        // Moving is hidden for encrypted folders and recycled notes.
        return !noteBookViewModel.currentDetailFolderEncrypted && !isRecycledNote()
    }

    open fun navigationAction() {
        com.oplus.note.logger.Loggers.DEFAULT.log(
            3,
            "NoteViewEditFragment",
            "navigationAction in...mIsCreateNote=" + mViewModel.mIsCreateNote
        )
        mCoverDoodlePresenter?.setSaveWithNode(false)
        mIsShowVioceToast = false
        // While inserts are still pending, leaving is refused with a loading toast, so the note is
        // never closed and saved with an insert half done.
        if (insertAtomicInteger.get() > 0) {
            com.oplus.note.logger.Loggers.DEFAULT.log(
                3,
                "NoteViewEditFragment",
                "navigation insertAtomicInteger = " + insertAtomicInteger.get()
            )
            showToast(com.ixlalor.note.R.string.skin_preview_loading)
            return
        }
        val playingUUID = arguments?.getString("playing_uuid", "") ?: ""
        com.oplus.note.logger.Loggers.DEFAULT.log(
            3,
            "NoteViewEditFragment",
            "navigationAction in playingUUID = $playingUUID"
        )
        // Audio keeps playing after leaving only when the arguments name a playing uuid; a missing
        // or blank value stops it.
        audioPlayViewModel.setKeepPlayingAudio(!playingUUID.isBlank())
        // Hide the soft keyboard before leaving the editor
        val appContext = MyApplication.getAppContext()
        val richEditorView: View? = mRichEditor
        com.oplus.note.logger.Loggers.DEFAULT.log(
            3,
            "FocusInfo",
            "focusInfo hideSoftInput,ctx=${appContext == null},view=${richEditorView == null}" +
                ",token=${richEditorView?.windowToken == null}"
        )
        if (appContext != null) {
            val inputMethodManager = appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // A null window token is passed through as is when the editor view is gone or
            // detached.
            inputMethodManager.hideSoftInputFromWindow(richEditorView?.windowToken, 0)
        }
        if (ConfigUtils.isSupportOverlayPaint()) {
            if (mCoverDoodlePresenter?.isCoverPaintEmpty() == true) {
                Log.i("NoteViewEditFragment", "initiateToolbar isCoverPaintEmpty")
                // Cover files are queued for deletion only when the note was not empty before and
                // is empty now, so clearing an already empty note queues nothing.
                if (mViewModel.mRichData.isEmpty() && !mViewModel.mOriginalRichData.isEmpty()) {
                    Log.i(
                        "NoteViewEditFragment",
                        "initiateToolbar isCoverPaintEmpty mDeletedAttachmentList"
                    )
                    // 删除封面涂抹
                    val aCover =
                        mViewModel.mRichData?.coverPictureAttachment?.let {
                            it.absolutePath(requireContext())
                        }
                    val aAttachment = mViewModel.mRichData?.findSunAttachmentCover()
                    val bCover =
                        aAttachment?.let {
                            it.absolutePath(requireContext())
                        }
                    aCover?.let { mViewModel.mDeletedAttachmentList.add(it) }
                    bCover?.let { mViewModel.mDeletedAttachmentList.add(it) }
                }
                // An empty cover paint always drops the cover picture and its sub attachment,
                // whether or not their files were queued for deletion above.
                mViewModel.mRichData?.coverPictureAttachment = null
                val aAttachment = mViewModel.mRichData?.findSunAttachmentCover()
                mViewModel.mRichData?.subAttachments?.remove(aAttachment)
            }
        }
        // Runs after the cover cleanup so the check sees the note without the dropped cover
        // attachments.
        mViewModel.verifyDataForRecycle()

        // A result is set only for a newly created note: it is cancelled when the note ended up
        // empty or in the recycle bin, otherwise it carries the guid of the saved note.
        if (mViewModel.mIsCreateNote) {
            if (mViewModel.mRichData.isEmpty() || isRecycledNote()) {
                activity?.setResult(Activity.RESULT_CANCELED)
            } else {
                val resultIntent = Intent()
                resultIntent.putExtra("extra_guid", mViewModel.mGUID)
                activity?.setResult(Activity.RESULT_OK, resultIntent)
            }
        }
        mViewModel.mCurrentUiMode.value?.let { StatisticsUtils.setEventNoteClose(it) }
        finishInternal()
    }

    fun notifyNoteDataChanged(intent: Intent) {
        // Only the two pane layout refreshes from list changes; a single pane editor ignores them.
        if (!twoPane) {
            return
        }
        mViewModel.notifyNoteDataChanged(intent)
    }

    fun notifySortRuleChanged(sortRule: Int) {
        if (!twoPane) {
            return
        }
        // Nothing is updated until the rich data is loaded.
        val richData = mViewModel.mRichData ?: return
        com.oplus.note.logger.Loggers.DEFAULT.log(
            3,
            "NoteViewEditFragment",
            "notifySortRuleChanged sortRule=$sortRule"
        )
        mNoteTimeLinearLayout?.let {
            // Sort rule 1 and new notes show the create time; every other rule shows the update
            // time.
            if (sortRule == 1 || mViewModel.mIsCreateNote) {
                it.updateNoteTime(richData.metadata.createTime)
            } else {
                it.updateNoteTime(richData.metadata.updateTime)
            }
        }
    }

    fun notifyRichToolbarBottomOffsetStateChanged(
        noteEditHasBottomOffset: Boolean,
        needAnimation: Boolean,
        bottomOffsetNeedChange: Boolean
    ) {
        richToolBarHasBottomOffset = noteEditHasBottomOffset
        // The stored offset applies only while the toolbar has a bottom offset; otherwise the
        // editor gets 0.
        var bottomOffset = if (richToolBarHasBottomOffset) richToolBarBottomOffset else 0
        // Line spacing is refreshed when the offset is gained or when the caller asks for an
        // offset change, but not when it is only removed.
        val isRefreshLineSpace = noteEditHasBottomOffset || bottomOffsetNeedChange

        // Selection and the search toolbar follow the offset state only when the offset itself
        // does not change.
        if (!bottomOffsetNeedChange) {
            setSelected(!noteEditHasBottomOffset, needAnimation)
            searchOperationController?.notifySearchToolBarOffsetChange(
                !noteEditHasBottomOffset,
                needAnimation,
                mBottomMenuAnimatorHelper
            )
        }

        mRichEditor?.let { richEditor ->
            richEditor.toolbarBottomOffset = bottomOffset
            if (isRefreshLineSpace) {
                richEditor.refreshLineSpace()
            }
        }

        (activity as? MainActivity)?.let {
            val bottomNavigationView: FrameLayout = it.findViewById<COUINavigationView>(R.id.bottom_menu)
            // Height of the bottom navigation without its bottom padding, for example 180 - 40 =
            // 140.
            val bottomNavigationHeight = bottomNavigationView.height - bottomNavigationView.paddingBottom

            // During search the toolbar follows the offset flag directly; otherwise it uses the
            // inverse. A null search state counts as not searching.
            if (sharedViewModel.isSearch.value ?: false) {
                mRichEditor?.mToolbar?.updateBottomOffset(noteEditHasBottomOffset, bottomNavigationHeight)
            } else {
                mRichEditor?.mToolbar?.updateBottomOffset(!noteEditHasBottomOffset, bottomNavigationHeight)
            }
        }
    }

    fun isFirstChanged(): Boolean {
        return isFirstChanged
    }

    fun isInStreamingAnimation(): Boolean {
        // This is true while either the summary is streaming or a combined card is still
        // generating.
        return isInSummaryStreaming() || this.isCommandCardGenerating
    }

    fun isInSummaryStreaming(): Boolean {
        // The visible placeholder text view also counts as streaming, even when the status map no
        // longer holds an entry.
        return this.isSummaryStreaming || mAdapter?.summaryFakeTextView?.isVisible == true
    }

    val isCommandCardGenerating: Boolean
        get() {
            val summaryStatus =
                mViewModel.mRichData?.noteGuid?.let {
                    ThirdLogNoteManager.getInstance()
                        .combinedCardStatus[mViewModel.mRichData?.noteGuid] as Int?
                }
            com.oplus.note.logger.Loggers.DEFAULT.log(
                3,
                "NoteViewEditFragment",
                "isCommandCardGenerating summaryStatus: $summaryStatus"
            )
            // The card counts as generating for any known status other than -1, 2 and 3; a note
            // without a guid or without an entry in the map is never generating.
            return summaryStatus != null && summaryStatus != -1 && summaryStatus != 3 && summaryStatus != 2
        }

    val isSummaryStreaming: Boolean
        get() {
            val summaryStatus =
                if (mViewModel.mRichData?.noteGuid != null) {
                    ThirdLogNoteManager.getInstance()
                        .summaryStatusMap[mViewModel.mRichData?.noteGuid] as Int?
                } else {
                    null
                }
            com.oplus.note.logger.Loggers.DEFAULT.log(
                3,
                "NoteViewEditFragment",
                "summaryStatus: $summaryStatus"
            )
            // Any recorded summary status except 2 counts as streaming; no guid or no entry in the
            // map means not streaming.
            return summaryStatus != null && summaryStatus != 2
        }

    companion object {
        var supportDocScan = false
        var supportScanner = false
    }
}
