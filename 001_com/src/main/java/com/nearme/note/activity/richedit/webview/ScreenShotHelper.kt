/*
 * Works out where an area screenshot should sit on screen and where its thumbnail should be drawn
 * inside a PaintView, and answers screenshot-rectangle requests that arrive as local broadcasts.
 * registerReceiver installs a one-shot receiver for "actionGetImgRect". When a request arrives,
 * the receiver unregisters itself, turns the requested width and height into a target size, and
 * calls getScreenShotInfo. That call goes through getCenterInfo, getVisibleInfo and
 * getTopAndBottom to place a box of that size around the centre of the visible rendered area,
 * scaled for multi-window or zoom-window mode. The result goes back on "actionResultImgRect" with
 * the same request id, and the only shared state is screenShotReceiver.
 */
package com.nearme.note.activity.richedit.webview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import android.util.Size
import android.view.View
import android.view.WindowManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.nearme.note.MyApplication
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.util.ImageProcessor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.max
import kotlin.math.min

/**
 * Each instance holds its own receiver registration, so unregisterReceiver only removes a receiver
 * registered through the same instance.
 */
class ScreenShotHelper {
    companion object {
        private const val TAG = "ScreenShotHelper"

        /**
         * Wait applied in notifyScreenshotDismiss before the dismissal is looked at or sent.
         */
        private const val DELAY_TIME = 200L

        /**
         * Placement codes produced by getTopAndBottom and read by getCenterPointInPaint, matching
         * the showType values documented on ScreenShotInfo: both rendered edges inside the view,
         * only the top inside, only the bottom inside, neither inside.
         */
        private const val SHOW_TYPE_TOP_BOTTOM = 0
        private const val SHOW_TYPE_TOP = 1
        private const val SHOW_TYPE_BOTTOM = 2
        private const val SHOW_TYPE_NOT_TOP_BOTTOM = 3

        private const val TWO = 2
        private const val HALF = 0.5f
    }

    /**
     * Set by registerReceiver and cleared by unregisterReceiver; while it is non-null,
     * registerReceiver does not register a second receiver.
     */
    private var screenShotReceiver: BroadcastReceiver? = null

    /**
     * 这个方法计算出中点在整个屏幕的位置和需要截图的区域
     */
    private fun getCenterInfo(
        context: Context,
        paintView: PaintView,
        isMultiWindow: Boolean,//是否是多窗口模式
        isZoomWindow: Boolean,//是否是缩放窗口模式
        size: Size
    ): ScreenShotCenterInfo {
        /**
         * 一个区域在经过缩放后得到的还是一个矩形，[rectLeft]，[rectTop]分别是缩放后矩形的left和top
         */
        var rectLeft = 0
        // Outside multi-window mode the offset stays 0 and the scale stays 1, so visible
        // coordinates pass through unchanged.
        var rectTop = 0
        var scale = 1f
        if (isMultiWindow) {
            val multiWindowRect = OplusZoomWindowManagerProxy.getMultiWindowRect(context)
            val windowRect = getWindowRect(context)
            // Scale is the multi-window width over the full window width; e.g. 540 over 1080 gives
            // 0.5, and the multi-window origin is then added as an offset to the scaled centre.
            scale = multiWindowRect.width() / windowRect.width().toFloat()
            rectLeft = multiWindowRect.left
            rectTop = multiWindowRect.top
            NoteLoggers.logger.log(Log.DEBUG, TAG, "multiWindowRect:$multiWindowRect,scale:$scale")
        }

        val screenShotInfo = getVisibleInfo(paintView, isZoomWindow, scale, size)
        val rect = screenShotInfo.rect
        //已经被缩放后的中心点
        val centerX = (rect.right - rect.left) * HALF + rectLeft + rect.left
        val centerY = (rect.bottom - rect.top) * HALF + rectTop + rect.top
        return ScreenShotCenterInfo(
            centerX.toInt(), centerY.toInt(),
            scale, screenShotInfo.showType,
            screenShotInfo.isCanPutInPaint
        )
    }

    /**
     * Returns the view's top-left corner in screen coordinates as [x, y].
     */
    private fun getLocationOnScreen(view: View): IntArray {
        return IntArray(2).apply {
            view.getLocationOnScreen(this)
        }
    }

