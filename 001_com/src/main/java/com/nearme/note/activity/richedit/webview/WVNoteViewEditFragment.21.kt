package com.nearme.note.activity.richedit.webview

import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.NoteWatcherItem
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.activity.richedit.SplitScreenWatcher
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.export.ExportPdfActivity
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.AddonWrapper
import com.ixlalor.note.R
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.data.Entities
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.notes.webview.container.api.ImageInfo
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 笔记详情编辑页
 */
@Suppress("TooManyFunctions")
open class WVNoteViewEditFragment : BaseFragment(),
                                    NoteEditorCallback,
                                    WVDragCallback,
                                    DialogFactory.DialogOnClickListener,
                                    IDownloadListener {

    companion object {
        private const val TAG = "WVNoteViewEditFragment"

        var isCoverPaint = false

        /**
         * Lives in the companion object, so it is shared by every instance; once set, later
         * fragments skip dealCoverPaint until it is reset elsewhere.
         */
        private var isDealCoverPaint = false
    }

    private var markNeedUpdateContent = false

    private var mAdapter: WVAdapter? = null

    private var mSettingMenu: MenuItem? = null

    private var mRichEditor: WVRichEditor? = null

    private var mRichRecyclerView: WebView? = null

    private var mMaskOcr: View? = null

    private var summaryController: SummaryControllerInterface? = null

    private var searchList: MutableList<String> = mutableListOf()
    private var searchAttachmentId: String = ""
    private var isFromSearchNoteList = false
    private var isHigherFeatureListVersion = false
    private var twoPane = false

    private var webSearchOperationController: WVSearchOperationController? = null

    private var webViewContainer: NoteWebViewBridge? = null

    private var webContentInited: Boolean = false

    private lateinit var dragCallback: WVDragCallback

    private fun onRichDataLoaded(richData: RichData?) {

        richData ?: return

        NoteLoggers.untitledLogger.log(3, TAG, "mRichNoteLive observed mRichEditor = null? =" + (mRichEditor == null))
        mRichEditor?.run {
            // 接受主界面传过来的搜索参数
            arguments?.let { arg ->
                searchList = arg.getStringArrayList("search_text")?.toMutableList() ?: mutableListOf()

                searchAttachmentId = arg.getString("search_attachment_id", "")
                // Maps a search hit on a sub-attachment to the attachment it is associated with,
                // so search targets the item shown in the note; when no sub-attachment matches,
                // the id read from the arguments is kept as is.
                searchAttachmentId = richData.subAttachments.find { it.attachmentId == searchAttachmentId }?.subAttachment?.associateAttachmentId ?: searchAttachmentId
                isFromSearchNoteList = searchList.isNotEmpty()
            }
            initSummaryController()
            // When the note was marked for a content update, the summary stream is ended and its
            // tip hidden before the content is re-initiated.
            if (markNeedUpdateContent) {
                summaryController?.setStreamEndAndReloadNote(true)
                summaryController?.setSummaryStreamTipShow(false)
            }

            // Evaluated before the fromNoteList and mIsFromQuickNoteViewAdd flags are cleared
            // below, so the decision still sees the entry state of this load.
            val updateContent = isOnlyUpdateContentNeed()
            if (mViewModel.fromNoteList || mViewModel.mIsFromQuickNoteViewAdd) {
                handleScrollToTop()
            }

            // Reset after one use so a later reload of the same data does not scroll to the top
            // again.
            mViewModel.fromNoteList = false
            mViewModel.mIsFromQuickNoteViewAdd = false
            if (!webContentInited) {
                updateScaleAndWebViewWidth(true)
            }
            // The settings menu shows only for a note whose recycleTime is missing or zero, and
            // never in the quick note fragment.
            mSettingMenu?.isVisible = ((richData.metadata?.recycleTime ?: 0L) == 0L) && this@WVNoteViewEditFragment !is WVQuickNoteViewEditFragment
            initiateContent(richData, updateContent, true) { onRichDataPrepared(richData) }
            // Search terms are kept only while the shared view model is in search mode; otherwise
            // they are dropped after content init has been started.
            if (sharedViewModel.isSearch.value == false) {
                searchList.clear()
            }
            NoteLoggers.untitledLogger.log(3, TAG, "initiateRecyclerView sharedViewModel.isSearch: ${sharedViewModel.isSearch.value} searchList: $searchList")

            if (this.mRichRecyclerView is WebView) {
                val wv = this.mRichRecyclerView as WebView
                mAdapter = WVAdapter(
                    owner = wv,
                    toolbar = absToolbar,
                    focusInfo = mViewModel.focusInfo,
                    uiMode = mViewModel.mCurrentUiMode,
                    dragCallback = this@WVNoteViewEditFragment,
                    webViewContainer = webViewContainer
                )
                // dragCallback is lateinit and must be assigned before rich data arrives, or this
                // throws UninitializedPropertyAccessException.
                mAdapter?.setDragCallback(dragCallback)
                mAdapter?.setOnClipExitListener(object : OnClipExitListener {
                    override fun onClipExited(attrs: MutableMap<String?, String?>?) {
                        val coverPointInfo = attrs?.get(COVER_POINT_INFO_KEY)
                        // In clip-recreate mode the cover point is restored, or the whole content
                        // is re-initiated when no cover point info came back, and the paint scale
                        // is reset; otherwise the cover point is updated only when clip image size
                        // info is present too.
                        if (mViewModel.isClipRecreate) {
                            if (coverPointInfo != null) {
                                updateCoverPoint(false, coverPointInfo, null)
                            } else {
                                initiateContent(true, null)
                            }
                            NoteLoggers.detailLogger.i(TAG_PAINT_SCALE, "onClipExited data: ${mViewModel.mRichData?.richNoteWithAttachments?.attachment?.attachmentId}")
                            resetPaintScale()
                        } else if (attrs?.get(CLIP_IMAGE_WH_KEY) != null && coverPointInfo != null) {
                            updateCoverPoint(true, coverPointInfo, null)
                        }
                    }
                })
            }

            // The undo flag is handed to the adapter once and then cleared, so it applies to a
            // single load.
            if (mViewModel.needAddToUndo) {
                mAdapter?.setNeedAddUndo(mViewModel.needAddToUndo)
                mViewModel.needAddToUndo = false
            }
            val agent = SpeechAgentFactory.currentAgent
            agent?.type?.let {
                mAdapter?.setSpeechType(it)
            }
            // After a recreate, a pending hint text is removed once and its index, start and size
            // are set back to their empty values, NO_POSITION and -1.
            if (mViewModel.mRecreate.value == true) {
                if (mViewModel.mHintIndex != RecyclerView.NO_POSITION) {
                    mAdapter?.removeText(mViewModel.mHintIndex, mViewModel.mHintStart, mViewModel.mHintSize)
                    mViewModel.mHintIndex = RecyclerView.NO_POSITION
                    mViewModel.mHintStart = -1
                    mViewModel.mHintSize = -1
                }
                mViewModel.needHideInputWhenOcr.value = false
                mViewModel.mRecreate.value = false
            }
            // 回收站中的笔记：设置触摸监听并切换工具栏模式
            if (isRecycledNote() && activity !is QuickNoteViewRichEditActivity) {
                this@WVNoteViewEditFragment.context?.also { webViewContainer?.setTouchListener(WebViewTouchEventListener(it, this@WVNoteViewEditFragment)) }
                updateIsCallDetail()
                mRichEditor?.mToolbar?.changeViewMode(6)
            }
            if (com.heytap.cloud.sdk.base.b.c(this@WVNoteViewEditFragment) || mViewModel.mCurrentUiMode.value == null) {
                setPaintViewAndRecyclerViewMarginBottom()
            }
            // 禁用弹性滚动效果
            this@WVNoteViewEditFragment.mRichRecyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
            mViewModel.mRichData?.run {
                updateNoteTime(this.metadata.createTime, this.metadata.updateTime)
                mAdapter?.setMRichData(this)
            }
        }
        initSkinBoard()
        updateMenus()
        updateAlarmTime()
        updateCoverDoodle()
        onTextChange()
        noteBookViewModel.initCurrentDetailFolder(context?.applicationContext, arguments, richData.metadata)
        // Each opened note is registered with this fragment's hashCode and the current time, so
        // entries from different fragments for the same note stay apart.
        SplitScreenWatcher.openNewNote(twoPane, requireActivity(), NoteWatcherItem(mViewModel.mRichData?.metadata?.localId, this.hashCode().toString(), System.currentTimeMillis(), activity is QuickNoteViewRichEditActivity))
        // When loading fixed HTML text errors, the corrected content is saved once without saving
        // the doodle, and the flag is cleared so the save is not repeated.
        if (mViewModel.fixedHtmlTextError) {
            mViewModel.fixedHtmlTextError = false
            saveNoteAndDoodle(processDoodleSave = false, handleResultSetNoteContent = true)
        }
        showLoadingDialogIfNeed()
        recordDataTransformHelper.transformRecordData()
    }

    /**
     * 内容初始化完成后的处理
     */
    private fun onRichDataPrepared(richData: RichData) {
        // In PDF export the WebView is prepared and printed, and the rest of editor setup is
        // skipped.
        if (activity is ExportPdfActivity) {
            webViewContainer?.prepareForPrint(null, false)
            (activity as ExportPdfActivity).doPrint(mRichRecyclerView)
            return
        }
        isHigherFeatureListVersion = NoteFeatureUtil.isHighVersion(richData.metadata.extra?.featureList)
        val isCallDetailEffective = (activity is NoteViewRichEditActivity) && (activity as NoteViewRichEditActivity)
            .isCallDetailEffective(activity as NoteViewRichEditActivity)
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "isHighVersion: $isHigherFeatureListVersion, isCallDetailEffective: $isCallDetailEffective"
        )
        disableRecord(isCallDetailEffective)
        // Notes from a higher feature-list version go through the diff-version handling in place
        // of summary tips and the delayed search.
        if (isHigherFeatureListVersion) {
            handleDiffVersion(true)
        } else {
            initSummaryTips()
            if ((searchList.isNotEmpty() || searchAttachmentId.isNotEmpty()) && com.heytap.cloud.sdk.base.b.c(this)) {
                // The search runs 200 ms later, giving the freshly initiated content time to
                // render before matches are looked up.
                mRichEditor?.postDelayed({ webSearchOperationController?.search() }, 200)
            }
        }
        // Only sub-attachments of type 10 get file card thumbnail updates.
        mUiHelper.updateFileCardThumbs(this, richData.subAttachments.filter {
            it.type == 10
        })
        // Guarded by the shared isDealCoverPaint flag so cover paint handling runs at most once
        // across instances, not once per loaded note.
        if (isDealCoverPaint) {
            NoteLoggers.untitledLogger.log(3, TAG, "dealCoverPaint already processed, skip")
        } else {
            isDealCoverPaint = true
            dealCoverPaint()
        }
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "initiateRecyclerView mViewModel.insertRecordIndex: " +
                "${mViewModel.insertRecordIndex}  " +
                "mViewModel.voiceAttachmentForExcRecord != null: ${mViewModel.voiceAttachmentForExcRecord != null}"
        )
        // Record insertion needs both the index and the voice attachment; if either is missing,
        // all three pending record fields are cleared together so no partial state is left.
        if (mViewModel.insertRecordIndex != null && mViewModel.voiceAttachmentForExcRecord != null) {
            lifecycleScope.launch(Dispatchers.Main) {
            }
        } else {
            mViewModel.insertRecordIndex = null
            mViewModel.voicePictureAttachmentForExcRecord = null
            mViewModel.voiceAttachmentForExcRecord = null
        }
        initPaintScale()
    }

    private fun onNewPaintUpdated(newPaint: Pair<*, *>) {
        NoteLoggers.untitledLogger.log(5, TAG, "observe updateNewPaint $activity")
        webViewContainer?.updatePaint(newPaint.first as String, newPaint.second as PaintInfo, null)
    }

    private fun onNeedHideInputChanged(needHideInputMethod: Boolean?) {
        // Only the quick note fragment reacts; needHideInputMethod is force-unwrapped, so a null
        // value throws here.
        if (this is WVQuickNoteViewEditFragment) {
            mAdapter?.setNeedHideInputMethod(needHideInputMethod)
            this.setBtnOcrState(needHideInputMethod!!)
            setOcrModel(needHideInputMethod)
            mRichEditor?.mToolbar?.updateToolbarState(ToolbarState(1, needHideInputMethod, null))
            if (!needHideInputMethod) {
                mMaskOcr?.visibility = View.GONE
                this.removeHintText()
                // When OCR input hiding ends, the mask is removed, hint text is cleared and the
                // screenshot manager is told the window is no longer in that state.
                AddonWrapper.OplusScreenShotManager.notifyWindowChange(this.requireActivity().packageName, false)
            } else {
                mMaskOcr?.visibility = View.VISIBLE
            }
        }
    }

    private fun onEncryptListChanged(encryptList: List<Any?>) {
        updateUIAboutEncrypt()
    }

    private fun onEntitiesChanged(entities: Entities?) {
        // 如果已经在handleScheduleEntity里面抽取出词条了，就不需要在外面根据识别结果去抽取了
        val handled = mViewModel.handleScheduleEntity(this)

        NoteLoggers.untitledLogger.log(3, TAG, "entiesLiveData observe handled=$handled")
        if (!handled) {
            setSummaryEntity()
        }
    }

    private fun onRichNoteChanged(attachments: RichNoteWithAttachments) {
        NoteLoggers.untitledLogger.log(3, TAG, "richNoteObservable $isCoverPaint")
        mViewModel.findUnLoadedPicAttachments(attachments)
        val iterator = mViewModel.unLoadPicAttachments.iterator()
        while (iterator.hasNext()) {
            val attachment = iterator.next()
            // Only pictures with both an md5 and a URL are reloaded; the rest stay in
            // unLoadPicAttachments for a later pass.
            if (!attachment.md5.isNullOrEmpty() && !attachment.url.isNullOrEmpty()) {
                val path = attachment.relativePath()
                val imageWidth = attachment.picture?.width ?: 0
                val imageHeight = attachment.picture?.height ?: 0
                val imageInfo = ImageInfo(path, attachment.attachmentId, imageWidth, imageHeight)
                NoteLoggers.untitledLogger.log(3, TAG, "reload picAttachment ${attachment.attachmentId}")
                // Removed through the iterator so the list can be changed during iteration without
                // ConcurrentModificationException.
                iterator.remove()
                lifecycleScope.launch(Dispatchers.IO) {
                }
            }
        }
    }

    /**
     * 将删除笔记菜单项的类型设为 1
     *
     * @param deletePopupListWindow
     */
    private fun markDeleteItemType(deletePopupListWindow: COUIPopupListWindow) {
        val list = deletePopupListWindow.itemList
        // Only the first item with the delete-note id is marked; the loop stops there.
        for (item in list) {
            if (item.id == R.id.menu_delete_note) {
                item.itemType = 1
                break
            }
        }
    }
}
