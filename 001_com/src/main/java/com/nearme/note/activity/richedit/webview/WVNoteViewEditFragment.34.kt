package com.nearme.note.activity.richedit.webview

import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.activity.richedit.PaintNoteStatisticsHelper
import com.nearme.note.activity.richedit.RichDataHelper
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.PaintInfoEntity
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.api.SelectionInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.itemview.ItemView
import com.oplus.richtext.editor.view.toolbar.itemview.ScanItem
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    internal var editingPaintHasLoad = false
    internal var editingPaintInfo: PaintInfo? = null
    private var isHigherFeatureListVersion = false
    private var mAddQuickNote: MenuItem? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mDeleteCompletelyBtn: MenuItem? = null
    private var mOnEditCompleteListener: ((Boolean) -> Unit)? = null
    private var mPaintView: CoverPaintView? = null
    private var mQuickInputMenuImgPad: ImageView? = null
    private var mRichEditor: WVRichEditor? = null
    private var mRichMenuImgPad: ImageView? = null
    private var mShareBtn: MenuItem? = null
    private var mToolBar: COUIToolbar? = null
    private var menuBuildNewNoteIcon: ImageView? = null
    private var newPaintPresenter: NewPaintPresenter? = null
    private var onPausing = false
    internal var selectionInfo: SelectionInfo? = null
    private var webSearchOperationController: WVSearchOperationController? = null
    private var webViewContainer: NoteWebViewBridge? = null
    private lateinit var paintTask: AtomicInteger

    private val scaleSwitchAnimatorHelper by lazy { ScaleSwitchAnimatorHelper() }

    private val scrollBarHelper by lazy { WVScrollBarHelper(this) }

    private fun saveNoteAndDoodleWithPaint(
            oldPaintInfo: PaintInfo?,
            fromParent: Boolean,
            syncImmediately: Boolean,
            isAddWidget: Boolean,
            paintInfo: PaintInfo?,
            success: Boolean,
            paintUpdated: Boolean
    ) {
        NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "saveNoteAndDoodle, \nsuccess:$success, \npaintInfo:${paintInfo} \npaintUpdated=$paintUpdated \ntid = $paintTask"
        )
        val doAfterSave: (String?) -> Unit = { viewId ->
            onNoteSavedForDoodle(
                    viewId = viewId,
                    curPaintInfo = paintInfo,
                    oldPaintInfo = oldPaintInfo,
                    isFromParent = fromParent,
                    syncImmediately = syncImmediately,
                    isAddWidget = isAddWidget
            )
        }
        val presenter = newPaintPresenter
        // Without a presenter there is no pending save to wait for, so completion runs at once
        // with a null viewId.
        if (presenter != null) {
            presenter.waitForSaveTaskFinished { doAfterSave(it) }
        } else {
            doAfterSave(null)
        }
    }

    private fun onNoteSavedForDoodle(
        viewId: String?,
        curPaintInfo: PaintInfo?,
        oldPaintInfo: PaintInfo?,
        isFromParent: Boolean,
        syncImmediately: Boolean,
        isAddWidget: Boolean
    ) {
        NoteLoggers.untitledLogger.log(Log.WARN, "WVNoteViewEditFragment", "saveNoteAndDoodle saveNote $viewId")
        mViewModel.isSavePaintCompleted = true
        // editingPaintInfo is only replaced while a paint is being edited; when it is null it
        // stays null even if a paint was saved.
        if (editingPaintInfo != null) {
            editingPaintInfo = curPaintInfo
        }
        // A doodle counts as changed only when both attachIds are present and differ; a paint that
        // appears or disappears (one side null) is not counted as a change.
        val isDoodleChanged =
                oldPaintInfo?.attachId != curPaintInfo?.attachId && oldPaintInfo?.attachId != null && curPaintInfo?.attachId != null
        NoteLoggers.untitledLogger.log(
                3, "WVNoteViewEditFragment",
                "saveNoteAndDoodle isDoodleChanged $isDoodleChanged"
        )

        // Post-save work runs on GlobalScope so it is not cancelled when this fragment's lifecycle
        // ends mid-save.
        GlobalScope.launch {
            runDoAfterSave(
                    isFromParent,
                    syncImmediately,
                    isAddWidget,
                    isDoodleChanged
            )
        }

        if (mViewModel.savePaintDestroyPaintView) {
            NoteLoggers.untitledLogger.log(
                    3, "WVNoteViewEditFragment",
                    "onSaveCompleted onDestroy PaintView"
            )
            // The flag is cleared before the destroy is posted, so one save completion triggers at
            // most one destroy.
            mViewModel.savePaintDestroyPaintView = false
            // The paint view is a view and must be torn down on the main thread; lifecycleScope
            // drops this if the fragment is already destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                runDestroyPaintView()
            }
        }
    }

    internal fun saveNoteByCompleteImageOnClick() {
        diableExecuteEnterEditMode()
        // In this toolbar state the canvas state is requested before leaving edit mode.
        if (mRichEditor?.mToolbar?.uiMode?.isStateNine == true) {
            webViewContainer?.getCanvasState(null)
        }
        // Edit mode is switched to view mode before saving, so the save sees the final mode; the
        // save only happens while attached to an activity.
        if (mViewModel.mCurrentUiMode.isEditMode()) {
            mViewModel.mCurrentUiMode.enterViewMode()
            if (activity != null) {
                saveNoteAndDoodle(syncImmediately = false, saveWithNode = true)
                StatisticsUtils.setEventNoteComplete(MyApplication.getAppContext())
            }
        }
        if (hasPaint()) {
            enterViewMode()
            OplusTrack.onCommon(MyApplication.getAppContext(), "2001033", "event_click_complete_paint_number", null)
            // Integer division of height by width, scaled to an estimated page count
            val pageNumber = (mPaintView?.paintHeight ?: 0) / (mPaintView?.width ?: 1) * 0.45f
            val appContext = MyApplication.getAppContext()
            val pageMap = HashMap<String, String>()
            pageMap["key_paint_page_number"] = Math.ceil(pageNumber.toDouble()).toString()
            OplusTrack.onCommon(appContext, "2001033", "event_paint_page_number", pageMap)
            mCoverDoodlePresenter?.let { presenter ->
                val heightContext = MyApplication.getAppContext()
                val noteHeight = presenter.noteHeight
                val heightMap = HashMap<String, String>()
                heightMap["key_detail_page_total_height"] = noteHeight.toString()
                OplusTrack.onCommon(heightContext, "2001033", "event_detail_page_total_height", heightMap)
            }
        }
        dismissCompleteBtn()
        mOnEditCompleteListener?.invoke(false)
    }

    internal fun savePaintBackground(attachmentIdList: List<String>, backgroundType: String) {
        mViewModel.mRichData?.let { richData ->
            attachmentIdList.forEach { id  ->
                richData.findSubAttachment(id, 1)?.let {
                    // With no extra yet, a new one holding only the background type is created;
                    // when extra exists but has no paintInfo, the safe call leaves it unchanged.
                    if (it.extra == null) {
                        it.extra = CommonExtra(
                            paintInfo = PaintInfoEntity(
                                backgroundType = backgroundType
                            )
                        )
                    } else {
                        it.extra?.paintInfo?.backgroundType = backgroundType
                    }
                }
            }
        }
    }

    private fun savePaintInner(
            noteId: String,
            paintInfo: PaintInfo?,
            newPaintInfo: PaintInfo?,
            removeEmptyPaint: Boolean,
            hasClickSkinWindow: Boolean = false,
            switchEditPaint: Boolean = false,
            callback: ((PaintInfo?, Boolean, Boolean) -> Unit),
    ) {
        NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "crop_paint_tag savePaintInner 开始: editingPaintHasLoad=$editingPaintHasLoad, newPaintPresenter=$newPaintPresenter, paintInfo=${paintInfo?.attachId}"
        )

        if (!editingPaintHasLoad) {
            // Before the editing paint has loaded, no save runs: an existing, non-newly-inserted
            // paint with no replacement is handed back unchanged, and every other case is handed
            // back the same way. The callback always sees success=false and paintUpdated=false
            // here.
            if (paintInfo != null && paintInfo.isNewInserted != true && newPaintInfo == null) {
                callback.invoke(paintInfo, false, false)
                NoteLoggers.untitledLogger.log(
                    Log.WARN,
                    "WVNoteViewEditFragment",
                    "crop_paint_tag savePaintInner fallback: keep previous paint and skip save once"
                )
                return
            } else {
                callback.invoke(paintInfo, false, false)
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag savePaintInner 失败: editingPaintHasLoad=false")
                return
            }
        }
        // Each save takes a fresh id from paintTask, so ids grow strictly across saves; the id is
        // taken before the presenter null check, so a save that bails out still consumes one.
        val taskId = paintTask.incrementAndGet()
        if (newPaintPresenter == null) {
            callback.invoke(null, false, false)
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag savePaintInner 失败: newPaintPresenter=null")
            return
        }
        paintInfo?.let {
            PaintNoteStatisticsHelper.onSavePaintInner(context, it, PaintNoteStatisticsHelper.getFromPage(this), noteId)
        }
        var currentPaintInfo = paintInfo
        newPaintPresenter?.saveNewPaint(
            noteId, paintInfo, removeEmptyPaint, hasClickSkinWindow, taskId, onPausing
        ) { savedPaintInfo, success ->
            currentPaintInfo = savedPaintInfo
            var paintUpdated = false
            if (success) {
                // The previous attachId is passed on only when either the saved or the incoming
                // paint is newly inserted, so the view model can link the new attachment to the
                // old one; otherwise null is passed.
                val oldId = if (savedPaintInfo?.isNewInserted == true || paintInfo?.isNewInserted == true) {
                    paintInfo?.attachId
                } else null

                // With no replacement paint the saved result is stored; with one, the incoming
                // paintInfo is stored instead of the saved result, and no old id is passed.
                if (newPaintInfo == null) {
                    mViewModel.saveAttachmentForNewPaint(
                        noteId,
                        savedPaintInfo,
                        oldId,
                        switchEditPaint,
                        !removeEmptyPaint
                    )
                } else {
                    mViewModel.saveAttachmentForNewPaint(
                        noteId,
                        paintInfo,
                        null,
                        switchEditPaint,
                        !removeEmptyPaint
                    )
                }
                paintUpdated = true
            }
            // On failure currentPaintInfo still becomes savedPaintInfo, which may be null, so the
            // callback can receive null even when a paintInfo was passed in.
            callback.invoke(currentPaintInfo, success, paintUpdated)
        }
    }

    private fun searchEvent() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "searchEvent")

        // A search already in progress is left alone, so a repeated search event does not reset
        // it.
        if (webSearchOperationController?.isSearchMode() == true) return

        getMenuItem(R.id.menu_content_search)?.also { menuItem ->
            onOptionsItemSelected(menuItem)
            webSearchOperationController?.requestFocus()
        }
    }

    private fun setEnableForOverFlowButton(enable: Boolean) {
        var alpha = 1f
        getOverFlowButton()?.apply {
            this.isEnabled = enable
            // The button's own alpha follows its enabled state, while the overflow icon alpha
            // follows the requested value; both end at 0.3 when disabled. 0.3 * 255 gives an icon
            // alpha of 76.
            this.alpha = if (this.isEnabled) {
                1f
            } else {
                0.3f
            }
        }
        if (!enable) {
            alpha = 0.3f
        }
        mToolBar?.overflowIcon?.alpha = (alpha * 255).toInt()
    }

    private fun setMenuIsEnableLargeImg(canLoad :Boolean) {
        ToolbarMenuItemHelper.updateLargeImgMenuEnabled(this, canLoad,canLoad,canLoad,canLoad, canLoad)
        mRichMenuImgPad?.isEnabled = canLoad
        mQuickInputMenuImgPad?.isEnabled = canLoad
    }

    private fun setMenuIsEnableState(isEnable: Boolean) {
        initNavigationClickListener(isEnable)
        val hasValidContent = hasTextOrAttachment()
        mShareBtn?.apply {
            // Sharing needs content (text, attachment or paint), a content type other than 0, and
            // no AIGC, summary or voice input running.
            isEnabled = isEnable &&
                    (hasValidContent || mViewModel.contentHasPaint) &&
                    RichDataHelper.getContentType(mViewModel.mRichData) != 0 &&
                    !this@WVNoteViewEditFragment.checkIsDoingAigc() &&
                    !this@WVNoteViewEditFragment.checkIsDoingSummary() &&
                    !this@WVNoteViewEditFragment.mViewModel.isVoiceInput()
        }
        menuBuildNewNoteIcon?.isEnabled = isEnable && checkBuildNewNoteIconIsEnable()
        // While AIGC, summary or voice input runs, undo/redo and overflow stay disabled whatever
        // isEnable says.
        if (checkIsDoingAigc() || checkIsDoingSummary() || mViewModel.isVoiceInput()) {
            changeReUndoEnableState(false)
            setEnableForOverFlowButton(false)
        } else {
            changeReUndoEnableState(isEnable)
            // On the higher feature list version the overflow button is always disabled.
            setEnableForOverFlowButton(!isHigherFeatureListVersion && isEnable)
        }
        changeReUndoDarkMode()
        mDeleteCompletelyBtn?.isEnabled = isEnable
        mAddQuickNote?.isEnabled = isEnable
        // The quick note button is only re-checked when enabling, because that check could turn it
        // back on while everything else is disabled.
        if (isEnable){
            updateAddQuickBtnEnable()
        }
        updateToolbarSpecialState(selectionInfo)
        val alpha = if (isEnable) {
            1f
        } else {
            0.3f
        }
        mAddQuickNote?.icon?.alpha = (alpha * 255).toInt()
        mSplitScreenHelper.updateSplitIconEnable(isEnable)
    }

    private fun setOcrModel(state: Boolean){
        val itemView: ItemView? =
            mRichEditor?.mToolbar?.getToolbarView3()?.findItemView(8)
        // The item at index 8 is only scaled when it really is a ScanItem; any other type is
        // ignored.
        val scanItem: ScanItem? =  if (itemView is ScanItem) itemView else null
        scanItem?.setScaleModel(state)
    }

    private fun setOnPaperClickListener() {
        mPaintView?.setOnPaperClickListener {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "setOnPaperClickListener")
            // When no paint is being edited, toString() turns the null attachId into the text
            // "null".
            showSkinWindow(editingPaintInfo?.attachId.toString(),
                editingPaintInfo?.backgroundType ?: mPaintView?.paintEditBgType,
                NoteDetailSkinWindow.SkinWindowShowForm.OVERLAY_MODE_LONG_CLICK)
        }
    }
}