    /**
     * 获得view在屏幕上的可视区域，具体确定见[getTopAndBottom]
     */
    private fun getVisibleInfo(
        paintView: PaintView,
        isZoomWindow: Boolean,//是否是缩放窗口模式
        scale: Float,//如果窗口模式被缩放了，需要在这里把宽高缩放回去
        size: Size
    ): ScreenShotInfo {

        NoteLoggers.logger.log(Log.DEBUG, TAG, "isZoomWindow:$isZoomWindow")

        // These hold the screen x and the top and bottom y of the band chosen by getTopAndBottom,
        // before any window scaling.
        val tempInfo = getTopAndBottom(paintView, size)
        val topLocation = tempInfo.topLocation
        val bottomLocation = tempInfo.bottomLocation

        var x = topLocation[0]
        var y = topLocation[1]
        var bottomY = bottomLocation[1]
        var width = paintView.width
        // In a zoom window each coordinate is mapped relative to the zoom window's top-left and
        // scaled by the zoom scale, so a point at that corner stays put; e.g. top 100, y 300,
        // scale 0.5 gives 100 + 200 * 0.5 = 200. The multi-window scale argument is not used on
        // this branch.
        if (isZoomWindow) {
            //在缩放窗口中调整坐标和宽度
            val screenRect = OplusZoomWindowManagerProxy.getZoomWindowRect()
            // When x already equals the window's left edge the mapping would return the same
            // value, so it is skipped.
            if (screenRect.left != x) {
                val xSizeScale = OplusZoomWindowManagerProxy.getZoomWindowScale()
                x = (screenRect.left + (x - screenRect.left) * xSizeScale).toInt()
            }
            val topRect = OplusZoomWindowManagerProxy.getZoomWindowRect()
            val ySizeScale = OplusZoomWindowManagerProxy.getZoomWindowScale()
            y = (topRect.top + (y - topRect.top) * ySizeScale).toInt()
            val bottomRect = OplusZoomWindowManagerProxy.getZoomWindowRect()
            val bottomSizeScale = OplusZoomWindowManagerProxy.getZoomWindowScale()
            bottomY = (bottomRect.top + (bottomY - bottomRect.top) * bottomSizeScale).toInt()
            width = (width * OplusZoomWindowManagerProxy.getZoomWindowScale()).toInt()
        } else {
            // Plain multiplication by the multi-window scale (1 outside multi-window); the
            // multi-window origin is added later in getCenterInfo.
            x = (x * scale).toInt()
            y = (y * scale).toInt()
            bottomY = (bottomY * scale).toInt()
            width = (width * scale).toInt()
        }

        // Height is bottomY - y, which exceeds the target height when the whole visible band is
        // used.
        val rect = Rect(x, y, x + width, bottomY)

        NoteLoggers.logger.log(Log.DEBUG, TAG, "x:${x}-${x + width},width${width},y:${y}-${bottomY}")

        return ScreenShotInfo(rect, tempInfo.showType, tempInfo.isCanPutInPaint)
    }

    /**
     * Full bounds of the current window, used as the denominator of the multi-window scale.
     */
    private fun getWindowRect(context: Context): Rect {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return wm.currentWindowMetrics.bounds
    }

    /**
     *当在画布上时，画布中会显示一张缩略图，这个方法就是获取这个缩略图的中心点
     */
    fun getCenterPointInPaint(
        screenShotInfo: ScreenShotInfo,
        paintView: PaintView
    ): PointF {
        // Result is in PaintView-local coordinates: x is always the centre of the rendered rect,
        // and y depends on which rendered edges were inside the view.
        val rendRect = paintView.rendRect
        val centerX = rendRect.centerX()

        val isCanPutInPaint = screenShotInfo.isCanPutInPaint
        val picSize = screenShotInfo.picSize
        NoteLoggers.logger.log(Log.DEBUG, TAG, "screenShotInfo:${screenShotInfo}")
        // When neither edge is inside, the else branch centres on the view's height.
        val centerY = when (screenShotInfo.showType) {
            SHOW_TYPE_TOP_BOTTOM -> {
                //画在中间
                rendRect.centerY()
            }

            SHOW_TYPE_TOP -> {
                // Only the top is inside: a fitting band uses the midpoint between the rendered
                // top and the view bottom; otherwise the thumbnail hangs from the rendered top,
                // e.g. top 100 with picture height 400 gives 300.
                if (isCanPutInPaint) {
                    (rendRect.top + paintView.height) * HALF
                } else {
                    rendRect.top + picSize.height * HALF
                }
            }

            // Only the bottom is inside: a fitting band uses the midpoint between the view top (0)
            // and the rendered bottom, e.g. bottom 900 gives 450; otherwise the thumbnail rests on
            // the rendered bottom, e.g. 900 - 400 * 0.5 = 700.
            SHOW_TYPE_BOTTOM -> {
                val bottom = rendRect.bottom
                if (isCanPutInPaint) {
                    bottom * HALF
                } else {
                    bottom - picSize.height * HALF
                }
            }

            else -> paintView.height * HALF
        }


        return PointF(centerX, centerY)
    }

