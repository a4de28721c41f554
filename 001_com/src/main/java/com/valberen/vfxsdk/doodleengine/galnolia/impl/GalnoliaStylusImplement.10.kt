package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.util.Log

import com.valberen.vfxsdk.doodleengine.MenuItemData
import com.valberen.vfxsdk.doodleengine.Operation
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.galnolia.global.GlobalVariable
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.param.ShapeParam
import com.valberen.vfxsdk.doodleengine.galnolia.utils.convertRgbToInt
import com.valberen.vfxsdk.doodleengine.galnolia.utils.getDarkModeRGB
import com.valberen.vfxsdk.doodleengine.galnolia.utils.isGeometry
import com.valberen.vfxsdk.doodleengine.galnolia.utils.toShapeParam
import com.valberen.vfxsdk.doodleengine.galnolia.utils.toGalnoliaPenProp
import com.valberen.vfxsdk.doodleengine.galnolia.utils.UpperScreenThreadHandler
import com.valberen.vfxsdk.doodleengine.galnolia.view.EditDrawView
import com.valberen.vfxsdk.doodleengine.galnolia.view.InkView
import com.valberen.vfxsdk.doodleengine.toolkit.AiMenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.ExtraMenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.MenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.edit.ISelectBitmapObject
import com.galnolia.penengine.sdk.operate.edit.ShapeId

class GalnoliaStylusImplement : StylusInterface {
    
    // ==================== 核心引擎组件 ====================
    private lateinit var context: Context
    private var inkView: InkView? = null
    private var inkFunc: InkFunc? = null
    private var mEditDrawView: EditDrawView? = null
    private var upperScreenThreadHandler: UpperScreenThreadHandler? = null
    
    // ==================== 画布尺寸 ====================
    private var mPaintWidth: Int = 0
    private var mPaintHeight: Int = 0
    private var visibleWidth: Int = 0
    private var isDarkMode: Boolean = false

    // ==================== AI与形状配置 ====================
    private var aiMenuProvider: AiMenuProvider? = null
    private var extraMenuProvider: ExtraMenuProvider? = null
    private var onConvertTextReplace: (() -> Unit)? = null
    private var shapeParam: ShapeParam? = null

    private var bitmapMenuCallback: StylusInterface.BitmapMenuCallback? = null

    private var mSaveListener: SaveListener? = null
    private var mScrollListener: ScrollListener? = null
    private var writerIncrement: Int = 0
    private var scrollMax: Int = 0
    /**
     * This holds x, y, offset and scale values with a neutral scale of 1. Each rend-rect setter
     * resets it before applying the new rectangle.
     */
    private val mTempScale = ScaleInfo(0f, 0f, 0f, 0f, 1f)
    private var mRendRect = RectF()
    private var mCurrentStatus: Operation? = null

    override fun setExtraMenuProvider(provider: ExtraMenuProvider?) {
        this.extraMenuProvider = provider
    }

    /**
     * The same provider is stored as both the extra-menu and the AI-menu provider, replacing any
     * earlier setExtraMenuProvider value.
     */
    override fun setMenuProvider(provider: MenuProvider?) {
        this.extraMenuProvider = provider
        this.aiMenuProvider = provider
    }

