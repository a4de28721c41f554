/*
 * Lets the user choose a vertical band of a note's doodle over a preview image, then returns that
 * band as a new cropped PNG together with freshly saved paint data. onCreate binds the views,
 * reads the launch extras and posts setPaintViewToRedFrameRegion. That call sizes the paint view
 * to the area below the status bar and toolbar, insets and centers it, and records the starting
 * rectangle in baseRedFrameRect, mInitialRendRect and lastRect. When the paint engine reports it
 * is initialized, setPreviewMode turns off drawing but leaves the handles draggable; loadPaintData
 * then preloads the canvas from baseRedFrameRect and loads the doodle files. Each drag report
 * whose rectangle differs from lastRect pushes a CropCommand on UndoManager2, and the undo and
 * redo buttons replay those commands. Done clips the visible rectangle to the initial render
 * rectangle, writes the cropped PNG, builds the result Intent and starts the paint save behind a
 * loading dialog; Cancel ends the activity as cancelled.
 */
package com.nearme.note.paint

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.paint.coverdoodle.CoverDoodleLifeCycler
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.PaintViewThemeUtils
import com.nearme.note.util.startRotatingAnimation
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.richtext.editor.undo.CropCommand
import com.oplus.richtext.editor.undo.UndoManager2
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import unnamed.TouchStateHelper
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * 图片裁剪活动类
 *
 * 功能：提供图片裁剪功能，支持用户对图片进行裁剪操作
 *
 * 使用方式：
 * - 通过Intent传递图片URI
 * - 可选传递标题和内容文本
 * - 返回裁剪结果（取消或确定）
 *
 * 支持的功能：
 * - 图片预览
 * - 取消操作
 * - 确认操作
 * - 布局方向适配（LTR/RTL）
 */
class CropActivity : AppCompatActivity() {

    /**
     * Bound in initViews and cleared in onDestroy; it is public and nullable, so every use in this
     * class goes through ?. or a local copy, and code here that runs after onDestroy finds null.
     */
    var mPaintView: CoverPaintView? = null
    private lateinit var imagePreview: ImageView
    private lateinit var titleText: TextView
    private lateinit var contentText: TextView
    private lateinit var btnCancel: TextView
    private lateinit var btnDone: TextView
    private lateinit var redoButton: ImageView
    private lateinit var undoButton: ImageView

    /**
     * Read from EXTRA_IMAGE_URI, shown in imagePreview and returned unchanged under
     * RESULT_CROPPED_IMAGE_URI; it stays null when the activity is started through
     * startWithPaintDataAndSkin, which puts no URI.
     */
    private var imageUri: Uri? = null

    // 基础红框矩形（不受底部divider影响，只用于区域调整功能）
    private var baseRedFrameRect: Rect = Rect()


    /**
     * Created in initUndoManager, the last step of onCreate; until then onUndoRectChanged and both
     * undo/redo handlers return without doing anything.
     */
    private var undoManager: UndoManager2? = null

    // 布局方向是否为 RTL
    private val isRtl: Boolean by lazy {
        // Evaluated once, on its first read in the onCreate log line, and then cached;
        // onConfigurationChanged finishes the activity, so the cached direction is not carried
        // into a new configuration.
        resources.configuration.layoutDirection == android.util.LayoutDirection.RTL
    }

    // RICH_EDIT 相关字段
    var noteId: String? = null
    private var attachId: String? = null
    private var paintDataPath: String? = null
    private var paintImagePath: String? = null
    /**
     * Applied to the paint view's paintEditBgType in setPreviewMode only when it is neither null
     * nor empty; otherwise the view keeps its own background type.
     */
    var paintSkinType: String? = null // 接收传递过来的皮肤类型
    /**
     * The initial values of 1 are replaced in loadIntentData by the extras, which default to 0; a
     * 0 in either size makes setPaintViewToRedFrameRegion and callPaintPreloadBeforeLoad skip
     * their work.
     */
    private var displayWidth: Int = 1
    private var displayHeight: Int = 1

    // 标记宽度缩放是否大于高度缩放
    private var widthScaleMoreHeightScale = false

    // 上一次的裁剪区域，用于生成撤销记录
    private var lastRect: Rect? = null

    /**
     * Both are created in initCoverDoodle; onDestroy releases the presenter and removes lifeCycler
     * from the activity lifecycle.
     */
    private var mCoverDoodlePresenter: com.nearme.note.paint.coverdoodle.CoverDoodlePresenter? = null
    private var lifeCycler: com.nearme.note.paint.coverdoodle.CoverDoodleLifeCycler? = null

    // Dialog相关
    private var rotatingAlertDialog: Dialog? = null

    /**
     * Created with this activity and registered on the paint view in initPaintView, before
     * initCoverDoodle runs.
     */
    private val paintLoadListener = CropActivityPaintLoadListener(this)

    /**
     * 皮肤背景颜色
     */
    var mSkinContentBgColor: Int = 0

    /**
     * 保存红框的缩放
     */
    var mCurrentScale = 1f

    /**
     * 保存红框的大小
     */
    var mCurrentRect: RectF = RectF()

    /**
     * 初始红框区域
     */
    var initRectF: RectF? = null

    /**
     * Nothing in this class changes it from 1f; here it is only written to logs.
     */
    var skinScale: Float = 1f

    // 初始渲染区域
    private var mInitialRendRect: RectF? = null

    /**
     * Created on first touch; the paint view's touch listener sets isSomebodyTouched on down and
     * clears it on up or cancel.
     */
    private val touchStateHelper: TouchStateHelper by lazy {
        TouchStateHelper()
    }

    /**
     * 初始化涂鸦功能
     */
    private fun initCoverDoodle() {
        // The presenter gets the paint view and lifecycleScope, its scroll scale changes are
        // routed through onScaleChanged to onCoverDoodleScaleChanged, and its save listener,
        // controller and scroll listener are handed to lifeCycler. Registering lifeCycler as a
        // lifecycle observer makes it follow this activity's lifecycle until onDestroy removes it.
        // Any exception is only logged, which can leave the presenter set while lifeCycler or the
        // initialized listener is missing.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initCoverDoodle - 开始初始化涂鸦功能")
        
        try {
            // 创建 CoverDoodlePresenter
            val coverDoodlePresenter = com.nearme.note.paint.coverdoodle.CoverDoodlePresenter(
                mPaintView,
                null,
                null,
                null,
                null,
                lifecycleScope
            )
            
            // 设置滚动缩放监听器
            coverDoodlePresenter.setOnScrollScaleListener { scale -> onScaleChanged(this@CropActivity, scale) }
            
            mCoverDoodlePresenter = coverDoodlePresenter

            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "涂鸦展示器创建成功")

            // 初始化生命周期管理器
            val presenter = mCoverDoodlePresenter
            if (presenter != null) {
                lifeCycler = com.nearme.note.paint.coverdoodle.CoverDoodleLifeCycler(
                    mPaintView,
                    presenter,
                    presenter.saveListener,
                    presenter.controller,
                    presenter.scrollListener,
                    null
                )
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "生命周期管理器创建成功")

                // 注册涂鸦功能的生命周期观察者
                lifeCycler?.let {
                    lifecycle.addObserver(it)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "生命周期观察者添加成功")
                }

