package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.view.MotionEvent
import android.view.Surface
import com.valberen.vfxsdk.doodleengine.EffectType
import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.Operation
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.stylusapi.ZoomingListener
import com.valberen.vfxsdk.doodleengine.galnolia.global.GlobalVariable
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.utils.toPenType
import com.valberen.vfxsdk.doodleengine.galnolia.utils.toTouchEffectType
import com.valberen.vfxsdk.doodleengine.galnolia.view.InkView
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.util.RendRectTopExtendUtil
import com.valberen.vfxsdk.doodleengine.util.dp2px
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.ListData
import com.galnolia.penengine.sdk.operate.edit.ModifyLayerAction

internal class GalnoliaStylusImplement(val context: Context?) : StylusInterface {

    companion object {
        var ESTIMATE_HISTORY_COUNT = 10
        var ESTIMATE_TIME = 60
        var ESTIMATE_MINI_TRACE = 2
    }

    //region init
    private var inkView: InkView? = null
    private var inkFunc: InkFunc? = null
    private var isVisible: Boolean = false
    private var isAttached: Boolean = false
    private var mCurrentStatus: Operation? = null
    private var surfaceCreated = false
    private var mCanvasType = 0     //默认位图绘制
    private var mOnlyStylus: Boolean = false
    private var mCaptureHeight: Int = 0
    private var mCaptureWidth: Int = 0
    private var mTouching: Boolean = false
    private var mTouchPointerDown: Boolean = false
    private var mTempExtendUpValue: Float = 0f
    private lateinit var mRendRect: RectF
    private var mContentRect: RectF = RectF()
    private val mPaintViewListener: MutableList<PaintViewListener> = mutableListOf()
    private val handler: Handler = Handler(Looper.getMainLooper())