    /**
     * This only fills op in place and never calls bitmapMenuCallback; compare
     * setSelectorExtraMenu, which does.
     */
    override fun setExtraMenuImagePath(op: MenuItemData) {
        Log.d("PAINT:ImagePath", "=== GalnoliaStylusImplement.setExtraMenuImagePath START ===")
        Log.d("PAINT:ImagePath", "MenuItemData: menuId=${op.menuId}, menuName=${op.menuName}")
        
        val selectEditFunc = inkFunc?.getSelectEditFunc()
        if (selectEditFunc == null) {
            Log.w("PAINT:ImagePath", "⚠️ inkFunc or getSelectEditFunc() is null")
            Log.d("PAINT:ImagePath", "=== GalnoliaStylusImplement.setExtraMenuImagePath END (no callback) ===")
            return
        }
        
        val selectRect = selectEditFunc.getSelectRect()
        if (selectRect != null) {
            op.selectRectF = selectRect
            Log.d("PAINT:ImagePath", "Set selectRectF: $selectRect")
        } else {
            Log.w("PAINT:ImagePath", "⚠️ getSelectRect() returned null")
        }
        
        val selectedObject = selectEditFunc.getSelectObject()
        Log.d("PAINT:ImagePath", "Select object type: ${selectedObject?.javaClass?.simpleName}")
        
        if (selectedObject is ISelectBitmapObject) {
            // A bitmap object whose bitmap is null still sets imagePath, but to an empty string.
            val bitmapPath = selectedObject.getBitmap()?.path ?: ""
            op.imagePath = bitmapPath
            Log.d("PAINT:ImagePath", "✅ Set imagePath to MenuItemData: '$bitmapPath'")
        } else {
            Log.w("PAINT:ImagePath", "⚠️ Selected object is not ISelectBitmapObject, type=${selectedObject?.javaClass?.simpleName}")
        }
        
        Log.d("PAINT:ImagePath", "=== GalnoliaStylusImplement.setExtraMenuImagePath END (no callback) ===")
    }

    override fun setFingerTouchListener(listener: FingerTouchListener?) {
        inkFunc?.setFingerTouchListener(listener)
    }

    override fun setFingerZoom(fingerZoom: Boolean) {
        inkFunc?.enableScaleMode(fingerZoom)
    }

    override fun setGestureAssist(canGestureAssist: Boolean) {
        inkFunc?.setGestureAssist(canGestureAssist)
    }

    override fun setImageSize(width: Int, height: Int) {
        TODO("Not yet implemented")
    }

    override fun setInQuickScreen(inQuickScreen: Boolean) {
        // This writes a shared ToolkitModel flag rather than instance state.
        ToolkitModel.inQuickScreen = inQuickScreen
    }