    /**
     * Returns a default ScreenShotInfo when the context or view is null or no target size can be
     * computed; otherwise it returns a box of the target size, scaled for the window mode and
     * centred on the visible area's centre.
     */
    fun getScreenShotInfo(
        context: Context?,
        paintView: PaintView?,
        initSize: Size,
        isMultiWindow: Boolean,//是否是多窗口模式
    ): ScreenShotInfo {
        if (context == null || paintView == null) {
            NoteLoggers.logger.log(Log.DEBUG, TAG, "getScreenShotRect context or view is null")
            return ScreenShotInfo()
        }

        // Target size is computed against the rendered rect; unscaled, it also sets the band
        // height in getTopAndBottom and is stored as picSize.
        val size = ImageProcessor.calculateTargetSize(
            context,
            initSize.width.toFloat(),
            initSize.height.toFloat(),
            paintView.rendRect
        ) ?: run {
            NoteLoggers.logger.log(Log.DEBUG, TAG, "getScreenShotRect size is null")
            return ScreenShotInfo()
        }
        val isZoomWindow = OplusZoomWindowManagerProxy.isInZoomWindow(context)

        val centerInfo = getCenterInfo(
            context,
            paintView,
            isMultiWindow,
            isZoomWindow,
            size
        )
        val scale = centerInfo.scale
        // Box size on screen uses the multi-window scale by default and is replaced by the
        // zoom-window scale in zoom mode, matching the scaling in getVisibleInfo.
        var w = (size.width * scale).toInt()
        var h = (size.height * scale).toInt()
        if (isZoomWindow) {
            w = (size.width * OplusZoomWindowManagerProxy.getZoomWindowScale()).toInt()
            h = (size.height * OplusZoomWindowManagerProxy.getZoomWindowScale()).toInt()
        }
        NoteLoggers.logger.log(Log.DEBUG, TAG, "getScreenShotRect size:$size")
        val rect = Rect().apply {
            val centerX = centerInfo.centerX
            val centerY = centerInfo.centerY
            // Box is centred on the centre point; e.g. centre (390, 800) with w 400 and h 600
            // gives left 190, top 500, right 590, bottom 1100.
            left = (centerX - w * HALF).toInt()
            top = (centerY - h * HALF).toInt()
            right = (centerX + w * HALF).toInt()
            bottom = (centerY + h * HALF).toInt()
        }
        val showType = centerInfo.showType
        val isCanPutInPaint = centerInfo.isCanPutInPaint
        NoteLoggers.logger.log(
            Log.DEBUG, TAG,
            "getScreenShotRect rect:$rect,showType:$showType,isCanPutInPaint:$isCanPutInPaint"
        )
        return ScreenShotInfo(
            rect,
            centerInfo.showType,
            centerInfo.isCanPutInPaint,
            size
        )
    }

    /**
     * 获取PaintView可以显示截图的位置
     * 具体实现：
     * 1.如果PaintView上下都不超出窗口，展示在中间
     * 2.如果只有PaintView的上部分超出窗口，展示在底部
     * 3.如果只有PaintView的下部分超出窗口，展示在顶部
     */
    fun getTopAndBottom(paintView: PaintView, size: Size): ScreenShotTempInfo {
        // top and bottom are [x, y] pairs in screen coordinates; both share the view's screen x.
        val top = IntArray(2)
        val bottom = IntArray(2)
        val viewLocation = getLocationOnScreen(paintView)

        top[0] = viewLocation[0]
        bottom[0] = viewLocation[0]
        val rendRect = paintView.rendRect
        val yTop = viewLocation[1]
        val yBottom = viewLocation[1] + paintView.height
        // rendRect is in view coordinates, so an edge counts as inside when it lies within
        // 0..height.
        val isTopInWindow = rendRect.top >= 0
        val isBottomInWindow = rendRect.bottom <= paintView.height
        // Clamp the rendered region to the view's on-screen span; e.g. a view at y 300 with height
        // 1000 and rendered -200..1100 gives screen 100..1400, clamped to 300..1300.
        val rectTop = max((rendRect.top + viewLocation[1]).toInt(), yTop)
        val rectBottom = min((rendRect.bottom + viewLocation[1]).toInt(), yBottom)

        val showType = when {
            isTopInWindow && isBottomInWindow -> SHOW_TYPE_TOP_BOTTOM
            isTopInWindow -> SHOW_TYPE_TOP
            isBottomInWindow -> SHOW_TYPE_BOTTOM
            else -> SHOW_TYPE_NOT_TOP_BOTTOM
        }
        /**
         * 可以全部显示的情况下，直接使用可见部分截图
         */
        val isCanPutInPaint = rectBottom - rectTop >= size.height
        if (isCanPutInPaint) {
            top[1] = rectTop
            bottom[1] = rectBottom
        } else {
            if (isTopInWindow) {
                top[1] = rectTop
                bottom[1] = rectTop + size.height
            } else {
                bottom[1] = rectBottom
                top[1] = rectBottom - size.height
            }
        }
        return ScreenShotTempInfo(top, bottom, showType, isCanPutInPaint = isCanPutInPaint)
    }

