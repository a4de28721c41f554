package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.valberen.vfxsdk.doodleengine.MenuItemData
import com.valberen.vfxsdk.doodleengine.Operation
import com.valberen.vfxsdk.doodleengine.SPHelper
import com.valberen.vfxsdk.doodleengine.base.FontType
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.EntityType
import com.valberen.vfxsdk.doodleengine.stylusapi.LoadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.select.InkSelectEditFunc
import com.valberen.vfxsdk.doodleengine.galnolia.utils.UpperScreenThreadHandler
import com.valberen.vfxsdk.doodleengine.galnolia.utils.convertRgbToInt
import com.valberen.vfxsdk.doodleengine.galnolia.utils.updateAlpha
import com.valberen.vfxsdk.doodleengine.galnolia.utils.updateColor
import com.valberen.vfxsdk.doodleengine.galnolia.view.InkView
import com.valberen.vfxsdk.doodleengine.toolkit.AiMenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.ExtraMenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.callback.AiMenuCallback
import com.valberen.vfxsdk.doodleengine.toolkit.data.AiMenuItemData
import com.valberen.vfxsdk.doodleengine.util.ToastUtils
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.edit.ISelectObject
import com.galnolia.penengine.sdk.operate.touch.PenProp
import kotlin.math.roundToInt

