/*
 * Shows a color extractor as a full-screen application overlay added directly through
 * WindowManager. The first show reads the display size and refresh rate, inflates the layout,
 * attaches the touch and back-key listeners and saves the layout's constraints. Later shows
 * reapply those saved constraints before adding the view again. Each show seeds the view with the
 * current paint color and fades it in. Removal happens on a back key release, on a layout change
 * once the fade has finished, or on an explicit request. isColorExtractorViewShow guards against
 * adding or removing the view twice.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintSet

import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorExtractorView
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitConstraintLayout
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitExtractorShadow
import com.valberen.vfxsdk.doodleengine.util.DisplayUtils
import com.valberen.vfxsdk.doodleengine.util.getNavigationBarHeight
import com.valberen.vfxsdk.logger.AppLogger

internal class ColorExtractorViewWrapper(
    private val context: Context,
    private val toolkitModel: ToolkitModel?
) {
    companion object {
        private const val TAG = "ColorExtractorViewWrapper"
    }

    private var navigationBarHeight: Int = 0

    var colorExtractorView: DeToolkitColorExtractorView? = null
        private set

    var colorExtractorLayout: View? = null
        private set

    var colorExtractorShadow: DeToolkitExtractorShadow? = null
        private set

    private var layoutParams: WindowManager.LayoutParams? = null

    var windowManager: WindowManager? = null
        private set

    private var isColorExtractorInit = false

    private var isColorExtractorViewShow = false

    // Window screen width/height
    var screenWith: Int = 0
        private set

    var screenHeight: Int = 0
        private set

    /**
     * False from the start of each show until 100 ms after its fade-in ends; it gates only removal
     * caused by a layout change.
     */
    internal var canRemoveColorExtractorView = false

    var refreshRate: Float = 60f
        private set

    private var paintView: PaintView? = null

    private val mDurationShow: Long = 300L

    /**
     * The same interpolator drives the fade-in and is also handed to the touch listener.
     */
    private val mInterpolator = AnimationUtils.loadInterpolator(context, R.anim.curve_color_item_opacity_inout)

    val extractorViewSize: Float =
        context.resources.getDimension(R.dimen.de_toolkit_color_extractor_view_size)

    val contentViewSize: Float =
        context.resources.getDimension(R.dimen.de_toolkit_color_extractor_shadow_radius)

    /**
     * Holds the constraints captured right after inflation; applying it on later shows undoes
     * constraint changes made while the view was last on screen.
     */
    private val constrainSet = ConstraintSet()

    private val displayUtils = DisplayUtils(context)
    /**
     * Display color extractor view animation
     */
    private fun colorExtractorShowAnimation() {
        // The fade runs from fully transparent to opaque over mDurationShow, which is 300 ms.
        val appearAlpha: AlphaAnimation = AlphaAnimation(0f, 1f)
        appearAlpha.duration = mDurationShow
        appearAlpha.interpolator = mInterpolator
        appearAlpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                AppLogger.PAINT.d(TAG, "colorExtractorView status: show")
                colorExtractorView?.postDelayed({
                    canRemoveColorExtractorView = true
                    AppLogger.PAINT.d(TAG, "colorExtractorView can be remove now!")
                }, 100L)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        colorExtractorView?.startAnimation(appearAlpha)
        // The shown flag is set as soon as the animation starts, not when it ends, so an explicit
        // remove works even while the view is fading in.
        isColorExtractorViewShow = true
    }

    @RequiresApi(Build.VERSION_CODES.R)
    @SuppressLint("ClickableViewAccessibility")
    private fun initColorExtractorView() {
        // The display metrics are cached in public fields that outside code reads after the first
        // show.
        displayUtils.getDisplaySize()
        screenWith = displayUtils.mDeviceWidth
        screenHeight = displayUtils.mDeviceHeight
        refreshRate = displayUtils.mRefreshRate

        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val mp = WindowManager.LayoutParams()
        layoutParams = mp
        mp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        mp.format = PixelFormat.RGBA_8888
        mp.width = WindowManager.LayoutParams.MATCH_PARENT
        mp.height = WindowManager.LayoutParams.MATCH_PARENT

        // The layout is inflated with no parent, so the window's own MATCH_PARENT parameters
        // decide its size.
        colorExtractorLayout = LayoutInflater.from(context.applicationContext)
            .inflate(R.layout.de_toolkit_color_extractor, null)
        colorExtractorView = colorExtractorLayout?.findViewById(R.id.color_extractor_display)
        colorExtractorShadow = colorExtractorLayout?.findViewById(R.id.color_extractor_shadow)

        colorExtractorLayout?.setOnTouchListener(FloatingOnTouchListener(this, mInterpolator))
        colorExtractorLayout?.setOnKeyListener(keyListener)
        // The cast requires the layout's root to be a DeToolkitConstraintLayout, and clone copies
        // its constraints as they are right after inflation.
        constrainSet.clone(colorExtractorLayout as DeToolkitConstraintLayout)
        AppLogger.PAINT.d(TAG, "initColorExtractorView")
    }

    /**
     * Acts only on key release, removes the view that received the event and returns false, so the
     * key event is not consumed.
     */
    private val keyListener = View.OnKeyListener { view, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            windowManager?.removeView(view)
            isColorExtractorViewShow = false
        }
        false
    }

    /**
     * Both flags must be true, so a layout change during the fade-in or in the 100 ms after it
     * leaves the overlay in place.
     */
    fun canRemoveColorExtractorViewWhenLayout() {
        if (isColorExtractorViewShow && canRemoveColorExtractorView) {
            windowManager?.removeView(colorExtractorLayout)
            // Clearing the bitmap on removal drops the extractor view's reference to it until the
            // next show.
            colorExtractorView?.setSimpleBitmap(null)
            isColorExtractorViewShow = false
            AppLogger.PAINT.d(TAG, "colorExtractorView status: removed because layout change")
        }
    }

    fun removeColorExtractorView() {
        // Unlike the layout-change path, this checks only the shown flag, so it removes the view
        // even mid-animation.
        if (isColorExtractorViewShow) {
            windowManager?.removeView(colorExtractorLayout)
            colorExtractorView?.setSimpleBitmap(null)
            isColorExtractorViewShow = false
            AppLogger.PAINT.d(TAG, "colorExtractorView status: removed because going to task manager")
        }
    }

    fun setExtractorColor(color: Int) {
        toolkitModel?.let {
            it.setExtractorColor(color)
        }
    }

    /**
     * Lets outside code correct the flag when the view was added or removed somewhere else.
     */
    fun setIsColorExtractorViewShow(isColorExtractorViewShow: Boolean) {
        this.isColorExtractorViewShow = isColorExtractorViewShow
    }

    fun setPaintView(paintView: PaintView?) {
        this.paintView = paintView
    }

    @RequiresApi(Build.VERSION_CODES.R)
    @SuppressLint("ClickableViewAccessibility")
    fun showColorExtractorView() {
        // Returning early here stops the same layout from being added to the window manager twice.
        if (isColorExtractorViewShow) {
            AppLogger.PAINT.e(TAG, "ColorExtractorViewShow is already exist")
            return
        }
        // The init flag is set only when inflation produced a layout, so a failed init is tried
        // again on the next show.
        if (!isColorExtractorInit) {
            initColorExtractorView()
            if (colorExtractorLayout != null) {
                isColorExtractorInit = true
            }
        } else {
            constrainSet.applyTo(colorExtractorLayout as DeToolkitConstraintLayout)
        }
        navigationBarHeight = context.getNavigationBarHeight()

        colorExtractorView?.setDefaultColor(toolkitModel?.getCurrentPaintColor()!!)
        // Reset before the view is added, so a layout change during this show's fade-in cannot
        // remove it.
        canRemoveColorExtractorView = false
        windowManager?.addView(colorExtractorLayout, layoutParams)
        colorExtractorShowAnimation()
        AppLogger.PAINT.d(TAG, "showColorExtractorView")
    }

    fun trackColorPickerUseTime(time: Int) {
        // Does nothing when no paint view has been set through setPaintView.
        paintView?.trackColorPickerUseTime(time)
    }
}
