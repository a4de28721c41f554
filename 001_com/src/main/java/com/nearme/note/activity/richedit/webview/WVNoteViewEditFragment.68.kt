package com.nearme.note.activity.richedit.webview

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.db.TodoProviderHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.PaintInfo
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener {

    private val mDialogFactory = lazy { DialogFactory(this) }
    private var mRichEditor: WVRichEditor? = null
    
    // 配置变化时间记录
    private var lastConfigurationChangeTime = 0L
    
    // 最后PaintEditing时间记录
    private var lastNewPaintEditingTime = 0L
    private var superLinkPopWindow: COUIPopupListWindow? = null
    private var tableOptionMenu: TableOptionMenu? = null
    var mSkinBoardDialog: SkinBoardDialog? = null
    private var mOnEditCompleteListener: ((Boolean) -> Unit)? = null
    private var webSearchOperationController: WVSearchOperationController? = null
    
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        try {
            val editor = mRichEditor
            // Transient popups and the last dialog are closed when the multi-window state actually
            // flips, or when no editor exists to compare against.
            if (editor == null || editor.multiWindow != isInMultiWindowMode) {
                superLinkPopWindow?.dismiss()
                tableOptionMenu?.dismiss()
                DialogUtils.safeDismissDialog(mDialogFactory.value.lastDialog)
            }

            // The skin board is closed only on entering multi-window. The reference is cleared
            // even if dismiss throws IllegalStateException.
            if (isInMultiWindowMode && mSkinBoardDialog != null && mSkinBoardDialog!!.isShowing) {
                try {
                    mSkinBoardDialog?.dismiss()
                } catch (e: IllegalStateException) {
                    NoteLoggers.untitledLogger.logError("WVNoteViewEditFragment", "onMultiWindowModeChanged mSkinBoardDialog error: $e")
                }
                mSkinBoardDialog = null
            }
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.logException("WVNoteViewEditFragment", "--onMultiWindowModeChanged catch message: ${t.message} --", t)
        }
        
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "isInMultiWindowMode: $isInMultiWindowMode")
        mRichEditor?.multiWindow = isInMultiWindowMode
        mRichEditor?.multiWindowWhenQuickEdit = isInMultiWindowModeForQuickEdit()
        mViewModel.mCurrentUiMode.setMultiWindow(isInMultiWindowMode)

        // Unless the toolbar is in the state-nine mode, the fragment drops back to view mode and
        // reports the edit as not complete. A null toolbar counts as not state-nine.
        val shouldCloseEditMode = mRichEditor?.mToolbar?.toolbarView3?.toolbarUiMode?.isStateNine != true
        if (shouldCloseEditMode) {
            enterViewMode()
        }
        if (mRichEditor?.mToolbar?.uiMode?.isStateNine != true) {
            mOnEditCompleteListener?.invoke(false)

        }
        // On leaving multi-window the split-screen allowance observer is registered again against
        // the current activity.
        if (!isInMultiWindowMode) {
            activity?.let {
                mSplitScreenHelper.reRegisterMultiWindowAllowanceObserver(it, lifecycleScope)
            }
        }
        // Search runs again so its results reflect the new layout.
        webSearchOperationController?.search()
    }


    fun onNativeAppLinkClick(href: String){
        activity?.let {
            if (href.contains("calendar/open-todo")) {
                if (TodoProviderHelper.isCalendarSupportTodo(it)) {
                    NoteLoggers.untitledLogger.log(Log.INFO, "WVNoteViewEditFragment","onNativeAppLinkClick: calendar supports todo.")
                    startCalendarTodoList(it)
                } else {
                    NoteLoggers.untitledLogger.log(Log.INFO, "WVNoteViewEditFragment","onNativeAppLinkClick: no calendar or calendar doesn't support todo.")
                    mDialogFactory.value.showDialog(38, null)
                }
                StatisticsUtils.setTodoListTryNowClick(MyApplication.getAppContext())
            }
        }
    }
    
    // 点击的PaintInfo
    private var clickPaintInfo: PaintInfo? = null
     
     // 最后编辑的AttachId记录
     private var lastEditingAttachId: String? = null
     var editingPaintInfo: PaintInfo? = null

    /*
     配置变化后 500 ms 内到达的 onNewPaintEditing 调用会被忽略
     */
    override fun onNewPaintEditing(paintInfoStr: String?) {
        val currentTime = System.currentTimeMillis()
        // Calls that arrive within 500 ms of the last configuration change are dropped. A zero
        // timestamp means no change has been recorded, so nothing is filtered until one is.
        if (lastConfigurationChangeTime > 0 && (currentTime - lastConfigurationChangeTime) < 500) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onNewPaintEditing  timeSinceChange: ${(currentTime - lastConfigurationChangeTime)}ms")
            return
        }
        val paintInfo = deserializePaintInfo(paintInfoStr)
        paintInfo?.let {
            // A parsed payload without an attachId leaves the previously recorded id in place.
            if (it.attachId != null) {
                lastEditingAttachId = it.attachId
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "crop_paint_tag onNewPaintEditing 触发: attachId=${paintInfo?.attachId}")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "crop_paint_tag onNewPaintEditing 当前编辑attachId: ${editingPaintInfo?.attachId}")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "crop_paint_tag onNewPaintEditing 是否重复加载: ${paintInfo?.attachId == editingPaintInfo?.attachId}")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "crop_paint_tag onNewPaintEditing rect: ${paintInfo?.visibleRect}")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onNewPaintEditing, paintInfo:${paintInfoStr}, clickPaintInfo:${clickPaintInfo?.attachId}")
        // 处理搜索状态下的新PaintEditing
        webSearchOperationController?.let { webSearchOperation ->
            if (webSearchOperation.isSearchMode) {
                lifecycleScope.launch(Dispatchers.Main) {
                    handleNewPaintSearch(webSearchOperation)
                }
            }
        }
        // 记录最后的PaintEditing时间
        lastNewPaintEditingTime = if (paintInfo != null && paintInfo.attachId != clickPaintInfo?.attachId) {
            System.currentTimeMillis()
        } else {
            0L
        }
        // Attachments are matched by paintId, not attachId. A null paintInfo compares against
        // null, so it can still match an attachment whose id is null.
        val attachment = mViewModel.mRichData?.subAttachments?.firstOrNull { 
            it.attachmentId == paintInfo?.paintId 
        }
        // The previous clickPaintInfo is compared above before being replaced, so this assignment
        // must stay after that comparison.
        clickPaintInfo = paintInfo
        
        handlePaintEditingRequest(paintInfo, attachment)
    }
    
    
    override fun onNodeDeleted(name: String, attachId: String?) {
        NoteLoggers.tSaveLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onNodeDeleted: name=$name, attachId=$attachId")
        lifecycleScope.launch {
            handleNodeDeleted(name, this@WVNoteViewEditFragment, attachId)
        }
    }
    
    override fun onNodeAdded(name: String, attrs: String) {
        NoteLoggers.tSaveLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onNodeAdded: name=$name, attrs=${attrs.length}")
        // Node handling and toolbar refresh run as separate coroutines. Neither waits for the
        // other, so the toolbar state may be computed before handleNodeAdded finishes.
        lifecycleScope.launch {
            handleNodeAdded(name, attrs, this@WVNoteViewEditFragment)
        }
        lifecycleScope.launch {
            updateToolBarMenuEnable()
            updateAddQuickBtnEnable()
        }
    }

    override fun onObserveRecordCardVisible(visible: Boolean, attachId: String?) {
        val playingAttachment = audioPlayerHelper.currentAudioAttachment
        val dataItem = mViewModel.mRichData?.findItem(playingAttachment)

        // The top controller is updated only when the card belongs to the attachment currently
        // playing. It is shown when that card scrolls out of view.
        if (playingAttachment != null && dataItem?.attachment?.attachmentId == attachId) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "hit current audio attachment: $attachId")
            audioPlayerHelper.checkShowTopControllerView("onScrolled", true, !visible)
        }
    }

}
