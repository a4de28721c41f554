package com.nearme.note.activity.richedit.webview

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.EditorActionListener
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Edit and view fragment for a note shown in a WebView editor. It handles editor callbacks, drag,
 * dialog clicks and font download events, and routes activity results back into the note.
 */
open class WVNoteViewEditFragment : BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener {

    companion object {
        const val TAG = "WVNoteViewEditFragment"
        /**
         * These request codes must stay distinct from the literal codes matched in
         * onActivityResult (11, 12, 1001, 1004 to 1006, 1010), or one result would be taken for
         * another.
         */
        private const val REQUEST_CODE_PAINT = 5
        private const val REQUEST_CODE_SHARE_IMAGE = 6
    }

    private val externalHelper: ExternalActionHelper = ExternalActionHelper(this)
    private var twoPane = false
    private var mPaintView: CoverPaintView? = null
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    private var isShowSpeechDialog = false
    private var mAdapter: WVAdapter? = null
    private var mOnEditCompleteListener: Function1<Boolean, Unit>? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mRectScrollY = 0.0f
    private var mRichRecyclerView: WebView? = null
    private var mRichEditor: WVRichEditor? = null
    private var webViewContainer: NoteWebViewBridge? = null
    private var mBottomMenuAnimatorHelper: NavigationAnimatorHelper? = null
    private var richTextFormatOptionMenuManager: RichTextFormatOptionMenuManager? = null
    private var searchList: MutableList<String> = mutableListOf()
    private var tipRunnable: Runnable? = null
    var mOriginalPaintInfoForCrop: PaintInfo? = null
    private var webSearchOperationController: WVSearchOperationController? = null
    private var fromVoiceInput: Boolean = false

    private var optionClickListener: EditorActionListener? = null

