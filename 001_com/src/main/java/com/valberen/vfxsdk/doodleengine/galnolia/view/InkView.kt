/*
 * Hosts a handwriting engine inside a FrameLayout: it passes touch input to the engine, drives
 * stylus sound and vibration, and relays engine callbacks to a view model and an optional
 * RecognizeCallback. init() must run first. It builds the main-looper handler, the render thread
 * handler, the view model and two child views, then starts initEngine. initEngine initializes the
 * engine on an IO coroutine and finishes on the main thread unless release() has set isDestroy.
 * Render requests from the engine are wrapped in RendToRunnable and queued on
 * upperScreenThreadHandler. Keyboard height changes schedule a delayed scroll that moves the
 * spanned edit text rect.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.widget.EditText
import android.widget.FrameLayout
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.statics.PenUseDurEvent
import com.valberen.vfxsdk.doodleengine.stylus.StylusManager
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.galnolia.base.InitInfo
import com.valberen.vfxsdk.doodleengine.galnolia.base.IEngineVerifyListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.LayoutMode
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFactory
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.listener.ICanvasChangedListener
import com.valberen.vfxsdk.doodleengine.galnolia.listener.IInitListener
import com.valberen.vfxsdk.doodleengine.galnolia.param.OperatedModeType
import com.valberen.vfxsdk.doodleengine.galnolia.utils.UpperScreenThreadHandler
import com.valberen.vfxsdk.doodleengine.galnolia.view.model.IInkViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.view.model.InkViewMixTopModel
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.LatencyReduceUtils
import com.valberen.vfxsdk.doodleengine.util.screenHeightIncludingSystemBarsPx
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.edit.LayerMode
import com.galnolia.penengine.sdk.operate.edit.RecoGroupData
import com.galnolia.penengine.sdk.operate.edit.SelectCategory
import com.galnolia.penengine.sdk.operate.edit.SelectDataType
import com.galnolia.penengine.sdk.operate.touch.OperatorMode
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the engine's ICanvasChangedListener, registered in init via setCanvasChangedListener,
 * and as the view model's IInkViewListener.
 */
class InkView : FrameLayout, ICanvasChangedListener, IInkViewModel.IInkViewListener {
    private var TAG = InkView::class.simpleName

    // 直接能从引擎拿到的变量
    var inkFunc : InkFunc? = InkFactory.newInkFunc()
        private set
    /**
     * Holds the default until init() replaces it with the value of the LayoutMode passed in.
     */
    var layoutModeValue: Int = LayoutMode.INFINITE_DEFAULT.value
    private var layerMode : LayerMode = LayerMode.layerModel1

    private var iInkListener: IInkViewModel.IInkViewListener? = null
    /**
     * Delay in milliseconds that delayedComputeScrollByKeyboard waits before measuring how far to
     * scroll for the keyboard.
     */
    private var keyboardRunnableDelayTime: Int = 0
    /**
     * Marker object compared against child.tag; a child tagged with this exact instance is laid
     * out as the header band at the top instead of below topDragHeight.
     */
    private val headerTag = Any()
    private var uiModeType:Int = 0
    private var keyboardHeight = 0
    /**
     * Filled from R.dimen.dp_100 in init and used by onLayout as the header child's height.
     */
    private var DP100 = 0
    var upperScreenThreadHandler:UpperScreenThreadHandler?=null

    private val mainScope = MainScope()
    private var stylusManager: StylusManager? = null

    /**
     * Each assignment is also pushed to the engine, even when the value has not changed.
     */
    var isSpannedEditing:Boolean = false
        set(value) {
            field = value
            inkFunc?.setSpannedEditing(value)
        }
    private val downPoint:PointF  = PointF()

    /**
     * Upward shift in pixels applied for the open keyboard; computeScrollByKeyboard reads it to
     * undo the shift on close, and canVisibleSizeChanged resets it.
     */
    private var scrollByKeyboard = 0
    var scrollKeyboardJob: Job? = null

    /**
     * Extra margin in pixels added to every keyboard scroll, so the focused text ends up above the
     * keyboard and not flush with it.
     */
    private val spaceDistance = 100

    private lateinit var kspSpannedLayout: KspSpannedLayout
    var isDownOnLoading = false

    /**
     * Height of the top band; a touch that goes down above it belongs to the header, and
     * non-header children are laid out starting below it.
     */
    private var topDragHeight = 0
    /**
     * Copy of topDragHeight taken at ACTION_DOWN, so every event in one gesture is shifted by the
     * same amount.
     */
    var downTopDragHeight = 0
    var visibleWidth = 0
    var visibleHeight = 0
    var isDownOnHeader = false

