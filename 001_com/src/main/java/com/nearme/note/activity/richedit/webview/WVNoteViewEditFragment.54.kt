package com.nearme.note.activity.richedit.webview

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.ContentFrameLayout
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.activity.richedit.search.DeferredInvoker
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.coverdoodle.CoverDoodleLifeCycler
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.LanguageUtils2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.UndoManager2
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.TableColorListener
import com.oplus.richtext.editor.view.TextStyleListener
import com.oplus.richtext.editor.view.RichTextCommands
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class WVNoteViewEditFragment : BaseFragment(),
    NoteEditorCallback,
    WVDragCallback, DialogFactory.DialogOnClickListener,
    IDownloadListener {

    private var popToolKit: WVToolKitPopupWindow? = null

    private var mRichRecyclerView: WebView? = null
    private var mRichEditor: WVRichEditor? = null
    private var isDevicePad = false
    private var mCoverPaintView: CoverPaintView? = null

    private var lifeCycler: CoverDoodleLifeCycler? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var newPaintPresenter: NewPaintPresenter? = null
    private lateinit var tablePanelViewStub: ViewStub
    private lateinit var tableColorPanelViewStub: ViewStub

    private val webUndoManager: UndoManager2?

    //支持基础格式的WebView容器
    private var webViewContainer: NoteWebViewBridge? = null

    private var richTextToolItemClickListener: RichTextCommands? = null

    //表格标签
    private var tableToolItemClickListener: TextStyleListener? = null

    //表格背景色
    private var tableColorToolItemClickListener: TableColorListener? = null

    private val mPaintToolKitCloseListener: () -> Unit

    private val scrollStateChangeListener: BounceLayout.ScrollStateListener
    private val onBounceLayoutListener: BounceLayout.BounceLayoutClickListener
    private var mLargeTopNormalToolbarLayout: LinearLayout? = null
    private var mAiMenuImgPad: ImageView? = null
    private var mTodoMenuImgPad: ImageView? = null
    private var mRichMenuImgPad: ImageView? = null
    private var mVoiceMenuImgPad: ImageView? = null
    private var mPaintMenuImgPad: ImageView? = null
    private var mQuickInputMenuImgPad: ImageView? = null
    private var mExtraMenuImgPad: ImageView? = null

    private val mLargeMenuImgClickListener: View.OnClickListener

    private var mContent: ContentFrameLayout? = null

    private var mToolkitView: ToolkitView? = null
    private var mPaintView: CoverPaintView? = null

    private var mUndoBtn: ImageView? = null
    private var mRedoBtn: ImageView? = null

    //初始化涂鸦
    open fun initCoverDoodle() {
        NoteLoggers.untitledLogger.d(TAG, "initCoverDoodle")
        mCoverDoodlePresenter?.let {
            lifeCycler = CoverDoodleLifeCycler(
                mPaintView,
                it,
                it.saveListener,
                it.controller,
                it.scrollListener,
                webUndoManager
            )
        }
        // The lifecycle observer is registered only when a presenter existed to build lifeCycler
        // from. Without a presenter, cover doodle gets no lifecycle events.
        if (lifeCycler != null) {
            lifecycle.addObserver((lifeCycler)!!)
        }
        mCoverDoodlePresenter?.setOnInitializedListener(CoverDoodlePresenter.OnInitializedListener() {
        })
        mCoverDoodlePresenter?.setOnScrollScaleListener(CoverDoodlePresenter.OnScrollScaleListener { scale, width, height ->
        })
        mCoverDoodlePresenter?.setOnScrollStartlListener(CoverDoodlePresenter.OnScrollStartListener { scrollX, scrollY, scale, width, height ->
        })
        mCoverDoodlePresenter?.setOnPaintSavedListener { pageId, coverPath, widthInPixel, heightInPixel -> }
        mCoverDoodlePresenter?.setOnLoadedListener(CoverDoodlePresenter.OnLoadedListener { if ((mCoverDoodlePresenter!!.isEditTypeViewCover())) {
        }})
        mCoverDoodlePresenter?.setOnsetScaleListener(CoverDoodlePresenter.OnSetScaleListener { scale ->
            NoteLoggers.untitledLogger.d(TAG, "setCoverBigScale = $scale")
        })
        mCoverDoodlePresenter?.setOnAddNodeListener(CoverDoodlePresenter.OnAddNodeListener {})
        mCoverDoodlePresenter?.setOnRedoListener(CoverDoodlePresenter.OnRedoListener {})
        mCoverDoodlePresenter?.setOnUndoListener(CoverDoodlePresenter.OnUndoListener {})
        // This emergency callback always returns false, whatever the noteId.
        mViewModel.setEmergencyCallBackListener(NoteViewEmergencyCallback { noteId ->

            return@NoteViewEmergencyCallback false

        })
        // Emergency saving is enabled only for notes that already have a guid. The presenter gets
        // paths to both the cached image file and the cached data file.
        if (mViewModel.mRichData?.noteGuid != null) {
            NoteLoggers.untitledLogger
                .i(TAG, "setEnableEmergencySave${mViewModel.cacheImageFile().absolutePath}")
            mCoverDoodlePresenter?.setEnableEmergencySave(
                mViewModel.cacheImageFile().absolutePath,
                mViewModel.cacheDataFile().absolutePath
            )
        }
    }

    fun initCoverPaintIfNeed(paintInitialCallback: (() -> Unit)?) {
        // If the cover paint view is already initialized, only the callback runs and the view is
        // not fetched again from the editor.
        if (mCoverPaintView != null && mCoverPaintView!!.initialized) {
            paintInitialCallback?.invoke()
            NoteLoggers.untitledLogger
                .d(TAG, "initCoverPaintIfNeed paintView has initialized")
            return
        }
        mCoverPaintView = mRichEditor?.coverSplitPaintView
        // The cover paint view starts hidden. It stays INVISIBLE rather than GONE, so it still
        // takes part in layout.
        mCoverPaintView?.visibility = View.INVISIBLE
        NoteLoggers.untitledLogger.d(TAG, "initCoverPaintIfNeed")
        mCoverPaintView?.let { initCoverNewPaintPresenter(it, paintInitialCallback) }
        mCoverPaintView?.enableShapeRegular(true)
    }

    fun initCoverUndoManager() {
        if (mUndoBtn != null) {
            // Undo and redo start enabled only when an undo manager exists and reports that
            // something can be undone or redone.
            mUndoBtn!!.isEnabled = webUndoManager != null && webUndoManager.canUndo()
        }
        if (mRedoBtn != null) {
            mRedoBtn!!.isEnabled = webUndoManager != null && webUndoManager.canRedo()
        }
        // The click handlers go through the container's own mUndoManager, not webUndoManager. If
        // webViewContainer is null, clicks do nothing.
        mRedoBtn?.setOnClickListener(View.OnClickListener { v: View? ->
            webViewContainer?.mUndoManager?.redo()
        })
        mUndoBtn?.setOnClickListener(View.OnClickListener { v: View? ->
            webViewContainer?.mUndoManager?.undo()
        })
    }

    fun initFontList() {
        lifecycleScope.launch {
            // The font list is fetched on the IO dispatcher, and the script then runs back on the
            // lifecycle scope's main dispatcher. An empty list skips the script call.
            val fontList = withContext(Dispatchers.IO) {
                fetchFontList(this@WVNoteViewEditFragment)
            }
            NoteLoggers.untitledLogger.d(TAG, "initFontList  fontList:$fontList")
            if (fontList.isNotEmpty()) {
                webViewContainer?.runNamedScript(fontList, null)
            }
        }
    }

    fun initPadTopMenuImg(contentView: View) {
        // All pad toolbar views are looked up only on pad devices. On other devices these fields
        // stay null and every use of them is null-safe.
        if (isDevicePad) {
            mLargeTopNormalToolbarLayout =
                contentView.findViewById(R.id.layout_center_toolbar_normal_btns)
            mAiMenuImgPad = contentView.findViewById(R.id.menu_ai_img)
            mTodoMenuImgPad = contentView.findViewById(R.id.menu_todo_img)
            mRichMenuImgPad = contentView.findViewById(R.id.menu_rich_img)
            mVoiceMenuImgPad = contentView.findViewById(R.id.menu_voice_img)
            mPaintMenuImgPad = contentView.findViewById(R.id.menu_paint_img)
            mExtraMenuImgPad = contentView.findViewById(R.id.menu_extra_img)
            mQuickInputMenuImgPad = contentView.findViewById(R.id.menu_quick_input_img)
            mVoiceMenuImgPad?.let { setVoiceIcon(it) }
            // Simplified Chinese gets its own rich-text menu icon, and every other language gets
            // the default icon.
            if (LanguageUtils2.isSimpleChinese(context)) {
                mRichMenuImgPad?.setImageResource(R.drawable.color_menu_ic_richtext_cn)
            } else {
                mRichMenuImgPad?.setImageResource(R.drawable.color_menu_ic_richtext)
            }
            mRichMenuImgPad?.setOnClickListener(mLargeMenuImgClickListener)
            mQuickInputMenuImgPad?.setOnClickListener(mLargeMenuImgClickListener)
            ToolbarMenuItemHelper.setLargeImgMenuClickListener(
                this@WVNoteViewEditFragment,
                mLargeMenuImgClickListener
            )
        }
    }

    open fun initPaintIfNeed(paintInitialCallback: (() -> Unit)?) {
        tpLog("initPaintIfNeed called")
        // Initialization is done only if the toolkit view exists and the paint view reports itself
        // initialized. In that case only the callback runs.
        if (mToolkitView != null && mPaintView != null && mPaintView!!.initialized) {
            paintInitialCallback?.invoke()
            NoteLoggers.untitledLogger
                .d(TAG, "initPaintIfNeed paintView has initialized")
            return
        }
        mToolkitView = mRichEditor?.toolkitView
        mPaintView = mRichEditor?.coverPaintView
        mPaintView?.setInQuickScreen(false)
        NoteLoggers.untitledLogger.d(TAG, "initPaintIfNeed")

        // The toolkit popup is created only once and reused on later calls. It gets the views read
        // just above, so it must be built after mToolkitView and mPaintView are assigned.
        if (popToolKit == null) {
            popToolKit = WVToolKitPopupWindow(
                requireActivity(),
                this@WVNoteViewEditFragment,
                mToolkitView,
                mPaintView,
                mRichEditor,
                mContent,
                mPaintToolKitCloseListener
            ).also { it.setListener(InitPaintIfNeedListener(this@WVNoteViewEditFragment)) }
        }
        if (isDevicePad) {
            mPaintView?.disableBackGestureArea()
        }

        mPaintView?.let { paintView ->
            initNewPaintPresenter(paintView, paintInitialCallback)
            // The pending paintBlob is applied only after the block content width is known,
            // because that width becomes the maximum blob size with a height limit of 0.
            newPaintPresenter?.getBlockContentWidth(webViewContainer) { blockContentWidth ->
                paintBlob?.let {
                    popToolKit?.mPaintTool?.setBlob(it, false)
                    popToolKit?.mPaintTool?.setMaxBlobSize(blockContentWidth, 0)
                    // Clear the pending blob once it has been applied, so a later width callback
                    // does not apply it a second time.
                    paintBlob = null
                }
            }
            // When the paint view changes size and no toolkit popup exists, the paint tool is
            // registered on the main executor, since the size callback may arrive off the main
            // thread.
            paintView.setOnSizeChangeCallback {
                popToolKit
                    ?: ContextCompat.getMainExecutor(requireActivity()).execute {
                        registerAndInitPaintTool()
                    }
            }
        }
        // Auto-destroy is turned off, so the paint view's lifetime follows this fragment and not
        // the view's own detach.
        mPaintView?.setAutoDestroy(false)
        mPaintView?.setCanvasSizeChangeListener { rectF, isCurvePage, isEmbedPaint, scale ->
        }
        mPaintView?.setFingerTouchListener(paintFingerTouchListener)
        initPaintCallback()
        // Posted to the WebView so it runs after the current layout pass. If the paint tool is
        // still in the ADD_BLOB state, init is retried through the task queue with an empty
        // callback.
        mRichRecyclerView?.post {
            if (popToolKit?.mPaintTool?.state == PaintTool.PaintToolState.ADD_BLOB) {
                returnUnExecutedTask {
                    initPaintIfNeed {
                    }
                }
            }
        }
        mPaintView?.enableVibration()
    }

    fun initRichEditor(contentView: View) {
        NoteLoggers.untitledLogger
            .d(TAG, "initRichEditor: ")
        mRichEditor = contentView.findViewById(R.id.richEditor)
        mRichEditor?.initViews(true)
        mRichEditor?.setToolbarRichTextPanelInflateListener(ToolbarRichTextPanelInflateListener { richTextToolPanel: ViewStub?, view: View? ->
            var panelContainerLayout =
                view!!.findViewById<LinearLayout>(R.id.tool_panel_container).apply {
                    (layoutParams as RelativeLayout.LayoutParams).bottomMargin =
                        mViewModel.getTransformBottomMargin()
                }
            richTextToolPanelViewModel.initRichToolParamsAndData(requireContext())
            val richTextToolView = RichTextToolPanelView(
                requireContext(),
                richTextToolPanelViewModel,
                this@WVNoteViewEditFragment,
                mRichData
            )
            panelContainerLayout.addView(richTextToolView)
        })
        mRichEditor?.setPanelHeightChangeEndListener(SwitchingTriFunction { finalHeight: Int, contentHeight: Int, panelHeight: Int ->
            val richEditUi = mRichEditor!!.toolbarPanelUi
            val view = richEditUi?.panelContainerLayoutView
            if (view != null) {
                val viewGroup = view.parent as ViewGroup
                val backGroundView = viewGroup.findViewById<View>(R.id.tool_panel_background)
                val bottomMargin = mViewModel.getTransformBottomMargin()
                // The pad paint menu image gets the same bottom margin as the panel, so it moves
                // with the toolbar when the panel height changes.
                mPaintMenuImgPad?.let { menuImg ->
                    val oldParams = menuImg.layoutParams
                    (oldParams as MarginLayoutParams).setMargins(0, 0, 0, bottomMargin)
                    menuImg.setLayoutParams(oldParams)
                }
                RichEditorUtils.handleToolbarAnimator(
                    contentHeight,
                    panelHeight,
                    container,
                    richEditUi.mPlaceHolderView,
                    backGroundView
                )
            }
            // The SwitchingTriFunction requires a return value, and this result is not used.
            null
        })
        // Both table panel stubs are looked up right after initViews, so these lateinit fields are
        // set before any inflate listener can fire.
        tablePanelViewStub = mRichEditor!!
            .findViewById(R.id.table_tool_panel_view_stub)
        tablePanelViewStub.setOnInflateListener(InflateTableToolPanelListener(this))
        tableColorPanelViewStub = mRichEditor!!
            .findViewById(R.id.table_color_panel_view_stub)
        tableColorPanelViewStub.setOnInflateListener(
            InflateTableColorPanelListener(
                this
            )
        )
        // Every toolbar click listener is tied to this container. Without a container the view
        // models keep their previous listeners.
        mRichEditor?.webViewContainer?.let {
            webViewContainer = it
            it.bindApiCallback(this@WVNoteViewEditFragment)
            initWithIWebViewContainer(it)
            context?.let { itContext ->
                it.bindSearchPanel(DeferredInvoker(itContext, this@WVNoteViewEditFragment, 2))
            }
            richTextToolItemClickListener = RichToolbarItemClickListenerImpl(it)
            richTextToolPanelViewModel.richToolItemClickListener = richTextToolItemClickListener
            tableToolItemClickListener = TableToolbarItemClickListenerImpl(it)
            tableToolPanelViewModel.tableToolItemClickListener = tableToolItemClickListener
            tableColorToolItemClickListener = TableColorPanelItemClickListenerImpl(it)
            tableColorToolPanelViewModel.tableToolItemClickListener =
                tableColorToolItemClickListener
        }
        mRichEditor?.bounceView?.apply {
            // The contains checks keep listeners from being added twice when initRichEditor runs
            // more than once on the same bounce view.
            if (!scrollStateListeners.contains(scrollStateChangeListener)) {
                scrollStateListeners.add(scrollStateChangeListener)
            }
            if (!clickListeners.contains(onBounceLayoutListener)) {
                clickListeners.add(onBounceLayoutListener)
            }
            setRichTextFormatMenuEvent { isShowFormatMenu ->
                mIsShowFormatMenu = isShowFormatMenu
            }
            // While text is being selected, the share menu is hidden, and it is shown again once
            // selection ends.
            setTextSelectActiveEvent {
                isTextSelectActive = it
                mActionBarService?.setShareMenuVisible(!isTextSelectActive)
            }
        }
    }

}
