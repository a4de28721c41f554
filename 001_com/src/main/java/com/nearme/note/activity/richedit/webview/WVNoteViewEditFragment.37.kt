package com.nearme.note.activity.richedit.webview

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.common.ui.ext.isImeSuppressed
import com.google.gson.Gson
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.ContentFrameLayout
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.PaintAsyncUpdateManager
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.NavigateUtils
import com.nearme.note.util.SeamlessAnimationHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.SeamlessAnimationCallback
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webview.container.api.BlockShareData
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.toolbar.content.AigcToolbarContent
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

open class WVNoteViewEditFragment :
    BaseFragment(),
        NoteEditorCallback,
    WVDragCallback,
    IDownloadListener,
    DialogFactory.DialogOnClickListener {

    private var mContent: ContentFrameLayout? = null
    private val externalHelper: ExternalActionHelper = ExternalActionHelper(this, this, this)

    private var mRichRecyclerView: WebView? = null

    var runner: DelayDialogRunner? = DelayDialogRunner(NOTE_DELAY_SHOW_DIALOG_TIME_US)

    private var seamlessAnimationCallback: SeamlessAnimationCallback? = null
    private var seamlessAnimationImageView: ImageView? = null

    var mRichEditor: WVRichEditor? = null

    private var menuBuildNewNoteIcon: ImageView? = null

    private var mUndoBtn: ImageView? = null

    private var mToolBarLayout: RelativeLayout? = null

    private var mShareBtn: MenuItem? = null

    private var mRecoverBtn: MenuItem? = null

    private var mDeleteCompletelyBtn: MenuItem? = null

    var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private fun setToolBarVisibleButtonEnable(enable: Boolean, iconEnable: Boolean) {
        mShareBtn?.isEnabled = enable
        // The new-note icon needs both its own flag and checkBuildNewNoteIconIsEnable(). The other
        // buttons follow only enable.
        menuBuildNewNoteIcon?.isEnabled = iconEnable && checkBuildNewNoteIconIsEnable()
        mDeleteCompletelyBtn?.isEnabled = enable
        mRecoverBtn?.isEnabled = enable
        ToolbarMenuItemHelper.updateLargeImgMenuEnabled(
            this,
            needAllOpen = enable,
            needBoldLine = enable,
            needRedo = enable,
            needPlaceHolder = enable,
            needKeyboard = enable
        )
        setEnableForOverFlowButton(enable)
        // Disabled icons are dimmed to 30% opacity: 255 × 0.3 = 76.5, which truncates to 76.
        // Enabled icons use 255.
        val alpha = if (enable) 1f else 0.3f
        mDeleteCompletelyBtn?.icon?.alpha = (255 * alpha).toInt()
        mRecoverBtn?.icon?.alpha = (255 * alpha).toInt()
    }


    private fun setVoiceIcon(voiceMenuImg: ImageView) {
        activity?.let {
            if (ToolbarMenuItemHelper.isSimplifiedOrTraditionalChinese()) {
                voiceMenuImg.setImageDrawable(
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.color_menu_ic_voice_word_selector
                    )
                )
            } else {
                voiceMenuImg.setImageDrawable(
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.color_menu_ic_voice_selector
                    )
                )
            }
        }
    }


    @Volatile
    private var isEnteredWithSeamlessAnimation: Boolean = false

    private var seamlessAnimationProgress = 0f
    
    // 防止快速双击打开编辑涂鸦时触发的标志位
    @Volatile
    private var isProcessingPaintEditing = false
    // 标记无缝动画是否开启标志
    private var seamlessAnimationIsOpen = false
    // 标记无缝动画是否进行中标志
    @Volatile
    private var isSeamlessAnimationInProgress = false

    private fun setWindowInsetsListener() {
        // DISPATCH_MODE_STOP keeps these inset animation events from being dispatched on to child
        // views.
        val callback = object : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
            override fun onProgress(
                insets: WindowInsetsCompat,
                runningAnimations: MutableList<WindowInsetsAnimationCompat>
            ): WindowInsetsCompat {
                mCoverDoodlePresenter?.apply {
                    // While the IME is suppressed, IME progress is not forwarded. The skin view is
                    // still corrected on every frame.
                    if (!this@WVNoteViewEditFragment.isImeSuppressed()) {
                        setImeProgress()
                    }
                    correctingSkinView(this)
                }
                return insets
            }

            override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                super.onPrepare(animation)
                if (!this@WVNoteViewEditFragment.isImeSuppressed()) {
                    mCoverDoodlePresenter?.setImePrepare()
                    // The keyboard-active flag is set on prepare and cleared on end, and only when
                    // the IME is not suppressed.
                    mViewModel.setKeyBoardAct(true)
                }
            }

            override fun onEnd(animation: WindowInsetsAnimationCompat) {
                super.onEnd(animation)
                mCoverDoodlePresenter?.let { presenter ->
                    if (!this@WVNoteViewEditFragment.isImeSuppressed()) {
                        presenter.setImeEnd()
                        mViewModel.setKeyBoardAct(false)
                    }
                    correctingSkinView(presenter)
                }
            }
        }
        // This needs mUndoBtn to be non-null. Calling it before the undo button is bound throws.
        ViewCompat.setWindowInsetsAnimationCallback(mUndoBtn!!, callback)
    }

    /**
     * 设置无缝动画所需的截图和视图
     */
    internal fun setupSeamlessAnimationForPaintEditing(
        newPaintInfo: PaintInfo,
        bundle: Bundle?,
        paintAttachment: Attachment?
    ) {
        // When seamless animation is disabled, the page opens directly and
        // isSeamlessAnimationInProgress is never set.
        if (!SeamlessAnimationHelper.isSeamlessAnimationEnabled()) {
            NoteLoggers.logger.d("WVNoteViewEditFragment", "setupSeamlessAnimationForPaintEditing: 无缝动画已禁用，直接跳转")
            startNewPaintActivity(bundle)
            return
        }
        
        // 标记无缝动画进行中
        isSeamlessAnimationInProgress = true
        
        // isSeamlessAnimationInProgress is already true here. Each early return goes through
        // startNewPaintActivity, which clears the in-progress flag and the double-tap guard again,
        // so neither is left set.
        val visibleRect = newPaintInfo.visibleRect ?: run {
            // 无可见区域时直接跳转
            startNewPaintActivity(bundle)
            return
        }
        val recyclerView = mRichRecyclerView
        val context = requireContext()
        val imagePath = SeamlessAnimationHelper.getSeamlessAnimationImagePath(context, newPaintInfo, mViewModel.mRichData, paintAttachment)
        // The image path is computed before the null checks on the view and the content, so it is
        // also computed on paths that then fall back to a plain launch.
        if (recyclerView == null) {
            startNewPaintActivity(bundle)
            return
        }
        val content = mContent ?: run {
            startNewPaintActivity(bundle)
            return
        }
        
        // 使用统一的无缝动画辅助类处理所有无缝动画设置
        val configCallback = object : Callback {
            override fun needSoftInput(): Boolean {
                return mViewModel.checkEditable()
            }

            override fun getRootViewHeight(): Int {
                // 获取根视图高度
                return resources.displayMetrics.heightPixels
            }

            override fun getToolBarHeight(): Int {
                // 获取工具栏高度
                return mToolBarLayout?.height ?: 0
            }

            override fun getScrollDistance(): Int {
                // 计算笔记列表页面向上滚动的距离
                return webViewContainer?.calculateScrollDistance() ?: 0
            }

            // 获取Toolbar的高度
            override fun getBottomToolBarHeight(): Int {
                // The bottom toolbar height is the larger of the toolbar view and the visible
                // height of the AIGC bar. A missing view counts as 0. The same value is passed
                // again in the config below.
                return Math.max(mRichEditor?.mToolbar?.toolbarView3?.height ?: 0, (mRichEditor?.mAigcBar as? AigcToolbarContent)?.getVisibleViewHeight() ?: 0)
            }
        }
        
        val setupConfig = SeamlessAnimationHelper.SeamlessAnimationConfig(
            context = context,
            visibleRect = visibleRect,
            paintInfo = newPaintInfo,
            richRecyclerView = recyclerView,
            content = content,
            imagePath = imagePath,
            configCallback = configCallback,
            rootViewHeight = resources.displayMetrics.heightPixels,
            toolBarHeight = mToolBarLayout?.height ?: 0,
            bottomToolBarHeight = Math.max(
                mRichEditor?.mToolbar?.toolbarView3?.height ?: 0,
                (mRichEditor?.mAigcBar as? AigcToolbarContent)?.getVisibleViewHeight() ?: 0
            ),
            seamlessAnimationViewStub = seamlessAnimationViewStub,
            seamlessAnimationImageView = seamlessAnimationImageView,
            seamlessAnimationViewStubId = R.id.view_stub_seamless_animation,
            seamlessAnimationImageViewId = R.id.seamless_animation_image_view
        )
        
        val listener = object : SeamlessAnimationHelper.SeamlessAnimationStateListener {
            override fun onCallbackCreated(callback: SeamlessAnimationCallback) {
                this@WVNoteViewEditFragment.seamlessAnimationCallback = callback
            }
            
            override fun onAnimationStart(isOpen: Boolean) {
                // 标记是否为开启动效
                this@WVNoteViewEditFragment.seamlessAnimationIsOpen = isOpen
            }
            
            override fun onAnimationProgress(progress: Float) {
                setSeamlessAnimationProgress(progress)
            }
            
            override fun onAnimationEnd(isOpen: Boolean, progress: Float) {
                // 检查动画完成状态：关闭结束(isOpen=false, progress=1.0) 或打开结束(isOpen=true, progress=0.0)
                val isAnimationCompleted = (!isOpen && progress == 1.0f) || (isOpen && progress == 0.0f)
                // The check uses exact float equality, so the helper must report exactly 1.0f or
                // 0.0f at the end. A value such as 0.999f takes the interrupted path.
                if (!isAnimationCompleted) {
                    // 动画未完成：重置进度
                    setSeamlessAnimationProgress(-1.0f)
                    this@WVNoteViewEditFragment.seamlessAnimationIsOpen = false
                } else {
                    // 动画已完成：执行清理流程
                    cleanupSeamlessAnimationState()
                }
            }
        }
        
        // The setup is launched in the fragment's lifecycle scope, so it is cancelled when the
        // fragment is destroyed, and finalCallback may then never run.
        lifecycleScope.apply {
            SeamlessAnimationHelper.setupSeamlessAnimationWithCallback(
                setupConfig = setupConfig,
                attachment = paintAttachment,
                scope = this,
                listener = listener,
                finalCallback = { result ->
                    setupSeamlessAnimationResult(this@WVNoteViewEditFragment, bundle, result)
                }
            )
        }
    }
    
    /**
     * 处理无缝动画设置结果
     * 统一处理成功和失败两种情况
     */
    private fun setupSeamlessAnimationResult(context: WVNoteViewEditFragment, imageExtraBundle: Bundle?, result: SeamlessAnimationHelper.SeamlessAnimationSetupResult) {
        // Both branches end by registering the PaintAsyncUpdateManager receiver and then starting
        // the paint page. The fallback branch does this inside startNewPaintActivity.
        when {
            result.shouldStartNormalActivity -> {
                // 设置失败，直接启动新涂鸦页面
                context.isSeamlessAnimationInProgress = false
                context.isProcessingPaintEditing = false
                // 清理无缝动画状态
                context.seamlessAnimationCallback = null
                context.seamlessAnimationProgress = -1f
                startNewPaintActivity(imageExtraBundle)
            }
            else -> {
                // 可以使用无缝动画，直接启动新涂鸦页面
                if (context.seamlessAnimationImageView == null) {
                    // The image view may still be null when it was inflated from the view stub
                    // during setup, so it is looked up by id in mContent afterwards.
                    context.seamlessAnimationImageView = context.mContent?.findViewById(R.id.seamless_animation_image_view)
                }

                // 设置跳转方式进入的状态变量
                context.isEnteredWithSeamlessAnimation = true
                
                // 创建包含所有必要参数的Bundle
                val intentWithParams = Bundle().apply {
                    // The caller's extras are copied first, so the seamless keys written below
                    // override any entries with the same names. Bundle.putAll with a null argument
                    // is not guarded here.
                    putAll(imageExtraBundle)
                    // Put animation bundle if not null
                    result.animationBundle?.let {
                        putBundle("key_seamless_animation_bundle", it)
                    }
                    
                    // Put scroll height if not null
                    result.preloadScrollHeight?.let {
                        putFloat("extra_preload_scroll_height", it.toFloat())
                    }
                    
                    // Put bitmap key if not null
                    result.bitmapKey?.let {
                        putString("extra_seamless_bitmap_key", it)
                    }
                    
                    // Put top occlusion flag
                    putBoolean("extra_is_top_occluded", result.isTopOccluded)
                }
                
                // 启动涂鸦页面前注册广播接收器
                PaintAsyncUpdateManager.getInstance().registerReceiver(context)
                // The receiver is registered before the launch, so updates sent by the paint page
                // while it is opening are not missed.
                context.externalHelper.doNewPaint(intentWithParams)
            }
        }
    }
    /**
     * 启动新涂鸦页面的公共方法
     */
    private fun startNewPaintActivity(imageExtraBundle: Bundle?) {
        // 清理无缝动画状态
        isSeamlessAnimationInProgress = false
        isProcessingPaintEditing = false
        // 启动涂鸦页面前注册广播接收器
        PaintAsyncUpdateManager.getInstance().registerReceiver(this)
        externalHelper.doNewPaint(imageExtraBundle)
    }
    

    /**
     * share blocks
     */
    internal suspend fun shareBlocks(): Int {
        // The coroutine resumes only from the fragment listener callback. If webViewContainer is
        // null, no listener is bound and the call waits until it is cancelled.
        return suspendCancellableCoroutine { continuation ->
            webViewContainer?.bindFragmentListener { result ->
                val data = runCatching<BlockShareData?> { Gson().fromJson(result as String, BlockShareData::class.java) }.getOrNull()
                NoteLoggers.logger.d("WVNoteViewEditFragment", "shareBlocks: ${data?.content?.htmlText?.length}, ${data?.file?.size}, image:=${data?.imageResult}")
                val imagePath = data?.imageResult

                // Sharing as a picture needs both a single selected table and a non-empty image
                // path. Otherwise the selection is shared as plain text plus attachments.
                if (data?.isOnlyOneTableSelected == true && !imagePath.isNullOrEmpty()) {
                    // 只选中了一个表格且有图片结果时，以图片方式分享
                    runner?.showDelayed(getString(R.string.save_share_image))
                    asPictureToShare(imagePath)
                    // The result is always 0, on both paths, so the caller cannot tell from it
                    // which path was taken.
                    continuation.resume(0)
                } else {
                    val text = data?.content?.plainText ?: ""
                    val dataList: MutableList<Data> = mutableListOf()
                    // An attachment is skipped when its type or id is missing, when there is no
                    // rich data, or when no matching data is found. The remaining attachments are
                    // still shared.
                    data?.file?.forEach { attachFile ->
                        val attachType = attachFile.attachType ?: return@forEach
                        val attachId = attachFile.attachId ?: return@forEach
                        val richData = mViewModel.mRichData ?: return@forEach
                        val dragType = getDragViewType(attachType)
                        val draggedData = WVDragAndDropHelper.getDataAndAttachmentType(richData, dragType, attachId)
                        dataList.add(draggedData.first ?: return@forEach)
                    }
                    mViewModel.dataController.shareTextAndAttachments(context, mViewModel.mRichData, text, dataList)
                    continuation.resume(0)
                }
            }
            continuation.invokeOnCancellation { }
        }
    }


    private var seamlessAnimationViewStub: ViewStub? = null
    
    
    private fun shouldDismissToolbar(): Boolean {
        // The toolbar is dismissed for a landscape full-screen table while the IME is suppressed,
        // or for a recycled note.
        val shouldDismiss = (isLandAllScreenTable() && isImeSuppressed()) || this.isRecycledNote()
        if (shouldDismiss) {
            NoteLoggers.logger.d("WVNoteViewEditFragment", " shouldDismissToolbar true")
        }
        return shouldDismiss
    }

    private fun shouldReturnTrue( isEditMode: Boolean?, isViewMode: Boolean?, toolbarVisible: Boolean, tableToolbarVisible: Boolean, isNeedShowRichTableMenu: Boolean): Boolean {
        val isModeHidden = (isEditMode == true || isViewMode == true)
        val isToolBarHidden = !toolbarVisible
        val isTableHidden = !tableToolbarVisible

        // This is true only when in edit or view mode, with the main toolbar hidden, the table
        // toolbar hidden and no rich table menu requested.
        return isModeHidden && isToolBarHidden && isTableHidden && ! isNeedShowRichTableMenu
    }


    internal fun shouldSetNavigationBarHeightToZero(): Boolean {
        val isMultiWindowMode = isInMultiWindowMode
        val isFreeForm = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        val isFullScreenNavigationGesture = NavigateUtils.isFullScreenNavigationGesture(activity)

        // In multi-window mode, free-form windows or full-screen gesture navigation, the
        // navigation bar height is treated as zero.
        return isMultiWindowMode || isFreeForm || isFullScreenNavigationGesture
    }
}