    private var screenMode = 0
    /**
     * Atomic because initEngine reads it from an IO coroutine while release() sets it on the
     * caller's thread.
     */
    private var isDestroy:AtomicBoolean = AtomicBoolean(false)
    /**
     * Set on the main thread from canvas states 2 and 3 and read in rendToScreen when the render
     * thread runs a RendToRunnable.
     */
    var writeState:AtomicBoolean = AtomicBoolean(false)
    var inkViewModel: IInkViewModel?=null
    /**
     * Set to true by handleResultOutside and never cleared in this class.
     */
    var isHandleResultOutside = false
    private var initListener: IInitListener? = null
    private var etTitle: EditText? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Receives the action of every touch event in onTouchEvent and requests a VRR vsync offset on
     * single-finger downs.
     */
    private val mLatencyReduceUtils = LatencyReduceUtils(context)

    /**
     * Sound and vibration are handled first and see every event, including ones consumed later.
     * The flags taken at ACTION_DOWN then decide whether the gesture is swallowed (loading or
     * keyboard change), refused (header) or shifted and passed to the engine.
     */
    @SuppressLint("UnclosedTrace", "ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        motionEvent?.let {
            handlePencilSound(motionEvent)
        }
        motionEvent?.let {
            handlePenVibration(motionEvent)
        }


        // These flags are recomputed only on ACTION_DOWN, so a decision made at down holds for the
        // whole gesture.
        if (motionEvent?.actionMasked == MotionEvent.ACTION_DOWN) {
            isDownOnLoading = false
            isDownOnKeyboardChanging = keyboardChanging
            isDownOnHeader = false
            if (topDragHeight > 0) {
                // Example: with topDragHeight 120, a down at y=80 marks the gesture as a header
                // touch, while a down at y=300 does not.
                if (motionEvent.y < topDragHeight) {
                    isDownOnHeader = true
                }
            }
        }

        AppLogger.PAINT.d(TAG, "isDownOnLoading: $isDownOnLoading, isDownOnKeyboardChanging: $isDownOnKeyboardChanging, isDownOnHeader: $isDownOnHeader")
        // 加载中或键盘变化中，拦截事件
        if (isDownOnLoading || isDownOnKeyboardChanging) {
            // Consuming the event without forwarding it keeps strokes from starting while the
            // layout is moving under the finger.
            return true
        }

        if (isDownOnHeader) {
            // Returning false on ACTION_DOWN tells Android this view does not want the gesture, so
            // it gets no further events from it.
            return false
        }

        if (motionEvent?.actionMasked == MotionEvent.ACTION_DOWN) {
            if (topDragHeight > 0) {
                downTopDragHeight = topDragHeight
            } else {
                downTopDragHeight = 0
            }
        }

        if (downTopDragHeight > 0 && motionEvent != null) {
            // offsetLocation changes the event in place. Example: with downTopDragHeight 120,
            // y=500 reaches the engine as 380, in the coordinates of children laid out from top
            // 120. Sound and vibration already ran on the unshifted coordinates.
            motionEvent.offsetLocation(0f, -downTopDragHeight.toFloat())
        }




        if (motionEvent?.actionMasked == MotionEvent.ACTION_UP || motionEvent?.actionMasked == MotionEvent.ACTION_CANCEL) {
            // Removes the edit highlight at the end of each gesture, before the engine sees the
            // final event.
            editDrawView?.clearHighLight()
        }

        // 优化低延时, 每次状态到达后调用
        motionEvent?.let {
            mLatencyReduceUtils.start(motionEvent.actionMasked)

            // 仅单指按下时请求
            if (motionEvent.pointerCount < 2 && motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
                // A multi-finger event or any action other than down skips this request.
                mLatencyReduceUtils.requestVrrVsyncOffset()
            }
        }