    override fun setLaserPen(paint: Paint) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setLaserPen: ${paint} ${inkFunc}")
        mCurrentStatus = Operation.getValue(paint.mType.ordinal)
        // Shape insertion is switched off before the laser pen properties are applied. The last
        // shape is reused, or a default line if none was set.
        val tmpParam = shapeParam
        if (tmpParam != null) {
            inkFunc?.enableInsertShapeMode(false, tmpParam)
        } else {
            inkFunc?.enableInsertShapeMode(false, ShapeParam(ShapeId.LINE.value, 0, 100, 0f))
        }
        val penProp = paint.toGalnoliaPenProp(context, visibleWidth, isDarkMode)
        inkFunc?.setPenProp(penProp)
        // Regular-shape correction is turned off for the laser pen, while setPaint turns it on.
        enableShapeRegular(false)
    }

    override fun setMaxScale(scale: Float) {
        inkFunc?.setMaxScale(scale)
    }

    override fun setMinScale(scale: Float) {
        inkFunc?.setMinScale(scale)
    }

    override fun setNeedCorrectRect(need: Boolean) {
    }

    override fun setOnConvertTextReplace(onReplace: (() -> Unit)?) {
        this.onConvertTextReplace = onReplace
    }

    override fun setPaint(paint: Paint) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setPaint: ${paint} ${inkFunc}")
        mCurrentStatus = Operation.getValue(paint.mType.ordinal)
        // A text box only switches to text input. The pen properties and shape mode are left as
        // the previous paint set them.
        if (paint.mType == Paint.Type.TEXTBOX) {
            enableInputTextMode(true)
            return
        }
        enableShapeRegular(true)
        val penProp = paint.toGalnoliaPenProp(context, visibleWidth, isDarkMode)
        inkFunc?.setPenProp(penProp)

        // Non-geometry pens turn shape insertion off. The engine call still needs a parameter, so
        // the last shape is reused, or a default line if none was ever set.
        if (!paint.isGeometry()) {
            val tmpParam = shapeParam
            if (tmpParam != null) {
                inkFunc?.enableInsertShapeMode(false, tmpParam)
            } else {
                inkFunc?.enableInsertShapeMode(false, ShapeParam(ShapeId.LINE.value, 0, 100, 0f))
            }
            return
        }
        // shapeParam keeps a reference to this same object. The dark-mode rewrite below changes
        // the stored color too, and later non-geometry pens reuse it.
        val tmpShapeParams = paint.toShapeParam()
        shapeParam = tmpShapeParams
        if (tmpShapeParams != null) {
            if (isDarkMode) {
                // Channels are scaled to 0..1 before the dark-mode mapping. For example, a red
                // channel of 255 becomes 1.0f and 51 becomes 0.2f.
                val red = Color.red(tmpShapeParams.color)/255.0f
                val green = Color.green(tmpShapeParams.color)/255.0f
                val blue = Color.blue(tmpShapeParams.color)/255.0f
                val rgbOfDarkMode = getDarkModeRGB(red, green, blue)
                tmpShapeParams.color = convertRgbToInt(rgbOfDarkMode.first, rgbOfDarkMode.second, rgbOfDarkMode.third)
            }
            inkFunc?.enableInsertShapeMode(true, tmpShapeParams)
        }
    }

    override fun setPaintDrawLineStatus(drawLine: Boolean) {
        inkFunc?.enableHighLightLineMode(drawLine)
    }

    override fun setPaintViewSize(width: Int, height: Int) {
        mPaintWidth = width
        mPaintHeight = height
    }

    override fun setPastePoint(x: Float, y: Float) {
        // The paste point is kept in GlobalVariable, so it applies across all users of that shared
        // object, not just this instance.
        GlobalVariable.pastePoint.set(x, y)
    }

    override fun setPlacedAtBottomStatus(placedAtBottom: Boolean) {
        // The second argument is always false here.
        inkFunc?.setHighLightPenMode(placedAtBottom, false)
    }

    override fun setPostFrameCallbackEnabled(enabled: Boolean) {
    }

    override fun setPreviewStatus(status: Boolean, isFloatWindow: Boolean) {
    }

    override fun setRendRect(rectF: RectF) {
        setRend(rectF)
        // Temporary rectangles and scale are cleared before the new rect reaches the view, so
        // stale zoom state is not applied to it.
        clearTempRect(); mTempScale.reset()
        // Passing -1 for both web scroll limits happens only on this full reset path, not in
        // setRendRectOnly or setRendRectWitScale.
        inkFunc?.setWebScrollMax(-1, -1)
        inkView?.changeRendRect(mRendRect)
        val canvasOffsetY = getCanvasOffset()
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setRendRect :$mRendRect" + ", canvasOffsetY: $canvasOffsetY")
        // A render of the new rectangle is queued on the upper-screen thread before any scroll
        // happens.
        upperScreenThreadHandler?.postRendToScreenMsg(
            InkView.RendToRunnable(inkView!!, mRendRect, 0, "setRendRect")
        )
        // The scroll amount is the rect top plus the canvas offset. When they cancel out, for
        // example top -120 with offset 120, no scroll is done.
        val scrollYChecked = mRendRect.top + canvasOffsetY
        if (scrollYChecked == 0f) {
            return
        }
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setRendRect scroll:$scrollYChecked")
        rollCanvasFromRend(scrollYChecked)
    }

    /**
     * This updates the view's rectangle without queuing a render or scrolling the canvas.
     */
    override fun setRendRectOnly(rectF: RectF) {
        setRend(rectF)
        clearTempRect(); mTempScale.reset()
        inkView?.changeRendRect(mRendRect)
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setRendRectOnly :$mRendRect")
    }

    override fun setRendRectWitScale(rectF: RectF, sx: Float, sy: Float, scale: Float, finishSelect: Boolean) {
        setRend(rectF)
        clearTempRect(); mTempScale.reset()
        val scaleInfo = ScaleInfo(0F, 0F, sx, sy, scale)
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setRendRect :$mRendRect" + ", WitScale sx: $sx, sy: $sy, scale: $scale, realUse")
        inkView?.changeRendRect(mRendRect)
        // The scroll starts from the rect top alone, with no canvas offset, and carries the
        // caller's scale and whether to finish the selection.
        rollCanvasFromRend(mRendRect.top, scaleInfo, finishSelect)
    }

    override fun setSaveListener(listener: SaveListener?) {
        mSaveListener = listener
    }

    /**
     * The check reads the limits from the previous call, so it must run before the new
     * writerIncrement and scrollMax are stored at the end. Any pending vertical offset from the
     * last scale is scrolled and ended first, so it is applied under the old limits.
     */
    override fun setScrollLimit(scrollYCurrent: Int, writerIncrement: Int, scrollMax: Int, toastMsg: String?) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setScrollLimit: $scrollYCurrent, $writerIncrement, $scrollMax")
        // Both previous values must be positive. On the first call they are still 0, so nothing is
        // flushed.
        if (this.scrollMax > 0 && this.writerIncrement > 0) {
            val move = inkFunc?.getLastScale()?.offsetY ?: 0f
            if (move != 0f) {
                inkFunc?.doScrollFromWeb(move)
                inkFunc?.endScrollFromWeb()
            }
        }
        // The engine configs are fetched again for each field. If inkFunc is null, all three
        // writes are skipped, but the local limits below are still updated.
        inkFunc?.getEngineConfigs()?.verticalScrollCurrent = scrollYCurrent
        inkFunc?.getEngineConfigs()?.verticalScrollMax = scrollMax
        inkFunc?.getEngineConfigs()?.verticalWriteMaxToast = toastMsg
        this.writerIncrement = writerIncrement
        this.scrollMax = scrollMax
    }

    override fun setScrollListener(listener: ScrollListener?) {
        mScrollListener = listener
    }

    override fun setSelector() {
        mCurrentStatus = Operation.Selection
        inkFunc?.enableSelectMode(true)
    }

    override fun setSelectorColor(selectorRed: Float, selectorGreen: Float, selectorBlue: Float) {
        // The selector components are passed straight through without scaling, so they are
        // expected in whatever range convertRgbToInt takes, as with the dark-mode path above,
        // which feeds it 0..1 values.
        val color = convertRgbToInt(selectorRed, selectorGreen, selectorBlue)
        mEditDrawView?.setSelectColor(color)
    }

    override fun setSelectorExtraMenu(op: MenuItemData) {
        Log.d("PAINT:ImagePath", "=== GalnoliaStylusImplement.setSelectorExtraMenu START ===")
        Log.d("PAINT:ImagePath", "MenuItemData: menuId=${op.menuId}, menuName=${op.menuName}")
        
        val selectEditFunc = inkFunc?.getSelectEditFunc()
        if (selectEditFunc != null) {
            val selectRect = selectEditFunc.getSelectRect()
            if (selectRect != null) {
                op.selectRectF = selectRect
                Log.d("PAINT:ImagePath", "Set selectRectF: $selectRect")
            } else {
                Log.w("PAINT:ImagePath", "⚠️ getSelectRect() returned null")
            }
            
            val selectedObject = selectEditFunc.getSelectObject()
            Log.d("PAINT:ImagePath", "Select object type: ${selectedObject?.javaClass?.simpleName}")
            
            if (selectedObject is ISelectBitmapObject) {
                val bitmapPath = selectedObject.getBitmap()?.path ?: ""
                op.imagePath = bitmapPath
                Log.d("PAINT:ImagePath", "✅ Set imagePath to MenuItemData: '$bitmapPath'")
            } else {
                Log.w("PAINT:ImagePath", "⚠️ Selected object is not ISelectBitmapObject, type=${selectedObject?.javaClass?.simpleName}")
            }
        } else {
            Log.w("PAINT:ImagePath", "⚠️ inkFunc or getSelectEditFunc() is null")
        }
        
        // The callback runs on every path, even when no selection editor exists, so op may reach
        // it without selectRectF or imagePath set.
        Log.d("PAINT:ImagePath", "Calling bitmapMenuCallback.onBitmapMenuClick()")
        bitmapMenuCallback?.onBitmapMenuClick(op)
        Log.d("PAINT:ImagePath", "=== GalnoliaStylusImplement.setSelectorExtraMenu END ===")
    }

}