    private var lastMenuAction: Int = -1



    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "onWindowFocusChanged: hasWindowFocus : $hasWindowFocus")
    }

    override fun onFindScrollParent() {
        AppLogger.PAINT.d(TAG_PAINT.plus("onFindScrollParent.."))
    }

    override fun surfaceCreated(surface: Surface, wait: Boolean) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "surfaceCreated: $surface, $inkFunc")
        surfaceCreated = true
    }

    override fun surfaceChanged(surface: Surface, width: Int, height: Int, wait: Boolean) {

    }

    override fun showCanvasBounds(enable: Boolean) {

    }

    override fun showDoodleBlockBounds(enable: Boolean) {

    }

    override fun setSplitHeight(width: Int, height: Int) {

    }

    override fun callMessage(method: String, args: Map<String, Any>?) {
        when (method) {
            GlobalVariable.FoldableDeviceStatus -> {
                assert(args != null)
                val status = args?.getOrDefault("status", null)
                // The status value is compared as the string "2". A non-string value never
                // matches, so any active selection is only finished when that string comes in.
                if (status == "2") {
                    //折叠
                    finishSelect()
                }
            }

            else -> {

            }
        }
    }

    //endregion

    //region touch

    override fun touchEvent(event: MotionEvent) {
        // Without a context, the event is not forwarded to inkView and the touch flags are not
        // updated.
        val tAppContext = context
        if (tAppContext == null) {
            AppLogger.PAINT.e("GalnoliaStylusImplement", "touchEvent: context is null, do nothing")
            return
        }
        val pointerCount = event.pointerCount
        val actionMask = event.actionMasked
        // mTouchPointerDown stays set until a CANCEL arrives. UP does not clear it here.
        if (MotionEvent.ACTION_POINTER_DOWN == actionMask) {
            mTouchPointerDown = true
        }

        if (MotionEvent.ACTION_CANCEL == actionMask) {
            mTouching = false
            mTouchPointerDown = false
        }
        // Multi-touch is never treated as a single-stroke touch. The ACTION_DOWN / UP check below
        // then sets the final value for this event.
        if (pointerCount >= 2) {
            mTouching = false
        }
        if (actionMask == MotionEvent.ACTION_DOWN) {
            mTouching = true
        } else {
            // Any action other than UP, CANCEL or POINTER_UP counts as still touching. This
            // includes MOVE and POINTER_DOWN.
            mTouching =
                !(actionMask == MotionEvent.ACTION_UP || actionMask == MotionEvent.ACTION_CANCEL || actionMask == MotionEvent.ACTION_POINTER_UP)
        }
        Trace.beginSection("touchEvent")
        inkView?.onTouchEvent(event)
        Trace.endSection()
    }

    //endregion

    //region select
    private fun saveSelectImage() {

    }

    override fun setSelectorOperation(op: LassoOperation?) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setSelectorOperation, op: $op $mCurrentStatus ${ToolkitModel.selectType}")
        // The last lasso action is stored as the enum ordinal, with -1 when op is null.
        lastMenuAction = op?.ordinal ?: -1
        if (op == LassoOperation.ConvertText) {
            handWritingToText()
        } else if (op == LassoOperation.Beautify) {
            enableSelectionBeautify()
        } else if (op == LassoOperation.Save) {
            //保存
            if (mCaptureWidth <= 0 || mCaptureHeight <= 0) {
                AppLogger.PAINT.e("GalnoliaStylusImplement", "Fail to get the display size")
                return
            }
            AppLogger.PAINT.d(
                "GalnoliaStylusImplement",
                "start to capture, captureSize: width: " + mCaptureWidth + "  height: " + mCaptureHeight
            )
            saveSelectImage()
        } else if (op == LassoOperation.Copy) {
            // The selection is copied into pasteHelper before onCopy, so a later Paste can read it
            // as text data.
            pasteHelper?.setSimpleTextData(inkFunc?.selectEditFunc?.selectObject)
            inkFunc?.selectEditFunc?.onCopy()
        } else if (op == LassoOperation.Cut) {
            //剪切
            pasteHelper?.setSimpleTextData(inkFunc?.selectEditFunc?.selectObject)
            inkFunc?.selectEditFunc?.onCut()
        } else if (op == LassoOperation.Paste) {
            // Image data takes priority over text and ink. After an image is dispatched to the
            // listeners, the method returns, so onLassoOperationBegin is not sent for it.
            if ((pasteHelper ?: return).hasImageData()) {
                val pasteUri = pasteHelper?.getImageUri()
                if (pasteUri != null) {
                    val pasteLocation = PointF(
                        GlobalVariable.pastePoint.x, GlobalVariable.pastePoint.y
                    )
                    AppLogger.PAINT.d(
                        "GalnoliaStylusImplement",
                        "setSelectorOperation: paste image, dispatching to listener, uri=$pasteUri, point=$pasteLocation"
                    )
                    // The listener list is read under the same lock used for the begin
                    // notification below.
                    synchronized(this) {
                        for (i in mPaintViewListener.indices) {
                            mPaintViewListener[i].onRequestPasteImage(pasteUri, pasteLocation)
                        }
                    }
                    return

                }
            }
            if (pasteHelper?.hasTextData() == true) {
                val simpleTextData = pasteHelper?.getPastSimpleTextData(
                    GlobalVariable.pastePoint.x,
                    GlobalVariable.pastePoint.y,
                    rendRect
                )
                if (simpleTextData != null) {
                    val data = ListData()
                    data.textData = mutableListOf(simpleTextData)
                    inkFunc?.selectEditFunc?.onPaste(data, GlobalVariable.pastePoint.x, GlobalVariable.pastePoint.y)
                }
                // For pure text clipboard data, the method stops here. Otherwise it falls through
                // and also pastes ink at the same point.
                if (pasteHelper?.isText() == true) {
                    return
                }
            }


            //粘贴
            inkFunc?.selectEditFunc?.onPaste(
                GlobalVariable.pastePoint.x,
                GlobalVariable.pastePoint.y
            )
        } else if (op == LassoOperation.Delete) {
            //删除
            inkFunc?.selectEditFunc?.onDelete()
        } else if (op == LassoOperation.TOP_LAYER) {
            inkFunc?.selectEditFunc?.modifyDataLayerMode(ModifyLayerAction.TOP_LAYER)
            handler.postDelayed({
            }, 200)
        } else if (op == LassoOperation.BOTTOM_LAYER) {
            inkFunc?.selectEditFunc?.modifyDataLayerMode(ModifyLayerAction.BOTTOM_LAYER)
            handler.postDelayed({
            }, 200)
        }
        // Listeners hear about every non-null operation after it has been applied. A null op
        // notifies nobody.
        synchronized(this) {
            for (i in mPaintViewListener.indices) {
                if (op != null) {
                    mPaintViewListener[i].onLassoOperationBegin(op)
                }
            }
        }
    }

    override fun setStylus(stylus: Boolean) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setStylus: $stylus")
        mOnlyStylus = stylus
        // The flag is kept locally and also passed to inkFunc when inkFunc exists.
        inkFunc?.enablePenOnlyMode(stylus)
    }

    override fun supportBeautify(): Boolean {
        return true
    }

    override fun setSlideSpeedWhenSelecting(speed: Float) {

    }

    override fun setSmoothFilterInfo(windowSize: UInt, radius: Float) {

    }

    override fun stopScroll() {

    }

    /**
     * 是否吸附
     */
    override fun setAdsorb(isAdsorb: Boolean) {

    }

    override fun setTextBackgroundMode(isDark: Boolean) {
        inkFunc?.setTextBackgroundMode(isDark)

    }

    override fun cancelOperation() {

    }

    override fun setUnlimitedScale(isEnable: Boolean) {
        // The limits are the same whatever isEnable is.
        inkFunc?.setScaleLimit(0.35f, 6f)
    }

    override fun splitPaintFile(
        paintPath: String, imgList: List<String>, paintList: List<String>,
        block: ((String, Boolean) -> Unit)?,
        background: Long,
    ) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "galnolia splitPaintFile")
        // The file is never split. The block is always called with the original path and false.
        block?.invoke(
            paintPath, false
        )
    }


    override fun setTopBlank(topBlack: Float) {
        TODO("Not yet implemented")
    }

    override fun setWriteEffect(penType: Paint.Type, effectType: EffectType, value: Float) {
        if (effectType == EffectType.TIP_UP || effectType == EffectType.TIP_DOWN) {
            // For tip effects the value is inverted before being scaled to the 0 to 100 range. For
            // example, a value of 0.3 gives 70 and 1.2 clamps to 0.
            inkFunc?.setWriteEffect(penType.toPenType(), effectType.toTouchEffectType(), (100 - value * 100).coerceIn(0f, 100f))
        } else {
            // For other effects, the value is scaled to 0 to 100. For example, 0.3 gives 30 and a
            // negative value clamps to 0.
            inkFunc?.setWriteEffect(
                penType.toPenType(), effectType.toTouchEffectType(), (value * 100).coerceIn(
                    0f,
                    100f
                )
            )
        }
    }

    override fun startExpandShrinkCanvas(): Float {
        // The rect is cleared first so that a null content range leaves it empty.
        // startTopExtendCanvas then treats that as nothing to move.
        mContentRect.setEmpty()
        finishSelect()
        val contentRange = inkFunc?.getContentRange()
        if (contentRange != null) {
            mContentRect.set(contentRange)
            AppLogger.PAINT.d("GalnoliaStylusImplement", "touchBorderExtend down contentRange:$mContentRect")
        }
        // This returns contentBottomInScreen, whether or not a content range was found.
        return contentBottomInScreen
    }


    override fun stopExtendShrinkCanvas() {
        // Clearing the rect makes any later extend callback return early until the next start.
        mContentRect.setEmpty()
        RendRectTopExtendUtil.touchBorderUp()
        AppLogger.PAINT.d("GalnoliaStylusImplement", "touchBorderUp mTempExtendUpValue: $mTempExtendUpValue")
        resetTempExtendValue()
    }

    override fun switchCanvas(isTopExtend: Boolean) {
        if (isTopExtend) {
            startTopExtendCanvas(true) {
            }
        } else {
            // Collapsing runs an extend pass with false and then ends the drag at once.
            startTopExtendCanvas(isTopExtend) {}
            stopTopExtendCanvas()
        }
    }

    override fun startTopExtendCanvas(extend: Boolean, callback: ((RectF?) -> Unit)?) {
        // mContentRect is filled only by startExpandShrinkCanvas. When it is empty, the drag is
        // closed and the accumulated offset is cleared instead of extending.
        if (mContentRect.isEmpty) {
            RendRectTopExtendUtil.touchBorderUp()
            resetTempExtendValue()
            return
        }
        finishSelect()
        // Each callback takes the drag delta upValue. A negative delta shrinks the top area and a
        // positive one extends it. The accepted amount builds up in mTempExtendUpValue and moves
        // the ink data down by that total.
        RendRectTopExtendUtil.touchBorderExtend(extend) { upValue: Int ->
            if (mContentRect.isEmpty) {
                AppLogger.PAINT.d("GalnoliaStylusImplement", "touchBorderExtend contentRange null")
                return@touchBorderExtend
            }
            // Negative means not yet computed. The limit is filled lazily in pixels, and the fixed
            // pixel value is used when there is no context.
            if (RendRectTopExtendUtil.shrinkSpace < 0) {
                val tAppContext = context
                RendRectTopExtendUtil.shrinkSpace = if (tAppContext != null) dp2px(tAppContext, 20F) else 60
            }
            if (RendRectTopExtendUtil.minHeight < 0) {
                val tAppContext = context
                RendRectTopExtendUtil.minHeight = if (tAppContext != null) dp2px(tAppContext, 160F) else 480
            }
            if (upValue < 0) {
                // A shrink is refused outright if the render height would drop below minHeight.
                // For example, with top 0, bottom 600, upValue -200 and minHeight 480, the result
                // is 400, which is less than 480, so the step is dropped.
                if (mRendRect.bottom + upValue - mRendRect.top < RendRectTopExtendUtil.minHeight) {
                    AppLogger.PAINT.d(
                        "GalnoliaStylusImplement",
                        "touchBorderExtend: can`t clip height content: $mRendRect, $upValue"
                    )
                    return@touchBorderExtend
                }
            }
            var tUpValue = upValue
            val tContentScale: Float = contentScale
            if (upValue < 0) {
                // The scaled content top plus the offset so far must stay at least shrinkSpace
                // from the edge. If part of the shrink still fits, it is clamped. For example,
                // with a content top of 100 at scale 1, an offset of 0, upValue -50 and
                // shrinkSpace 60, tUpValue becomes 60 - 100 = -40.
                if (mContentRect.top * tContentScale + mTempExtendUpValue + upValue < RendRectTopExtendUtil.shrinkSpace) {
                    // If the content already sits at or within shrinkSpace, there is no room left,
                    // so the whole step is ignored.
                    if (mContentRect.top * tContentScale + mTempExtendUpValue > RendRectTopExtendUtil.shrinkSpace) {
                        tUpValue = (RendRectTopExtendUtil.shrinkSpace - (mContentRect.top * tContentScale + mTempExtendUpValue)).toInt()
                        AppLogger.PAINT.d("GalnoliaStylusImplement", "touchBorderExtend: can`t clip space use: $tUpValue")
                    } else {
                        AppLogger.PAINT.d("GalnoliaStylusImplement", "touchBorderExtend: can`t clip space content: $mContentRect, $mTempExtendUpValue, $upValue, scale: $tContentScale\n contentNew: ${inkFunc?.getContentRange()}")
                        return@touchBorderExtend
                    }
                }
            }
            if (upValue > 0) {
                // A growth step is clamped so the render height never passes maxHeight when that
                // limit is set (greater than zero). For example, with height 900, max 1000 and
                // upValue 300, tUpValue becomes 100. At or above the max, the step is dropped.
                if (RendRectTopExtendUtil.maxHeight > 0 && mRendRect.height() + upValue > RendRectTopExtendUtil.maxHeight) {
                    AppLogger.PAINT.d(
                        "GalnoliaStylusImplement",
                        "touchBorderExtend: can`t clip height content: $mRendRect, $upValue, max: ${RendRectTopExtendUtil.maxHeight}"
                    )
                    tUpValue = if (mRendRect.height() >= RendRectTopExtendUtil.maxHeight) {
                        return@touchBorderExtend
                    } else {
                        (RendRectTopExtendUtil.maxHeight - mRendRect.height()).toInt()
                    }
                }
            }
            // The offset passed to offsetData is the running total, not this step's delta. This is
            // why resetTempExtendValue must run when a drag session ends.
            mTempExtendUpValue += tUpValue.toFloat()
            inkFunc?.offsetData(PointF(0f, mTempExtendUpValue), false)
            // Only the bottom moves. The top stays fixed, so the render rect grows or shrinks by
            // exactly the offset applied to the content.
            mRendRect.bottom += tUpValue.toFloat()
            AppLogger.PAINT.d(
                "GalnoliaStylusImplement",
                "touchBorderExtend mTempExtendUpValue: $mTempExtendUpValue, content: $mContentRect, scale: $tContentScale, rend: $mRendRect"
            )
            // The view rect is updated first, then the render manager, then the render message at
            // the current scale. The callback receives the same mutable mRendRect instance.
            inkView?.changeRendRect(mRendRect)
            configureRendManager()
            callRendMsg(inkFunc?.lastScale)
            callback?.invoke(mRendRect)
        }
    }

    override fun stopTopExtendCanvas() {
        RendRectTopExtendUtil.touchBorderUp()
    }

    override fun setZoomListener(listener: ZoomingListener?) {

    }

    override fun setVectorDraw(enableVectorDraw: Boolean) {
        // 1 selects vector drawing and 0 selects bitmap drawing, which is the default.
        mCanvasType = if (enableVectorDraw) 1 else 0
    }

    override fun setWebScrollValues(topValue: Int, bottomValue: Int) {
        inkFunc?.setWebScrollMax(topValue, bottomValue)
    }
    //endregion

}