    /**
     * 通知截图区域销毁
     */
    fun notifyScreenshotDismiss(
        context: Context?,
        scope: CoroutineScope,
        imgUri: Uri?
    ) {
        // Runs on the IO dispatcher; the null check comes after the delay, and nothing is sent
        // when imgUri or context is null.
        scope.launch(Dispatchers.IO) {
            delay(DELAY_TIME)
            if (imgUri == null) {
                NoteLoggers.logger.log(Log.DEBUG, TAG, "imgUri is null")
                return@launch
            }

            // Notification URI keeps the image's scheme and authority, uses DismissAreaScreenshot
            // as the path and carries the image path as the DismissAreaScreenshotValue query
            // parameter.
            val builder = Uri.Builder().scheme(imgUri.scheme).authority(imgUri.authority)
                .appendPath("DismissAreaScreenshot")
                .appendQueryParameter("DismissAreaScreenshotValue", imgUri.path)
                .build()
            Log.d("ScreenShotHelper", "notifyScreenshotDismiss $builder")
            // Passing null as the observer excludes no registered observer from the notification.
            context?.contentResolver?.notifyChange(builder, null)
        }
    }

    /**
     * 注册接受区域截图广播
     */
    fun registerReceiver(
        paintView: PaintView?,
        isMultiWindow: Boolean,//是否是多窗口模式
    ) {
        // Repeated calls while a receiver is held only log.
        if (screenShotReceiver == null) {
            // Falls back to the application context when there is no view; the same context is
            // used to register, unregister and reply.
            val currentContext = paintView?.context ?: MyApplication.getAppContext()
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    NoteLoggers.logger.log(Log.DEBUG, TAG, "onReceive action:${intent?.action}")
                    // Unregisters before handling, so each registration answers a single request
                    // and registerReceiver must run again for the next one.
                    unregisterReceiver(currentContext)
                    // Missing extras default to width and height 0 and an empty request id, which
                    // is echoed back so the requester can match the reply.
                    val width = intent?.getIntExtra("width", 0) ?: 0
                    val height = intent?.getIntExtra("height", 0) ?: 0
                    val requestId =
                        intent?.getStringExtra("android.content.extra.REQUEST_ID") ?: ""
                    val size = Size(width, height)
                    val screenShotInfo =
                        getScreenShotInfo(
                            currentContext, paintView, size, isMultiWindow
                        )
                    val intentTemp = Intent("actionResultImgRect")
                    intentTemp.putExtra("android.content.extra.REQUEST_ID", requestId)
                    // ScreenShotInfo is Parcelable, so the result can travel as an intent extra.
                    intentTemp.putExtra("imgResult", screenShotInfo)
                    LocalBroadcastManager.getInstance(currentContext).sendBroadcast(intentTemp)
                }

            }
            val intentFilter = IntentFilter("actionGetImgRect")
            LocalBroadcastManager.getInstance(currentContext)
                .registerReceiver(receiver, intentFilter)
            screenShotReceiver = receiver
            NoteLoggers.logger.log(Log.DEBUG, TAG, "registerReceiver")
        } else {
            NoteLoggers.logger.log(Log.DEBUG, TAG, "registerReceiver no need")
        }
    }

    /**
     * 取消接受区域截图广播
     */
    fun unregisterReceiver(context: Context?) {
        val currentContext: Context = context ?: MyApplication.getAppContext()
        val currentReceiver = screenShotReceiver
        if (currentReceiver == null) {
            NoteLoggers.logger.log(Log.DEBUG, TAG, "unregisterReceiver no need")
            return
        }
        // Failures are only logged; the field is cleared either way, so a later registerReceiver
        // can register again.
        runCatching {
            LocalBroadcastManager.getInstance(currentContext)
                .unregisterReceiver(currentReceiver)
        }.onFailure { e ->
            NoteLoggers.logger.log(Log.DEBUG, TAG, "unregisterReceiver e:$e")
        }
        screenShotReceiver = null
        NoteLoggers.logger.log(Log.DEBUG, TAG, "unregisterReceiver")
    }
}