                // 设置涂鸦引擎初始化完成回调
                presenter.setOnInitializedListener {
                    // This callback triggers the whole read-only setup: onPaintEngineInitialized
                    // posts setPreviewMode, which in turn loads the doodle data.
                    onPaintEngineInitialized(this)
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "涂鸦功能初始化完成")
            } else {
                NoteLoggers.untitledLogger.error(TAG, "涂鸦展示器创建失败")
            }

        } catch (e: Exception) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "初始化涂鸦功能时发生错误", e)
        }
    }

    /**
     * 涂鸦缩放监听器回调
     */
    private fun onCoverDoodleScaleChanged(scale: Float) {
        // The render rectangle is rounded outward, floor for left and top and ceiling for right
        // and bottom: RectF(10.2, 5.5, 99.6, 200.1) becomes Rect(10, 5, 100, 201), so the
        // reapplied rectangle never shrinks. Returns at once when the paint view is already gone.
        val paintView = mPaintView ?: return
        val rendRect = paintView.getRendRect()
        val rect = Rect()
        rendRect.roundOut(rect)
        // 以当前渲染区域重新应用矩形，并更新缩放
        paintView.applyRect(rect, updateScale = true)
    }

    /**
     * 涂鸦引擎初始化完成回调
     */
    private fun onPaintEngineInitialized() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "paint_tag CropActivity 涂鸦引擎初始化完成回调")

        // Posting defers setPreviewMode to the paint view's message queue, so it runs on the UI
        // thread after this callback has returned, whichever thread reported the initialization.
        mPaintView?.post {
            setPreviewMode()
        }
    }

    /**
     * 设置预览模式（只读）：屏蔽涂写，但允许拖动把手调整区域
     */
    internal fun setPreviewMode() {
        // The order matters: preview mode, draggable handles and disabled paint input are all set
        // before any doodle data is loaded, so the loaded content cannot be drawn on. The skin
        // type is applied next, then loadPaintData starts the load and checkPaintViewAfterInit
        // logs the state, which also inflates the handle and border ViewStubs.
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "paint_tag CropActivity 开始设置预览模式")

        // 使用 CoverPaintView 的预览模式设置
        mPaintView?.setPreview(true)

        // 设置把手为可编辑（允许拖动把手调整区域）
        mPaintView?.setHandlesEditable(true)

        // 屏蔽输入
        mPaintView?.setPaintInputEnabled(false)
        (mPaintView as? PaintView)?.showCanvasBounds(false)

        logger.log(Log.DEBUG, TAG, "paint_tag CropActivity 只读模式设置完成：屏蔽涂写，但允许把手拖动进行区域调整")

        // 设置皮肤类型（如果传递了皮肤类型）
        if (!paintSkinType.isNullOrEmpty()) {
            mPaintView?.let { paintView ->
                logger.log(Log.DEBUG, TAG, "crop_paint_tag initPaintView 皮肤类型设置: 从${paintView.paintEditBgType}改为$paintSkinType")
                // The return here leaves setPreviewMode itself, not only the let block, so a null
                // at this point would also skip loadPaintData below.
                paintView.paintEditBgType = paintSkinType ?: return
                logger.log(Log.DEBUG, TAG, "crop_paint_tag initPaintView 皮肤类型设置完成: ${paintView.paintEditBgType}")
            }
        }

        // 验证皮肤设置
        mPaintView?.let { paintView ->
            logger.log(Log.DEBUG, TAG, "crop_paint_tag initPaintView 当前皮肤类型: ${paintView.paintEditBgType}")
            logger.log(Log.DEBUG, TAG, "crop_paint_tag initPaintView 当前皮肤助手: ${paintView.paintEditBgDrawHelper}")
        }

        // 加载涂鸦数据（如果有attachId）
        loadPaintData()
        checkPaintViewAfterInit()
    }

    /**
     * 初始化涂鸦视图
     */
    private fun initPaintView() {
        // Configures brush, shape regularization, theme pen color and vibration, then attaches the
        // load listener, a touch observer, the posted background draw callback, the cover doodle
        // presenter and a global listener. All of it runs inside one try, so an exception stops
        // the remaining steps and is only logged; when mPaintView is null nothing is configured at
        // all.
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "crop_paint_tag initPaintView 涂鸦视图初始化开始")

        mPaintView?.let { paintView ->
            logger.log(Log.DEBUG, TAG, "crop_paint_tag initPaintView 找到涂鸦视图，开始配置")

            try {
                // 1. 设置默认画笔并启用形状规则化
                paintView.setPaintDefaultBrush("galnolia_builtin")
                paintView.enableShapeRegular(true)
                logger.log(Log.DEBUG, TAG, "已启用形状规则化")

                // 根据当前主题动态设置画笔颜色
                PaintViewThemeUtils.updatePenColorForCurrentTheme(paintView, false)
                logger.log(Log.DEBUG, TAG, "已更新画笔颜色主题")

                // 启用Paint震动功能
                paintView.enableVibration()
                logger.log(Log.DEBUG, TAG, "已启用震动反馈")

                // 2. 添加监听器
                paintView.addListener(paintLoadListener)
                logger.log(Log.DEBUG, TAG, "已添加涂鸦加载监听器")

                // The listener only records whether a finger is down, from ACTION_DOWN until
                // ACTION_UP or ACTION_CANCEL; other actions, such as secondary pointers, leave the
                // flag as it is.
                paintView.setOnTouchListener { _, event ->
                    val unit = touchStateHelper
                    when(event.actionMasked){
                        MotionEvent.ACTION_DOWN -> {
                            unit.isSomebodyTouched = true
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            unit.isSomebodyTouched = false
                        }
                    }
                    // Returning false leaves the event unconsumed, so the paint view's own touch
                    // handling still runs for handle drags.
                    false
                }
                logger.log(Log.DEBUG, TAG, "已设置触摸状态协调")
                
                // 4. 设置皮肤绘制回调
                logger.log(Log.DEBUG, TAG, "paint_tag CropActivity 准备设置皮肤绘制回调")
                // Posted, so the draw callback is installed only after onCreate has returned;
                // initSkinColors has set mSkinContentBgColor by then.
                paintView.post {
                    setupPaintEditBgDrawCallback(paintView)
                }
                logger.log(Log.DEBUG, TAG, "paint_tag CropActivity 皮肤绘制回调设置完成")
                
                // 5. 初始化涂鸦功能
                initCoverDoodle()
                
                // 6. 监听事件状态
                paintView.setOnGlobalListener {
                    // The global listener only logs; it changes no state.
                    onGlobalListenerTriggered()
                }

                logger.log(Log.DEBUG, TAG, "涂鸦视图初始化完成")

            } catch (e: Exception) {
                logger.errorWithThrowable(TAG, "初始化涂鸦视图时发生错误", e)
            }
        } ?: run {
            // Reached only when findViewById found no paint view; every later step that uses
            // mPaintView then does nothing.
            logger.log(Log.WARN, TAG, "未找到涂鸦视图，请检查布局文件")
        }
    }

    /**
     * 全局监听器回调（用于监听涂鸦事件）
     */
    private fun onGlobalListenerTriggered() {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "涂鸦全局监听器触发")
        
        if (mCoverDoodlePresenter != null) {
            logger.log(Log.DEBUG, TAG, "涂鸦展示器可用，可以处理涂鸦事件")
        }
    }


    /**
     * 初始化皮肤颜色
     */
    private fun initSkinColors() {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "paint_tag CropActivity initSkinColors - 初始化皮肤颜色")

        val mode = DarkModeUtil.isDarkMode(this)
        // Dark mode selects light grey rgb(240, 240, 240) and every other case white; skinScale is
        // only logged here.
        mSkinContentBgColor = if (mode) {
            // 暗黑模式下使用浅灰背景
            Color.rgb(240, 240, 240)
        } else {
            Color.WHITE
        }

        logger.log(
            Log.DEBUG, TAG,
            "paint_tag CropActivity 皮肤颜色初始化完成: mSkinContentBgColor=${mSkinContentBgColor}, skinScale=${skinScale}, isDarkMode=${mode}"
        )
    }


    /**
     * 创建撤销记录
     */
    private fun onUndoRectChanged(rect: Rect, colorLong: Int) {
        // Nothing is recorded until setPaintViewToRedFrameRegion has set lastRect, and a rectangle
        // equal to the last one, compared by its four coordinates, adds no entry. Example:
        // lastRect (180, 6, 900, 1994) and a drag ending at (180, 300, 900, 1994) push a
        // CropCommand from the first to the second, then lastRect becomes the second, so the next
        // drag is measured from it.
        if (lastRect == null || lastRect == rect) return
        val manager = undoManager ?: return
        val command = CropCommand(this.mPaintView, lastRect ?: return, rect, manager)
        val currentManager = undoManager ?: return
        // Postfix increment: with pendingCount 3 the command gets id 3 and the counter moves to 4,
        // so ids follow the order in which commands are added.
        command.commandId = currentManager.pendingCount++
        currentManager.addToUndoStack(command, true)
        lastRect = rect
    }

    /**
     * Binds only the views found here; titleText and contentText are never assigned, which is why
     * loadIntentData checks isInitialized before setting them. logPaintViewStatus runs before any
     * layout pass, so it logs a width and height of 0.
     */
    private fun initViews() {
        btnCancel = findViewById(R.id.btn_cancel)
        btnDone = findViewById(R.id.btn_done)
        imagePreview = findViewById(R.id.image_preview)
        undoButton = findViewById(R.id.menu_undo)
        redoButton = findViewById(R.id.menu_redo)
        mPaintView = findViewById(R.id.paint_view)

        // 设置初始alpha为0
        mPaintView?.alpha = 0f

        // 检查 ViewStub 组件
        checkAndInitViewStubs()

        // 调试：输出 PaintView 状态
        logPaintViewStatus()
    }

    /**
     * 从Intent加载数据
     */
    private fun loadIntentData() {
        // Runs in onCreate after initViews, because it writes into imagePreview, and before
        // initPaintView and initUndoManager. Returns early only when the activity has no Intent.
        val intent = intent ?: return
        val logger = NoteLoggers.untitledLogger

        logger.log(Log.DEBUG, TAG, "crop_paint_tag loadIntentData 开始加载Intent数据")

        // 加载图片和文本
        imageUri = intent.getParcelableExtra(EXTRA_IMAGE_URI)
        val titleTextStr = intent.getStringExtra(EXTRA_TITLE_TEXT)
        val contentTextStr = intent.getStringExtra(EXTRA_CONTENT_TEXT)

        // 加载涂鸦数据参数
        noteId = intent.getStringExtra(EXTRA_NOTE_ID)
        attachId = intent.getStringExtra(EXTRA_ATTACH_ID)
        paintDataPath = intent.getStringExtra(EXTRA_PAINT_DATA_PATH)
        paintImagePath = intent.getStringExtra(EXTRA_PAINT_IMAGE_PATH)
        paintSkinType = intent.getStringExtra(EXTRA_PAINT_SKIN_TYPE) // 接收皮肤类型
        // getIntExtra falls back to 0 here, not to the field's 1, so a launch without display
        // sizes leaves the paint view unsized by setPaintViewToRedFrameRegion and skips the
        // preload.
        displayWidth = intent.getIntExtra(EXTRA_DISPLAY_WIDTH, 0)
        displayHeight = intent.getIntExtra(EXTRA_DISPLAY_HEIGHT, 0)

        logger.log(Log.DEBUG, TAG, "crop_paint_tag loadIntentData 接收Intent数据: attachId=$attachId, noteId=$noteId")
        logger.log(Log.DEBUG, TAG, "crop_paint_tag loadIntentData paintDataPath: $paintDataPath")
        logger.log(Log.DEBUG, TAG, "crop_paint_tag loadIntentData paintImagePath: $paintImagePath")
        logger.log(Log.DEBUG, TAG, "crop_paint_tag loadIntentData 皮肤类型接收: paintSkinType=$paintSkinType")
        logger.log(
            Log.DEBUG,
            TAG,
            "crop_paint_tag loadIntentData WebView显示尺寸: displayWidth=$displayWidth, displayHeight=$displayHeight"
        )
        logger.log(Log.DEBUG, TAG, "crop_paint_tag loadIntentData 皮肤缩放比例: skinScale=$skinScale")

        // 延迟设置 PaintView 区域，确保 View 已经完成测量
        mPaintView?.post {
            // The field values read now are passed in; baseRedFrameRect, mInitialRendRect,
            // lastRect and initRectF first get their values inside this call, so any code that
            // needs them must run after it.
            setPaintViewToRedFrameRegion(displayWidth, displayHeight)
        }

        // 设置图片
        imageUri?.let {
            try {
                // A failure to decode the URI is only logged; the URI is still returned in the
                // result Intent.
                imagePreview.setImageURI(it)
                logger.log(Log.DEBUG, TAG, "Image loaded from URI: $it")
            } catch (e: Exception) {
                logger.errorWithThrowable(TAG, "Failed to load image from URI: $it", e)
            }
        }

        // 设置标题文本
        titleTextStr?.let { if (::titleText.isInitialized) titleText.text = it }

        // 设置内容文本
        contentTextStr?.let { if (::contentText.isInitialized) contentText.text = it }

        logger.log(Log.DEBUG, TAG, "=== Intent数据加载完成 ===")
    }

    /**
     * 加载涂鸦数据
     */
    private fun loadPaintData() {
        // With no attachId nothing loads and the paint view stays empty. Otherwise the files come
        // from the two provided paths, or from paths rebuilt from attachId and noteId, and in both
        // cases the canvas is preloaded before load is called.
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "=== 开始加载涂鸦数据 ===")

        // 检查必要参数
        if (attachId.isNullOrEmpty()) {
            logger.log(Log.DEBUG, TAG, "没有指定attachId，跳过涂鸦数据加载")
            return
        }

        try {
            logger.log(Log.DEBUG, TAG, "准备加载涂鸦数据: attachId=$attachId")

            // 检查是否有提供的路径，如果没有则根据attachId构建路径
            if (paintDataPath.isNullOrEmpty() || paintImagePath.isNullOrEmpty()) {
                // If either provided path is missing, both are rebuilt from attachId, so a single
                // provided path is ignored.
                logger.log(Log.DEBUG, TAG, "需要根据attachId查找涂鸦文件路径")
                loadPaintDataByAttachId(attachId ?: return)
            } else {
                logger.log(Log.DEBUG, TAG, "使用提供的路径加载涂鸦数据")
                logger.log(Log.DEBUG, TAG, "- 数据路径: $paintDataPath")
                logger.log(Log.DEBUG, TAG, "- 图片路径: $paintImagePath")

                val paintDataFile = File(paintDataPath ?: return)
                val paintImageFile = File(paintImagePath ?: return)

                // Both files must exist; if either is missing the case is only logged and load is
                // never called.
                if (paintDataFile.exists() && paintImageFile.exists()) {
                    logger.log(Log.DEBUG, TAG, "ToolkitModel runOplus :${ToolkitModel.runOplus}")
                    callPaintPreloadBeforeLoad()
                    // The image path goes first and the data path is passed for both remaining
                    // arguments.
                    mPaintView?.load(
                        paintImagePath ?: return,
                        paintDataPath ?: return,
                        paintDataPath ?: return
                    )
                    logger.log(Log.DEBUG, TAG, "涂鸦数据加载命令已发送，等待 onLoaded 回调")
                } else {
                    logger.log(Log.WARN, TAG, "涂鸦文件不存在 - 数据文件: ${paintDataFile.exists()}, 图片文件: ${paintImageFile.exists()}")
                }
            }

        } catch (e: Exception) {
            logger.errorWithThrowable(TAG, "加载涂鸦数据时发生错误", e)
        }

        logger.log(Log.DEBUG, TAG, "=== 涂鸦数据加载处理完成 ===")
    }

    /**
     * 在加载涂鸦数据前，根据显示尺寸与基础红框计算缩放比例并预加载画布
     */
    private fun callPaintPreloadBeforeLoad() {
        // runCatching is inline, so each return inside it leaves the whole method. Skips when
        // there is no paint view, when baseRedFrameRect has not yet been set by
        // setPaintViewToRedFrameRegion, or when either display size is not positive; a failure is
        // logged without the exception.
        runCatching {
            val paintView = mPaintView
            if (paintView == null) {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "callPaintPreloadBeforeLoad: paintView 不是 CoverPaintView 类型")
                return
            }
            if (baseRedFrameRect.width() <= 0 || baseRedFrameRect.height() <= 0) {
                NoteLoggers.untitledLogger.log(
                    Log.WARN, TAG,
                    "callPaintPreloadBeforeLoad: baseRedFrameRect 未初始化或尺寸无效 (width=${baseRedFrameRect.width()}, height=${baseRedFrameRect.height()})，跳过预加载"
                )
                return
            }
            if (displayWidth <= 0 || displayHeight <= 0) {
                NoteLoggers.untitledLogger.log(
                    Log.WARN, TAG,
                    "callPaintPreloadBeforeLoad: displayWidth 或 displayHeight 无效 (displayWidth=$displayWidth, displayHeight=$displayHeight)，跳过预加载"
                )
                return
            }
            val paintContentEdge = paintView.startExpandShrinkCanvas()
            val widthScale = displayWidth * 1.0f / baseRedFrameRect.width()
            val heightScale = displayHeight * 1.0f / baseRedFrameRect.height()
            // The scale equals widthScale divided by heightScale when widthScale is the smaller,
            // and 1 otherwise, so it never exceeds 1. Example: base 1080 x 2000 and display 540 x
            // 1500 give widthScale 0.5 and heightScale 0.75, so scale is 2000 * 540 / 1500 / 1080
            // = 0.667.
            val scale = if (widthScale >= heightScale) {
                1f
            } else {
                baseRedFrameRect.height() * 1.0f * displayWidth / displayHeight / baseRedFrameRect.width()
            }
            val logger = NoteLoggers.untitledLogger
            logger.log(
                Log.DEBUG, TAG,
                "widthScale $widthScale heightScale:$heightScale crop_paint_tag scale:$scale  displayHeight：$displayHeight" +
                    "  displayWidth:$displayWidth   baseRedFrameRect.height:${baseRedFrameRect.height()}" +
                    "   baseRedFrameRect.width:${baseRedFrameRect.width()}" +
                    " width scale${baseRedFrameRect.width().toFloat() / displayWidth}" +
                    "  height scale:${baseRedFrameRect.height().toFloat() / displayHeight}"
            )
            val max = scale > 1f
            // The preload center sits at the horizontal middle of the view, at y 0.
            val center = PointF(paintView.width / 2f, 0f)
            // 根据缩放比例水平居中
            val leftPadding = (0.5f - scale / 2) * baseRedFrameRect.width()
            logger.log(Log.DEBUG, TAG, "leftPadding:$leftPadding")
            // Centers a band of scale times the base width: with scale 0.667 and width 1080,
            // leftPadding is (0.5 - 0.333) * 1080 = 180 and the rectangle runs from 180 to 900.
            // Because scale is at most 1, leftPadding is never negative. Top and bottom come from
            // baseRedFrameRect without the handle insets that setPaintViewToRedFrameRegion
            // applies.
            val rectF = RectF(
                leftPadding,
                baseRedFrameRect.top.toFloat(),
                baseRedFrameRect.width() - leftPadding,
                baseRedFrameRect.bottom.toFloat()
            )
            logger.log(
                Log.DEBUG, TAG,
                "ToolkitModel.runOplus:${ToolkitModel.runOplus}callPaintPreloadBeforeLoad params: max=$max center=$center, " +
                    "rectF=$rectF, paintContentEdge=$paintContentEdge, scaledRect=$baseRedFrameRect "
            )
            // The same scale is passed for both axes.
            paintView.callPaintPreload(max, scale, scale, center, rectF)
            // mCurrentRect and mCurrentScale are written only after the preload call returns; a
            // skipped or failed preload leaves their previous values.
            mCurrentRect = rectF
            mCurrentScale = scale
            logger.log(Log.DEBUG, TAG, "callPaintPreloadBeforeLoad: 成功调用 callPaintPreload")
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "callPaintPreloadBeforeLoad: 调用失败")
        }
    }

    /**
     * 根据attachId加载涂鸦数据
     */
    private fun loadPaintDataByAttachId(attachId: String) {
        // Requires noteId; without it the method logs and returns. Both paths come from Attachment
        // objects built with attachId and noteId, type 1 for the data file and type 0 for the
        // image, resolved by absolutePath against this context.
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "根据attachId加载涂鸦数据: $attachId")

        try {
            if (noteId.isNullOrEmpty()) {
                logger.error(TAG, "noteId为空，无法构建涂鸦文件路径")
                return
            }
            
            // 使用 Attachment 类来构建涂鸦数据路径（类型 1）
            val paintAttachment = Attachment(attachId, noteId ?: return, 1)
            logger.log(Log.DEBUG, TAG, "crop_paint_tag loadPaintDataByAttachId paintAttachment type=${paintAttachment.type}, path=${paintAttachment.absolutePath(this)}")
            
            // 构建涂鸦图片路径（使用图片类型 0 的 Attachment）
            val imageAttachment = Attachment(attachId, noteId ?: return, 0)
            logger.log(Log.DEBUG, TAG, "crop_paint_tag loadPaintDataByAttachId imageAttachment type=${imageAttachment.type}, path=${imageAttachment.absolutePath(this)}")
            
            val paintDataPath = paintAttachment.absolutePath(this)
            val paintImagePath = imageAttachment.absolutePath(this)
            
            logger.log(Log.DEBUG, TAG, "构建的涂鸦数据路径: $paintDataPath")
            logger.log(Log.DEBUG, TAG, "构建的涂鸦图片路径: $paintImagePath")

            val paintDataFile = File(paintDataPath)
            val paintImageFile = File(paintImagePath)
            
            // 检查文件是否存在
            logger.log(Log.DEBUG, TAG, "涂鸦数据文件存在: ${paintDataFile.exists()}")
            logger.log(Log.DEBUG, TAG, "涂鸦图片文件存在: ${paintImageFile.exists()}")
            
            // Same rule as the provided-path branch of loadPaintData: both files must exist, the
            // canvas is preloaded, then the image path and the data path twice are passed to load.
            if (paintDataFile.exists() && paintImageFile.exists()) {
                logger.log(Log.DEBUG, TAG, "ToolkitModel runOplus:${ToolkitModel.runOplus}")
                callPaintPreloadBeforeLoad()
                mPaintView?.load(paintImagePath, paintDataPath, paintDataPath)
                logger.log(Log.DEBUG, TAG, "涂鸦数据加载命令已发送，等待 onLoaded 回调")
            } else {
                logger.log(Log.WARN, TAG, "涂鸦文件不存在，跳过加载")
                if (!paintDataFile.exists()) {
                    logger.log(Log.WARN, TAG, "涂鸦数据文件不存在: $paintDataPath")
                }
                if (!paintImageFile.exists()) {
                    logger.log(Log.WARN, TAG, "涂鸦图片文件不存在: $paintImagePath")
                }
            }

        } catch (e: Exception) {
            logger.errorWithThrowable(TAG, "根据attachId加载涂鸦数据时发生错误", e)
        }
    }

    /**
     * 设置点击监听器
     */
    private fun setupClickListeners() {
        // Cancel按钮点击
        btnCancel.setOnClickListener { view ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Cancel button clicked")
            onCancelClicked()
        }

        // Done按钮点击
        btnDone.setOnClickListener { view ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Done button clicked")
            onDoneClicked()
        }

        // 图片预览长按事件
        imagePreview.setOnLongClickListener {
            // 调试：长按时检查涂鸦状态
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "图片预览长按 - 触发涂鸦状态检查")
            // A long press reruns the post-init diagnostics, including their ViewStub inflation,
            // and returning true consumes the press.
            checkPaintViewAfterInit()
            true
        }

        // Both buttons go through the companion wrappers, which forward to the private handlers
        // below.
        undoButton.setOnClickListener { view -> onUndoButtonClick(this, view) }
        redoButton.setOnClickListener { view -> onRedoButtonClick(this, view) }
    }


    private fun onRedoButtonClick(view: View) {
        val manager = undoManager ?: return
        // While the manager reports isUndo, a redo request is dropped and only logged; otherwise
        // one redo step runs. Nothing happens before initUndoManager has created the manager.
        if (manager.isUndo) {
            NoteLoggers.untitledLogger.log(Log.WARN, "UndoManager", "redo abandon via already in undo.")
        } else {
            manager.redo()
        }
    }

    /**
     * Same guard as redo: a request while isUndo is true is dropped with a warning.
     */
    private fun onUndoButtonClick(view: View) {
        val manager = undoManager ?: return
        if (manager.isUndo) {
            NoteLoggers.untitledLogger.log(Log.WARN, "UndoManager", "undo abandon via already in undo.")
        } else {
            manager.undo()
        }
    }

    /**
     * 取消按钮点击处理
     */
    private fun onCancelClicked() {
        // Sets RESULT_CANCELED with no data; no cropped image or paint file is written.
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * 确定按钮点击处理
     */
    private fun onDoneClicked() {
        // Takes the paint view's visible rectangle, or its render rectangle when there is none,
        // clips it to the initial render rectangle, turns its top and bottom into ratios from 0 to
        // 1 and writes the clipped area as a new PNG attachment. The result Intent is then built,
        // and the activity either finishes at once when there is no paint view or noteId, or hands
        // the Intent to savePaintDataWithCallback.
        val logger = NoteLoggers.untitledLogger
        logger.log(
            Log.DEBUG,
            TAG,
            "crop_paint_tag onDoneClicked 开始: attachId=$attachId, noteId=$noteId"
        )

        // 调试：检查涂鸦状态
        checkPaintViewRuntimeStatus()

        // 获取可见区域，不存在时使用渲染区域
        val croppedPaintInfo = mPaintView?.paintVisibleRect
            ?: mPaintView?.getRendRect()?.let {
                // The fallback truncates each float edge with toInt instead of rounding:
                // RectF(0.0, 6.7, 1080.0, 1990.4) becomes Rect(0, 6, 1080, 1990).
                Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt())
            }
        val viewW = mPaintView?.width
        val viewH = mPaintView?.height
        logger.log(
            Log.DEBUG,
            TAG,
            "onDoneClicked visibleRect=$croppedPaintInfo, viewSize=${viewW}x${viewH}"
        )
        logger.log(
            Log.DEBUG, TAG,
            "cw_tag onDoneClicked pre ratios visibleRect=$croppedPaintInfo rendRect=${mPaintView?.getRendRect()} size=${mPaintView?.width}x${mPaintView?.height}"
        )
        logger.log(
            Log.DEBUG,
            TAG,
            "xs_tag CropActivity.onDoneClicked visibleRect=${croppedPaintInfo} viewSize=${mPaintView?.width}x${mPaintView?.height}"
        )
        logger.log(
            Log.DEBUG,
            TAG,
            "xs_tag CropActivity.onDoneClicked contentScale=${mPaintView?.contentScale} paintScale=${mPaintView?.getPaintScale()}"
        )
        logger.log(
            Log.DEBUG,
            TAG,
            "crop_tag  CropActivity.onDoneClicked visibleRect=${croppedPaintInfo}, viewSize=${mPaintView?.width}x${mPaintView?.height}"
        )
        // The -1 defaults mark the ratios as unknown; buildBaseResultIntent adds the ratio extras
        // only when top is at least 0 and bottom is greater than top.
        var croppedPaintAttachment: Attachment? = null
        var topRatio = -1f
        var bottomRatio = -1f
        // With no paint view, no rectangle or an empty one, no bitmap is saved and the ratios stay
        // -1; the result Intent is still built and returned.
        if (mPaintView != null && croppedPaintInfo != null && !croppedPaintInfo.isEmpty) {
            val pvWidth = mPaintView?.width ?: 0
            val pvHeight = mPaintView?.height ?: 0
            // A paint view that has not been laid out, with width or height 0, also skips saving.
            if (pvWidth > 0 && pvHeight > 0) {
                var croppedImagePath: String? = null
                val baseRect = mPaintView?.getRendRect()
                if (baseRect != null) {
                    // 使用初始渲染矩形作为归一化基准（如果存在），否则使用当前渲染矩形
                    val actualBaseRect = mInitialRendRect ?: baseRect
                    // 计算裁剪区域与基准矩形的交集
                    val cropTop = maxOf(croppedPaintInfo.top.toFloat(), actualBaseRect.top)
                    // Clipping to mInitialRendRect, which setPaintViewToRedFrameRegion fixed
                    // before any drag, keeps the ratios measured against the starting frame; the
                    // current render rectangle is used only when that setup never ran.
                    val cropBottom = minOf(croppedPaintInfo.bottom.toFloat(), actualBaseRect.bottom)
                    val actualCropRect = Rect(
                        maxOf(croppedPaintInfo.left, actualBaseRect.left.toInt()),
                        cropTop.toInt(),
                        minOf(croppedPaintInfo.right, actualBaseRect.right.toInt()),
                        cropBottom.toInt()
                    )
                    // Example: base (180, 6, 900, 1994) and visible (180, 300, 900, 1500) clip to
                    // (180, 300, 900, 1500); baseH is 1988, topRatio (300 - 6) / 1988 = 0.148 and
                    // bottomRatio (1500 - 6) / 1988 = 0.752.
                    val baseH = actualBaseRect.bottom - actualBaseRect.top
                    // A zero or inverted base height falls back to the view height, so the
                    // division below never uses 0 from the base.
                    val safeBaseH = if (baseH > 0f) baseH else pvHeight.toFloat()
                    // coerceIn keeps both ratios within 0 to 1 even when the visible rectangle
                    // extends past the base.
                    topRatio = ((cropTop - actualBaseRect.top) / safeBaseH).coerceIn(0f, 1f)
                    bottomRatio =
                        ((cropBottom - actualBaseRect.top) / safeBaseH).coerceIn(0f, 1f)

                    logger.log(
                        Log.DEBUG, TAG,
                        "cw_tag onDoneClicked ratios(using baseRect) baseRect=$actualBaseRect hR=$safeBaseH clampRect=$actualCropRect -> top=$topRatio bottom=$bottomRatio"
                    )
                    // The pair holds the relative path and the new attachment; on failure both are
                    // null and the Intent then carries no new-image extras.
                    val croppedResult = saveCroppedPaintBitmap(
                        this.mPaintView!!,
                        actualCropRect,
                    )
                    croppedImagePath = croppedResult.first
                    croppedPaintAttachment = croppedResult.second
                } else {
                    // 使用可视区域相对于 PaintView 高度的比例
                    topRatio = croppedPaintInfo.top.toFloat() / pvHeight.toFloat()
                    // In this branch the ratios are taken against the view height without
                    // clamping, and the unclipped visible rectangle is the one saved.
                    bottomRatio = croppedPaintInfo.bottom.toFloat() / pvHeight.toFloat()
                    logger.log(
                        Log.DEBUG, TAG,
                        "cw_tag onDoneClicked ratios(using viewH) top=$topRatio bottom=$bottomRatio"
                    )
                    val croppedResult =
                        saveCroppedPaintBitmap(this.mPaintView!!, croppedPaintInfo)
                    croppedImagePath = croppedResult.first
                    croppedPaintAttachment = croppedResult.second
                    logger.log(Log.DEBUG,
                        TAG,
                        "crop_paint_tag onDoneClicked 计算裁剪比例: topRatio=$topRatio, bottomRatio=$bottomRatio, croppedPath=$croppedImagePath"
                    )
                }
                logger.log(
                    Log.DEBUG,
                    TAG,
                    "onDoneClicked croppedImagePath=${croppedImagePath} topRatio=${topRatio} bottomRatio=${bottomRatio}"
                )
                // 单独输出比例信息
                logger.log(
                    Log.DEBUG,
                    TAG,
                    "crop_tag  CropActivity.onDoneClicked ratios: topRatio=${topRatio}, bottomRatio=${bottomRatio}, croppedPath=$croppedImagePath"
                )
            }
        }

        // 准备返回Intent
        val resultIntent = buildBaseResultIntent(
            croppedPaintAttachment,
            croppedPaintInfo,
            mPaintView?.paintVisibleRect,
            mPaintView?.getRendRect(),
            mPaintView,
            topRatio,
            bottomRatio
        )

        // 保存涂鸦数据并等待回调后再返回结果
        val currentPaintView = this.mPaintView
        val currentNoteId = this.noteId
        // A null noteId also ends the flow here, since the new paint attachments are built under
        // the note; the Intent then returns whatever cropping produced.
        if (currentPaintView == null || currentNoteId == null) {
            logger.log(Log.DEBUG, TAG, "crop_paint_tag 没有涂鸦数据需要保存，直接返回结果")
            finishWithResult(resultIntent)
        } else {
            // From here finishing is left to the save listener installed in
            // savePaintDataWithCallback; exceptions inside that method are only logged.
            savePaintDataWithCallback(
                currentPaintView,
                croppedPaintAttachment,
                resultIntent,
            )
        }
    }

    /**
     * 裁剪涂鸦位图并保存到文件
     *
     * @param inCropRect 裁剪矩形
     * @return 裁剪后图片的相对路径和新附件，失败时均为null
     */
    private fun saveCroppedPaintBitmap(
        paintView: CoverPaintView, inCropRect: Rect,
    ): Pair<String?, Attachment?> {
        // Creates a bitmap the size of the crop rectangle, shifts the canvas by minus its left and
        // top so that point lands at the bitmap origin, and draws the whole paint view into it;
        // anything outside the bitmap is clipped away. Example: crop (180, 300, 900, 1500) gives a
        // 720 x 1200 bitmap whose (0, 0) is view point (180, 300). A zero or negative width or
        // height makes createBitmap throw, which is caught and yields (null, null).
        val logger = NoteLoggers.untitledLogger
        val viewW = paintView.width
        val viewH = paintView.height
        logger.log(
            Log.DEBUG,
            TAG,
            "crop_tag  saveCroppedPaintBitmap begin cropRect=$inCropRect, viewSize=${viewW}x$viewH"
        )
        try {
            logger.log(
                Log.DEBUG,
                TAG,
                "cw_tag saveCroppedPaintBitmap begin cropRect=$inCropRect viewSize=${paintView.width}x${paintView.height}"
            )
            logger.log(
                Log.DEBUG,
                TAG,
                "crop_paint_tag saveCroppedPaintBitmap begin cropRect=$inCropRect, viewSize=${paintView.width}x${paintView.height}"
            )
            // 创建裁剪后的 Bitmap
            val croppedWidth = inCropRect.width()
            val croppedHeight = inCropRect.height()
            val croppedBitmap = Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.ARGB_8888)

            val croppedCanvas = Canvas(croppedBitmap)

            // 使用 translate + draw 的方式绘制裁剪区域
            croppedCanvas.translate(-inCropRect.left.toFloat(), -inCropRect.top.toFloat())
            // View.draw paints the view's background and content at their current on-screen
            // positions.
            paintView.draw(croppedCanvas)

            logger.log(
                Log.DEBUG, TAG, "crop_paint_tag saveCroppedPaintBitmap created bitmap size=${croppedWidth}x${croppedHeight}"
            )

            // 创建新的 attachment 用于保存裁剪后的涂鸦位图
            val newAttachmentId = UUID.randomUUID().toString()
            // A null noteId returns (null, null) before any file is written.
            val attachmentNoteId = noteId?:return Pair(null, null)
            // Type 0 with a new random id; the picture size recorded here is what
            // buildBaseResultIntent reports as the new width and height.
            val newAttachment = Attachment(newAttachmentId, attachmentNoteId, 0)
            // 设置裁剪后的图片宽高
            newAttachment.picture = Picture(croppedWidth, croppedHeight)

            // 确保笔记文件夹存在
            val folderPath = noteId?:return Pair(null, null)
            // The note folder is created when needed before the stream is opened, since
            // FileOutputStream fails when the parent directory is missing.
            ThumbFileManager.ensureRichNoteFolderExist(folderPath)

            // 保存裁剪后的位图到新的 attachment 路径
            val savePath = newAttachment.absolutePath(this)
            // PNG is lossless, so the quality value has no effect; use closes the stream even if
            // compress throws.
            FileOutputStream(savePath).use { fos ->
                croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            // The bitmap is recycled once written; the returned path and attachment refer to the
            // file, not the bitmap.
            if (!croppedBitmap.isRecycled) {
                croppedBitmap.recycle()
            }
            logger.log(
                Log.DEBUG, TAG,
                "crop_paint_tag saveCroppedPaintBitmap saved to $savePath"
            )
            logger.log(
                Log.DEBUG, TAG,
                "crop_paint_tag saveCroppedPaintBitmap newAttachmentId=$newAttachmentId"
            )
            // The relative path is only logged by the caller; the attachment feeds the result
            // Intent and the save callback.
            return Pair(newAttachment.relativePath(), newAttachment)
        } catch (e: Exception) {
            logger.errorWithThrowable(TAG, "saveCroppedPaintBitmap error", e)
        }
        return Pair(null, null)
    }

    /**
     * 保存涂鸦数据并将结果返回给调用方
     */
    private fun savePaintDataWithCallback(
        paintView: CoverPaintView,
        croppedAttachment: Attachment?,
        resultIntent: Intent
    ) {
        // Builds two attachments under the note with fresh ids, types 1 and 18, makes sure the
        // note folder exists, shows the saving dialog, installs CropActivitySavePaintCallback with
        // the start time, the result Intent, both new ids and the cropped attachment, marks the
        // view as saving and only then calls save. Nothing in this method finishes the activity.
        val logger = NoteLoggers.untitledLogger
        try {
            // 为保存结果创建新的 attachment
            val newImageAttachmentId = UUID.randomUUID().toString()
            val newPaintAttachmentId = UUID.randomUUID().toString()
            // A null noteId returns before the dialog is shown or save is called; each of these
            // reads goes back to the field.
            val attachmentNoteId1 = noteId?:return
            val imageAttachment = Attachment(newImageAttachmentId, attachmentNoteId1, 1)
            val attachmentNoteId = noteId?:return
            val paintAttachment = Attachment(newPaintAttachmentId, attachmentNoteId, 18)
            
            val folderPath2 = noteId?:return
            ThumbFileManager.ensureRichNoteFolderExist(folderPath2)
            
            // 记录保存开始时间
            val saveStartTime = System.currentTimeMillis()
            logger.log(Log.DEBUG, TAG, "crop_paint_tag 保存开始时间戳: $saveStartTime")

            // 显示 Loading Dialog
            showSaveDialog()

            // 设置保存回调监听器；在回调中返回结果并关闭对话框
            val saveStartTimestamp = saveStartTime
            // The listener is installed before save is called, so a completion report from the
            // save cannot arrive before anything is listening.
            paintView.setSaveListener(CropActivitySavePaintCallback(saveStartTimestamp, resultIntent, newImageAttachmentId, imageAttachment, newPaintAttachmentId, this, croppedAttachment, paintView))
            paintView.setSavingPaint(true)
            logger.log(Log.DEBUG, TAG, "crop_paint_tag 开始保存涂鸦数据, 时间戳: $saveStartTime")
            
            // 执行保存
            val croppedImagePath = croppedAttachment?.absolutePath(this)
            val newImagePath = imageAttachment.absolutePath(this)
            val newCachePath = paintAttachment.absolutePath(this)
            // Arguments in order: the cropped image path, null when no crop was saved, the new
            // image path, the new cache path, then fixed values passed through unchanged.
            val saveResult = paintView.save(
                croppedImagePath,
                newImagePath,
                newCachePath,
                0,
                52428800L,
                false,
                false,
                null,
                false
            )
            // The return value of save is only logged.
            logger.log(Log.DEBUG, TAG, "crop_paint_tag 保存命令已发送: saveResult=$saveResult")

        } catch (e: Exception) {
            logger.errorWithThrowable(TAG, "crop_paint_tag 生成涂鸦数据时发生异常: ${e.message}", e)
        }
    }

    /**
     * 构建基础返回 Intent
     */
    private fun buildBaseResultIntent(
        newAttachment: Attachment?,
        croppedPaintInfo: Rect?,
        paintVisibleInfo: Rect?,
        rendRectInfo: RectF?,
        paintView: CoverPaintView?,
        normalizedTopRatio: Float,
        normalizedBottomRatio: Float
    ): Intent {
        // Collects everything the caller gets back: the cropped image's paths, id and size when
        // there is one, visible-rectangle ratios against the render rectangle, the original URI,
        // pixel top and bottom, fixed target types, the crop ratios when valid, and the incoming
        // attachId and noteId.
        val logger = NoteLoggers.untitledLogger
        val resultIntent = Intent()

        // Absolute path of the cropped PNG, present only when saveCroppedPaintBitmap produced an
        // attachment.
        newAttachment?.let { attachment ->
            val newAttachmentAbsolutePath = attachment.absolutePath(this)
            resultIntent.putExtra(RESULT_CROPPED_PAINT_IMAGE_PATH, newAttachmentAbsolutePath)
            logger.log(
                Log.DEBUG,
                TAG,
                "crop_paint_tag 传递绝对路径: $newAttachmentAbsolutePath"
            )
        }

        // Width and height fall back to 0 when the attachment has no picture.
        newAttachment?.let { attachment ->
            resultIntent.putExtra(RESULT_NEW_ATTACHMENT_ID, attachment.attachmentId)
            resultIntent.putExtra(RESULT_NEW_ATTACHMENT_WIDTH, attachment.picture?.width ?: 0)
            resultIntent.putExtra(RESULT_NEW_ATTACHMENT_HEIGHT, attachment.picture?.height ?: 0)
            val relativePath = attachment.relativePath()
            resultIntent.putExtra(RESULT_NEW_IMAGE_RELATIVE_PATH, relativePath)
            logger.log(Log.DEBUG, TAG, "crop_paint_tag 返回图片相对路径: $relativePath")
        }
        // 返回 paintView 可见矩形相对渲染区域的比例信息
        if (paintVisibleInfo != null && rendRectInfo != null && paintView != null) {
            val pvSize: Pair<Int, Int> = Pair(paintView.getWidth(), paintView.getHeight())
            val normalized = calculateNormalizedVisibleRect(
                paintVisibleInfo,
                rendRectInfo,
                pvSize
            )
            resultIntent.putExtra("RESULT_VISIBLE_RECT_LEFT_RATIO", normalized.left)
            resultIntent.putExtra("RESULT_VISIBLE_RECT_TOP_RATIO", normalized.top)
            resultIntent.putExtra("RESULT_VISIBLE_RECT_RIGHT_RATIO", normalized.right)
            resultIntent.putExtra("RESULT_VISIBLE_RECT_BOTTOM_RATIO", normalized.bottom)
            resultIntent.putExtra("RESULT_CROP_REND_RECT_WIDTH", rendRectInfo.width())
            resultIntent.putExtra("RESULT_CROP_REND_RECT_HEIGHT", rendRectInfo.height())

            logger.log(
                Log.DEBUG, TAG, "crop_paint_tag 返回可见区域比例: left=${normalized.left}, top=${normalized.top}, right=${normalized.right}, bottom=${normalized.bottom}"
            )
            logger.log(
                Log.DEBUG, TAG,
                "crop_paint_tag 渲染区域尺寸: width=${rendRectInfo.width()}, height=${rendRectInfo.height()}"
            )
        }

        // The URI goes back as received, possibly null.
        resultIntent.putExtra(RESULT_CROPPED_IMAGE_URI, imageUri)
        // Pixel top and bottom of the rectangle picked in onDoneClicked, before clipping to the
        // base.
        if (croppedPaintInfo != null) {
            // 传递裁剪结果的top/bottom坐标（像素单位）
            resultIntent.putExtra(RESULT_PAINT_CROP_TOP, croppedPaintInfo.top)
            resultIntent.putExtra(RESULT_PAINT_CROP_BOTTOM, croppedPaintInfo.bottom)
            logger.log(Log.DEBUG, TAG, "crop_paint_tag result target_types picture=0, paint=1")
        }
        // 标记结果中图片与涂鸦的目标类型
        resultIntent.putExtra("RESULT_TARGET_PICTURE_TYPE", 0)
        resultIntent.putExtra("RESULT_TARGET_PAINT_TYPE", 1)
        // 单独输出一条比例信息
        logger.log(
            Log.DEBUG, TAG,
            "crop_tag  CropActivity.result: topRatio=${normalizedTopRatio}, bottomRatio=${normalizedBottomRatio}, topPx=${croppedPaintInfo?.top}, bottomPx=${croppedPaintInfo?.bottom}, attachId=$attachId, noteId=$noteId"
        )
        // Example: 0.148 and 0.752 are added; the -1 defaults, or a top equal to the bottom, add
        // neither extra.
        if (normalizedTopRatio >= 0f && normalizedBottomRatio > normalizedTopRatio) {
            resultIntent.putExtra(RESULT_PAINT_CROP_TOP_RATIO, normalizedTopRatio)
            resultIntent.putExtra(RESULT_PAINT_CROP_BOTTOM_RATIO, normalizedBottomRatio)
        }
        // The incoming ids are echoed so the caller can match the result to the attachment and
        // note it opened.
        attachId?.let { resultIntent.putExtra(RESULT_ATTACH_ID, it) }
        noteId?.let { resultIntent.putExtra(RESULT_NOTE_ID, it) }
        logger.log(
            Log.DEBUG, TAG,
            "crop_tag  CropActivity.result attachId=$attachId, noteId=$noteId"
        )
        return resultIntent
    }

    /**
     * 计算可见区域相对于渲染区域的归一化比例
     * @param visibleRect 可见区域（像素坐标）
     * @param rendRect 渲染区域（像素坐标）
     * @param paintViewSize PaintView 的尺寸（像素）
     * @return RectF 包含 left, top, right, bottom 的比例值
     */
    private fun calculateNormalizedVisibleRect(
        visibleRect: Rect,
        rendRect: RectF,
        paintViewSize: Pair<Int, Int>
    ): RectF {
        // Each edge is measured from the render rectangle's left or top and divided by its width
        // or height, then clamped to 0 to 1. Example: visible (180, 300, 900, 1500) and render
        // (180, 6, 900, 1994) give left 0, top 294 / 1988 = 0.148, right 720 / 720 = 1 and bottom
        // 1494 / 1988 = 0.752.
        val renderWidth = rendRect.width()
        val renderHeight = rendRect.height()

        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG, "crop_paint_tag calculateNormalizedVisibleRect: visibleRect=$visibleRect"
        )
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG, "crop_paint_tag calculateNormalizedVisibleRect: rendRect=$rendRect"
        )
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG, "crop_paint_tag calculateNormalizedVisibleRect: paintViewSize=$paintViewSize"
        )

        // 如果渲染区域无效，使用 PaintView 尺寸作为基准
        if (renderWidth <= 0 || renderHeight <= 0) {
            // With an empty render rectangle the edges are divided by the view size instead, and
            // these ratios are not clamped.
            val paintViewWidth = paintViewSize.first.toFloat()
            val paintViewHeight = paintViewSize.second.toFloat()
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "crop_paint_tag 渲染区域无效，使用PaintView尺寸作为基准"
            )
            return RectF(
                visibleRect.left / paintViewWidth,
                visibleRect.top / paintViewHeight,
                visibleRect.right / paintViewWidth,
                visibleRect.bottom / paintViewHeight
            )
        }

        val localLeft = visibleRect.left.toFloat()
        val localTop = visibleRect.top.toFloat()
        val localRight = visibleRect.right.toFloat()
        val localBottom = visibleRect.bottom.toFloat()

        // 计算相对于渲染区域左上角的比例
        var leftRatio = (localLeft - rendRect.left) / renderWidth
        var topRatio = (localTop - rendRect.top) / renderHeight
        var rightRatio = (localRight - rendRect.left) / renderWidth
        var bottomRatio = (localBottom - rendRect.top) / renderHeight

        // 标准化：确保比例在 [0, 1] 范围内
        leftRatio = leftRatio.coerceIn(0f, 1f)
        topRatio = topRatio.coerceIn(0f, 1f)
        rightRatio = rightRatio.coerceIn(0f, 1f)
        bottomRatio = bottomRatio.coerceIn(0f, 1f)

        val normalizedRect = RectF(leftRatio, topRatio, rightRatio, bottomRatio)

        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "crop_paint_tag 标准化结果: $normalizedRect"
        )

        return normalizedRect
    }

    /**
     * 完成结果并结束
     */
    fun finishWithResult(resultIntent: Intent) {
        // Order: the dialog is dismissed, the paint view's crop cache is dropped and its scale
        // reset to 1.0 with a refresh, then RESULT_OK is set with the Intent and the activity
        // finishes.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag 返回结果并结束Activity")

        dismissSaveDialog()

        // 清除 CropActivity 相关缓存
        mPaintView?.let { paintView ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, "CoverPaintView", "sf_tag clearCropActivityCache: 清除CropActivity缓存")
            paintView.cropActivityCache = null
            paintView.cropActivityCacheScale = 1.0f
            paintView.refresh("clearCropActivityCache")
        }

        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * 检查 ViewStub 组件（简单检查）
     */
    private fun checkAndInitViewStubs() {
        // Only logs whether the two ViewStubs are found; nothing is inflated here.
        val logger = NoteLoggers.untitledLogger

        logger.log(Log.DEBUG, TAG, "=== 检查 ViewStub 组件 ===")

        val handleContainer = findViewById<android.view.ViewStub>(R.id.handle_container)
        logger.log(Log.DEBUG, TAG, "把手容器 ViewStub 存在: ${handleContainer != null}")

        val borderStub = findViewById<android.view.ViewStub>(R.id.paint_border_anim_view)
        logger.log(Log.DEBUG, TAG, "边框动画 ViewStub 存在: ${borderStub != null}")

        logger.log(Log.DEBUG, TAG, "=== ViewStub 检查完成 ===")
    }

    /**
     * 检查 PaintView 运行时状态
     */
    private fun checkPaintViewRuntimeStatus() {
        // Log-only snapshot taken when Done is pressed; it changes no state.
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "=== 运行时涂鸦状态检查 ===")

        mPaintView?.let { paintView ->

            // 运行时参数状态
            logger.log(Log.DEBUG, TAG, "运行时状态:")
            logger.log(Log.DEBUG, TAG, "- 涂鸦内容是否为空: ${paintView.isContentEmpty()}")
            logger.log(Log.DEBUG, TAG, "- 是否可以撤销: ${paintView.undoStatus}")
            logger.log(Log.DEBUG, TAG, "- 是否可以重做: ${paintView.redoStatus}")
            logger.log(Log.DEBUG, TAG, "- 当前画布高度: ${paintView.canvasHeight}")
            logger.log(Log.DEBUG, TAG, "- 显示高度: ${paintView.displayHeight}")
        }

        // 检查涂鸦展示器状态
        mCoverDoodlePresenter?.let { presenter ->
            logger.log(Log.DEBUG, TAG, "涂鸦展示器状态:")
            logger.log(Log.DEBUG, TAG, "- 是否已初始化: ${presenter.initialized}")
        }

        logger.log(Log.DEBUG, TAG, "=== 运行时涂鸦状态检查结束 ===")
    }


    /**
     * 检查涂鸦初始化后的状态
     */
    private fun checkPaintViewAfterInit() {
        // Although it only reports status, it changes the view tree: it calls inflate on the
        // handle-container and border-animation ViewStubs under content_container. Called at the
        // end of setPreviewMode and on each long press of the preview; a stub that was already
        // inflated throws IllegalStateException, and that branch looks the id up directly instead.
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "=== 涂鸦初始化后状态检查 ===")

        mPaintView?.let { paintView ->
            try {
                // 1. 检查基本属性
                logger.log(Log.DEBUG, TAG, "涂鸦视图基本状态:")
                logger.log(Log.DEBUG, TAG, "- 是否已初始化: ${paintView.initialized}")
                logger.log(Log.DEBUG, TAG, "- 是否为空内容: ${paintView.isContentEmpty()}")
                logger.log(Log.DEBUG, TAG, "- 当前可见性: ${paintView.getVisibility()}")
                logger.log(
                    Log.DEBUG,
                    TAG,
                    "- 实际宽高: ${paintView.getWidth()} x ${paintView.getHeight()}"
                )

                // 2. 检查父容器状态
                val parent = paintView.getParent()
                logger.log(Log.DEBUG, TAG, "父容器信息:")
                logger.log(Log.DEBUG, TAG, "- 父容器类型: ${parent?.javaClass?.simpleName}")
                logger.log(
                    Log.DEBUG,
                    TAG,
                    "- 祖父容器类型: ${parent?.getParent()?.javaClass?.simpleName}"
                )

                // 3. 检查把手容器状态
                try {
                    // Both lookups search under content_container; when that view is missing, the
                    // stubs are reported as absent.
                    val rootView = findViewById<ViewGroup>(R.id.content_container)
                    val handleContainerStub =
                        rootView?.findViewById<android.view.ViewStub>(R.id.handle_container)

                    logger.log(Log.DEBUG, TAG, "把手容器 ViewStub 状态:")
                    logger.log(Log.DEBUG, TAG, "- ViewStub 是否存在: ${handleContainerStub != null}")

                    if (handleContainerStub != null) {
                        logger.log(
                            Log.DEBUG,
                            TAG,
                            "- ViewStub 可见性: ${handleContainerStub.visibility}"
                        )

                        // 检查是否已经展开
                        try {
                            // The first inflate replaces the stub with its layout; after that the
                            // stub has no parent and a second inflate throws.
                            val handleContainerView = handleContainerStub.inflate()
                            logger.log(
                                Log.DEBUG, TAG,
                                "- ViewStub 展开成功: ${handleContainerView != null}"
                            )

                            if (handleContainerView != null) {
                                val topHandle =
                                    handleContainerView.findViewById<View>(R.id.paint_handle_top)
                                val bottomHandle =
                                    handleContainerView.findViewById<View>(R.id.paint_handle_bottom)
                                val paintBorder =
                                    handleContainerView.findViewById<View>(R.id.paint_border)

                                logger.log(Log.DEBUG, TAG, "把手组件状态:")
                                logger.log(
                                    Log.DEBUG, TAG,
                                    "- 上把手存在: ${topHandle != null}, 可见性: ${topHandle?.visibility}"
                                )
                                logger.log(
                                    Log.DEBUG, TAG,
                                    "- 下把手存在: ${bottomHandle != null}, 可见性: ${bottomHandle?.visibility}"
                                )
                                logger.log(
                                    Log.DEBUG,
                                    TAG,
                                    "- 边框存在: ${paintBorder != null}, 可见性: ${paintBorder?.visibility}"
                                )
                            }
                        } catch (_: IllegalStateException) {
                            // Reached when the stub was inflated earlier; the id is then looked up
                            // as an ordinary view.
                            logger.log(
                                Log.DEBUG, TAG,
                                "ViewStub 可能已经被展开过了，尝试直接查找"
                            )
                            val handleContainerView =
                                rootView?.findViewById<View>(R.id.handle_container)
                            if (handleContainerView != null) {
                                val topHandle =
                                    handleContainerView.findViewById<View>(R.id.paint_handle_top)
                                val bottomHandle =
                                    handleContainerView.findViewById<View>(R.id.paint_handle_bottom)
                                val paintBorder =
                                    handleContainerView.findViewById<View>(R.id.paint_border)

                                logger.log(Log.DEBUG, TAG, "已展开的把手组件状态:")
                                logger.log(
                                    Log.DEBUG, TAG,
                                    "- 上把手存在: ${topHandle != null}, 可见性: ${topHandle?.visibility}"
                                )
                                logger.log(
                                    Log.DEBUG, TAG,
                                    "- 下把手存在: ${bottomHandle != null}, 可见性: ${bottomHandle?.visibility}"
                                )
                                logger.log(
                                    Log.DEBUG,
                                    TAG,
                                    "- 边框存在: ${paintBorder != null}, 可见性: ${paintBorder?.visibility}"
                                )
                            }
                        }
                    }

                } catch (e: Exception) {
                    logger.log(
                        Log.WARN,
                        TAG,
                        "检查把手容器时出错: ${e.message}"
                    )
                }

                // 4. 检查边框动画视图状态（使用 ViewStub）
                try {
                    val rootView = findViewById<ViewGroup>(R.id.content_container)
                    val borderAnimViewStub =
                        rootView?.findViewById<android.view.ViewStub>(R.id.paint_border_anim_view)

                    logger.log(Log.DEBUG, TAG, "边框动画视图:")
                    logger.log(
                        Log.DEBUG,
                        TAG,
                        "- 边框动画 ViewStub 存在: ${borderAnimViewStub != null}"
                    )
                    if (borderAnimViewStub != null) {
                        logger.log(
                            Log.DEBUG,
                            TAG,
                            "- 边框动画 ViewStub 可见性: ${borderAnimViewStub.visibility}"
                        )

                        // 检查是否已经展开
                        try {
                            // Same inflate-once behaviour as the handle container above.
                            val inflatedView = borderAnimViewStub.inflate()
                            logger.log(
                                Log.DEBUG, TAG,
                                "- 边框动画 ViewStub 展开成功: ${inflatedView != null}"
                            )
                            logger.log(
                                Log.DEBUG, TAG,
                                "- 边框动画视图可见性: ${inflatedView?.visibility}"
                            )
                        } catch (_: IllegalStateException) {
                            logger.log(
                                Log.DEBUG, TAG,
                                "边框动画 ViewStub 可能已经被展开过了"
                            )
                            val inflatedView =
                                rootView?.findViewById<View>(R.id.paint_border_anim_view)
                            logger.log(
                                Log.DEBUG, TAG,
                                "- 已展开的边框动画视图存在: ${inflatedView != null}"
                            )
                            logger.log(
                                Log.DEBUG, TAG,
                                "- 已展开的边框动画视图可见性: ${inflatedView?.visibility}"
                            )
                        }
                    }
                } catch (e: Exception) {
                    logger.log(
                        Log.WARN,
                        TAG,
                        "检查边框动画视图时出错: ${e.message}"
                    )
                }

            } catch (e: Exception) {
                logger.errorWithThrowable(TAG, "检查涂鸦状态时发生错误", e)
            }
        }

        logger.log(Log.DEBUG, TAG, "=== 涂鸦初始化后状态检查结束 ===")
    }

    /**
     * 检查 PaintView 状态
     */
    private fun logPaintViewStatus() {
        // Called from initViews before the first layout pass, so width and height are logged as 0
        // while the layout params still show the inflated layout's sizes.
        val logger = NoteLoggers.untitledLogger

        logger.log(Log.DEBUG, TAG, "=== 涂鸦视图状态检查 ===")

        logger.log(Log.DEBUG, TAG, "mPaintView 是否为空: ${mPaintView == null}")

        mPaintView?.let { paintView ->
            logger.log(Log.DEBUG, TAG, "mPaintView 类名: CoverPaintView")
            logger.log(Log.DEBUG, TAG, "mPaintView 可见性: ${paintView.visibility}")
            logger.log(Log.DEBUG, TAG, "mPaintView 宽度: ${paintView.width}")
            logger.log(Log.DEBUG, TAG, "mPaintView 高度: ${paintView.height}")
            logger.log(Log.DEBUG, TAG, "mPaintView 父容器: ${paintView.parent?.javaClass?.simpleName}")

            val layoutParams = paintView.layoutParams
            if (layoutParams != null) {
                logger.log(
                    Log.DEBUG,
                    TAG,
                    "mPaintView 布局参数: 宽=${layoutParams.width}, 高=${layoutParams.height}"
                )
            }
        }

        logger.log(Log.DEBUG, TAG, "=== 涂鸦视图状态检查结束 ===")
    }

    /**
     * 将 paintView 设置到基础红框区域
     * 在提供函数中设置窗口大小，然后强制 paintView 区域与红框一致
     * @param displayWidth WebView显示宽度，默认值为0（此时跳过设置）
     * @param displayHeight WebView显示高度，默认值为0（此时跳过设置）
     */
    private fun setPaintViewToRedFrameRegion(displayWidth: Int = 0, displayHeight: Int = 0) {
        // Sizes the paint view to baseRedFrameRect, insets the drawing area by handleMarginPx at
        // the top and by handleMarginPx, plus the handle height in multi-window mode, at the
        // bottom, then narrows it around the center when the display is relatively taller than the
        // frame. The resulting rectangle becomes the render rectangle, the visible rectangle, the
        // handle container's bounds, mInitialRendRect, lastRect and initRectF, so cropping, undo
        // and handles all start from the same area.
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "setPaintViewToRedFrameRegion: 设置 paintView 和把手区域，顶部向下 10dp，底部向上 10dp")
        logger.log(Log.DEBUG, TAG, "crop_paint_tag setPaintViewToRedFrameRegion: displayWidth=$displayWidth, displayHeight=$displayHeight")
        try {
            // 1. 根据屏幕、状态栏、标题栏、导航栏计算基础红框区域
            baseRedFrameRect = getBaseRedFrameRect()

            // baseRedFrameRect keeps the invalid value, so callPaintPreloadBeforeLoad skips as
            // well.
            if (baseRedFrameRect.width() <= 0 || baseRedFrameRect.height() <= 0) {
                logger.log(
                    Log.WARN, TAG,
                    "setPaintViewToRedFrameRegion: baseRedFrameRect 尺寸无效 (width=${baseRedFrameRect.width()}, height=${baseRedFrameRect.height()})，跳过设置"
                )
                return
            }

            // baseRedFrameRect is already stored at this point, but with a zero display size
            // nothing else is set, so lastRect stays null and drags record no undo entries.
            if (displayWidth <= 0 || displayHeight <= 0){
                logger.log(
                    Log.WARN, TAG,
                    "setPaintViewToRedFrameRegion: displayWidth 或 displayHeight 无效 (displayWidth=${displayWidth}, displayHeight=${displayHeight})，跳过设置"
                )
                return
            }

            // 2. 判断宽度缩放是否大于高度缩放，记录结果
            val widthScale = displayWidth.toFloat() * 1.0f / baseRedFrameRect.width()
            val heightScale = displayHeight.toFloat() * 1.0f / baseRedFrameRect.height()
            // Example: base 1080 x 2000 and display 540 x 1500 give widthScale 0.5 and heightScale
            // 0.75, so the flag is false.
            widthScaleMoreHeightScale = widthScale >= heightScale
            // dp to px, truncated toward zero: density 3 gives 6 px, density 2.75 gives 5 px.
            val handleMarginPx = (resources.displayMetrics.density * OWEN_DOODLE_INSET_DP).toInt()
            val handleViewHeight = resources.getDimensionPixelSize(R.dimen.paint_handle_view_height)
            val isInMultiWindow = isInMultiWindowMode

            val layoutParams = mPaintView?.layoutParams
            if (layoutParams != null) {
                // 3. 设置 paintView 的宽度和高度为基础红框尺寸

                layoutParams.width = baseRedFrameRect.width()
                layoutParams.height = baseRedFrameRect.height()

                // Setting layoutParams requests a new layout, so paintView.width and height read
                // later in this same call still hold the old size.
                mPaintView?.layoutParams = layoutParams

                val paintViewWidth = baseRedFrameRect.width()
                val paintViewHeight = baseRedFrameRect.height()
                logger.log(
                    Log.DEBUG, TAG,
                    "sf_tag setPaintViewToRedFrameRegion: 基础红框区域=$baseRedFrameRect, paintView尺寸=${paintViewWidth}×${paintViewHeight}"
                )

                mPaintView?.let { paintView ->
                    // 4. 在 paintView 中应用上下内缩（顶部向下、底部向上）
                    // 浮窗模式下为下把手增加额外的间隙
                    val bottomMargin = if (isInMultiWindow) {
                        // In multi-window mode the bottom inset also leaves room for the handle
                        // view's height.
                        handleMarginPx + handleViewHeight
                    } else {
                        handleMarginPx
                    }
                    logger.log(
                        Log.DEBUG, TAG,
                        "crop_paint_tag setPaintViewToRedFrameRegion: 浮窗模式=$isInMultiWindow, 把手高度=$handleViewHeight, 顶部内缩=${handleMarginPx}px, 底部内缩=${bottomMargin}px"
                    )
                    // With base 1080 x 2000 and a 6 px inset this is (0, 6, 1080, 1994).
                    val scaledRect = Rect(
                        0,
                        handleMarginPx,
                        baseRedFrameRect.width(),
                        baseRedFrameRect.height() - bottomMargin,
                    )

                    // Same formula as in callPaintPreloadBeforeLoad, equal to widthScale /
                    // heightScale when that is below 1: 0.5 / 0.75 = 0.667 for the example.
                    val currentScale  = if (widthScale >= heightScale){ 1f }else{
                        baseRedFrameRect.height() * 1.0f * displayWidth.toFloat() / displayHeight.toFloat() / baseRedFrameRect.width()
                    }
                    // 5. 根据scale 中心点居中
                    val leftPadding = (0.5f-currentScale/2) * scaledRect.width()
                    // leftPadding is (0.5 - 0.333) * 1080 = 180, giving (180, 6, 900, 1994). toInt
                    // truncates both sides, so a padding of 180.4 would give left 180 and right
                    // 899.
                    val padding = maxOf(0f,leftPadding)
                    // 重新更新左右坐标
                    val newScaledRect = Rect(
                        padding.toInt(),
                        scaledRect.top,
                        (scaledRect.width() - padding).toInt(),
                        scaledRect.bottom
                    )

                    logger.log(
                        Log.DEBUG, TAG,
                        "crop_paint_tag setPaintViewToRedFrameRegion: currentScale=$currentScale, leftPadding=$leftPadding, safePadding=$padding, scaledRect=$newScaledRect, isRtl=$isRtl"
                    )

                    logger.log(Log.DEBUG, TAG, "crop_paint_tag setPaintViewToRedFrameRegion: 缩放比例=$currentScale, 原始区域=$scaledRect, 缩放后区域=$newScaledRect")
                    // 记录初始渲染区域
                    mInitialRendRect =  RectF(newScaledRect)
                    // mInitialRendRect keeps a copy that later drags do not change; onDoneClicked
                    // clips and normalizes against it.
                    paintView.setRendRectOnly(RectF(newScaledRect))
                    // 6. 应用可见区域（visibleRect）到画布
                    paintView.paintVisibleRect = newScaledRect
                    paintView.setMaxCanvasHeightByBlockWidth(newScaledRect.width().toFloat())

                    paintView.applyRect(newScaledRect, null, null, false, false)
                    // 7. 将把手区域也设置为缩放后的矩形
                    adjustHandleContainerLayout(paintView, newScaledRect)

                    // 重新确认设置 paintVisibleRect，确保最终值正确
                    paintView.paintVisibleRect = newScaledRect
                    // lastRect is the undo baseline: onUndoRectChanged ignores every drag report
                    // until this is set.
                    lastRect = newScaledRect
                    // initRectF is a separate copy, so changes to the Rect object held by
                    // paintVisibleRect and lastRect do not reach it.
                    initRectF = RectF(newScaledRect)
                    val currentRendRect = paintView.getRendRect()
                    val pvWidth = paintView.width
                    val pvHeight = paintView.height
                    val currentContentScale = paintView.contentScale
                    // These values, read before the requested layout runs, are only logged.
                    val cropOptimalScale = paintView.getCropActivityOptimalScale()
                    
                    logger.log(
                        Log.DEBUG, TAG,
                        "sf_tag setPaintViewToRedFrameRegion强制同步: scaled=$newScaledRect, rendRect=$currentRendRect, " +
                                "pvSize=${pvWidth}x${pvHeight}, contentScale=$currentContentScale, cropOptimalScale=$cropOptimalScale"
                    )
                    logger.log(
                        Log.DEBUG, TAG,
                        "setPaintViewToRedFrameRegion: 缩放后区域已设置为: $newScaledRect"
                    )
                    logger.log(
                        Log.DEBUG, TAG,
                        "setPaintViewToRedFrameRegion: Render Rect、Visible Rect、Handle Position 已统一"
                    )
                    logger.log(
                        Log.DEBUG, TAG,
                        "setPaintViewToRedFrameRegion: 顶部向下 ${OWEN_DOODLE_INSET_DP}dp (${handleMarginPx}px)，底部向上 ${OWEN_DOODLE_INSET_DP}dp (${handleMarginPx}px)"
                    )
                }
            } else {
                logger.log(Log.WARN, TAG, "setPaintViewToRedFrameRegion: mPaintView layoutParams 为空")
            }
        } catch (e: Exception) {
            logger.errorWithThrowable(TAG, "setPaintViewToRedFrameRegion: 设置失败", e)
        }
    }

    /**
     * 根据渲染区域调整把手容器的布局（width 和 margin）
     * 用于让把手容器的位置和宽度与涂鸦边界完全一致
     * @param paintView CoverPaintView 实例
     * @param scaledRect 渲染区域（左、上、右、下）
     */
    private fun adjustHandleContainerLayout(paintView: CoverPaintView, scaledRect: Rect) {
        // Reads a private declared field of CoverPaintView by reflection and uses its value as the
        // handle container only when it is a ViewGroup. A missing field or a failed access throws,
        // which is caught and logged, leaving the handles unchanged.
        try {
            val fieldW = CoverPaintView::class.java.getDeclaredField("w")
            fieldW.isAccessible = true
            val handleContainer = fieldW.get(paintView) as? android.view.ViewGroup
            
            if (handleContainer != null) {
                val layoutParams = handleContainer.layoutParams
                when(layoutParams){
                    is android.view.ViewGroup.MarginLayoutParams -> {
                        // 计算把手容器应该有的宽度和位置（与渲染区域左右完全对齐）
                        val handleWidth = scaledRect.width()
                        // Width and left offset copy the render rectangle and setMarginForRtl
                        // derives the far margin, so the handles span exactly the band;
                        // paintView.width may still hold the pre-layout value here, and a 0 makes
                        // setMarginForRtl use the screen width.
                        val leftOffset = scaledRect.left
                        
                        // 更新 layoutParams 的宽度
                        layoutParams.width = handleWidth
                        
                        // 获取容器宽度（未测量时由 setMarginForRtl 使用屏幕宽度）
                        val containerWidth = paintView.width
                        
                        // 根据 RTL 模式设置 margin
                        setMarginForRtl(layoutParams, leftOffset, scaledRect.width(), containerWidth)
                        
                        // 更新 handleContainer 的 layoutParams
                        handleContainer.layoutParams = layoutParams
                        
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG, TAG,
                            "crop_paint_tag adjustHandleContainerLayout: " +
                            "scaledRect.width =${scaledRect.width()}, leftOffset=$leftOffset, " +
                            "containerWidth=$containerWidth, isRtl=$isRtl"
                        )
                    }

                    is ConstraintLayout.LayoutParams -> {
                        // 计算把手容器应该有的宽度和位置（与渲染区域左右完全对齐）
                        val handleWidth = scaledRect.width()
                        val leftOffset = scaledRect.left

                        // 更新 layoutParams 的宽度
                        layoutParams.width = handleWidth

                        // 获取容器宽度（未测量时由 setMarginForRtl 使用屏幕宽度）
                        val containerWidth = paintView.width

                        // 根据 RTL 模式设置 margin
                        setMarginForRtl(layoutParams, leftOffset, scaledRect.width(), containerWidth)

                        // 更新 handleContainer 的 layoutParams
                        handleContainer.layoutParams = layoutParams

                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG, TAG,
                            "crop_paint_tag adjustHandleContainerLayout: " +
                                    "ConstraintLayout scaledRect.width=${scaledRect.width()}, leftOffset=$leftOffset, " +
                                    "containerWidth=$containerWidth, isRtl=$isRtl"
                        )
                    }
                }
    
                // 请求重新布局，确保 width 和 margin 变化立即生效
                handleContainer.requestLayout()

                NoteLoggers.untitledLogger.log(
                    Log.DEBUG, TAG,
                    "crop_paint_tag adjustHandleContainerLayout: " +
                    "把手容器布局已更新"
                )

                // 打印边界和把手位置信息
                logBorderAndHandlePositions(scaledRect)
            } else {
                // When the field holds null or a value that is not a ViewGroup, no layout is
                // changed.
                NoteLoggers.untitledLogger.log(
                    Log.WARN, TAG,
                    "crop_paint_tag adjustHandleContainerLayout: handleContainer 为 null"
                )
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.errorWithThrowable(
                TAG,
                "crop_paint_tag adjustHandleContainerLayout: 调整把手容器布局失败",
                e
            )
        }
    }

    // 打印边框和把手位置的详细信息（用于验证对齐）
    private fun logBorderAndHandlePositions(scaledRect: Rect) {
        // Border and handle values are all read from scaledRect; no view positions are measured,
        // and the method only logs.
        try {
            // 边框就是 Render Rect (rect)
            val borderLeft = scaledRect.left
            val borderRight = scaledRect.right
            val borderTop = scaledRect.top
            val borderBottom = scaledRect.bottom
            val borderWidth = scaledRect.width()
            val borderHeight = scaledRect.height()

            // 把手宽度 = Render Rect 宽度
            val handleWidth = scaledRect.width()
            // 把手左边距 = 边框左边界
            val handleLeft = scaledRect.left
            // 把手右边界 = 边框右边界
            val handleRight = scaledRect.right

            val log = NoteLoggers.untitledLogger
            log.log(
                Log.DEBUG, TAG,
                "crop_paint_tag ╔═══════════════════════════════════════════════════════════════════╗"
            )
            log.log(
                Log.DEBUG, TAG,
                "crop_paint_tag ║                    边界和把手位置详细信息                        ║"
            )
            log.log(
                Log.DEBUG, TAG,
                "crop_paint_tag ╠═══════════════════════════════════════════════════════════════════╣"
            )
            log.log(
                Log.DEBUG, TAG,
                "crop_paint_tag ║ 缩放后区域 = Rect($borderLeft, $borderTop - $borderRight, $borderBottom)"
            )
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║ 【边界位置信息】")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║   边界左边界 (left)   = $borderLeft")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║   边界右边界 (right)  = $borderRight")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║   边界顶部 (top)      = $borderTop")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║   边界底部 (bottom)   = $borderBottom")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║   边界宽度 (width)    = $borderWidth")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║   边界高度 (height)   = $borderHeight")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║ 【把手位置信息】")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║   把手宽度 (width)    = $handleWidth")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║   把手左边距 (left)   = $handleLeft")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║   把手右边界 (right)  = $handleRight")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║")
            val alignLeft = (borderLeft == handleLeft)
            val alignRight = (borderRight == handleRight)
            val alignWidth = (borderWidth == handleWidth)
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║ 【对齐检查】")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║   左边界对齐: $alignLeft (边界=$borderLeft, 把手=$handleLeft)")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║   右边界对齐: $alignRight (边界=$borderRight, 把手=$handleRight)")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║   宽度匹配: $alignWidth (边界=$borderWidth, 把手=$handleWidth)")
            log.log(Log.DEBUG, TAG, "crop_paint_tag ║")
            if (alignLeft && alignRight && alignWidth) {
                log.log(Log.DEBUG, TAG, "crop_paint_tag ║ ✓ 结论: 边界和把手完全对齐 ✓")
            } else {
                log.log(Log.DEBUG, TAG, "crop_paint_tag ║ ✗ 结论: 边界和把手不对齐，需要检查 ✗")
                if (!alignLeft) log.log(Log.DEBUG, TAG, "crop_paint_tag ║   问题: 左边界不对齐")
                if (!alignRight) log.log(Log.DEBUG, TAG, "crop_paint_tag ║   问题: 右边界不对齐")
                if (!alignWidth) log.log(Log.DEBUG, TAG, "crop_paint_tag ║   问题: 宽度不匹配")
            }
            log.log(
                Log.DEBUG, TAG,
                "crop_paint_tag ╚═══════════════════════════════════════════════════════════════════╝"
            )
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.errorWithThrowable(
                TAG,
                "crop_paint_tag logBorderAndHandlePositions: 打印位置信息失败",
                e
            )
        }
    }

    /**
     * 设置涂鸦背景绘制回调
     */
    private fun setupPaintEditBgDrawCallback(paintView: CoverPaintView) {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "paint_tag CropActivity setupPaintEditBgDrawCallback - 设置涂鸦背景绘制回调")
        logger.log(Log.DEBUG, TAG, "paint_tag CropActivity 当前皮肤参数: mSkinContentBgColor=${mSkinContentBgColor}, skinScale=${skinScale}")
        logger.log(Log.DEBUG, TAG, "paint_tag CropActivity paintView.paintEditBgType=${paintView.paintEditBgType}")

        // Runs from the post in initPaintView; the callback object receives both the paint view
        // and this activity.
        paintView.setOnPaintEditBgDrawCallback(CropActivityPaintEditBgDrawCallback(paintView, this))
        logger.log(Log.DEBUG, TAG, "paint_tag CropActivity 涂鸦背景绘制回调设置完成")
    }

    /**
     * 根据模式（LTR/RTL）设置 margin
     * @param layoutParams MarginLayoutParams 实例
     * @param leftOffset 渲染区域的左边界
     * @param handleWidth 把手容器的宽度
     * @param containerWidth 容器宽度
     */
    private fun setMarginForRtl(
        layoutParams: android.view.ViewGroup.MarginLayoutParams, 
        leftOffset: Int,
        handleWidth: Int,
        containerWidth: Int
    ) {
        // 如果无法获取容器宽度，使用屏幕宽度作为备选
        val actualContainerWidth = if (containerWidth > 0) {
            // An unmeasured container, width 0, is replaced by the screen width.
            containerWidth
        } else {
            resources.displayMetrics.widthPixels
        }
        
        // 右边距 = 容器宽度 - 左边距 - 把手宽度，确保非负
        val calculatedRightMargin = actualContainerWidth - leftOffset - handleWidth
        // Example: container 1080, offset 180 and width 720 give a far margin of 180; a band wider
        // than the remaining space would give a negative value, which is clamped to 0.
        val safeRightMargin = maxOf(0, calculatedRightMargin)
        
        // RTL 模式下，需要交换 leftMargin 和 rightMargin
        if (isRtl) {
            // RTL 模式：设置 rightMargin（左边距）和 leftMargin（右边距）
            layoutParams.rightMargin = maxOf(0, leftOffset)
            // In RTL the offset goes to rightMargin and the remainder to leftMargin: offset 100,
            // width 720 and container 1080 give rightMargin 100 and leftMargin 260, the mirror of
            // the LTR result.
            layoutParams.leftMargin = safeRightMargin
            
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "crop_paint_tag RTL mode: setting rightMargin=${layoutParams.rightMargin}, " +
                "leftMargin=${layoutParams.leftMargin}, leftOffset=$leftOffset, " +
                "containerWidth=$actualContainerWidth, width=$handleWidth"
            )
        } else {
            // LTR 模式：设置 leftMargin 和 rightMargin
            layoutParams.leftMargin = leftOffset
            // With the same numbers LTR gives leftMargin 100 and rightMargin 260.
            layoutParams.rightMargin = safeRightMargin
            
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "crop_paint_tag LTR mode: setting leftMargin=${layoutParams.leftMargin}, " +
                "rightMargin=${layoutParams.rightMargin}, leftOffset=$leftOffset, " +
                "containerWidth=$actualContainerWidth, width=$handleWidth"
            )
        }
    }

    /**
     * 获取基础红框矩形，根据实际屏幕、状态栏、标题栏、导航栏计算
     * 这是静态的基础区域，不受底部divider影响
     */
    private fun getBaseRedFrameRect(): Rect {
        // Width is the full screen width; height is the screen height minus the status bar, the
        // toolbar as currently laid out and, outside multi-window mode, the navigation bar.
        // Example: 1080 x 2400 with a status bar of 80, toolbar of 168 and navigation bar of 48
        // gives (0, 0, 1080, 2104). Before layout the toolbar contributes 0.
        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels

        // 获取标题栏高度（toolbar_container 的实际高度）
        val toolbarHeight = findViewById<View?>(R.id.toolbar_container)?.height ?: 0

        // 获取状态栏高度
        val statusBarHeight = getStatusBarHeight()

        // 获取导航栏高度，浮窗模式下为0
        val isInMultiWindow = isInMultiWindowMode
        val navigationBarHeight = if (isInMultiWindow) {
            0
        } else {
            getNavigationBarHeight()
        }

        // 计算基础红框区域：排除状态栏、标题栏和导航栏
        val rect = Rect(0, 0, screenWidth, screenHeight - statusBarHeight - toolbarHeight - navigationBarHeight)

        val log = NoteLoggers.untitledLogger
        log.log(
            Log.DEBUG, TAG,
            "getBaseRedFrameRect: screen=${screenWidth}x${screenHeight}"
        )
        log.log(Log.DEBUG, TAG, "getBaseRedFrameRect: isInMultiWindow=$isInMultiWindow")
        log.log(
            Log.DEBUG, TAG,
            "getBaseRedFrameRect: statusBar=$statusBarHeight, toolbar=$toolbarHeight, " +
                    "navigation=$navigationBarHeight"
        )
        log.log(Log.DEBUG, TAG, "getBaseRedFrameRect: baseRedFrame=$rect")

        return rect
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        // Looks the platform dimension up by name; returns 0 when the resource id is not found.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * 获取导航栏高度
     */
    private fun getNavigationBarHeight(): Int {
        // Same lookup for the navigation bar; getBaseRedFrameRect uses 0 instead in multi-window
        // mode.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * 设置边距
     */
    private fun setupWindowInsets() {
        // Pads the root view by the system bar insets, which edge-to-edge drawing in onCreate
        // otherwise leaves uncovered.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            applySystemBarsPadding(v, insets)
        }
    }

    private fun applySystemBarsPadding(v: android.view.View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "crop_paint_tag onCreate Activity, isRtl=$isRtl")
        // Edge-to-edge is enabled before the content view is set; setupWindowInsets then pads the
        // root.
        enableEdgeToEdge()
        setContentView(R.layout.activity_crop)
        logger.log(Log.DEBUG, TAG, "crop_paint_tag onCreate 布局设置完成")
        // The order is required: initViews binds the lateinit buttons that setupClickListeners and
        // initUndoManager use, loadIntentData writes into imagePreview and reads the extras before
        // initPaintView, initSkinColors sets the color before the posted background callback, and
        // initUndoManager needs mPaintView to attach the drag listener.
        initViews()
        setupWindowInsets()
        setupClickListeners()
        loadIntentData()
        initSkinColors()
        initPaintView()
        initUndoManager()
        logger.log(Log.DEBUG, TAG, "crop_paint_tag onCreate Activity finish, isRtl=$isRtl")
    }

    /**
     * 配置变化时直接结束页面
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onConfigurationChanged: 配置发生变化")
        // Finishing without setResult returns RESULT_CANCELED to the caller, so any configuration
        // change delivered here discards the current crop rather than recomputing it for the new
        // size.
        finish()
    }

    /**
     * Activity生命周期 - 暂停
     */
    override fun onPause() {
        super.onPause()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onPause - Activity暂停")
    }

    /**
     * Activity生命周期 - 恢复
     */
    override fun onResume() {
        super.onResume()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onResume - Activity恢复")
    }

    /**
     * Activity生命周期 - 启动
     */
    override fun onStart() {
        super.onStart()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStart - Activity启动")
    }

    /**
     * Activity生命周期 - 停止
     */
    override fun onStop() {
        super.onStop()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStop - Activity停止")
    }

    /**
     * Activity销毁
     */
    override fun onDestroy() {
        // Clears mPaintView first, then releases the presenter and removes lifeCycler; the dialog
        // is dismissed and its reference dropped after super.onDestroy. Exceptions during this
        // cleanup are logged and super.onDestroy still runs.
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "Activity销毁，开始清理资源")

        try {
            // 把手容器的清理已跳过
            mPaintView?.let { paintView ->
                logger.log(
                    Log.DEBUG, TAG,
                    "onDestroy: 清理 CoverPaintView 的把手容器（跳过以兼容旧版API）"
                )
            }

            // 清理 CoverPaintView 引用
            logger.log(Log.DEBUG, TAG, "onDestroy: 将 mPaintView 置为空")
            mPaintView = null

            // 清理涂鸦相关资源
            mCoverDoodlePresenter?.release()
            lifeCycler?.let {
                lifecycle.removeObserver(it)
            }
            logger.log(Log.DEBUG, TAG, "Activity销毁，资源清理完成")

        } catch (e: Exception) {
            logger.errorWithThrowable(TAG, "Activity销毁时清理资源发生错误", e)
        }

        super.onDestroy()
        logger.log(Log.DEBUG, TAG, "onDestroy - Activity销毁")

        dismissSaveDialog()
        // 清理Dialog引用
        rotatingAlertDialog = null
    }

    /**
     * A new UndoManager2 starts with empty stacks, so both buttons start disabled and its callback
     * keeps them in step afterwards. The drag-state listener routes each reported rectangle
     * through the companion wrapper to onUndoRectChanged. undoButton and redoButton must be bound
     * before this runs, or the lateinit access throws.
     */
    fun initUndoManager() {
        // 初始化undoManager
        undoManager = UndoManager2()
        undoButton.isEnabled = undoManager?.undoStack?.isNotEmpty() ?: false
        redoButton.isEnabled = undoManager?.redoStack?.isNotEmpty() ?: false
        // 撤销栈变化时刷新撤销/重做按钮状态
        undoManager?.callback = UndoManager2.UndoCallback { canUndo, canRedo ->
            undoButton.isEnabled = canUndo
            redoButton.isEnabled = canRedo
        }
        // 区域拖动结束时生成撤销记录
        mPaintView?.setDragStateChangeListener { rect, value -> onCoverDoodleScaleChanged(this, rect, value) }
    }

    /**
     * The dialog is built once and reused: a null reference creates and shows it, a hidden one is
     * shown again with the animation restarted, and one already showing is left as it is. Touches
     * outside do not dismiss it.
     */
    private fun showSaveDialog() {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "showSaveDialog")
        logger.log(Log.DEBUG, TAG, "showSaveDialog isShowing=${rotatingAlertDialog?.isShowing}")

        if (rotatingAlertDialog == null) {
            // 第一次创建，显示
            val dialog = COUIAlertDialogBuilder(this,
                    com.ixlalor.note.R.style.COUIAlertDialog_Rotating).show().apply {
                    startRotatingAnimation(getString(R.string.paint_saving))
                setCanceledOnTouchOutside(false)
            }
            rotatingAlertDialog = dialog
        } else if (rotatingAlertDialog?.isShowing != true) {
            // 已经创建但是隐藏的，显示出来
            rotatingAlertDialog?.apply {
                show()
                startRotatingAnimation(getString(R.string.paint_saving))
                setCanceledOnTouchOutside(false)
            }
        }
    }


    /**
     * Static entry points that take the activity explicitly and forward to its private members;
     * those typed Any return Unit.
     */
    companion object {
        /** The paint engine's initialized callback (PaintTaskSupplier 1). */
        @JvmStatic
        fun onPaintEngineInitialized(activity: CropActivity): Any {
            activity.onPaintEngineInitialized()
            return Unit
        }

        /** The undo button's click (MultiTargetClickListener 5). */
        @JvmStatic
        fun onUndoButtonClick(activity: CropActivity, view: View) = activity.onUndoButtonClick(view)

        /** The redo button's click (ActionClickListener 3). */
        @JvmStatic
        fun onRedoButtonClick(activity: CropActivity, view: View) = activity.onRedoButtonClick(view)

        /**
         * The paint view's drag state listener (CropActivityFunction, under this name): the end of
         * an area drag makes an undo record.
         */
        @JvmStatic
        fun onCoverDoodleScaleChanged(activity: CropActivity, rect: Rect, value: Int): Any {
            // The listener's Int reaches onUndoRectChanged as colorLong.
            activity.onUndoRectChanged(rect, value)
            return Unit
        }

        /** The cover doodle's scroll scale listener (PaintToggleFunction). */
        @JvmStatic
        fun onScaleChanged(activity: CropActivity, scale: Float): Any {
            // Forwards to onCoverDoodleScaleChanged, which reapplies the current render rectangle
            // with updateScale set.
            activity.onCoverDoodleScaleChanged(scale)
            return Unit
        }

        private const val TAG = "CropActivity"

        /** [isRtl]'s lazy, as its Java dispatcher calls it. */
        @JvmStatic
        fun isLayoutRtl(activity: CropActivity): Any = activity.isRtl

        // OWEN_DOODLE_INSET_DP: 用于设置在屏幕中画布离上下的距离
        private const val OWEN_DOODLE_INSET_DP = 2

        /**
         * Intent keys read by loadIntentData; startWithPaintDataAndSkin does not put the image
         * URI, title or content keys.
         */
        const val EXTRA_IMAGE_URI = "extra_image_uri"
        const val EXTRA_TITLE_TEXT = "extra_title_text"
        const val EXTRA_CONTENT_TEXT = "extra_content_text"

        // 涂鸦数据相关参数
        const val EXTRA_NOTE_ID = "extra_note_id"
        const val EXTRA_ATTACH_ID = "extra_attach_id"
        const val EXTRA_PAINT_DATA_PATH = "extra_paint_data_path"
        const val EXTRA_PAINT_IMAGE_PATH = "extra_paint_image_path"
        const val EXTRA_PAINT_SKIN_TYPE = "extra_paint_skin_type" // 皮肤类型参数
        /**
         * Missing display sizes read as 0, which disables the region setup and the preload.
         */
        const val EXTRA_DISPLAY_WIDTH = "extra_display_width"
        const val EXTRA_DISPLAY_HEIGHT = "extra_display_height"

        const val DEFAULT_RGB_COLOR: Int = 0xf0
        const val EXTRA_SKIN_SCALE = "extra_skin_scale"

        const val RESULT_CROPPED_IMAGE_URI = "result_cropped_image_uri"

        // 返回结果相关参数
        const val RESULT_CROPPED_PAINT_IMAGE_PATH = "result_cropped_paint_image_path"
        /**
         * Echo the incoming ids; each is added only when it was present in the launch Intent.
         */
        const val RESULT_NOTE_ID = "result_note_id"
        const val RESULT_ATTACH_ID = "result_attach_id"

        // 裁剪结果的top/bottom坐标（像素）
        const val RESULT_PAINT_CROP_TOP = "result_paint_crop_top"
        /**
         * Pixel coordinates of the picked rectangle before clipping.
         */
        const val RESULT_PAINT_CROP_BOTTOM = "result_paint_crop_bottom"
        // 归一化比例（0-1）
        const val RESULT_PAINT_CROP_TOP_RATIO = "result_paint_crop_top_ratio"
        /**
         * Present only when the ratios passed the validity check in buildBaseResultIntent.
         */
        const val RESULT_PAINT_CROP_BOTTOM_RATIO = "result_paint_crop_bottom_ratio"

        // 新图片附件ID和宽高
        const val RESULT_NEW_ATTACHMENT_ID = "new_attachment_id"
        /**
         * Width and height of the cropped bitmap, 0 when the attachment has no picture.
         */
        const val RESULT_NEW_ATTACHMENT_WIDTH = "new_attachment_width"
        const val RESULT_NEW_ATTACHMENT_HEIGHT = "new_attachment_height"
        // 保存后的涂鸦附件ID和文本ID
        const val RESULT_NEW_PAINT_ID = "new_paint_id"
        const val RESULT_NEW_TEXT_ID = "new_text_id"
        const val RESULT_NEW_MIXTURE_ID = "new_mixture_id"
        /**
         * Relative path of the cropped PNG attachment.
         */
        const val RESULT_NEW_IMAGE_RELATIVE_PATH = "new_image_relative_path"


        // 返回图片的信息
        const val RESULT_NEW_SKIN_BG_ID = "new_skin_bg_id"
        const val RESULT_NEW_SKIN_BG_ATTACH_ID = "new_skin_bg_attach_id"
        const val RESULT_NEW_PAINT_DATA_PATH = "new_paint_data_path"

        // 文件检查相关常量
        private const val FILE_CHECK_MAX_WAIT_TIME = 5000L // 最大等待时间，单位：毫秒
        private const val FILE_CHECK_INTERVAL = 500L // 检查间隔，单位：毫秒

        // 数学常量
        private const val DEFAULT_INSET_DP = 10
        private const val SCALE_DIVISOR = 2
        private const val CENTER_RATIO = 0.5f

        /**
         * 启动CropActivity（带涂鸦数据，从 Fragment 中调用）
         */
        @JvmStatic
        fun startWithPaintDataAndSkin(
            fragment: Fragment,
            attachId: String,
            noteId: String,
            paintDataPath: String,
            paintImagePath: String,
            paintSkinType: String,
            requestCode: Int,
            displayWidth: Int = 0,
            displayHeight: Int = 0,
            skinScale: Float = 1f
        ) {
            // 从 Fragment 获取 Activity 来创建 Intent
            val context = fragment.requireActivity()
            // The Intent carries no image URI, so imagePreview stays empty and the result's URI
            // extra is null. Display sizes default to 0, which skips the region setup and the
            // preload. startActivityForResult on the fragment delivers the result to that fragment
            // with requestCode.
            val intent = Intent(context, CropActivity::class.java).apply {
                putExtra(EXTRA_ATTACH_ID, attachId)
                putExtra(EXTRA_NOTE_ID, noteId)
                putExtra(EXTRA_PAINT_DATA_PATH, paintDataPath)
                putExtra(EXTRA_PAINT_IMAGE_PATH, paintImagePath)
                putExtra(EXTRA_PAINT_SKIN_TYPE, paintSkinType)
                putExtra(EXTRA_DISPLAY_WIDTH, displayWidth)
                putExtra(EXTRA_DISPLAY_HEIGHT, displayHeight)
                putExtra(EXTRA_SKIN_SCALE, skinScale)
            }
            // 直接从 Fragment 调用 startForResult
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Dismisses only a showing dialog and keeps the reference, so showSaveDialog can show the same
     * dialog again; onDestroy clears the reference.
     */
    fun dismissSaveDialog() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dismissSaveDialog")
        rotatingAlertDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

}