        Trace.beginSection("InkViewOnTouchEvent")
        // Once release() has nulled inkFunc this yields false, so the view stops consuming events.
        val resultValue: Boolean =  inkFunc?.onTouchEvent(motionEvent) == true
        Trace.endSection()
        return resultValue
    }

    /**
     * Posts to the main looper; the view argument is not kept.
     */
    class MyHandler(view: InkView) : Handler(Looper.getMainLooper()) {
    }

    /**
     * Render task queued on upperScreenThreadHandler. It copies the rect's values, so later
     * changes to the caller's rect do not affect it. It holds the view weakly, so a queued task
     * does not keep a released view alive.
     */
    class RendToRunnable(
        view: InkView,
        rect: RectF?,
        state: Int,
        tagStr: String = ""
    ) : UpperScreenThreadHandler.IRendToRunnable {
        override val rendToRect: RectF = RectF()
        private val weakReference = WeakReference(view)
        private var tag = ""
        private val rendState: Int

        init {
            if (rect != null) {
                // With a null rect, rendToRect keeps RectF's default of all zeros.
                rendToRect.set(rect)
            }
            this.rendState = state
            this.tag = tagStr
        }

        override fun run() {
            val view = weakReference.get()
            // Does nothing if the view has already been garbage collected.
            view?.rendToScreen(rendToRect, rendState, tag)
        }
    }

    /**
     * Copy of keyboardChanging taken at ACTION_DOWN; while true, onTouchEvent swallows the whole
     * gesture.
     */
    var isDownOnKeyboardChanging = false

    private fun getRendToRunnable(rect: RectF?, state: Int, tag: String): RendToRunnable {
        return RendToRunnable(this, rect, state, tag)
    }

    private fun rendToScreen(rectF: RectF, state: Int, tag: String = "") {
        // The state argument is not used; the view model gets 2 while writeState is set and 3
        // otherwise.
        inkViewModel?.rendToScreen(rectF, if (writeState.get()) 2 else 3, tag)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Skips the pass when neither the bounds changed nor a layout was requested.
        if (!changed && !isLayoutRequested) {
            return
        }
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.tag == headerTag) {
                //child指定为具体高度值
                child.layout(0, 0, right - left, DP100)
            } else {
                // Non-header children keep the full view height but start at topDragHeight.
                // Example: height 2000 and topDragHeight 120 give top 120 and bottom 2120.
                child.layout(0, topDragHeight, right - left, bottom - top + topDragHeight)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppLogger.PAINT.d(TAG, "onAttachedToWindow")
    }

    /**
     * Unlike onLayout, this uses the current width and height, and it sizes the header child to
     * topDragHeight instead of DP100.
     */
    fun layoutChild() {
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.tag == headerTag) {
                //child指定为具体高度值
                child.layout(0, 0, width, topDragHeight)
            } else {
                child.layout(0, topDragHeight, width, topDragHeight + height)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        AppLogger.PAINT.d(TAG, "onSizeChanged: $w $h $oldw $oldh inkModel:$inkViewModel")
        super.onSizeChanged(w, h, oldw, oldh)
        // The rend rect manager gets the view size together with the screen height including
        // system bars.
        val heightIncludeVirtualBar = screenHeightIncludingSystemBarsPx()
        editDrawView?.canvasRendRectManager?.let {
            it.sizeChange(w.toFloat(), h.toFloat(), heightIncludeVirtualBar.toFloat())
        }

        // A zero width or height is passed only to the rend rect manager. Otherwise the call
        // blocks until the engine finishes rendering to its bitmap, and only then does the view
        // model resize.
        if (w != 0 && h != 0) {
            inkFunc?.waitRendToBitmap()
            AppLogger.PAINT.d(TAG, "after wait RendToBitmap")
            inkViewModel?.onSizeChanged(w, h)
        }
    }

    fun changeRendRect(rect: RectF) {
        inkViewModel?.changeRendRect(rect)
    }

    fun checkResultOutside(rectF: RectF): Int {
        // Rect coordinates are taken as relative to a width of 1000 and mapped into view pixels
        // with the engine's scale and offset. The rect is changed in place. Example: width 1080
        // gives ratio 1.08; right 1000 at scale 1.1 and offsetX 0 maps to 1188, so 108 is
        // returned. At scale 1 it maps to 1080 and 0 is returned.
        val ratio = width / 1000.0f
        val scaleInfo = inkFunc?.scaleInfo
        // An empty rect or a missing scaleInfo skips the mapping, and the unmapped right edge is
        // compared with the width.
        if (!rectF.isEmpty && scaleInfo != null) {
            val scale = scaleInfo.scale
            val offsetX = scaleInfo.offsetX
            rectF.left = rectF.left * ratio * scale + offsetX
            val offsetY = scaleInfo.offsetY
            rectF.top = rectF.top * ratio * scale + offsetY
            rectF.right = rectF.right * ratio * scale + offsetX
            rectF.bottom = rectF.bottom * ratio * scale + offsetY
        }
        AppLogger.PAINT.d(TAG, "robin isResultOutside rectF2: $rectF")
        if (rectF.right > width) {
            return (rectF.right - width).toInt()
        }
        return 0
    }

    fun handleResultOutside(data: List<RecoGroupData>, offset: Int) {
        isHandleResultOutside = true
        val scaleInfo = inkFunc?.scaleInfo ?: return
        // Moves the canvas left by the overflow plus 20 pixels. Example: offsetX 0 and offset 108
        // give -128. With no scaleInfo the method returns before adding data, but the flag is
        // already set.
        scaleInfo.offsetX = scaleInfo.offsetX - offset - 20
        inkFunc?.updateScaleInfo(scaleInfo)
        inkFunc?.iRecoOptFunc?.addRecognizeData(data)
    }

    fun hasTextEntered(): Boolean {
        AppLogger.PAINT.d(TAG, "hasTextEntered: ${inkFunc?.hasTextInInput()}")
        return inkFunc?.hasTextInInput() == true
    }

    fun isSpannedEditingEmpty(): Boolean {
        // True only while spanned editing is on and the input holds no text.
        return isSpannedEditing && !hasTextEntered()
    }

    fun onKeyboardHeightChanged(height: Int, delayTime: Int) {
        // A repeated height is ignored. Otherwise keyboardChanging stays true, blocking new
        // gestures, until the delayed computation finishes.
        if (height == keyboardHeight) {
            return
        }
        keyboardHeight = height
        keyboardRunnableDelayTime = delayTime
        keyboardChanging = true

        delayedComputeScrollByKeyboard()
    }

    private var viewPortFlag = false

    fun setViewPortFlag() {
        viewPortFlag = true
    }

    override fun canVisibleSizeChanged(width: Int) : Boolean {
        // Refuses a resize when the width is unchanged during spanned editing or a keyboard
        // change, so a height change caused by the keyboard does not resize the canvas.
        if (visibleWidth == width && isSpannedEditing) {
            return false
        }

        if (visibleWidth == width && keyboardChanging) {
            return false
        }

        // An accepted resize drops the recorded keyboard shift, so a later keyboard close does not
        // scroll back.
        scrollByKeyboard = 0

        return true
    }

    override fun onVisibleSizeChanged(width: Int, height: Int) {
        AppLogger.PAINT.d(TAG, "onVisibleSizeChanged: $width $height")
        visibleWidth = width
        visibleHeight = height
    }

    override fun onInitAndSetVisibleSizeFinish() {
        // Marks the engine ready before notifying the listener passed to initEngine.
        inkFunc?.setInitAndVisibleSizeFinished(true)
        initListener?.onFinish()
    }

    override fun onSetVisibleSizeFinish() {
        AppLogger.PAINT.d(TAG, "onSetVisibleSizeFinish visibleWidth: $visibleWidth, $visibleHeight")
    }

    override fun onSurfaceChange(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        iInkListener?.onSurfaceChange(holder, format, width, height)
    }

    fun setInkViewListener(listener: IInkViewModel.IInkViewListener?) {
        iInkListener = listener
    }

    override fun onCanvasStateChanged(state: Int) {
        AppLogger.PAINT.d(TAG, "onCanvasStateChanged state: $state")
        // States 0 and 1 start and stop pen-use timing; every state is then forwarded on the main
        // thread.
        if (state == 0) {
            PenUseDurEvent.startWrite()
        } else if (state == 1) {
            PenUseDurEvent.endWrite()
        }
        onCanvasStateChangedForMainScope(state)
    }

    private fun onCanvasStateChangedForMainScope(state: Int) {
        // Runs in mainScope, so once release() cancels that scope, no state reaches the view model
        // or callback.
        mainScope.launch(Dispatchers.Main) {
            // Only states 2 and 3 change writeState, which rendToScreen turns into its render
            // state.
            if (state == 2) {
                writeState.set(true)
            } else if (state == 3) {
                writeState.set(false)
            }
            inkViewModel?.onCanvasStateChanged(state)
            recognizeCallback?.onTouchState(state)
        }
    }

    override fun onCanvasDataChanged(rRect: RectF?) {
        // A null rect is queued and renders with an all-zero rect, while an empty non-null rect is
        // dropped.
        if (rRect == null || !rRect.isEmpty) {
            upperScreenThreadHandler?.postRendToScreenMsg(getRendToRunnable(rRect, 0, "onCanvasDataChanged"))
        }
    }

    override fun onCanvasHandleFinish() {
        AppLogger.PAINT.d(TAG, "onCanvasHandleFinish ")
        // The callback runs 50 ms later on the main looper; before init() has created mainHandler,
        // nothing is posted.
        mainHandler?.postDelayed({
            recognizeCallback?.onCanvasHandleFinish()
        },50)
    }

    override fun onUpdateCall() {
        recognizeCallback?.onUpdateCall()
    }

    private  var recognizeCallback: RecognizeCallback?=null
    fun setRecognizeCallback(callback: RecognizeCallback?) {
        recognizeCallback = callback
    }

    interface RecognizeCallback {
        fun onRecognize(pointList : List<List<PointF>>)
        fun onCanvasHandleFinish()
        fun onTouchState(state: Int)

        fun onRecognizeConfigChanged(type: Int)

        fun onUpdateCall()
    }

    fun onRecognizeCompleted(text: String?, rect: RectF) {
    }

    var isCancelWrite = false
    private var mStylusDownStartedInCanvas: Boolean = false
    /**
     * True when the operator mode is write (or eraser, when addVibrationCondition is set), the
     * operated mode type is write, shape mode is off and no spanned edit is active. With no engine
     * config, the mode checks fail and it returns false.
     */
    private fun isInWritingMode(addVibrationCondition: Boolean = false): Boolean {
        val config = inkFunc?.engineConfigs
        val eraseAsWrite = addVibrationCondition && ((config?.operatorMode == OperatorMode.ERASER_MODE))
        val isResult = (config?.operatorMode == OperatorMode.WRITE_MODE || eraseAsWrite) &&
                config?.operatedModeType == OperatedModeType.WRITE_MODE &&
                !(config?.isShapeMode?:false) &&
                !(inkFunc?.selectEditFunc?.isSpannedEditing() == true)
        return isResult
    }

    /**
     * Called for every touch event before the touch flags are checked. It plays the pencil sound
     * only for a stylus writing inside the render rect with the pencil pen type, and stops it on
     * up, cancel, a cancelled write or leaving the rect.
     */
    private fun handlePencilSound(event: MotionEvent) {
        // 是否笔事件
        val isStylus = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
        val actionType = event.actionMasked
        if (actionType == MotionEvent.ACTION_DOWN) {
            // isDownOnRule and isDownValid are set only at down and hold for the rest of the
            // gesture.
            val engine = inkFunc
            // 赋值是否点在标尺上
            isDownOnRule = engine?.isDownOnRuler(event.x, event.y) ?: false

            isDownValid = engine?.isDownInWriteRect(event) ?: false

            isCancelWrite = false
        }

        if (!isDownValid) {
            AppLogger.PAINT.d(TAG, "handlePencilSound down point invalid")
            return
        }

        // 非笔或按在标尺上时不处理
        if (!isStylus || isDownOnRule) {
            return
        }

        // 笔自身播放书写音效时，不由SDK播放
        if (stylusManager?.isStylusPlaysWritingSound == true) {
            // When the pen makes its own writing sound, its events are still fed to the stylus
            // manager.
            AppLogger.PAINT.d(TAG, "handlePencilSound: iceland pen detected, SDK sound disabled")
            stylusManager?.addTouchEventEvent(event)
            return
        }

        val writeMode = isInWritingMode()
        val isPencilPen = inkFunc?.penProp?.penType == 3
        var rect: RectF? = null;
        editDrawView?.canvasRendRectManager?.let {
            rect = it.rendRect
        }
        if (actionType == MotionEvent.ACTION_DOWN) {
            downPoint.set(event.x, event.y)
        }
        val notInRange =
            !containsPoint(rect, event.x, event.y)
        // With no stylus manager the sound counts as stopped, so none of the stop calls run.
        var popSoundStop = stylusManager?.isPencilPause ?: true

        if (isCancelWrite) {
            if (!popSoundStop) {
                stylusManager?.setPencilEvent(false, 0f)
            }
            return
        }
        // 播放
        if (writeMode && isPencilPen && !notInRange) {
            when (actionType) {
                MotionEvent.ACTION_DOWN -> {
                    stylusManager?.setPencilEvent(true, 0f)
                    stylusManager?.startPlaySound()
                }

                MotionEvent.ACTION_MOVE -> {
                    // A move restarts the sound only when it is paused, for example after the pen
                    // came back into the render rect.
                    if (popSoundStop) {
                        stylusManager?.setPencilEvent(true, 0f)
                        stylusManager?.startPlaySound()
                    }
                }
            }
        }

        // 停止
        if (actionType == MotionEvent.ACTION_UP || actionType == MotionEvent.ACTION_CANCEL) {
            // Marking the sound stopped here keeps the out-of-range branch below from stopping it
            // a second time.
            popSoundStop = true
            stylusManager?.setPencilEvent(false, 0f)
        }

        if (notInRange) {
            if (!popSoundStop) {
                stylusManager?.setPencilEvent(false, 0f)
            }
            return
        }

        // Only stylus events inside the render rect, with a valid down and not on the ruler, reach
        // the stylus manager here.
        stylusManager?.addTouchEventEvent(event)
    }

    /**
     * Vibration is latched at ACTION_DOWN when the pen type supports it, the view is in writing
     * mode (eraser included), the point is in the render rect and not on the ruler. Later events
     * vibrate only while the latch holds and the point stays in range and off the ruler.
     */
    private fun handlePenVibration(event: MotionEvent) {
        // 是否笔事件
        val isStylus = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
        val actionType = event.actionMasked


        // 仅笔事件震动
        if (!isStylus) {
            return
        }
        if (isCancelWrite) {
            stylusManager?.stopVibration()
            return
        }
        val writeMode = isInWritingMode(true)
        // Checked again for every event, shadowing the field. A null result (no engine) counts as
        // on the ruler and stops vibration.
        val isDownOnRule = inkFunc?.isDownOnRuler(event.x, event.y)
        var rect: RectF? = null


        editDrawView?.canvasRendRectManager?.let {
            rect = it.rendRect
        }

        val notInRange =
            !containsPoint(rect, event.x, event.y)

        when (actionType) {
            MotionEvent.ACTION_DOWN -> {
                // 当前笔型支持震动
                // 处于书写模式
                // UI范围内，未按在标尺上

                mStylusDownStartedInCanvas = stylusManager?.isCurrentPenTypeSupportVibration == true
                        && writeMode
                        && !notInRange
                        && isDownOnRule == false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mStylusDownStartedInCanvas = false
        }

        // 按下没有在画布
        if (!mStylusDownStartedInCanvas || notInRange || isDownOnRule != false) {
            stylusManager?.stopVibration()
            return
        }

        when (actionType) {
            MotionEvent.ACTION_DOWN -> stylusManager?.startVibration()
            MotionEvent.ACTION_MOVE -> stylusManager?.startVibration()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stylusManager?.stopVibration()
            else -> {}
        }
    }

    private fun containsPoint(rect: RectF?, x: Float, y: Float): Boolean {
        // A missing render rect counts as outside, which stops sound and vibration.
        if (rect == null) {
            AppLogger.PAINT.d(TAG, "containsPoint: rect null")
            return false
        }
        return rect.contains(x, y)
    }

    fun bindStylus(stylusInterface: StylusInterface) {
        stylusApi = stylusInterface
    }

    fun bindStylusManager(stylusManager: StylusManager?) {
        this.stylusManager = stylusManager
    }

    fun onAiModelChanged(modeType:Int) {
        // The mode is stored only when it changes, through an asynchronous SharedPreferences
        // apply.
        if(modeType == uiModeType) {
            return
        }
        uiModeType = modeType
        context.getSharedPreferences("application_sp", Context.MODE_PRIVATE).edit().apply {
            putInt("ai_mode_type",modeType)
            apply()
        }
    }

    override fun onViewRefresh(width: Int, height: Int) {
        // Queues a redraw of the whole view area.
        upperScreenThreadHandler?.postRendToScreenMsg(getRendToRunnable(RectF(0f, 0f, width.toFloat(), height.toFloat()), 0,"onViewRefresh"))
    }

    private fun delayedComputeScrollByKeyboard() {
        // Cancelling the pending job means only the most recent keyboard height is measured. If a
        // job is cancelled before it finishes, keyboardChanging stays true until a later job
        // completes.
        scrollKeyboardJob?.cancel()
        scrollKeyboardJob = mainScope.launch {
            // 等待键盘弹出
            delay(keyboardRunnableDelayTime.toLong())
            computeScrollByKeyboard()
            keyboardChanging = false
        }
    }

    /**
     * Receives the scroll in pixels: negative to move content up when the keyboard opens, and the
     * last positive shift when it closes.
     */
    var scrollByKeyboardBlock: ((Int)->Unit)? =null

    /**
     * 根据键盘高度计算需要滚动的距离
     */
    private fun computeScrollByKeyboard() {
        // The previous shift is kept in last so it can be undone, and the field is cleared before
        // the new value is computed.
        val last = scrollByKeyboard
        scrollByKeyboard = 0

        AppLogger.PAINT.d(TAG, "computeScrollByKeyboard: last:$last, height:$keyboardHeight")

        // Keyboard closed: the shift in last is undone by scrolling back and moving the text draw
        // rect down by the same amount.
        if (keyboardHeight == 0) {
            if (last > 0) {
                val scaleInfo = inkFunc?.scaleInfo ?: return
                val viewTopY = RectF()
                val page = kspSpannedLayout.spannedEditModel
                val textData = page?.textData
                if (textData != null) {
                    val rect = textData.drawRectF
                    if (!rect.isEmpty) {
                        viewTopY.set(rect)
                    }
                }



                scrollByKeyboardBlock?.invoke(last)
                if (!viewTopY.isEmpty) {
                    val msg = viewTopY
                    msg.offset(0F, last.toFloat());
                    AppLogger.PAINT.d(TAG, "computeScrollByKeyboard == 0 end: $msg")

                    delayedModifyRect(msg)
                }
            }

        } else {
            // With the keyboard open, scrolling happens only during a spanned edit with a
            // non-empty content rect.
            if (inkFunc?.selectEditFunc?.isSpannedEditing() == true) {
                val viewTopY = RectF()
                val spannedEditModel = kspSpannedLayout.spannedEditModel ?: return
                val textData = spannedEditModel.textData ?: return
                val rect = textData.contentRectF
                if (rect.isEmpty) {
                    return
                }
                val focusHeight = kspSpannedLayout.spannedEditModel?.focusHeight?:0
                viewTopY.set(rect)

                // The focus line's bottom is top plus focusHeight when that is positive, otherwise
                // the content bottom.
                var drawBottom = viewTopY.bottom
                if (focusHeight > 0) {
                    drawBottom = viewTopY.top + focusHeight
                }


                //光标在键盘遮挡内，维持上移量
                if (drawBottom > visibleHeight) {
                    scrollByKeyboard = ceil((topDragHeight + keyboardHeight).toDouble()).toInt() + spaceDistance
                } else if (drawBottom + topDragHeight > visibleHeight - keyboardHeight) {
                    //光标比键盘高但是被遮挡
                    scrollByKeyboard = ceil((topDragHeight + drawBottom + keyboardHeight - visibleHeight).toDouble()).toInt() + spaceDistance
                }

                val scaleInfo = inkFunc?.scaleInfo;
                if (scrollByKeyboard > 0) {
                    scrollByKeyboardBlock?.invoke(-scrollByKeyboard)

                    // msg is the same object as viewTopY, so the offset moves both.
                    val msg = viewTopY
                    msg.offset(0F, -scrollByKeyboard.toFloat());
                    AppLogger.PAINT.d(TAG, "computeScrollByKeyboard drawRectF: $viewTopY, ${scaleInfo?.offsetY}dy:${-last} ")
                    delayedModifyRect(msg)
                }
            }

        }
    }

    private fun delayedModifyRect(drawRectF: RectF) {
        // The 10 ms delay runs in mainScope, so release() cancels a pending rect change.
        mainScope.launch {
            delay(10);
            kspSpannedLayout.spannedEditModel?.modifyRect(drawRectF)
        }
    }

    /**
     * True from a new keyboard height until the delayed scroll computation has run; read at each
     * ACTION_DOWN.
     */
    var keyboardChanging: Boolean = false

    /**
     * Must run before the engine is used; kspSpannedLayout is lateinit, and keyboard handling
     * before this call throws. It adds the KspSpannedLayout and then the EditDrawView, so the edit
     * view is drawn above. screenMode 4 makes setBgColor do nothing.
     */
    fun init(
        layoutMode:LayoutMode,
        layerMode:LayerMode,
        rendRectManager: CanvasRendRectManager?,
        initListener: IInitListener
    ) {
        this.layerMode = layerMode
        DP100 = context.resources.getDimensionPixelSize(
            R.dimen.dp_100
        )

        screenMode = 4

        // Set before initEngine copies it into InitInfo.
        useCustomCache = true

        mainHandler = MyHandler(this)

        val screenThreadHandler = UpperScreenThreadHandler()
        this.upperScreenThreadHandler = screenThreadHandler
        screenThreadHandler.init()


        this.layoutModeValue = layoutMode.value
        // stylusApi reaches the view model only if bindStylus was called before init.
        inkViewModel = InkViewMixTopModel(this, layerMode, stylusApi)
        inkViewModel?.setInkViewListener(this)
        inkViewModel?.addDrawView(rendRectManager)

        kspSpannedLayout = KspSpannedLayout(context, rendRectManager)
        addView(kspSpannedLayout)

        this.editDrawView = EditDrawView(context, rendRectManager)
        addView(this.editDrawView)

        inkFunc?.setCanvasChangedListener(this)
        inkFunc?.setInitAndVisibleSizeFinished(false)

        setBackgroundColor(Color.TRANSPARENT)
        AppLogger.PAINT.d(TAG, "initWriteEngine Start:" + inkFunc)
        initEngine(layoutMode, layerMode, initListener)
    }

    /**
     * Engine init runs on an IO coroutine in GlobalScope, which release() does not cancel.
     * isDestroy is checked after init and again on the main thread, because release may run during
     * either gap. The finishing step relies on the mainHandler created in init.
     */
    fun initEngine(layoutMode: LayoutMode, layerMode: LayerMode, listener: IInitListener) {
        this.initListener = listener
        GlobalScope.launch(Dispatchers.IO) {
            // 初始化
            val initInfo = InitInfo(layoutMode, layerMode, useCustomCache, inkFunc?.hashCode() ?: 0)
            initInfo.enableCanvasBlend = false
            initInfo.enableEngineDrawRuler = true
            initInfo.enableMergeMultiable = false

            inkFunc?.init(context, initInfo, object : IEngineVerifyListener {
                override fun onVerify(code: Int, msg: String?) {
                    AppLogger.PAINT.d(TAG, "onVerify: $code $msg");
                }
            })

            AppLogger.PAINT.d(TAG, "initEngine: isDestroy ${isDestroy.get()}")
            if (isDestroy.get() == true) {
                inkFunc?.destroy()
                return@launch
            }

            mainHandler?.post {

                if (isDestroy.get() == true) {
                    inkFunc?.destroy()
                    return@post
                }

                initEngineFinish(layoutMode)

                inkViewModel?.onInitFinish()
            }
        }
    }

    /**
     * Runs on the main thread after engine init; it connects the engine to the KspSpannedLayout
     * edit model and sets point selection for text, shapes and bitmaps.
     */
    fun initEngineFinish(layoutMode: LayoutMode) {

        inkFunc?.setISpannedEditModel(kspSpannedLayout.spannedEditModel);

        inkFunc?.enableScaleMode(true)
        inkFunc?.enableShapeEdit(true)

        inkFunc?.setColorWheelTransformColor(false, null, null)

        // 支持图片，选择图形选择模式
        inkFunc?.setSelectContent(SelectCategory.POINT_SELECT, arrayOf(SelectDataType.TEXT, SelectDataType.SHAPE, SelectDataType.BITMAP))
    }

    fun release() {
        // isDestroy is set first so that an engine init still in progress destroys itself instead
        // of finishing.
        isDestroy.set(true)
        upperScreenThreadHandler?.quit()
        inkFunc?.setInitAndVisibleSizeFinished(false)
        inkFunc?.release()
        // After this, every safe call on inkFunc does nothing, including touch forwarding.
        inkFunc = null
        // Any exception from the view model's release is swallowed so the scope cancel and
        // listener clearing below still run.
        try {
            inkViewModel?.release()
        } catch (e: Exception) {

        }

        // Cancels pending keyboard jobs, rect changes and forwarded canvas states.
        mainScope.cancel()
        initListener = null
    }

    fun doScaleChanged(scaleInfo: ScaleInfo?) {
        // A null scale is ignored; otherwise the scale, offsets and scale center go to the view
        // model.
        if (scaleInfo == null) {
            return
        }
        inkViewModel?.onScaleChanged(
            scaleInfo.scale,
            scaleInfo.offsetX,
            scaleInfo.offsetY,
            PointF(scaleInfo.scaleCenterX, scaleInfo.scaleCenterY)
        )
    }

    fun onSaveViewBitmap() {

    }


    private var mainHandler: MyHandler? = null
    var editDrawView: EditDrawView? =null
    private var stylusApi: StylusInterface? = null

    var useCustomCache = false

    var isDownOnRule = false
    var isDownValid = false

    //设置背景色
    fun setBgColor(bgColor: Int) {
        // Returns at once in screenMode 4, which init sets; modes below 3 also pass the colour to
        // the engine.
        if (screenMode == 4) {
            return
        }

        setBackgroundColor(bgColor)
        AppLogger.PAINT.d(TAG, "setBackgroundColor color: $bgColor")

        if (screenMode < 3) {
            inkFunc?.setBackgroundColor(bgColor)
        }
    }
}