class GalnoliaStylusImplement(
    private val context: Context?
) : StylusInterface {

    private var adapterFontDownLoadListener: IDownloadListener? = null
    private var aiMenuProvider: AiMenuProvider? = null
    private var bitmapMenuCallback: StylusInterface.BitmapMenuCallback? = null
    private var extraMenuProvider: ExtraMenuProvider? = null
    private var fontDownLoadListener: IDownloadListener? = null
    internal var inkFunc: InkFunc? = null
    internal var inkView: InkView? = null
    internal var mTempScaleInfo: Pair<Float, Float>? = null
    private var upperScreenThreadHandler: UpperScreenThreadHandler? = null
    internal val mPaintViewListener: MutableList<PaintViewListener> = mutableListOf()
    internal val mLoadListener: MutableList<LoadListener> = mutableListOf()
    internal var mTempRect = RectF()
    internal val mTempScale = ScaleInfo()
    internal var mRendRect = RectF()
    private lateinit var mCurrentStatus: Operation
    private var abilityType = 0

    internal fun showToastInLockScreen(msg: String?) {

        if (msg == null || context == null) {
            return
        }

        val toast = Toast(context)

        try {
            // The platform layout and view ids are looked up by name. A missing resource yields 0,
            // and in that case the toast keeps its default view.
            val layoutId = context.resources?.getIdentifier("transient_notification", "layout", "android") ?: 0
            val viewId = context.resources?.getIdentifier("message", "id", "android") ?: 0

            if (layoutId > 0 && viewId > 0) {
                val toastView = LayoutInflater.from(context).inflate(layoutId, null /* no root */)
                toastView.findViewById<TextView>(viewId).text = msg
                toast.view = toastView
            }

            // 用来解锁屏幕亮屏时显示
            ToastUtils.getWindowParams(toast)?.let {
                it.flags = it.flags or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            }
        } catch (t: Throwable) {
            AppLogger.PAINT.e(TAG, "showToastInLockScreen error", t)
        }
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    // first is the RGB color, second the opacity in percent
    private fun Pair<Int, Int>.toArgbColor(): Int {
        // Opacity is a percentage from 0 to 100, so it is scaled to the 0..255 alpha channel. For
        // example, (0xFF0000, 50) gives alpha round(127.5) = 128, that is 0x80FF0000. The alpha
        // byte of the RGB part is ignored.
        return Color.argb(
            (second.toFloat() / 100 * 255).roundToInt(),
            Color.red(first),
            Color.green(first),
            Color.blue(first)
        )
    }

    override fun addAdapterFontDownLoadListener(listener: IDownloadListener) {
        AppLogger.PAINT.d(TAG, "addAdapterFontDownLoadListener")
        adapterFontDownLoadListener = listener
    }

    override fun addAiMenuItems(menuList: List<AiMenuItemData>?, callback: AiMenuCallback?) {
        aiMenuProvider?.setAiMenuList(menuList)
        aiMenuProvider?.setAiMenuCallback(callback)
        Log.d(TAG, "addAiMenuItems: menu size=${menuList?.size ?: 0}, callback=${callback != null}")
    }

    override fun addCustomBitmapMenu(
        menuList: List<MenuItemData>?,
        bitmapMenuCallback: StylusInterface.BitmapMenuCallback?
    ) {
        // A null list clears the extra menu entries, while a non-null list replaces them. The
        // callback is stored in both cases.
        if (menuList != null) {
            extraMenuProvider?.setExtraMenuList(menuList)
        } else {
            extraMenuProvider?.clearExtraMenuList()
        }
        this.bitmapMenuCallback = bitmapMenuCallback
        Log.d(TAG, "addCustomBitmapMenu: menu size=${menuList?.size ?: 0}, callback=${bitmapMenuCallback != null}")
    }

    override fun addDownloadListener(listener: IDownloadListener) {
        AppLogger.PAINT.d(TAG, "setDownloadCallback listener = $listener")
        fontDownLoadListener = listener
    }

    override fun addEntity(
        id: String, extra: String, position: FloatArray,
        rotation: Float, scaling: FloatArray, type: EntityType, color: Color, bitmap: Bitmap
    ) {
    }

    override fun addListener(listener: PaintViewListener?) {
        if (listener == null) {
            return
        }
        synchronized(this) {
            // Duplicate listeners are ignored. The list is guarded by this object's monitor, and
            // readers must use the same lock.
            if (!mPaintViewListener.contains(listener)) {
                AppLogger.PAINT.d(TAG, "addListener $listener")
                mPaintViewListener.add(listener)
            }
        }
    }

    override fun addLoadListener(listener: LoadListener?) {
        listener?.let {
            synchronized(this) {
                // Unlike paint listeners, load listeners are not checked for duplicates, so adding
                // the same one twice registers it twice.
                mLoadListener.add(listener)
            }
        }
    }

    override fun bindRecognizeFile(entDir: String) {
        inkFunc?.setEntDir(entDir)
    }

    override fun cacheScaleInfo() {
        // An empty ScaleInfo does not overwrite the cached pair, so the last valid scale and
        // offsetX survive a reset. The engine cache is refreshed either way.
        if (!mTempScale.isEmpty()) {
            mTempScaleInfo = Pair(mTempScale.scale, mTempScale.offsetX)
        }
        AppLogger.BASIC.d(TAG, "cacheScaleInfo: $mTempScaleInfo, $mTempScale")
        inkFunc?.cacheScaleInfo()
    }

    override fun calculateCompressBottom(extendHeight: Int): Boolean {
        val showRect = inkFunc?.canvasShowRect
        // Without a canvas show rect the check uses unscaled render-rect coordinates. Compression
        // is allowed only when the extended bottom reaches paintHeight.
        if (showRect == null) {
            if (mRendRect.bottom + extendHeight < paintHeight) {
                AppLogger.PAINT.d(
                    TAG,
                    "cauclateBottomExtend null rendRect compress error: ${mRendRect.bottom + extendHeight} < $paintHeight"
                )
                return false
            }
            return true
        }
        val scale = contentScale
        // The render height plus the extension is converted to content units by dividing by the
        // scale. For example, a height of 1000 plus 200 at scale 2 gives 600, which is then
        // compared with the page height.
        val compressedHeight = (mRendRect.height() + extendHeight) / scale
        val pageHeight = paintHeight
        AppLogger.PAINT.d(
            TAG,
            "cauclateBottomExtend bottom: $pageHeight, scale: $scale, height: [$mRendRect, ${mRendRect.height()}] " +
                    "Compress: $extendHeight --> $compressedHeight"
        )
        return compressedHeight >= pageHeight
    }

    override fun calculateCompressTop(compressHeight: Int): Boolean {
        val blank = topBlank
        val showRect = inkFunc?.canvasShowRect
        if (showRect == null) {
            // The fallback refuses compression while the shifted top still lies below the top
            // blank.
            if (mRendRect.top - compressHeight > blank) {
                AppLogger.PAINT.d(
                    TAG,
                    "cauclateCompressTopBlank null rendRect compress error: ${mRendRect.top - compressHeight} > $blank"
                )
                return false
            }
            return true
        }
        val scale = contentScale
        // The compress height is converted to content units before it is added to topBlank.
        // Compression is allowed only while the sum stays positive.
        val compressed = compressHeight / scale
        val currentTopBlank = topBlank
        val result = currentTopBlank + compressed
        AppLogger.PAINT.d(
            TAG,
            "calculateCompressTopBlank top: $currentTopBlank, scale: $scale Compress: $compressHeight --> " +
                    "$compressed, result: $result"
        )
        return result > 0f
    }

    override fun canAutoSave(): Boolean {
        val selectObject: ISelectObject? = inkFunc?.selectEditFunc?.selectObject
        val isWriting = inkView?.writeState?.get() == true
        // Auto-save is blocked while a selection exists or a stroke is being written, so a
        // half-finished edit is never saved.
        return selectObject == null && !isWriting
    }

    override fun canShowPastePopup(): Boolean {
        val hasPasteData = pasteHelper?.hasPasteData() ?: false
        AppLogger.PAINT.d(TAG, "canShowPastePopup: $hasPasteData")
        return hasPasteData
    }

    override fun cancelLastDrawnContent(x: Float, y: Float) {
        inkFunc?.onTouchCancel()
    }

    override fun changeBeautifyFont(font: FontType) {
        // The font mode is saved to preferences before the recognizer reloads its config, so the
        // reload picks up the new value.
        SPHelper.getInstance().putInt("sp_type_font", font.fontMode)
        RecognizeManager.getInstance().updateConfig()
    }

    override fun changeRendRectFromSizeChange(newRectF: RectF, oldWidth: Int, newWidth: Int) {
        // The old rect must be copied before setRend replaces mRendRect, because inkFunc needs
        // both the old and the new rect to remap content.
        val oldRect = RectF(mRendRect)
        setRend(newRectF)
        inkView?.changeRendRect(mRendRect)
        inkFunc?.changeRendRect(oldRect, mRendRect, oldWidth, newWidth)
        // The engine's last scale is mirrored into mTempScale and cached, so later cached scale
        // info reflects the new size.
        inkFunc?.lastScale?.let {
            mTempScale.scale = it.scale
            mTempScale.offsetY = it.offsetY
            mTempScale.offsetX = it.offsetX
            cacheScaleInfo()
        }
        mTempRect.set(mRendRect)
        // inkView is dereferenced with !!, so this method requires the view to be set whenever an
        // upper-screen handler exists.
        upperScreenThreadHandler?.postRendToScreenMsg(
            InkView.RendToRunnable(inkView!!, mRendRect, 0, "changeRendRectFromSizeChange")
        )
    }

    override fun changeSelectedColor(r: Float, g: Float, b: Float, alpha: Float) {
        // Each channel and the alpha are clamped to 0..1 before they reach the pen properties.
        val red = r.coerceAtLeast(0f).coerceAtMost(1f)
        val green = g.coerceAtLeast(0f).coerceAtMost(1f)
        val blue = b.coerceAtLeast(0f).coerceAtMost(1f)
        val clampedAlpha = alpha.coerceAtLeast(0f).coerceAtMost(1f)
        // mCurrentStatus is lateinit, so this method throws if no operation has been set yet.
        // Colour changes apply only in Selection mode, and any other mode does nothing.
        val index = mCurrentStatus.ordinal
        if (index == Operation.Selection.ordinal) {
            val penProp: PenProp? = inkFunc?.penProp
            val colorWheel = convertRgbToInt(red, green, blue)
            if (penProp != null) {
                updateColor(penProp, red, green, blue)
            }
            if (penProp != null) {
                updateAlpha(penProp, clampedAlpha)
            }
            penProp?.penColorWheel = colorWheel
            // Both the alpha and the colour style flags are passed, so the selected curves take
            // both the new colour and the new opacity from penProp.
            inkFunc?.selectEditFunc?.setSelectCurveStyle(
                InkSelectEditFunc.CURVE_STYLE_ALPHA or InkSelectEditFunc.CURVE_STYLE_COLOR,
                penProp
            )
            AppLogger.PAINT.d(
                TAG,
                "changeSelectedColor, red: $red, green: $green, blue: $blue, alpha:$clampedAlpha, index: $index"
            )
        }
    }

    override fun clear() {
        AppLogger.PAINT.d(TAG, "clear")
        inkFunc?.clear()
    }

    override fun clearStep() {
        inkFunc?.clearStep()
    }

    override fun converseScaleByPageScale(paintScale: Float): Float {
        // If no engine is attached, the page scale is returned unchanged.
        return inkFunc?.getGestureScale(paintScale) ?: paintScale
    }

    override fun destroySurface() {
        AppLogger.PAINT.d(TAG, "destroySurface")
    }

    override fun destroySurfaceWithSurface(surface: Surface) {
        AppLogger.PAINT.d(TAG, "destroySurfaceWithSurface: $surface")
    }

    override fun doPointSelect(x: Float, y: Float) {
        inkFunc?.doPointSelect(x, y)
    }

    override fun drawSizePoint(size: Float) {
    }

    override fun enableCalculator(enable: Boolean) {
        inkFunc?.onCalculator(enable)
    }

    override fun enableInputTextMode(enable: Boolean) {
        // Setting the current state again is a no-op. Otherwise any open selection is finished
        // before the text input mode changes, and spanned editing is switched off.
        if (inkFunc?.isTextInputModeEnabled() == enable) return
        inkFunc?.selectEditFunc?.finishSelect(true)
        inkFunc?.enableTextInputMode(enable)
        inkFunc?.setSpannedEditing(false)
    }

    override fun enableOverlay() {
    }

    override fun enablePreviewMode(enable: Boolean) {
        inkFunc?.setPreViewMode(enable)
    }

    override fun enableRulerMode(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableRulerMode: $enable")
        inkFunc?.enableRulerMode(enable, genRulerType())
        // Preview mode is turned off whenever the ruler is enabled. Disabling the ruler leaves
        // preview mode unchanged.
        if (enable) {
            enablePreviewMode(false)
        }
    }

    override fun enableSelectionBeautify() {
        AppLogger.PAINT.d(TAG, "enableSelectionBeautify")
        // abilityType is set before executeNai runs so that the call sees the selection-beautify
        // type.
        abilityType = 1
        executeNai()
    }

    override fun enableShapeRegular(status: Boolean) {
        inkFunc?.enableShapeRecognize(status)
    }

    override fun enableWriteBeautify(enable: Boolean) {
        inkFunc?.onBeautifyChars(0, enable)
    }

    override fun endSelectColor() {
        inkFunc?.selectEditFunc?.endSelectColor()
    }

    companion object {
        private const val TAG = "GalnoliaStylusImplement"
    }
}