    /**
     * Calls made during initialisation are ignored. Otherwise the toolbar animates only when there
     * is no bottom offset, so hasOffset = true gives anim = false.
     */
    fun notifyRichToolbarBottomOffsetStateChanged(hasOffset: Boolean, fromSearch: Boolean, isInit: Boolean) {
        if (!isInit) {
            val anim = !hasOffset
            setSelected(anim, fromSearch)
            webSearchOperationController?.notifySearchToolBarOffsetChange(anim, fromSearch, this.mBottomMenuAnimatorHelper)
            // Only in two-pane mode, when search has just closed, are the stored search results
            // dropped and the scroll position re-queried with a null callback.
            if (twoPane) {
                if (fromSearch) {
                    if (sharedViewModel.isSearch().value == false) {
                        searchList.clear()
                        webViewContainer.let {
                            it?.getScrollPosition(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only two-pane mode shows the time row here. Without rich data there is no time to show, so
     * the call is a no-op.
     */
    fun notifySortRuleChanged(sortRule: Int) {
        if (!twoPane) {
            return
        }
        val rich = mViewModel.mRichData ?: return
        val logger = NoteLoggers.logger
        logger.log(3, TAG, "notifySortRuleChanged sortRule=$sortRule")
        mNoteTimeLinearLayout?.apply {
            // Sort rule 1 and a brand-new note both show the creation time. Every other rule shows
            // the last update time.
            if (sortRule == 1 || mViewModel.mIsCreateNote) {
                updateNoteTime(rich.metadata.createTime)
            } else {
                updateNoteTime(rich.metadata.updateTime)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        webSearchOperationController = WVSearchOperationController(this)
        // The UI-mode observer is registered before the option listener is set, so mode changes
        // reach the dispatcher from the first emission.
        mViewModel.mCurrentUiMode
            .observe(viewLifecycleOwner, FunctionObserver(WVNoteViewEditDispatcher(1, this)))
        setOptionClickListener(EditorOptionListener(this))
        mRichEditor?.setOnOptionListener(getOptionClickListener())
        // The non-null assertion relies on setOptionClickListener having run two lines above.
        richTextFormatOptionMenuManager?.setOnOptionListener(getOptionClickListener()!!)
        // Voice input opens the speech dialog only outside multi-window mode.
        if (mViewModel.isVoiceInput && !isInMultiWindowMode()) {
            fromVoiceInput = true
            isShowSpeechDialog = true
            if (SpeechAgentFactory.hasAgentTypeTwo()) {
                checkSpeechPermission()
            } else {
                // The dialog is shown after a 500 ms delay. The fragment may be detached or the
                // activity finishing by then, so both are checked again before showing it.
                lifecycleScope.launch {
                    delay(500L)
                    val currentActivity = activity
                    if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed && isAdded) {
                        showSpeechDialog()
                    } else {
                        val logger = NoteLoggers.logger
                        logger.log(3, TAG, "onActivityCreated not showSpeechDialog")
                    }
                }
            }
        }

        mPaintView?.post(WVNoteViewEditRunnable(0, this))
        mRichEditor?.absToolbar?.imeVisibleListener = WVNoteViewEditBooleanFunction(0, this)
        mRichEditor?.absToolbar?.endCallback = WVNoteViewEditFlagFunction(0, this)
        sharedViewModel.isSearch().observe(
            viewLifecycleOwner,
            FunctionObserver(WVNoteViewEditToggleFunction(0, this))
        )
        // This is only created here, so callers that post it earlier than onActivityCreated find
        // it null.
        tipRunnable = Runnable {
            checkShowCallContentTips()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val logger = NoteLoggers.logger
        logger.log(3, TAG, " [F] onActivityResult requestCode = $requestCode  resultCode $resultCode isAdded $isAdded")
        logger.log(3, TAG, "cw_tag [F] onActivityResult enter rc=$requestCode code=$resultCode isAdded=$isAdded")
        // Results that arrive after the fragment is detached are only logged and then dropped.
        if (!isAdded) {
            return
        }
        when {
            requestCode == REQUEST_CODE_PAINT -> {
                logger.log(3, TAG, "onActivityResult: 收到 REQUEST_CODE_PAINT，resultCode=$resultCode")
                externalHelper.handleNewPaintResult(resultCode, data)
            }
            (requestCode == 1010) -> {
                val autoPlay = data?.getBooleanExtra("com.oplus.soundrecorder.extra.AUTO_PLAY", false) ?: false
                val currentDuration = data?.getLongExtra("com.oplus.soundrecorder.extra.AUDIO_DURATION", 0L) ?: 0L
                logger.log(3, TAG, "onActivityResult: PlaybackExportedActivity returned, AUTO_PLAY=$autoPlay, CURRENT_DURATION=$currentDuration")
                audioPlayerHelper.syncPlaybackStateFromPlaybackExported(autoPlay, currentDuration)
            }
            resultCode == -1 -> {
                when (requestCode) {
                    // Result of cropping a paint attachment
                    1001 -> {
                        // -1 marks a crop ratio that is missing from the result.
                        val topRatio = data?.getFloatExtra("result_paint_crop_top_ratio", -1.0f) ?: -1.0f
                        val bottomRatio = data?.getFloatExtra("result_paint_crop_bottom_ratio", -1.0f) ?: -1.0f
                        val croppedPath = data?.getStringExtra("result_cropped_paint_image_path")
                        val newAttachmentId = data?.getStringExtra("new_attachment_id")
                        val width = data?.getIntExtra("new_attachment_width", 0) ?: 0
                        val height = data?.getIntExtra("new_attachment_height", 0) ?: 0
                        val resultAttachId = data?.getStringExtra("result_attach_id")
                        val noteGuid = mViewModel.mRichData?.noteGuid
                        val newPaintId = data?.getStringExtra("new_paint_id")
                        val newPaintDataPath = data?.getStringExtra("new_paint_data_path")
                        val newMixtureId = data?.getStringExtra("new_mixture_id")
                        val newTextId = data?.getStringExtra("new_text_id")
                        val newSkinBgId = data?.getStringExtra("new_skin_bg_id")
                        val newImageRelativePath = data?.getStringExtra("new_image_relative_path")
                        // Missing visible-rect extras default to 0, 0, 1, 1, which is the whole
                        // image.
                        val visibleLeft = data?.getFloatExtra("RESULT_VISIBLE_RECT_LEFT_RATIO", 0f) ?: 0f
                        val visibleTop = data?.getFloatExtra("RESULT_VISIBLE_RECT_TOP_RATIO", 0f) ?: 0f
                        val visibleRight = data?.getFloatExtra("RESULT_VISIBLE_RECT_RIGHT_RATIO", 1f) ?: 1f
                        val visibleBottom = data?.getFloatExtra("RESULT_VISIBLE_RECT_BOTTOM_RATIO", 1f) ?: 1f
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 接收裁剪结果: topRatio=$topRatio, bottomRatio=$bottomRatio")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult croppedPath=$croppedPath")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult newAttachmentId=$newAttachmentId, 尺寸=${width}x${height}")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 可见区域比例: left=$visibleLeft, top=$visibleTop, right=$visibleRight, bottom=$visibleBottom")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 新的涂鸦数据: paintId=$newPaintId, dataPath=$newPaintDataPath")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 新的混合数据: mixtureId=$newMixtureId")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 新的皮肤背景ID: skinBgAttachId=$newSkinBgId")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 新的图片相对路径: $newImageRelativePath")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 原始PaintInfo: ${this.mOriginalPaintInfoForCrop?.attachId}")
                        // Every id, path and size that applyCropResult needs must be present,
                        // width and height must be positive, and noteGuid must be non-empty. If
                        // any is missing the crop is abandoned and the saved original PaintInfo is
                        // cleared.
                        if (newAttachmentId != null && croppedPath != null && width > 0 && height > 0 && noteGuid != null && noteGuid.isNotEmpty() && newPaintId != null && newPaintDataPath != null) {
                            logger.log(3, TAG, "crop_paint_tag 开始处理裁剪结果")
                            logger.log(3, TAG, "crop_paint_tag resultAttachId=$resultAttachId")
                            logger.log(3, TAG, "crop_paint_tag newAttachmentId=$newAttachmentId")
                            logger.log(3, TAG, "crop_paint_tag croppedPath=$croppedPath")
                            logger.log(3, TAG, "crop_paint_tag noteGuid=$noteGuid")
                            // The crop is applied on the IO dispatcher inside lifecycleScope, so
                            // it is cancelled if the fragment's lifecycle ends.
                            lifecycleScope.launch(Dispatchers.IO) {
                                applyCropResult(
                                    resultAttachId = resultAttachId,
                                    fragment = this@WVNoteViewEditFragment,
                                    visibleRectLeftRatio = visibleLeft,
                                    visibleRectTopRatio = visibleTop,
                                    visibleRectRightRatio = visibleRight,
                                    visibleRectBottomRatio = visibleBottom,
                                    cropWidth = width,
                                    cropHeight = height,
                                    newImageFullPath = croppedPath,
                                    newSkinBgAttachId = newSkinBgId,
                                    noteGuid = noteGuid,
                                    newImageRelativePath = newImageRelativePath,
                                    newAttachmentId = newAttachmentId,
                                    newPaintId = newPaintId,
                                    newTextId = newTextId,
                                    newMixtureId = newMixtureId,
                                    newPaintDataPath = newPaintDataPath
                                )
                            }
                        } else {
                            logger.error(TAG, "crop_paint_tag 裁剪结果数据不完整，无法更新")
                            logger.error(TAG, "crop_paint_tag 数据检查: newAttachmentId=$newAttachmentId, croppedPath=$croppedPath, size=${width}x${height}, noteGuid=$noteGuid")
                            logger.error(TAG, "crop_paint_tag 涂鸦数据检查: newPaintId=$newPaintId, newPaintDataPath=$newPaintDataPath")
                            this.mOriginalPaintInfoForCrop = null
                        }
                    }
                    // Back from sharing as image: restore view mode and scroll to the top
                    REQUEST_CODE_SHARE_IMAGE -> {
                        // The multi-window flag is cleared around enterViewMode and then restored,
                        // so view mode is entered as if in single-window mode without losing the
                        // real state.
                        if (searchList.isNotEmpty()) {
                            val multiWindow = mViewModel.mCurrentUiMode.isMultiWindow
                            if (multiWindow) {
                                mViewModel.mCurrentUiMode.isMultiWindow = false
                            }
                            mViewModel.mCurrentUiMode.enterViewMode()
                            mOnEditCompleteListener?.invoke(false)
                            mViewModel.mCurrentUiMode.isMultiWindow = multiWindow
                            mAdapter?.sharePicture = false
                            logger.log(3, TAG, "onActivityResult REQUEST_CODE_SHARE_IMAGE mViewModel.mCurrentUiMode.isMultiWindow : ${mViewModel.mCurrentUiMode.isMultiWindow}")
                        }
                        // These steps run even with no stored search results. The padding is
                        // reset, the list is redrawn and the scroll offset is zeroed before
                        // scrolling to the top.
                        webViewContainer?.setPadding(3, null)
                        mAdapter?.notifyDataSetChanged()
                        mCoverDoodlePresenter?.backFromShare = true
                        mRectScrollY = 0.0f
                        handleScrollToTop()
                    }
                    11 -> {
                        if (data != null) {
                            val ocrResult = data.getStringExtra("ocr_string")
                            // Recognised text is inserted only when it is non-empty.
                            if (ocrResult != null && ocrResult.isNotEmpty()) {
                                insertOcrText(ocrResult, 2, false)
                            }
                        }
                    }
                    12 -> {
                        if (data != null) {
                            var content: CharSequence = mViewModel.getGlobalMenuContent(data)
                            if (content.isNotEmpty()) {
                                // A trailing newline is added so the inserted content ends its own
                                // line. Insertion is posted 300 ms later on the WebView.
                                content = "$content\n"
                                mRichRecyclerView?.postDelayed(WVDispatchRunnable(this, content, 0), 300)
                            }
                        }
                    }
                }
            }
        }
        // This check runs for every successful or failed result. Codes 1004 to 1006 show the
        // remind dialog only once the alarm-on-screen notification permission is granted.
        when (requestCode) {
            1004, 1005, 1006 -> {
                if (CheckNextAlarmUtils.permisionNotifyAlarmScreenOnGranded(requireContext())) {
                    showRemindDialog()
                }
            }
        }
    }

    /**
     * Navigation runs in lifecycleScope, so it is cancelled when the fragment's lifecycle ends.
     */
    override fun onAddressNavigateClick(address: String) {
        lifecycleScope.launch {
            navigateToAddress(address, this@WVNoteViewEditFragment)
        }
    }

}
