/*
 * Shows a captured bitmap over a dimmed window at the spot where a text region sits on screen,
 * runs OCR on it and lets the user select the recognized text. onCreate reads the bitmap from a
 * binder extra and a JSON rectangle from the extras, converts the rectangle to pixels and places
 * the SuperText and image views. A posted layout step then intersects that rectangle with the web
 * view's bounds in calculateCropping, which hands off to processFinalBitmapIfReady. That method
 * crops and scales the stored bitmap, shows it, and starts network or on-device recognition, with
 * an 11-second timeout job watching for a reply. The crop fields, pendingBitmap and
 * bitmapProcessed are shared by these steps, so the bitmap must be stored before the posted
 * calculation runs.
 */
package com.oplus.note.ai_extract.ui.SuperTextPaint

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.google.gson.JsonParser
import com.nearme.note.util.NetworkUtils
import com.oplus.anim.EffectiveAnimationView
import com.oplus.note.ai_extract.R
import com.oplus.note.ai_extract.ai_paint.AiPaintCallback
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.ai_extract.utils.FadeAnimationController
import com.oplus.note.ai_extract.view.CapsuleTextView
import com.oplus.note.baseres.R as BaseR
import com.oplus.note.logger.NoteLoggers.untitledLogger as logger
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.utils.ToastUtils2
import com.oplus.supertext.adapter.SuperTextEventListener
import com.oplus.supertext.adapter.SuperTextTouchEventCallback
import com.oplus.supertext.core.data.OcrResultWrapper
import com.oplus.supertext.ostatic.SuperTextStatic
import com.oplus.supertext.ostatic.SuperTextStaticWrapper
import com.oplus.supertext.view.supertext.SuperTextViewWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

/**
 * OCR 小开启动 Activity
 * 用于显示和处理 SuperText 文本选择功能
 */
class SuperTextActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "SuperTextActivity"
        const val DEFAULT_VALUE = 0
    }

    /**
     * Created in setupSuperText. It is used only as a null check and as the receiver of
     * ocrScheduleBitmap; the offline path calls the static recognize instead.
     */
    private var staticWrapper: SuperTextStatic? = null

    // 懒加载初始化视图
    private val superTextViewLazy = lazy {
        // The first access must come after setContentView, because the view is looked up and
        // configured with apply right away. setupSuperText, called after setContentView in
        // onCreate, is the first caller.
        findViewById<SuperTextViewWrapper>(R.id.bub_pop_btn_view).apply {
            setShowFoldBtns(false)
            val richNoteHelper = RichNoteHelper.getInstance()
            // An appearance supplier is injected into the shared RichNoteHelper only when none is
            // set yet, so the first SuperText view to be created supplies it.
            if (richNoteHelper.getAppearanceSupplier() == null) {
                richNoteHelper.injectAppearanceSupplier(RichNoteHelper.InjectKey(this))
            }
        }
    }
    /**
     * Shown only after a non-empty OCR result arrives. Tapping it forwards the recognized text to
     * the chat screen.
     */
    private val promptViewLazy = lazy { findViewById<View>(R.id.ll_prompt) }
    /**
     * Holds the displayed bitmap. Its imageMatrix is passed to initData, so recognized text boxes
     * line up with the image as it is drawn.
     */
    private val bitmapViewLazy = lazy { findViewById<ImageView>(R.id.iv_paint) }

    internal var effectView : EffectiveAnimationView? = null
    private var capsuleTextView : CapsuleTextView? = null
    private var cancelView : ImageView? = null

    //提前结束广播接收器
    private val finishReceiver = object : BroadcastReceiver() {
        // Lets other components close this screen through a local broadcast. Other actions are
        // only logged.
        override fun onReceive(context: Context?, intent: Intent?) {
            logger.log(Log.DEBUG, TAG, "onReceive action: ${intent?.action}")
            // The action string must match the IntentFilter registered in onCreate. The receiver
            // is unregistered in onDestroy.
            if (intent?.action == "com.oplus.supertext.ACTION_FINISH_SUPER_TEXT_ACTIVITY") {
                exitWithAnimation()
            }
        }
    }

    // 防止重复处理 bitmap
    private var bitmapProcessed = false

    // 裁剪相关变量
    private var croppedWidth: Int = 0
    /**
     * Before the crop calculation this holds the full rectangle height from onCreate. If cropping
     * is needed, calculateCropping overwrites it with the intersection height.
     * processFinalBitmapIfReady uses it as the target height for the matrix scale.
     */
    private var croppedHeight: Int = 0
    /**
     * Read by setViewBounds and processFinalBitmapIfReady to choose between full bounds and
     * intersection bounds.
     */
    private var needsCropping = false
    /**
     * Kept in root-view coordinates, so cropBitmapToIntersection can map the intersection back
     * into bitmap pixels.
     */
    private var superTextRect: Rect? = null
    private var webViewRect: Rect? = null
    /**
     * Once a calculation has run, this is never null. When the two rectangles do not meet, it
     * stays an empty Rect and needsCropping stays false.
     */
    private var intersectionRect: Rect? = null

    // 待处理的 bitmap
    private var pendingBitmap: Bitmap? = null

    // 定时 job，用于超时检测
    private var ocrJob: Job? = null

    // 淡入淡出动画控制器
    private var helper: FadeAnimationController? = null

    // 网络可用状态，在 onCreate 中检测
    private var networkAvailable = true

    /**
     * 计算裁剪需求
     * 根据 SuperText 和 WebView 的位置关系确定是否需要裁剪
     */
    fun calculateCropping(superTextX: Int, superTextY: Int, superTextWidth: Int, superTextHeight: Int,
                        webViewX: Int, webViewY: Int, webViewWidth: Int, webViewHeight: Int) {
        // Takes both rectangles as position plus size in root-view coordinates and turns them into
        // Rects. It sets needsCropping and, when cropping is needed, the crop size. It always ends
        // by calling processFinalBitmapIfReady, even when there is no intersection.
        logger.log(Log.DEBUG, TAG, "=== Calculating Cropping Requirements ===")

        // Example: SuperText at 100,200 with size 400x400 and web view at 0,300 with size
        // 1080x1700 give Rect(100,200,500,600) and Rect(0,300,1080,2000).
        val superTextRect = Rect(superTextX, superTextY, superTextX + superTextWidth, superTextY + superTextHeight)
        val webViewRect = Rect(webViewX, webViewY, webViewX + webViewWidth, webViewY + webViewHeight)

        this.superTextRect = superTextRect
        this.webViewRect = webViewRect

        logger.log(Log.DEBUG, TAG, "SuperText rect: $superTextRect")
        logger.log(Log.DEBUG, TAG, "WebView rect: $webViewRect")

        // 检查是否存在交集
        intersectionRect = Rect()
        // setIntersect writes the overlap into intersectionRect only when the rectangles meet.
        // With the example above it becomes Rect(100,300,500,600). The isEmpty check also rejects
        // a zero-area overlap.
        if (intersectionRect?.setIntersect(superTextRect ?: return,
                webViewRect ?: return) == true &&
            intersectionRect?.isEmpty() == false) {
            logger.log(Log.DEBUG, TAG, "Intersection rect: $intersectionRect")

            // 检查 WebView 是否完全包含 SuperText
            val isCompletelyInside = webViewRect?.contains(superTextRect ?: return) == true
            logger.log(Log.DEBUG, TAG, "SuperText completely inside WebView: $isCompletelyInside")

            if (isCompletelyInside) {
                // 完全在内部，不需要裁剪
                logger.log(Log.DEBUG, TAG, "SuperText completely inside WebView - no cropping needed")
                needsCropping = false
            } else {
                // 部分在外部，需要裁剪
                logger.log(Log.DEBUG, TAG, "SuperText partially outside WebView - cropping needed")
                // In the example the top 100 pixels lie above the web view, so cropping is needed.
                // The new size becomes 400x300.
                needsCropping = true

                // 计算裁剪后的新尺寸
                val newWidth = intersectionRect?.width() ?: 0
                val newHeight = intersectionRect?.height() ?: 0

                logger.log(Log.DEBUG, TAG, "Original size: ${superTextWidth}x$superTextHeight")
                logger.log(Log.DEBUG, TAG, "New size after cropping: ${newWidth}x$newHeight")

                croppedWidth = newWidth
                croppedHeight = newHeight
            }
        } else {
            logger.log(Log.DEBUG, TAG, "No intersection between SuperText and WebView - no OCR needed")
            needsCropping = false
        }

        // 计算完成后处理 bitmap
        processFinalBitmapIfReady()
    }

    /**
     * 使用 RenderRect 作为成像范围计算裁剪需求
     * 根据 SuperText 和 RenderRect 的位置关系确定是否需要裁剪
     */
    fun calculateCroppingWithRenderRect(superTextX: Int, superTextY: Int, superTextWidth: Int, superTextHeight: Int,
                                      renderX: Int, renderY: Int, renderWidth: Int, renderHeight: Int) {
        // Works like calculateCropping but measures against a render rectangle instead of the web
        // view. It does not update webViewRect, and it also always ends by calling
        // processFinalBitmapIfReady.
        logger.log(Log.DEBUG, TAG, "=== Calculating Cropping Requirements with RenderRect ===")

        val superTextRect = Rect(superTextX, superTextY, superTextX + superTextWidth, superTextY + superTextHeight)
        val renderRect = Rect(renderX, renderY, renderX + renderWidth, renderY + renderHeight)

        this.superTextRect = superTextRect

        logger.log(Log.DEBUG, TAG, "SuperText rect: $superTextRect")
        logger.log(Log.DEBUG, TAG, "RenderRect rect: $renderRect")

        // 检查是否存在交集
        intersectionRect = Rect()
        // superTextRect here is the local value, which is never null. Only renderRect decides
        // whether an intersection exists.
        if (intersectionRect?.setIntersect(superTextRect ?: return, renderRect) == true &&
            intersectionRect?.isEmpty() == false) {
            logger.log(Log.DEBUG, TAG, "Intersection rect with RenderRect: $intersectionRect")

            // 检查 RenderRect 是否完全包含 SuperText
            val isCompletelyInside = renderRect.contains(superTextRect ?: return)
            logger.log(Log.DEBUG, TAG, "SuperText completely inside RenderRect: $isCompletelyInside")

            if (isCompletelyInside) {
                // 完全在内部，不需要裁剪
                logger.log(Log.DEBUG, TAG, "SuperText completely inside RenderRect - no cropping needed")
                needsCropping = false
            } else {
                // 部分在外部，需要裁剪
                logger.log(Log.DEBUG, TAG, "SuperText partially outside RenderRect - cropping needed")
                needsCropping = true

                // 计算裁剪后的新尺寸
                val newWidth = intersectionRect?.width() ?: 0
                val newHeight = intersectionRect?.height() ?: 0

                logger.log(Log.DEBUG, TAG, "Original size: ${superTextWidth}x$superTextHeight")
                logger.log(Log.DEBUG, TAG, "New size after RenderRect cropping: ${newWidth}x$newHeight")

                croppedWidth = newWidth
                croppedHeight = newHeight
            }
        } else {
            logger.log(Log.DEBUG, TAG, "No intersection between SuperText and RenderRect - no OCR needed")
            needsCropping = false
        }

        processFinalBitmapIfReady()
    }

    /**
     * Any configuration change closes the screen instead of recalculating. The stored positions
     * are screen coordinates and would no longer match.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        logger.log(Log.DEBUG, TAG, "onConfigurationChanged: 配置发生变化，直接结束Activity")
        finish()
    }

    /**
     * Activity 创建时调用
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In freeform mode the window transition animation is turned off. The fadeIn on the decor
        // view at the end of onCreate still runs.
        if(OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)) {
            overridePendingTransition(0,0)
        }
        // 初始化动画控制器
        if (helper == null) {
            // Kept when it already exists. exitWithAnimation and the end of onCreate also create
            // it lazily if it is null.
            helper = FadeAnimationController()
        }

        // 重置状态
        bitmapProcessed = false
        // Both flags are reset here so a new creation starts the crop and processing flow from the
        // beginning.
        needsCropping = false

        setupWindowAppearance()
        // 订阅广播
        val filter = IntentFilter("com.oplus.supertext.ACTION_FINISH_SUPER_TEXT_ACTIVITY")
        // Registered before any OCR starts, so a finish broadcast can close the screen while
        // recognition is still running.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter)

        // 设置内容视图
        setContentView(R.layout.activity_super_text)

        // 检测网络连接
        if (!NetworkUtils.isNetworkConnected(this)) {
            // Without a network, recognition still runs, but through the on-device path.
            // networkAvailable is captured once here and is not checked again later.
            Toast.makeText(this,
                resources.getString(BaseR.string.ai_recognition_result_may_be_inaccurate),
                Toast.LENGTH_SHORT).show()
            networkAvailable = false
        } else {
            networkAvailable = true
        }

        // 初始化视图
        effectView = findViewById(R.id.effective_view)
        // The result of this lookup is discarded. The prompt view is reached through
        // promptViewLazy instead.
        findViewById<LinearLayout>(R.id.ll_prompt)
        capsuleTextView = findViewById(R.id.capsule_text_view)
        cancelView = findViewById(R.id.cancel_enhance)

        capsuleTextView?.setProgressText(resources.getString(BaseR.string.ai_identifying))
        cancelView?.setOnClickListener {
            exitWithAnimation()
        }

        // 设置 SuperText
        setupSuperText()

        // 获取传递的数据
        val intent = intent
        // A missing extras bundle becomes an empty Bundle. The binder lookup then yields null and
        // no bitmap is stored.
        val bundle = intent.extras ?: Bundle()
        // The bitmap comes from a binder object rather than a parcelled Bitmap. If the binder is
        // missing or of another type, the cast gives null and no OCR runs.
        val asBinder: BitmapBinder2? = bundle.getBinder("ocr_bitmap_paint") as? BitmapBinder2
        val bitmap: Bitmap? = asBinder?.bitmap

        logger.log(Log.DEBUG, TAG, "supertext bitmap size width ${bitmap?.width ?: "null"}  " +
                "bitmap.height ${bitmap?.height ?: "null"}")

        // An empty or malformed string makes JsonParser or the field reads throw. runCatching
        // catches that and the size falls back to 0x0.
        val superTextRectStr = bundle.getString("super_text_rect", "")
        val toolbarHeight = bundle.getInt("super_text_offset_y", 0)
        val floatToolbarWidth = bundle.getInt("super_text_offset_x", 0)

        val result = runCatching {
            val jsonObj = JsonParser.parseString(superTextRectStr).asJsonObject
            val x = jsonObj.get("x").asDouble
            val y = jsonObj.get("y").asDouble
            val width = jsonObj.get("width").asDouble
            val height = jsonObj.get("height").asDouble

            // The JSON values are scaled by display density by default. Callers pass false when
            // the values are already pixels.
            val isNeedDensity = intent.extras?.getBoolean("is_need_density", true) ?: true
            val density = if (isNeedDensity) {
                resources.displayMetrics.density
            } else {
                1f
            }

            // Example: x = 10, density 3 and offset_x -50 give 30 + 50 = 80. The x offset is
            // applied as an absolute value, while the y offset is added as it comes.
            val xPixel = (x * density).toInt() + abs(floatToolbarWidth)
            val yPixel = (y * density).toInt() + toolbarHeight
            val widthPixel = (width * density).toInt()
            val heightPixel = (height * density).toInt()

            // 获取根视图并计算偏移量
            val rootView = findViewById<FrameLayout>(android.R.id.content)
            val rootLocation = IntArray(2)
            // The root content view may not start at the screen origin, for example below a status
            // bar or in a freeform window. Its screen position is subtracted to get layout-local
            // coordinates.
            rootView.getLocationOnScreen(rootLocation)

            // 转换为相对根视图的坐标
            val xDp = xPixel - rootLocation[0]
            val yDp = yPixel - rootLocation[1]

            logger.log(Log.DEBUG, TAG, "Original values - x: $x, y: $y, width: $width, height: $height")
            logger.log(Log.DEBUG, TAG, "Pixel values (screen) - x: $xPixel, y: $yPixel, width: $widthPixel, height: $heightPixel")
            logger.log(Log.DEBUG, TAG, "Local values - x: $xDp, y: $yDp, width: $widthPixel, height: $heightPixel")
            logger.log(Log.DEBUG, TAG, "Screen density: $density  offsetY:$toolbarHeight offsetX:$floatToolbarWidth")
            logger.log(Log.DEBUG, TAG, "Root location: [${rootLocation[0]}, ${rootLocation[1]}]")

            // Lays out the SuperText view from screen coordinates and posts the crop calculation.
            // The setViewBounds call right after replaces those layout params with local ones;
            // needsCropping is still false at that point.
            drawDebugRects(xPixel, yPixel, widthPixel, heightPixel)
            setViewBounds(xDp, yDp, widthPixel, heightPixel)

            Pair(widthPixel, heightPixel)
        }

        result.exceptionOrNull()?.let { e ->
            logger.error(TAG, "JSON parsing error: ${e.message}")
        }

        // A parse failure gives 0x0. That size then becomes the matrix target in
        // processFinalBitmapIfReady.
        val size = result.getOrElse { Pair(0, 0) }

        // 如果有 bitmap 先保存，等待裁剪计算完成
        if (bitmap != null) {
            // These provisional sizes are the full rectangle. calculateCropping replaces them only
            // when the intersection is smaller.
            croppedWidth = size.first
            croppedHeight = size.second
            logger.log(Log.DEBUG, TAG, "widthP: $croppedWidth, heightP: $croppedHeight")

            // 保存待处理的 bitmap
            pendingBitmap = bitmap
            // The crop calculation runs later from a posted runnable, after onCreate returns. By
            // then pendingBitmap is already set, so processFinalBitmapIfReady can find it.
            logger.log(Log.DEBUG, TAG, "Bitmap stored, waiting for cropping calculation to complete")
        }

        (helper ?: FadeAnimationController().also { helper = it }).fadeIn(window.decorView)
    }

    /**
     * Activity 销毁时调用
     * 清理广播接收器、动画控制器和 Job 引用
     */
    override fun onDestroy() {
        // 取消 ocrJob
        ocrJob?.cancel()
        // Cancelling the timeout job here keeps its toast from appearing after the screen is gone.
        // Callbacks that arrive later still reach their handlers.
        ocrJob = null

        getSuperTextView()

        super.onDestroy()
        // Clears the shared listener held by AIExtractManager so it no longer refers to this
        // screen.
        AIExtractManager.textListener = null
        // 取消广播订阅
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver)
        // 取消动画
        helper?.cancelAnimations()
        helper = null
    }

    /**
     * 设置 SuperText 相关配置
     */
    private fun setupSuperText() {
        // Uses the application context, so the OCR helper does not hold on to this Activity.
        staticWrapper = SuperTextStatic(applicationContext)

        // Sets the insert and select-all labels for the text tool together with the paint
        // callback, before any OCR data is set on the view.
        getSuperTextView().setSuperTextConfig(
            resources.getString(BaseR.string.ai_insert),
            resources.getString(BaseR.string.ai_select_all),
            AiPaintCallback(1)
        )

        getSuperTextView().setSuperTextEventListener(object : SuperTextEventListener {
            // Receives the recognized text. An empty or null result closes the screen with a
            // toast. Otherwise the prompt is shown, and tapping it opens the chat with the text as
            // a reference.
            override fun onDataCompletedCallback(p0: String?) {
                logger.log(Log.DEBUG, TAG, "ocr result" + p0?.length)
                // A result that arrives while the Activity is finishing is ignored, so no toast or
                // view change happens on a closing screen.
                if (isFinishing) return

                if (p0 == null || p0.isEmpty()) {
                    logger.log(Log.DEBUG, TAG, "ocr result isNullOrEmpty")
                    Toast.makeText(this@SuperTextActivity,
                        resources.getString(BaseR.string.ai_no_text_recognized),
                        Toast.LENGTH_SHORT).show()
                    exitWithAnimation()
                } else {
                    promptViewLazy.value.isVisible = true
                    promptViewLazy.value.setOnClickListener {
                        // The text is converted on each tap, not when the result arrives. The jump
                        // happens only if a main activity can be found from this context.
                        val referenceCode = p0.let {
                            NoteViewXjDataCollection.transOcrDataFromOcrToChat(
                                it,
                                "SuperText_paper"
                            )
                        }
                        val activity = NoteAppUtils.findMainActivity(this@SuperTextActivity)
                        if (activity != null) {
                            SpeechPickUtils.jumpToChatWithReference(activity, referenceCode, "from_paper")
                        }
                    }
                }
            }

            override fun onSelectTextChangedCallback(p0: String?) {
            }
        })

        getSuperTextView().setSuperTextTouchEventCallback(object : SuperTextTouchEventCallback {
            override fun onTouchedOutOfTextWrapper() {
                getSuperTextView()
            }

            override fun onTouchedOutSideOfSelectedTextWrapper() {
                getSuperTextView()
            }
        })

        // Applied last, after the config and listeners are set on the same lazily created view.
        getSuperTextView().setLimitTextToolShow(true)
    }

    /**
     * 绘制调试矩形
     * 设置 SuperText 视图位置，并在布局完成后计算裁剪需求
     */
    private fun drawDebugRects(xPixel: Int, yPixel: Int, widthPixel: Int, heightPixel: Int) {
        // Reads the web view's screen position and size from AIExtractManager and applies the
        // SuperText layout from screen coordinates. The real crop work happens in the posted
        // runnable.
        logger.log(Log.DEBUG, TAG, "=== Drawing Debug Rectangles ===")

        val webViewLocation = AIExtractManager.getWebViewLocation(this)
        val webViewSize = intArrayOf(AIExtractManager.webViewWidth, AIExtractManager.webViewHeight)

        val webViewX = webViewLocation[0]
        val webViewY = webViewLocation[1]
        val webViewWidth = webViewSize[0]
        val webViewHeight = webViewSize[1]

        logger.log(Log.DEBUG, TAG, "SuperTextViewPaint bounds: x=$xPixel, y=$yPixel, width=$widthPixel, height=$heightPixel")
        logger.log(Log.DEBUG, TAG, "WebView bounds: x=$webViewX, y=$webViewY, width=$webViewWidth, height=$webViewHeight")

        val rootView = findViewById<FrameLayout>(android.R.id.content)
        val params = FrameLayout.LayoutParams(widthPixel, heightPixel)
        applyMargins(params, xPixel, yPixel)
        getSuperTextView().layoutParams = params

        // Posting delays the measurement until the view hierarchy has been laid out, so the root
        // view's screen location is valid.
        getSuperTextView().post(Runnable {
            val rootLocation = IntArray(2)
            rootView.getLocationOnScreen(rootLocation)

            // 计算 WebView 在根视图中的实际位置
            val webRelX = webViewX - rootLocation[0]
            val webRelY = webViewY - rootLocation[1]

            // 计算 SuperText 在根视图中的实际位置
            val supRelX = xPixel - rootLocation[0]
            val supRelY = yPixel - rootLocation[1]

            // 计算裁剪需求
            calculateCropping(
                supRelX, supRelY, widthPixel, heightPixel,
                webRelX, webRelY,
                webViewWidth, webViewHeight
            )
            // The first setViewBounds call in onCreate ran before needsCropping was known. It runs
            // again only when the views must shrink to the intersection.
            if (needsCropping) {
                setViewBounds(supRelX, supRelY, widthPixel, heightPixel)
            }
        })
    }

    /**
     * 应用边距到 LayoutParams
     * 处理 RTL 布局的特殊情况
     */
    private fun applyMargins(params: FrameLayout.LayoutParams, x: Int, y: Int) {
        // In RTL layouts the view is placed by a right margin measured from the screen width. In
        // LTR layouts it is placed by a left margin.
        val isRtl = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        if (isRtl) {
            val screenWidth = resources.displayMetrics.widthPixels
            // Example: screen width 1080, x = 100 and width 400 give a right margin of 580. A
            // negative value is clamped to 0.
            val rightMargin = screenWidth - x - params.width
            params.rightMargin = max(0, rightMargin)
            params.leftMargin = 0
            logger.log(Log.DEBUG, TAG, "RTL mode: setting rightMargin=$rightMargin for x=$x, screenWidth=$screenWidth, width=${params.width}")
        } else {
            params.leftMargin = x
            params.rightMargin = 0
            logger.log(Log.DEBUG, TAG, "LTR mode: setting leftMargin=$x")
        }
        params.topMargin = y
    }

    /**
     * 设置视图边界
     * 根据裁剪需求设置 SuperText 和 Bitmap 的显示范围
     */
    fun setViewBounds(x: Int, y: Int, width: Int, height: Int) {
        // Without cropping, the SuperText view and the bitmap view get identical bounds from the
        // arguments. The crop branch ignores the arguments and uses intersectionRect instead.
        if (!needsCropping || intersectionRect == null) {
            // 无需裁剪，按原始方式显示
            logger.log(Log.DEBUG, TAG, "Setting view bounds without cropping: x=$x, y=$y, width=$width, height=$height")
            val params = FrameLayout.LayoutParams(width, height)
            applyMargins(params, x, y)
            getSuperTextView().layoutParams = params
            val bitmapParams = FrameLayout.LayoutParams(width, height)
            applyMargins(bitmapParams, x, y)
            getBitmapView().layoutParams = bitmapParams

            // 模拟点击选中全部，使masking边界设置
            getSuperTextView().post { SuperTextUtil.simulateClickAndSelectAll(this, getSuperTextView()) }
            // The posted select-all runs after the new layout params take effect, so the masking
            // bounds follow the updated size.
            return
        }

        // 计算交集区域在屏幕上的位置
        val intersectLeft = intersectionRect!!.left
        val intersectTop = intersectionRect!!.top
        val intersectWidth = intersectionRect!!.width()
        val intersectHeight = intersectionRect!!.height()

        logger.log(Log.DEBUG, TAG, "Setting view bounds with cropping: x=$intersectLeft, y=$intersectTop, width=$intersectWidth, height=$intersectHeight")

        // 设置 SuperText 的位置和大小
        val params = FrameLayout.LayoutParams(intersectWidth, intersectHeight)
        // Both views must get the same bounds, because OCR boxes are drawn on the SuperText view
        // using the bitmap view's image matrix.
        applyMargins(params, intersectLeft, intersectTop)
        getSuperTextView().layoutParams = params

        // 设置 Bitmap 的位置和大小
        val bitmapParams = FrameLayout.LayoutParams(intersectWidth, intersectHeight)
        applyMargins(bitmapParams, intersectLeft, intersectTop)
        getBitmapView().layoutParams = bitmapParams
        // 模拟点击选中全部，使masking边界设置
        getSuperTextView().post {
            SuperTextUtil.simulateClickAndSelectAll(this, getSuperTextView())
        }
    }

    /**
     * 退出时执行动画
     * 淡出动画结束后关闭 Activity
     */
    fun exitWithAnimation() {
        (helper ?: FadeAnimationController().also { helper = it }).fadeOut(window.decorView) {
            // finish runs only after the fade-out completes, so the close is animated. A
            // configuration change finishes directly instead.
            finish()
        }
    }

    /**
     * 根据是否处于上下分屏获取对应的 ScaleType
     * @return ScaleType.FIT_CENTER 表示处于上下分屏
     *         ScaleType.MATRIX 表示其他情况
     */
    private fun resolveScaleType(): ImageView.ScaleType {
        // Read from the intent on every call. processFinalBitmapIfReady calls it twice, once to
        // set the scale type and once to decide whether to build a matrix.
        val inVerticalSplitScreen = intent.extras?.getBoolean("ocr_in_vertical_split_screen_paint", false) ?: false
        return if (inVerticalSplitScreen) {
            logger.log(Log.DEBUG, TAG, "getScaleType with ScaleType.FIT_CENTER")
            ImageView.ScaleType.FIT_CENTER
        } else {
            ImageView.ScaleType.MATRIX
        }
    }

    /**
     * 获取图片视图
     */
    private fun getBitmapView(): ImageView {
        return bitmapViewLazy.value
    }

    /**
     * 获取 SuperText 视图
     */
    fun getSuperTextView(): SuperTextViewWrapper {
        return superTextViewLazy.value
    }

    /**
     * 返回 onCreate 中检测到的网络连接状态
     */
    private fun isNetworkAvailable(): Boolean {
        // Reflects the check made in onCreate, not the connection state at OCR time.
        return networkAvailable
    }

    // ========== ocrScheduleBitmap 和 ocrBitmap 调用逻辑 ==========

    /**
     * 处理完整的bitmap流程（ready的时候自动处理）
     * 0. 检查是否需要裁剪，如需要则进行裁剪
     * 1. 设置bitmap（内部处理方向适配）
     * 2. 设置超时回调
     * 3. 在IO线程中调用 ocrScheduleBitmap 或 ocrBitmap
     */
    private fun processFinalBitmapIfReady() {
        // Called only from the crop calculations, so needsCropping and intersectionRect are final
        // by now. Without a stored bitmap nothing happens.
        logger.log(Log.DEBUG, TAG, "Cropping calculation completed, needsCropping: $needsCropping")

        pendingBitmap?.let { originalBitmap ->
            // 防止重复处理
            if (bitmapProcessed) return

            // The flag is set before the coroutine starts, so a second crop calculation cannot
            // process the same bitmap again.
            bitmapProcessed = true
            // Work on views runs on the main thread. Recognition is started later from a separate
            // IO coroutine.
            CoroutineScope(Dispatchers.Main).launch {
                var currentBitmap = originalBitmap

                // 0. 优先处理裁剪逻辑（如果需要）
                if (needsCropping && intersectionRect != null) {
                    // The mode label only goes into the logs. Whether to crop depends solely on
                    // needsCropping and intersectionRect.
                    val cropMode = if (AIExtractManager.mattingEnabled) "WebView" else "RenderRect"
                    logger.log(Log.DEBUG, TAG, "=== Bitmap Cropping Required ===")
                    logger.log(Log.DEBUG, TAG, "Cropping mode: $cropMode")
                    logger.log(Log.DEBUG, TAG, "Original bitmap size: ${originalBitmap.width}x${originalBitmap.height}")

                    // Returns the original bitmap when cropping is impossible, so the flow goes on
                    // with the full image.
                    currentBitmap = cropBitmapToIntersection(originalBitmap)

                    logger.log(Log.DEBUG, TAG, "Cropped bitmap size: ${currentBitmap.width}x${currentBitmap.height}")
                    logger.log(Log.DEBUG, TAG, "Size change: ${originalBitmap.width}x${originalBitmap.height} -> ${currentBitmap.width}x${currentBitmap.height}")
                } else {
                    val cropMode = if (AIExtractManager.mattingEnabled) "WebView" else "RenderRect"
                    logger.log(Log.DEBUG, TAG, "=== No Bitmap Cropping Required ===")
                    logger.log(Log.DEBUG, TAG, "Mode: $cropMode")
                    logger.log(Log.DEBUG, TAG, "Bitmap size remains: ${originalBitmap.width}x${originalBitmap.height}")
                }

                // 1. 根据分屏状态设置 ScaleType
                getBitmapView().scaleType = resolveScaleType()

                // Only the MATRIX mode rescales the bitmap itself. FIT_CENTER lets the ImageView
                // fit the image.
                var ocrBitmap = currentBitmap
                if (resolveScaleType() == ImageView.ScaleType.MATRIX) {
                    val widthP = croppedWidth
                    val heightP = croppedHeight
                    val scaleX = widthP.toFloat() / currentBitmap.width
                    val scaleY = heightP.toFloat() / currentBitmap.height

                    // note detail 下按统一缩放比例居中裁切后再计算矩阵
                    if (AIExtractManager.mattingEnabled && (scaleX != scaleY)) {
                        // When matting is enabled and the axes scale differently, the larger
                        // factor is used for both axes and the excess is centre-cropped. Example:
                        // target 400x300, bitmap 800x900 give scaleX 0.5 and scaleY 0.333. The
                        // crop height is 300/0.5 = 600 and top = (900-600)/2 = 150.
                        val uniformScale = maxOf(scaleX, scaleY)
                        if (uniformScale == scaleX) {
                            // coerceIn keeps the crop at least 1 pixel and no taller than the
                            // bitmap. safeHeight also keeps top plus height inside the bitmap.
                            val cropHeight = (heightP.toFloat() / uniformScale).toInt().coerceIn(1, currentBitmap.height)
                            val top = ((currentBitmap.height - cropHeight) / 2f).toInt().coerceAtLeast(0)
                            val safeHeight = if (top + cropHeight > currentBitmap.height) {
                                currentBitmap.height - top
                            } else {
                                cropHeight
                            }
                            logger.log(Log.DEBUG, TAG, "ocrBitmap: isNoteDetail=true, scaleX=$scaleX > scaleY=$scaleY, targetHeight=$heightP, cropHeight=$safeHeight, top=$top")
                            runCatching {
                                ocrBitmap = Bitmap.createBitmap(currentBitmap, 0, top, currentBitmap.width, safeHeight)
                            }.onFailure { throwable ->
                                logger.errorWithThrowable(TAG, "ocrBitmap: vertical crop failed; fallback to original bitmap", throwable)
                                ocrBitmap = currentBitmap
                            }
                        } else {
                            // Example: target 400x300, bitmap 1200x600 give a uniform scale of 0.5
                            // from Y. The crop width is 400/0.5 = 800 and left = (1200-800)/2 =
                            // 200.
                            val cropWidth = (widthP.toFloat() / uniformScale).toInt().coerceIn(1, currentBitmap.width)
                            val left = ((currentBitmap.width - cropWidth) / 2f).toInt().coerceAtLeast(0)
                            val safeWidth = if (left + cropWidth > currentBitmap.width) {
                                currentBitmap.width - left
                            } else {
                                cropWidth
                            }
                            logger.log(Log.DEBUG, TAG, "ocrBitmap: isNoteDetail=true, scaleY=$scaleY > scaleX=$scaleX, targetWidth=$widthP, cropWidth=$safeWidth, left=$left")
                            runCatching {
                                ocrBitmap = Bitmap.createBitmap(currentBitmap, left, 0, safeWidth, currentBitmap.height)
                            }.onFailure { throwable ->
                                logger.errorWithThrowable(TAG, "ocrBitmap: horizontal crop failed; fallback to original bitmap", throwable)
                                ocrBitmap = currentBitmap
                            }
                        }
                    }

                    // After the centre crop both factors match. In the first example the 800x600
                    // crop maps to 400x300 with a scale of 0.5 on both axes.
                    val scaleMatrix = ocrBitmap.createScaleMatrix(widthP, heightP)
                    getBitmapView().imageMatrix = scaleMatrix
                }

                // The matrix is set before the bitmap, so the first draw already uses the final
                // scaling. initData later reads the same imageMatrix.
                getBitmapView().setImageBitmap(ocrBitmap)

                // 配置 SuperTextWrapper
                val superTextViewWrapper = getSuperTextView()
                // Highlight is enabled before recognition starts, so results shown by initData are
                // highlighted.
                superTextViewWrapper.setDebugMode(false)
                superTextViewWrapper.setEnableHighlight(true)

                // 进入 IO 线程处理 OCR
                CoroutineScope(Dispatchers.IO).launch {
                    // A shared flag lets the timeout job know whether a callback arrived.
                    val isCallbackReceived = Ref.BooleanRef()

                    // The network path uses the scheduled recognition on the wrapper. The offline
                    // path uses the static on-device recognize.
                    if (isNetworkAvailable()) {
                        // 有网络：使用 ocrScheduleBitmap
                        val job = launch {
                            // After 11 seconds without any callback, only a server-error toast is
                            // shown. The screen stays open, and a late result is still applied.
                            delay(11000)
                            if (!isCallbackReceived.element) {
                                logger.log(Log.DEBUG, TAG, "ocrScheduleBitmap timeout after 11000ms")
                                runOnUiThread {
                                    ToastUtils2.showToastText(applicationContext, Toast.LENGTH_SHORT, resources.getString(BaseR.string.ai_server_error))
                                }
                            }
                        }
                        // Stored in the field so onDestroy and the result callbacks can cancel it.
                        // Each path replaces the field with its own job.
                        ocrJob = job

                        staticWrapper?.ocrScheduleBitmap(ocrBitmap,
                            object : SuperTextStaticWrapper.SmartOcrScheduleCallBack() {
                                // Setting the flag and cancelling the job first keeps the timeout
                                // from showing a toast once a result has arrived.
                                override fun onResultCallback(proxy: OcrResultWrapper) {
                                    isCallbackReceived.element = true
                                    ocrJob?.cancel()
                                    ocrJob = null
                                    logger.log(Log.DEBUG, TAG, "internet ocr finish!")
                                    getSuperTextView().initData(proxy, getBitmapView().imageMatrix)
                                }

                                // A recognition error counts as a callback too, so the timeout is
                                // cancelled before the toast and the fade-out exit.
                                override fun onErrorCallback(errorCode: Int) {
                                    isCallbackReceived.element = true
                                    ocrJob?.cancel()
                                    ocrJob = null
                                    logger.log(Log.DEBUG, TAG, "internet ocr failure: $errorCode")
                                    Toast.makeText(this@SuperTextActivity,
                                        resources.getString(BaseR.string.ai_no_text_recognized),
                                        Toast.LENGTH_SHORT).show()
                                    exitWithAnimation()
                                }
                            })
                    } else {
                        // 无网络：使用 ocrBitmap
                        val job = launch {
                            // Same 11-second timeout as the network path, sharing the same
                            // callback flag.
                            delay(11000)
                            if (!isCallbackReceived.element) {
                                logger.log(Log.DEBUG, TAG, "ocrBitmap timeout after 11000ms")
                                runOnUiThread {
                                    ToastUtils2.showToastText(applicationContext, Toast.LENGTH_SHORT, resources.getString(BaseR.string.ai_server_error))
                                }
                            }
                        }
                        ocrJob = job

                        // The static recognize is only attempted when the wrapper was created.
                        // Otherwise no callback ever comes and only the timeout toast appears.
                        if (staticWrapper != null) {
                            // The recognized data is bound to the bitmap view's current image
                            // matrix, so text boxes align with the scaled image.
                            SuperTextStatic.recognize(ocrBitmap, object : SuperTextStatic.OcrCallback {
                                override fun onResultCallback(ocrResult: OcrResultWrapper) {
                                    isCallbackReceived.element = true
                                    ocrJob?.cancel()
                                    ocrJob = null
                                    logger.log(Log.DEBUG, TAG, "not internet ocr finish!")
                                    val bitmapView = getBitmapView()
                                    val wrapper = getSuperTextView()
                                    wrapper.initData(ocrResult, bitmapView.imageMatrix)
                                }

                                override fun onErrorCallback(errorCode: Int) {
                                    isCallbackReceived.element = true
                                    ocrJob?.cancel()
                                    ocrJob = null
                                    logger.log(Log.DEBUG, TAG, "not internet ocr failure: $errorCode")
                                    Toast.makeText(this@SuperTextActivity,
                                        resources.getString(BaseR.string.ai_no_text_recognized),
                                        Toast.LENGTH_SHORT).show()
                                    exitWithAnimation()
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据目标尺寸创建缩放矩阵
     * note detail 下横纵缩放比例不一致时使用统一缩放比例
     */
    private fun Bitmap.createScaleMatrix(targetWidth: Int, targetHeight: Int): Matrix {
        // Scales bitmap pixels to the target view size. It is applied as the ImageView's
        // imageMatrix in MATRIX mode.
        val matrix = Matrix()
        // Example: a 800x600 bitmap scaled to 400x300 gives 0.5 on both axes. Distinct factors are
        // kept unless matting is enabled.
        var scaleX = targetWidth.toFloat() / width
        var scaleY = targetHeight.toFloat() / height
        // With matting enabled, unequal factors are replaced by the larger one. This matches the
        // centre crop done before, so the image is not stretched.
        if (AIExtractManager.mattingEnabled && scaleX != scaleY) {
            val uniformScale = maxOf(scaleX, scaleY)
            logger.log(Log.DEBUG, TAG, "isNoteDetail=true and scaleX($scaleX) != scaleY($scaleY), using uniformScale=$uniformScale for both")
            scaleX = uniformScale
            scaleY = uniformScale
        }
        logger.log(Log.DEBUG, TAG, "createScaleMatrix: bitmap(${width}x$height) -> target(${targetWidth}x$targetHeight), scale($scaleX, $scaleY)")
        matrix.setScale(scaleX, scaleY)
        return matrix
    }

    /**
     * 裁剪bitmap到交集区域
     * @param originalBitmap 原始bitmap
     * @return 裁剪后的bitmap
     */
    private fun cropBitmapToIntersection(originalBitmap: Bitmap): Bitmap {
        logger.log(Log.DEBUG, TAG, "=== Cropping Bitmap ===")
        logger.log(Log.DEBUG, TAG, "Original bitmap size: ${originalBitmap.width}x${originalBitmap.height}")

        // Both rectangles come from the last crop calculation. Without either one the original
        // bitmap is returned unchanged.
        val intersectRect = intersectionRect ?: run {
            logger.error(TAG, "Missing intersectionRect for cropping")
            return originalBitmap
        }

        val superTextRect = superTextRect ?: run {
            logger.error(TAG, "Missing originalSuperTextRect for cropping")
            return originalBitmap
        }

        // 计算bitmap与SuperText的缩放比例
        val scaleX = originalBitmap.width.toFloat() / superTextRect.width()
        val scaleY = originalBitmap.height.toFloat() / superTextRect.height()

        logger.log(Log.DEBUG, TAG, "Scale factors: scaleX=$scaleX, scaleY=$scaleY")

        // 将交集区域转换为相对于SuperText的坐标
        val intersectLeftInSuperText = intersectRect.left - superTextRect.left
        val intersectTopInSuperText = intersectRect.top - superTextRect.top
        val intersectWidth = intersectRect.width()
        val intersectHeight = intersectRect.height()

        logger.log(Log.DEBUG, TAG, "Original intersectionRect: $intersectRect")
        logger.log(Log.DEBUG, TAG, "Original SuperTextRect: $superTextRect")
        logger.log(Log.DEBUG, TAG, "Relative position in SuperText: left=$intersectLeftInSuperText, " +
                "top=$intersectTopInSuperText, width=$intersectWidth, height=$intersectHeight")

        // 计算bitmap中对应的裁剪区域
        val cropLeft = (intersectLeftInSuperText * scaleX).toInt().coerceAtLeast(0)
        val cropTop = (intersectTopInSuperText * scaleY).toInt().coerceAtLeast(0)
        val cropWidth = (intersectWidth * scaleX).toInt().coerceAtMost(originalBitmap.width - cropLeft)
        val cropHeight = (intersectHeight * scaleY).toInt().coerceAtMost(originalBitmap.height - cropTop)

        logger.log(Log.DEBUG, TAG, "Bitmap crop coordinates: left=$cropLeft, top=$cropTop, " +
                "width=$cropWidth, height=$cropHeight")

        // 确保裁剪区域有效
        if (cropWidth <= 0 || cropHeight <= 0) {
            // A zero or negative size, for example after clamping or from a zero-area source,
            // keeps the original image instead of creating an invalid bitmap.
            logger.error(TAG, "Invalid crop dimensions")
            return originalBitmap
        }

        val result = runCatching {
            // 创建裁剪后的bitmap
            val croppedBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888)
            // A new ARGB_8888 bitmap is drawn through a Canvas, so the result does not share
            // pixels with the source bitmap.
            val canvas = Canvas(croppedBitmap)

            // 绘制裁剪区域
            val srcRect = Rect(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight)
            // Source and destination have the same size, so the selected region is copied at 1:1
            // scale.
            val dstRect = Rect(0, 0, cropWidth, cropHeight)

            canvas.drawBitmap(originalBitmap, srcRect, dstRect, null)

            logger.log(Log.DEBUG, TAG, "Cropped bitmap size: ${croppedBitmap.width}x${croppedBitmap.height}")
            logger.log(Log.DEBUG, TAG, "Bitmap cropping completed successfully")

            croppedBitmap
        }

        result.exceptionOrNull()?.let { e ->
            logger.error(TAG, "Error cropping bitmap: ${e.message}")
        }

        // Any failure while allocating or drawing falls back to the original bitmap after it is
        // logged.
        return result.getOrElse { originalBitmap }
    }

    /**
     * Called in onCreate before setContentView, so the decor view, status bar and navigation bar
     * all share the mask colour behind the content.
     */
    private fun setupWindowAppearance() {
        val color = ContextCompat.getColor(this, R.color.collection_info_mask_color)
        window.decorView.setBackgroundResource(R.color.collection_info_mask_color)
        window.statusBarColor = color
        window.navigationBarColor = color
    }
}
