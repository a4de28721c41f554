package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.valberen.vfxsdk.doodleengine.Operation
import com.valberen.vfxsdk.doodleengine.font.FontDataList
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.select.InkSelectEditFunc
import com.valberen.vfxsdk.doodleengine.galnolia.utils.NaiNbiHelper
import com.valberen.vfxsdk.doodleengine.galnolia.utils.convertRgbToInt
import com.valberen.vfxsdk.doodleengine.galnolia.utils.getDarkModeRGB
import com.valberen.vfxsdk.doodleengine.galnolia.utils.updateAlpha
import com.valberen.vfxsdk.doodleengine.galnolia.view.InkView
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.ceil

class GalnoliaStylusImplement(
    private val context: Context
) : StylusInterface {
    private var inkView: InkView? = null
    private var isDarkMode = false
    private val mTempScale = ScaleInfo()
    private lateinit var mRendRect: RectF
    private var inkFunc: InkFunc? = null
    private var mCurrentStatus: Operation? = null
    private var fontDownLoadListener: IDownloadListener? = null
    private lateinit var naiNbiListener: NaiNbiHelper.NaiNbiListener
    private var naiNbiHelper: NaiNbiHelper? = null
    private var canvasRendRectManager: CanvasRendRectManager? = null
    private var canvasExtendMax = 0
    private var visibleHeight = 0

    companion object {
        /** 估算笔迹预测点数组大小. */
        var ESTIMATE_HISTORY_COUNT: Int = 5

        /**
         * 估算笔迹预测采样点，部分机型使用较小值
         */
        var ESTIMATE_TIME =
            if (listOf(
                    "OPD2511", "OPD2512", "OPD2513", "OPD2514",
                    "OPD2515", "OPD2516", "OPD2517", "OPD2518"
                ).contains(Build.MODEL)
            ) 28 else 32

        /**
         * 估算笔迹最小曲线点坐标间距
         */
        var ESTIMATE_MINI_TRACE: Int = 200
    }
    override fun initCanvas(xScale: Float, transationX: Float, transationY: Float) {
        TODO("Not yet implemented")
    }

    /**
     * The temporary scale is reset to identity whenever the render rect changes, so any pending
     * scale or offset from the previous rect is dropped.
     */
    override fun updateRendRect(rect: RectF) {
        setRend(rect)
        clearTempRect()
        reset(mTempScale)
        if (inkView != null) {
            inkView!!.changeRendRect(mRendRect)
        }

        AppLogger.PAINT.d("GalnoliaStylusImplement", "updateRendRect :" + mRendRect)
    }
    override fun updateNaiNbi(context: Context, fontList: FontDataList, forceUpdateFont: Boolean) {
        if (naiNbiHelper == null) {
            naiNbiHelper = NaiNbiHelper(context)
        }
        val toolkitModel = ToolkitModel
        toolkitModel.fontList = fontList
        toolkitModel.modelDir = fontList.modelDir
        toolkitModel.modelName = fontList.modelName
        AppLogger.PAINT.d("GalnoliaStylusImplement", "updateNai fontList = "
            + fontList.fonts.size + ", naiNbiHelper = " + naiNbiHelper)
        // The handwriting font model is initialised only when at least one font is downloaded, but
        // the listener is attached regardless, so later downloads can be reported.
        if (fontList.downloadedFonts.isNotEmpty() && naiNbiHelper != null) {
            naiNbiHelper!!.initNai(fontList, forceUpdateFont)
        }
        if (naiNbiHelper != null) {
            naiNbiHelper!!.setNaiNbiListener(naiNbiListener)
        }
    }

    override fun updateEntity(id: String, extra: String?, bitmap: Bitmap?) {
    }

    override fun updateDisplayRect(values: FloatArray) {
    }

    override fun updateContent(x: Float, y: Float, scale: Float) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "updateContent: $x, $y, $scale")
    }

    override fun zOrderTopChange(top: Boolean) {
    }

    override fun triggerDownload(fontMode: Int) {
        if (fontDownLoadListener != null) {
            fontDownLoadListener!!.onItemClick(fontMode)
        }
    }

    override fun undo() {
        val tag = if (inkFunc != null) inkFunc!!.tag else null

        // The mixture-writing flag is held true only for the duration of the undo and then
        // cleared, so recognition treats the undo as part of writing; the tag is null when there
        // is no inkFunc.
        RecognizeManager.getInstance().setWritingForMixture(tag, true)

        if (inkFunc != null) {
            inkFunc!!.undo()
        }
        RecognizeManager.getInstance().setWritingForMixture(tag, false)
    }

    override fun extendCanvas(dy: Float, up: Boolean, callback: ((RectF) -> Unit)?) {
        // Extension requests during a gesture scroll or zoom are ignored, because the rect and
        // offsets are being recomputed at the same time.
        if (inkFunc != null && inkFunc!!.inScroll()) {
            AppLogger.PAINT.d("GalnoliaStylusImplement", "extendCanvas: 手势滚动或者缩放的过程中，不再响应外部调用的画布扩展，避免计算出错")
            return
        }
        // Extension only applies to a non-empty render rect in block rendering mode; mRendRect
        // must have been set through updateRendRect before this call, or the lateinit access
        // throws.
        if (mRendRect.isEmpty || canvasRendRectManager == null || !canvasRendRectManager!!.isRendBlock) {
            AppLogger.PAINT.d("GalnoliaStylusImplement", "extendCanvas: 上屏区域为空或者非block模式，不允许扩展")
            return
        }
        clearTempRect()
        if (up) {
            var nOffsetY = dy

            if (nOffsetY > 0) {
                //限制最大可扩展屏幕坐标，最大可扩展已经有offset就加上offset
                val height = mRendRect.height()
                if (height >= canvasExtendMax)
                {
                    AppLogger.PAINT.d("extendCanvas", "rend: $mRendRect, height > Max: $canvasExtendMax")
                    return
                }
                // When growing would exceed canvasExtendMax, the bottom is pinned to top +
                // canvasExtendMax, but nOffsetY keeps the full dy and is still passed to
                // offsetData below.
                if(mRendRect.bottom + nOffsetY - mRendRect.top > canvasExtendMax)
                {
                    mRendRect.bottom = mRendRect.top + canvasExtendMax
                }
                else{
                    mRendRect.bottom = mRendRect.bottom + nOffsetY
                }

            } else {
                mRendRect.bottom = mRendRect.bottom + nOffsetY
            }

            inkView?.changeRendRect(mRendRect)
            configureRendManager()
            if (inkFunc != null) {
                // The ink data is shifted by the same vertical offset as the render rect, so
                // strokes keep their place relative to the content when extending upward.
                inkFunc!!.offsetData(PointF(0f, nOffsetY), true)
            }
            if (callback != null) {
                callback(mRendRect)
            }
        } else {
            var nOffsetY = dy

            //限制最大可扩展屏幕坐标，最大可扩展已经有offset就加上offset
            if (nOffsetY > 0) {
                val height = mRendRect.height()
                if (height >= canvasExtendMax) {
                    AppLogger.PAINT.d("extendCanvas", "rend: $mRendRect, height > Max: $canvasExtendMax, bottom")
                    return
                }
                // Clamp the downward growth so the height lands exactly on canvasExtendMax.
                // Example: top 0, bottom 1900, max 2000, dy 300 gives nOffsetY = ceil(2000 - 1900)
                // = 100, so bottom becomes 2000.
                if (mRendRect.bottom + nOffsetY - mRendRect.top > canvasExtendMax) {
                    val f: Float = (mRendRect.top + canvasExtendMax - mRendRect.bottom)
                    nOffsetY = ceil(f).toFloat();
                }
            }

            // Only a bottom edge already at or below the visible height, or one this offset pushes
            // past it, takes this branch; a bottom that stays on screen falls through to the plain
            // update below. Both paths end up moving the bottom by nOffsetY.
            if (!(mRendRect.bottom < visibleHeight && mRendRect.bottom + nOffsetY <= visibleHeight)) {
                // A negative offset shrinks the render rect; it is applied and reported without
                // the maximum-height check, which only guards growth.
                if (nOffsetY < 0) {
                    mRendRect.bottom = mRendRect.bottom + nOffsetY
                    inkView?.changeRendRect(mRendRect)
                    configureRendManager()
                    if (callback != null) {
                        callback(mRendRect)
                    }
                    AppLogger.PAINT.d(
                        "extendCanvas",
                        "rend2: " + mRendRect + "  nOffsetY: " + nOffsetY
                    )
                    return
                }
                mRendRect.bottom = mRendRect.bottom + nOffsetY
                inkView?.changeRendRect(mRendRect)
                if (callback != null) {
                    callback(mRendRect)
                }
                configureRendManager()
                AppLogger.PAINT.d("extendCanvas", "rend3: $mRendRect  dy: $dy")
                return
            }

            mRendRect.bottom = mRendRect.bottom + nOffsetY
            inkView?.changeRendRect(mRendRect)
            configureRendManager()
            if (callback != null) {
                callback(mRendRect)
            }
            AppLogger.PAINT.d("extendCanvas", "rend1: $mRendRect  visible: $visibleHeight  nOffsetY: $nOffsetY")
            return
        }
        // Both branches above return, so this trailing update is never reached.
        configureRendManager()
        AppLogger.PAINT.d("extendCanvas", "rend3: $mRendRect  dy: $dy")
    }

    override fun getSelectedRecF(): SelectRectF? {
        return inkFunc?.selectEditFunc?.selectRect
    }

    override fun insertTextToPaintView(
        content: String,
        point: PointF,
        callback: TextOperationCallback
    ) {
        if (inkView != null) {
            inkView!!.isSpannedEditing = true
        }
        if (inkFunc != null) {
            inkFunc!!.addText(content, point, callback, mCurrentStatus)
        }
    }

    private fun reset(temp: ScaleInfo) {
        temp.scale = 1f
        temp.offsetX = 0f
        temp.offsetY = 0f
        temp.scaleCenterX = 0f
        temp.scaleCenterY = 0f
    }

    override fun insertImage(
        id: String,
        path: String,
        center: PointF,
        callback: InsertImageCallback,
        useExactPosition: Boolean
    ) {
        AppLogger.PAINT.d(
            "GalnoliaStylusImplement",
            "insertImage pics size: " + (path.isEmpty()) + " point:" + center + " useExactPosition:" + useExactPosition
        )

        // 图片在 IO 线程中加载插入
        val fragment: LifecycleOwner? = context as? LifecycleOwner
        // The context must be a LifecycleOwner; otherwise nothing is launched and the callback is
        // never invoked. The job is cancelled with that owner's lifecycle.
        fragment?.lifecycleScope?.launch(Dispatchers.IO) {
            insertImage2(path, callback,this@GalnoliaStylusImplement, center, useExactPosition)
        }

    }
    override fun changeSelectedColor(color: Int, alpha: Float) {
        val penProp = inkFunc?.penProp
        //笔画属性修改
        if (penProp != null) {
            penProp.updateAlpha(alpha)
        }

        // In dark mode the rendered colour is converted from 0..1 channel values, while
        // penColorWheel keeps the caller's original colour so the picker shows what was chosen.
        val tempColor = if (isDarkMode) {
            val darkModeRGB = getDarkModeRGB(
                Color.red(color) / 255f,
                Color.green(color) / 255f,
                Color.blue(color) / 255f
            )
            convertRgbToInt(darkModeRGB.first, darkModeRGB.second, darkModeRGB.third)
        } else color

        penProp?.penColor = tempColor

        penProp?.penColorWheel = color

        // Only colour and alpha are pushed to the selected strokes; other pen properties of the
        // selection are left as they are.
        inkFunc?.selectEditFunc?.setSelectCurveStyle(
            InkSelectEditFunc.CURVE_STYLE_COLOR or InkSelectEditFunc.CURVE_STYLE_ALPHA, penProp
        )
        AppLogger.PAINT.i("GalnoliaStylusImplement", "changeSelectedColor, color = $color")
    }


}
