/*
 * Drives a floating colour picker from touch events. On every event it captures a small screen
 * region under the finger into a bitmap. On down and move it hands that bitmap to the content view
 * and moves the content view and its shadow to follow the finger, kept inside the layout. On up or
 * cancel it reads the sampled colour, passes it to the wrapper, fades the view out, removes the
 * layout and later frees the bitmap. The layout bounds come from the down event, so a gesture has
 * to start with a down for positioning to use its real bounds.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.graphics.Rect
import android.os.Build
import android.view.MotionEvent
import android.view.OplusWindowManager
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Interpolator
import androidx.annotation.RequiresApi
import com.oplus.app.OplusScreenShotOptions
import com.oplus.app.OplusScreenShotResult
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorExtractorView
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitExtractorShadow
import com.valberen.vfxsdk.logger.AppLogger

internal class FloatingOnTouchListener(
    val colorExtractorViewWrapper: ColorExtractorViewWrapper,
    val interpolator: Interpolator
) : View.OnTouchListener {
    private var contentView: DeToolkitColorExtractorView? = null
    private var shadow: DeToolkitExtractorShadow? = null
    private var mColorBitmap: Bitmap? = null
    /**
     * This is 1 when the display runs above 100 Hz and 0 otherwise. It is added to count on every
     * non-down event, and odd counts skip drawing. At 120 Hz, move 1 (count 1) is skipped and move
     * 2 (count 2) is drawn, so half the moves are drawn. At 0 every event is drawn.
     */
    private var cutFreshRate = 0
    private var count = 0
    private var startTime: Long = 0
    /**
     * Left and top hold the layout's screen origin. Bottom and right hold the layout's measured
     * height and width, used as size limits rather than coordinates. Until the first down they
     * hold the screen size set in init.
     */
    private var layoutPaddingLeft = 0
    private var layoutPaddingTop = 0
    private var layoutPaddingBottom = 0
    private var layoutPaddingRight = 0
    private val windowManager: WindowManager?
    private val viewSize: Int
    private val contentViewSize: Int
    private val viewPadding: Int
    private val mDurationExit: Long
    private val option = OplusScreenShotOptions()
    private val oplusManager = OplusWindowManager()
    /**
     * This is kept between calls so its hardware buffer can be closed after each capture.
     */
    private var result = OplusScreenShotResult()


    /**
     * Fades the picker out over mDurationExit (150 ms). The listener removes the layout when the
     * fade ends.
     */
    private fun animateExit() {
        val animation = AlphaAnimation(1F, 0F)

        animation.duration = mDurationExit
        animation.interpolator = interpolator
        animation.setAnimationListener(mAnimationListener)

        colorExtractorViewWrapper.colorExtractorView!!.startAnimation(animation)
    }

    /** Releases the sampled bitmap once the colour extractor view is gone. */
    fun clearExtractorState() {
        mColorBitmap?.recycle()
        mColorBitmap = null
        contentView?.setSimpleBitmap(null)
    }

    private val mAnimationListener: Animation.AnimationListener =
        object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            // The layout is removed and marked hidden first. The bitmap is freed 100 ms later.
            override fun onAnimationEnd(animation: Animation) {
                windowManager?.removeView(colorExtractorViewWrapper.colorExtractorLayout)
                colorExtractorViewWrapper.setIsColorExtractorViewShow(false)
                // release the sampled bitmap once the view has been removed
                contentView?.postDelayed({ clearExtractorState() }, 100)
                AppLogger.PAINT.d(TAG, "colorExtractorView status: removed because animationEnd")
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun initData(event: MotionEvent) {
        // Bounds are read only on down, so later moves reuse them.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val location = IntArray(2)
            colorExtractorViewWrapper.colorExtractorLayout?.getLocationOnScreen(location)
            layoutPaddingLeft = location[0]
            layoutPaddingTop = location[1]
            layoutPaddingBottom = colorExtractorViewWrapper.colorExtractorLayout!!.measuredHeight
            layoutPaddingRight = colorExtractorViewWrapper.colorExtractorLayout!!.measuredWidth
            option.mFullDisplay = true
        }
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        // This is a 7×7 pixel crop around the touch point, since Rect's right and bottom are
        // exclusive. For x=500 it covers pixels 497 to 503.
        val rect = Rect(x - 3, y - 3, x + 4, y + 4)

        var bitmap: Bitmap? = null
        // Below API 33 no capture is made, so bitmap stays null and mColorBitmap is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            option.mSourceCrop = rect
            val oplusScreenShotResult = oplusManager.getScreenshot(option)
            if (oplusScreenShotResult != null) {
                result = oplusScreenShotResult
                if (result.mHardwareBuffer != null) {
                    val colorSpace = ColorSpace.get(ColorSpace.Named.SRGB)
                    bitmap = Bitmap.wrapHardwareBuffer(result.mHardwareBuffer, colorSpace)
                }
            }
        } else {
            AppLogger.PAINT.e(TAG, "color extractor must use more than T")
        }

        // The buffer is closed once the bitmap wraps it.
        result.mHardwareBuffer?.close()
        if (bitmap != null) {
            // asShared returns the same bitmap when it can already be shared. Otherwise it returns
            // a copy, and the original's buffer and pixels are freed here.
            mColorBitmap = bitmap.asShared()
            if (mColorBitmap != bitmap) {
                bitmap.hardwareBuffer.close()
                bitmap.recycle()
            }
        } else {
            AppLogger.PAINT.d(TAG, "get screen shot failed")
            mColorBitmap = null
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(Build.VERSION_CODES.S)
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val currentTime = System.nanoTime()
        if (event?.action == MotionEvent.ACTION_DOWN) {
            count = 0
            // This is whole seconds, truncated. Down at 12.9 s and up at 14.1 s gives 14 − 12 = 2.
            startTime = currentTime / 1000000000
            cutFreshRate = if (colorExtractorViewWrapper.refreshRate > 100f) {
                AppLogger.PAINT.d(TAG, "display in half refresh rate")
                1
            } else 0
        } else {
            count += cutFreshRate
        }
        if (event != null) {
            initData(event)
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // On odd counts the event is consumed without redrawing or moving the view.
                    if (count % 2 != 0) return false
                    contentView?.setSimpleBitmap(mColorBitmap)
                    contentView?.invalidate()
                    // x becomes relative to the layout. Past the width, the view is pinned at
                    // width − viewSize. Past viewSize, it is shifted left by viewSize. With
                    // viewSize 200 and width 1080: 700 gives 500, 1200 gives 880, 150 stays 150,
                    // and −10 gives 0.
                    var xInScreen = event.rawX.toInt() - layoutPaddingLeft
                    xInScreen = if (xInScreen < 0) {
                        0
                    } else if (xInScreen > layoutPaddingRight) {
                        layoutPaddingRight - viewSize
                    } else if (xInScreen > viewSize) {
                        xInScreen - viewSize
                    } else {
                        xInScreen
                    }

                    // The same clamping as x, applied against the layout height.
                    var yInScreen = event.rawY.toInt() - layoutPaddingTop
                    yInScreen = if (yInScreen < 0) {
                        0
                    } else if (yInScreen > layoutPaddingBottom) {
                        layoutPaddingBottom - viewSize
                    } else if (yInScreen > viewSize) {
                        yInScreen - viewSize
                    } else {
                        yInScreen
                    }

                    shadow?.let {
                        it.x = xInScreen.toFloat()
                        it.y = yInScreen.toFloat()
                    }
                    contentView?.let {
                        // The content view is inset by viewPadding so it sits centred inside the
                        // shadow.
                        it.x = (xInScreen + viewPadding).toFloat()
                        it.y = (yInScreen + viewPadding).toFloat()
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // The colour is read every time but applied only when a capture succeeded.
                    val color = contentView!!.getSimpleColor()
                    // condition: bitmap != null
                    if (mColorBitmap != null) {
                        colorExtractorViewWrapper.setExtractorColor(color)
                    }
                    contentView?.setSimpleBitmap(mColorBitmap)
                    animateExit()
                    val colorPickerTime = (currentTime / 1000000000 - startTime).toInt()
                    colorExtractorViewWrapper.trackColorPickerUseTime(colorPickerTime)
                    AppLogger.PAINT.d(TAG, "color picker use cost $colorPickerTime s")
                }
            }
        }
        // The listener returns false on every path.
        return false
    }

    companion object {
        private const val TAG = "FloatingOnTouchListener"
    }

    /**
     * Runs after the property initializers above it, so mAnimationListener already exists here.
     */
    init {
        contentView = colorExtractorViewWrapper.colorExtractorView
        shadow = colorExtractorViewWrapper.colorExtractorShadow
        windowManager = colorExtractorViewWrapper.windowManager
        viewSize = colorExtractorViewWrapper.extractorViewSize.toInt()
        contentViewSize = colorExtractorViewWrapper.contentViewSize.toInt()
        // Half the size difference. viewSize 200 and contentViewSize 160 give 20.
        viewPadding = (viewSize - contentViewSize) / 2
        mDurationExit = 150L
        // These are placeholder bounds until a down event measures the layout.
        layoutPaddingBottom = colorExtractorViewWrapper.screenHeight
        layoutPaddingRight = colorExtractorViewWrapper.screenWith
    }
}
