package com.nearme.note.activity.richedit.webview

import common.support.helper.PathJoiner
import common.support.helper.log.LogHelper
import common.support.helper.mode.MessageBuilder
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteDetailMaskHelper
import com.nearme.note.activity.richedit.UiMode
import com.nearme.note.external.action.ExternalFileStatisticUtils
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.ToolKitHelper
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.FileUtil
import com.nearme.note.util.filesDirAbsolutePath
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.touchshare.share.ShareHolder
import com.oplus.note.touchshare.share.TouchShareManager
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.factory.SkinFloatStore
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment :
    BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener {
    companion object {
        /**
         * Companion fields are shared by every instance in the process, not per fragment.
         * isFirstOpen therefore sets the default paint attributes at most once per process.
         */
        private var isFirstOpen = true
        /**
         * Stays at 3f until a view is created with readable display metrics. After that it keeps
         * the last scaledDensity read by any instance.
         */
        private var mScaleDensity = 3f
        /**
         * Shared by all instances and reset on every view creation, so a new fragment never sees a
         * stale value from an earlier one.
         */
        private var isDealCoverPaint = false
    }

    private val touchShareManager = TouchShareManager()

    override fun onVideoClick(src: String, duration: String, fileName: String) {
        var filePath = src
        // The path is relative to the app files directory. A missing file is logged and dropped
        // here so nothing is launched for it.
        if (filePath.isEmpty() || !pathExists(filePath)) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onVideoClick failed path is null or File not exit")
            return
        }
        lifecycleScope.launch {
            // Edit mode is left before the system player opens, so the note comes back in view
            // mode.
            if (MessageBuilder.isEditMode(this@WVNoteViewEditFragment)) {
                enterViewMode()
            }
            // The join runs only after the existence check, which used the relative form. The
            // player needs the absolute path under filesDir.
            filePath = PathJoiner.join(context?.filesDirAbsolutePath(), filePath)
            val videoUri = UiHelper.playVideoBySystem(
                activity, filePath, fileName,
                duration, R.string.app_name
            )
            videoUri?.let {
                ExternalFileStatisticUtils.onFileViewed(it, true, duration)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "--onViewCreated-- $this")
        isDealCoverPaint = false

        richTextToolPanelViewModel.updateUnfoldState(mUnFoldState)
        activity?.run {
            mRichEditor?.mToolbar?.let {
                val state = ToolbarState(
                    4,
                    ToolbarShowHelper.shouldShowTopToolbar(this, twoPane, getWebFragmentWidth()), null
                )
                it.updateToolbarState(state)
            }
        }

        initiateWindowInsets()

        initDialog()


        initObserver()

        mToolBar?.addOnLayoutChangeListener(mToolbarAndCompleteBtnLayoutListener)

        // 首次打开时初始化默认画笔属性
        if (isFirstOpen) {
            // On a recreated fragment the defaults are not applied, so the current brush settings
            // are kept. The flag is still cleared, so later opens skip this too.
            if (savedInstanceState == null) {
                ToolKitHelper.setDefaultPaintAttrs(MyApplication.getAppContext())
            }
            isFirstOpen = false
        }
        mRichEditor?.setMultiWindow(isInMultiWindowMode)
        mRichEditor?.setMultiWindowWhenQuickEdit(isInMultiWindowModeForQuickEdit)
        mRichEditor?.setRecordEnable(!mViewModel.recordDisable)

        // Runs 100 ms after creation, once the editor has had a layout pass.
        mRichEditor?.postDelayed(WVNoteViewEditFragmentLayoutRunnable(1, this), 100)

        mViewModel.mCurrentUiMode.setUiModeCallback { newMode, oldMode, isInit ->
            if (newMode != UiMode.UI_MODE_VIEW) {
                mRichEditor?.postDelayed({ exitViewMode() }, 50)
            }
        }
        // New notes stay in their initial mode. Existing notes open in view mode unless uiCallBack
        // is set.
        if (!uiCallBack && !mViewModel.mIsCreateNote) {
            mViewModel.mCurrentUiMode.enterViewMode()
        }

        val context: Context? = getContext()
        if (context != null) {
            val resources = context.resources
            if (resources != null) {
                val displayMetrics = resources.displayMetrics
                if (displayMetrics != null) {
                    // If context, resources or metrics are missing, the previous mScaleDensity is
                    // kept.
                    mScaleDensity = displayMetrics.scaledDensity
                }
            }
        }

        sharedViewModel.viewPagerScrollStateIdle.observe(viewLifecycleOwner, FunctionObserver(WVNoteViewEditToggleFunction(2, this)))

        sharedViewModel.currentTabIndex.observe(viewLifecycleOwner, FunctionObserver(WVNoteViewEditFragmentStringFunction(0, this)))

        mRichEditor?.setBackGroundHeightChangeListener(TextSelectionCallback(this, 1))
        initiateFolderViews()
        initiateRecyclerView()
        mViewModel.mCurrentUiMode.setSharedViewModel(sharedViewModel)
        initNoteChangedObserver()
        initExport()
        mCoverDoodlePresenter?.setSkinOffsetChangeListener(WVNoteViewEditTextFunction(this, 1))
        mMaskScreen?.setScrollChild(mRichRecyclerView, mCoverDoodlePresenter)

        // Recycled notes get no search animator.
        if (!isRecycledNote()) {
            initSearchAnimator()
        }
        initCoverUndoManager()
        mPaintView?.enableVibration()
        initCoverDoodle()
        // 添加画笔绘制监听
        mPaintView?.setOnGlobalListener(WVFragmentSelectorFunction(1, this))
        changePaintButtonLightOS(null)

        mRichEditor?.mToolbar?.actionListener = WVNoteViewEditFragmentFlagFunction(0, this)

        checkShowDialog(savedInstanceState)
        lifecycleScope.launch {
            touchShareManager.apply {
                val logger = NoteLoggers.untitledLogger
                LogHelper.logBoolean(
                    "isSupportTouchShare result: ",
                    ShareHolder.share?.isTapShareAvailable() ?: false,
                    logger, 4, "TouchShareManager"
                )
                // The availability check is repeated before dataProvider is assigned. The provider
                // is set only while touch share is still available, and never for recycled notes.
                val isSupport = ShareHolder.share?.isTapShareAvailable() == true
                if (isSupport) {
                    if (isRecycledNote().not()) {
                        logger.log(3, "WVNoteViewEditFragment", "touchShare is available!")
                        // The manager is registered as a lifecycle observer only in the supported,
                        // non-recycled case.
                        this@WVNoteViewEditFragment.lifecycle.addObserver(this)

                        val shareCallback = this@WVNoteViewEditFragment.getCallback()
                        apply {
                            val isSupport = ShareHolder.share?.isTapShareAvailable() == true
                            if (isSupport) {
                                dataProvider = shareCallback
                            } else {
                                logger.log(5, "TouchShareManager", "startMonitor, touchShare is not available! ")
                            }
                        }
                    }
                }
            }
        }
        CoroutineScope(Dispatchers.Main).launch {
            mViewModel.exeGetHtmlIng.collect(HtmlExportCollector(this@WVNoteViewEditFragment))
        }
        webViewContainer?.setDispatchTouchListener(webViewDispatchTouchEventListener)

        view.post(FragmentActionRunnable2(1, this))
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            mRectScrollY = savedInstanceState.getFloat("offsetY")
            titleLineHeight = savedInstanceState.getFloat("title_height")
            contentLineHeight = savedInstanceState.getFloat("line_height")
            firstContentPaddingTop = savedInstanceState.getFloat("first_content_padding_top")

            // The restored metrics are pushed back into SkinFloatStore so the skin float layout
            // uses the same heights as before recreation.
            SkinFloatStore.setMargin(this, titleLineHeight)
            SkinFloatStore.setSpacing(this, contentLineHeight)
            SkinFloatStore.setPadding(this, firstContentPaddingTop)
            val attachId = savedInstanceState.getString("editing_paint_attach_id")
            // A null or empty id leaves lastEditingAttachId unchanged.
            if (!attachId.isNullOrEmpty()) {
                lastEditingAttachId = attachId
                androidx.core.view.h.b(
                    "onViewStateRestored: restored lastEditingAttachId=", attachId,
                    NoteLoggers.untitledLogger, 3, "WVNoteViewEditFragment"
                )
            }
        }
    }

    /**
     * WebView 中的音频组件挂载完成。更新对应的录音卡片。
     */
    override fun onWebAudioComponentLoaded(attachId: String) {
        androidx.core.view.h.b(
            "onWebAudioComponentLoaded# attachId=", attachId,
            NoteLoggers.untitledLogger, 3, "WVNoteViewEditFragment"
        )
        updateWebRecordCardBySeek(attachId)
    }

    override fun pastedUnsupportedDataInTable() {
        // The toast is posted through lifecycleScope, so it runs on the main thread and is dropped
        // once the fragment is destroyed.
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "pastedUnsupportedDataInTable")
            RichUiHelper.showToast(context?.applicationContext, R.string.table_limit_input_type)
        }
    }



    /**
     * 检查笔记中对应资源文件是否存在。
     */
    override fun pathExists(path: String): Boolean {
        val filesDirPath = getContext()?.filesDirAbsolutePath()
        // This is plain concatenation with no separator added, so path must already begin where
        // filesDir ends. With no context the result is false.
        val fullPath = filesDirPath?.plus(path)
        val exist = fullPath?.let { FileUtil.isFileExist(it) } ?: false
        NoteLoggers.untitledLogger.log(
            3, "WVNoteViewEditFragment",
            androidx.core.view.b.n("pathExists: path=", path, ", exist=", exist)
        )
        return exist
    }

    /**
     * 在主线程触发 WebView 容器的震动
     */
    override fun performVibrate() {
        // The vibration is moved onto the main thread through lifecycleScope, and is skipped if
        // the fragment's lifecycle has ended.
        lifecycleScope.launch {
            this@WVNoteViewEditFragment.getWebViewContainer()?.performVibrate()
        }
    }

    fun postRichEditorViewHide(isNoteTab: Boolean) {
        LogHelper.logBoolean("postBlockViewHide isNoteTab : ", isNoteTab, NoteLoggers.untitledLogger, 3, "WVNoteViewEditFragment")
        mRichEditor?.mToolbar?.onViewHide(isNoteTab)
    }

    private var tipRunnable: Runnable? = null

    fun postRunnableCheckShowTips(delayMillis: Long) {
        NoteLoggers.untitledLogger.log(
            3, "WVNoteViewEditFragment",
            androidx.constraintlayout.core.widgets.analyzer.b.b("postRunnableCheckShowTips: delayMillis = ", delayMillis)
        )
        // The runnable is only rescheduled, never created. Removing it first keeps a single
        // pending post, and when tipRunnable is null nothing happens.
        tipRunnable?.let {
            mHandler.removeCallbacks(it)
            mHandler.postDelayed(it, delayMillis)
        }
    }


    private var mRectScrollY = 0f
    private var mRichEditor: WVRichEditor? = null
    private var mToolBar: COUIToolbar? = null
    private var mPaintView: CoverPaintView? = null
    private val mToolbarAndCompleteBtnLayoutListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
        }
    }
    private var twoPane = false
    private var uiCallBack = false
    private var mUnFoldState = false
    private var mMaskScreen: NoteDetailMaskHelper? = null
    open fun putDataForRecycle() {}
    private var webViewContainer: NoteWebViewBridge? = null
    private var mRichRecyclerView: com.heytap.tbl.webkit.WebView? = null

    /** 蒙版涂刷界面显示or隐藏处理类  */
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var titleLineHeight = 0f                     // 标题行高
    private var contentLineHeight = 0f                   // 正文行高
    private var firstContentPaddingTop = 0f              // 正文第一段的padding top
    open fun quickAddUrlHeight(): Int = 0
    /** 页面重建时正在编辑的画笔组件 attachId。 */
    private var lastEditingAttachId: String? = null

    private val webViewDispatchTouchEventListener = WebViewDispatchTouchEventListener()

}
