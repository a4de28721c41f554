/*
 * Tracks soft-keyboard height for one activity, held weakly, and reports it to a single registered
 * KeyboardHeightListener. Registration picks one of three paths. In multi-window or zoom-window
 * state it watches the bottom of the visible window frame. On Android R and later it follows IME
 * insets and insets animations. Otherwise it waits for the navigation bar height, then compares
 * the decor view's bottom with its visible frame on each layout pass. Fields such as lastBottom,
 * sDecorViewInvisibleHeightPre and noFullScreenHeightPre carry state between callbacks, and
 * unregisterKeyboardHeightListener drops the listener and removes the decor-view callbacks.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.app.Activity
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.valberen.vfxsdk.logger.AppLogger
import java.lang.ref.WeakReference

class KeyBoardHelper(activity: Activity?) {
    companion object {
        private const val TAG = "KeyBoardHelper"
        /**
         * Reads the platform navigation_bar_height dimension from system resources, so the value
         * is the configured size whether or not a bar is shown; it returns 0 when the resource id
         * is not found.
         */
        internal fun getNavBarHeight(): Int {
            val res = Resources.getSystem()
            val resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android")
            return if (resourceId != 0) {
                res.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        }

        /**
         * Reports the navigation-bar bottom inset from the decor view's root insets through block.
         * It reports at once when the view is attached, otherwise once after it attaches. hasNav
         * is true only when the insets mark the bar visible and its bottom is positive. When the
         * inset is 0, the callback receives getNavBarHeight() with hasNav false.
         */
        fun getNavigationBarHeight(activity: Activity, block: NavigationBarCallback) {
            // ViewCompat.getRootWindowInsets nullable
            val decorView = activity.window.decorView
            if(decorView.isAttachedToWindow) {
                val insets: WindowInsetsCompat? = ViewCompat.getRootWindowInsets(decorView)
                val navigationBar: androidx.core.graphics.Insets? = insets?.getInsets(
                    WindowInsetsCompat.Type.navigationBars()
                )
                val navigationBarHeight = navigationBar?.bottom ?: 0
                // Elvis binds tighter than &&, so missing insets count as not visible before the
                // height test is applied.
                val hasNav = insets?.isVisible(WindowInsetsCompat.Type.navigationBars())?:false && navigationBarHeight > 0
                if (navigationBarHeight>0) {
                    block.onHeight(navigationBarHeight, hasNav)
                } else {
                    block.onHeight(getNavBarHeight(), hasNav)
                }
            } else if(ViewCompat.isAttachedToWindow(decorView)) {
                val insets: WindowInsetsCompat? = ViewCompat.getRootWindowInsets(decorView)
                val navigationBar: androidx.core.graphics.Insets? = insets?.getInsets(
                    WindowInsetsCompat.Type.navigationBars()
                )
                val navigationBarHeight = navigationBar?.bottom ?: 0
                val hasNav = insets?.isVisible(WindowInsetsCompat.Type.navigationBars())?:false && navigationBarHeight > 0
                if (navigationBarHeight>0) {
                    block.onHeight(navigationBarHeight, hasNav)
                } else {
                    block.onHeight(getNavBarHeight(), hasNav)
                }
            } else {
                // 等待decorView attach后再读取导航栏高度
                decorView.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener{
                    override fun onViewAttachedToWindow(v: View) {
                        // Removing itself first makes this run only once, on the first attach.
                        decorView.removeOnAttachStateChangeListener(this)
                        val insets: WindowInsetsCompat? = ViewCompat.getRootWindowInsets(v)
                        val navigationBar: androidx.core.graphics.Insets? = insets?.getInsets(
                            WindowInsetsCompat.Type.navigationBars()
                        )
                        val navigationBarHeight = navigationBar?.bottom ?: 0
                        val hasNav = insets?.isVisible(WindowInsetsCompat.Type.navigationBars())?:false && navigationBarHeight > 0
                        if (navigationBarHeight>0) {
                            block.onHeight(navigationBarHeight, hasNav)
                        } else {
                            block.onHeight(getNavBarHeight(), hasNav)
                        }
                    }
                    override fun onViewDetachedFromWindow(v: View) {}
                })
            }
        }
    }

    /**
     * A softInputMode of -1 leaves the window's current soft input mode unchanged.
     */
    constructor(activity: Activity?, softInputMode: Int) : this(activity) {
        if (activity!=null && softInputMode!=-1) {
            activity.window.setSoftInputMode(softInputMode)
        }
    }

    /**
     * The container is kept only when an activity is given.
     */
    constructor(activity: Activity?, container: ViewGroup, softInputMode: Int) : this(activity, softInputMode) {
        if (activity != null) {
            this.container = container
        }
    }

    /**
     * IME bottom inset recorded by the insets animation, reset to 0 when an animation starts; the
     * apply-insets listener compares against it to catch changes that arrive outside an animation.
     */
    private var lastBottom = 0

    interface KeyboardHeightListener {
        fun onKeyboardVisible(visible: Boolean)
        fun onKeyboardHeightChanged(height: Int)
        fun onNoFullScreenHeighChanged(deltaHeight: Int);
    }

    interface NavigationBarCallback {
        fun onHeight(height: Int, hasNav: Boolean)
    }

    // 注册监听器
    private var listener: KeyboardHeightListener? = null
    /**
     * Last reported invisible height for the pre-R layout path; a new value is reported only when
     * it differs from this one.
     */
    var sDecorViewInvisibleHeightPre = 0
    /**
     * Last bottom gap that fit within the navigation bar height; it is subtracted from larger gaps
     * so only the keyboard's part is reported.
     */
    private var sDecorViewDelta = 0
    /**
     * Navigation bar height set by the getNavigationBarHeight callback; it stays 0 until that
     * callback runs.
     */
    private var mNavHeight = 0
    private var weakActivity: WeakReference<Activity>? = null
    private var noFullScreenListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var noFullScreenHeightPre: Int = 0 // 窗口高度
    private var noFullScreenHeight: Int = 0 // 窗口高度
    private var container: ViewGroup? = null
    /**
     * Fires on every layout pass but reports only changes, so the heights 0, 0, 900 produce a
     * single call with 900.
     */
    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val height = getDecorViewInvisibleHeight()
        if (sDecorViewInvisibleHeightPre != height) {
            listener?.onKeyboardHeightChanged(height)
            sDecorViewInvisibleHeightPre = height
        }
    }

    init {
        // Held weakly so the helper does not keep a finished activity alive; the methods below
        // bail out once it is gone.
        weakActivity = activity?.let{WeakReference(it)}
    }

    /**
     * Measures the gap between the decor view's bottom and the bottom of its visible display
     * frame. With mNavHeight 126, a gap of 126 is taken as the navigation bar: it is stored in
     * sDecorViewDelta and reported as 0. When the keyboard opens and the gap grows to 1026, the
     * result is 1026 - 126 = 900. Without a live activity, it returns the last reported value.
     */
    private fun getDecorViewInvisibleHeight(): Int {
        val previousDecorViewVisibleHeight: Int = sDecorViewInvisibleHeightPre
        val activity = weakActivity?.get()
        val decorView = activity?.window?.decorView?: return previousDecorViewVisibleHeight
        val r = Rect()
        decorView.getWindowVisibleDisplayFrame(r)
        val bottomDelta = Math.abs(decorView.bottom - r.bottom)
        val decorViewInvisibleHeight: Int
        if (bottomDelta <= mNavHeight) {
            // 差值不超过导航栏高度时视为导航栏占用，记录下来用于后续扣除
            sDecorViewDelta = bottomDelta
            decorViewInvisibleHeight = 0
        } else {
            decorViewInvisibleHeight = bottomDelta - sDecorViewDelta
        }
        return decorViewInvisibleHeight
    }

    /**
     * Bottom of the visible display frame, which moves up when the keyboard covers part of the
     * window.
     */
    private fun getWindowHeight(activity: Activity): Int {
        val r = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(r)
        return r.bottom
    }

    /**
     * The apply-insets listener reports visibility on every dispatch. It reports a height only
     * when lastBottom holds a nonzero value that differs from the current IME bottom, and then
     * clears lastBottom. For example, if an animation ends at 900 and a later dispatch shows 950
     * without animating, 950 is reported and lastBottom drops to 0.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun invokeAbove31() {
        val activity = weakActivity?.get()?:return
        val decorView = activity.window.decorView

        ViewCompat.setOnApplyWindowInsetsListener(decorView) { _ , insets ->
            // 获取键盘的可见状态
            val isVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            listener?.onKeyboardVisible(isVisible)
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime()).toPlatformInsets()
            var imeVisibleHeight = imeInsets.bottom
            if (lastBottom != 0 && imeVisibleHeight != lastBottom) {
                lastBottom = 0
                imeVisibleHeight = imeInsets.bottom
                listener?.onKeyboardHeightChanged(imeVisibleHeight)
            }
            // Insets are returned unconsumed so child views still receive them.
            return@setOnApplyWindowInsetsListener insets
        }

        // DISPATCH_MODE_CONTINUE_ON_SUBTREE lets child views keep receiving the animation after
        // this callback.
        decorView.setWindowInsetsAnimationCallback(
        object : WindowInsetsAnimation.Callback(DISPATCH_MODE_CONTINUE_ON_SUBTREE) {

            // Reports the IME bottom inset on every animation frame, so the listener gets a height
            // that follows the keyboard as it slides.
            override fun onProgress(
                windowInsets: WindowInsets,
                runningAnimations: MutableList<WindowInsetsAnimation>
            ): WindowInsets {
                var imeVisibleHeight = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                val navigationBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                if(windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                    val navigationBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                }
            lastBottom = imeVisibleHeight
            listener?.onKeyboardHeightChanged(imeVisibleHeight)
            return windowInsets
        }

            // Stores the final IME inset so the apply-insets listener can detect a later change
            // that arrives without an animation.
            override fun onEnd(animation: WindowInsetsAnimation) {
                if (decorView.rootWindowInsets != null) {
                    val insets = decorView.rootWindowInsets.getInsets(WindowInsets.Type.ime())
                    lastBottom = insets.bottom
                }
            }

            override fun onStart(
                animation: WindowInsetsAnimation,
                bounds: WindowInsetsAnimation.Bounds
            ): WindowInsetsAnimation.Bounds {
                // Cleared at the start of each animation; onProgress sets it again on the first
                // frame.
                lastBottom = 0

                return super.onStart(animation, bounds)
            }
        }

    )
    }

    /**
     * Pre-R path. It seeds the baseline with the current gap, then waits for the navigation bar
     * height before adding the layout listener to the content view. This order ensures the
     * mNavHeight test in getDecorViewInvisibleHeight uses the real bar height.
     */
    private fun invokeBelow31() {
        // 获取Activity的根视图
        val activity = weakActivity!!.get()?:return
        val window = activity.window
        val layoutParams = window.attributes
        val flagNoLimits = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        val hasNoLimits = layoutParams.flags and flagNoLimits != 0

        if (hasNoLimits) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        val contentView: FrameLayout? = activity.findViewById<FrameLayout>(android.R.id.content)
        // Seeding here stops the first layout pass from reporting the existing gap as a change.
        sDecorViewInvisibleHeightPre = getDecorViewInvisibleHeight()
        getNavigationBarHeight(activity, object: NavigationBarCallback{
            override fun onHeight(height: Int, hasNav: Boolean) {
                mNavHeight = height
                contentView?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
            }
        })
    }

    /**
     * Multi-window and zoom-window path. On each layout pass, it reports the previous frame bottom
     * minus the new one. For example, a bottom moving from 2000 to 1400 gives 600 when the
     * keyboard opens, and -600 when it closes. The listener is kept in noFullScreenListener so
     * unregister can remove it.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun invokeOnNotFullScreen() {
        val activity = weakActivity?.get()?:return
        noFullScreenHeightPre = getWindowHeight(activity)
        noFullScreenListener = ViewTreeObserver.OnGlobalLayoutListener {
            noFullScreenHeight = getWindowHeight(activity)// 窗口高度
            AppLogger.PAINT.d("KeyBoardHelper", "invokeOnNotFullScreen: newHeight = $noFullScreenHeight ${noFullScreenHeightPre}")

            if (noFullScreenHeight != noFullScreenHeightPre) {
                // 窗口bottom变化时，通知变化的高度差
                listener?.onNoFullScreenHeighChanged(noFullScreenHeightPre - noFullScreenHeight)
            }
            // The baseline moves on every pass, so each report is relative to the last layout
            // rather than the first.
            noFullScreenHeightPre = noFullScreenHeight
        }
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(noFullScreenListener)
    }

    /**
     * Replaces any earlier listener, then installs the path that matches the window state and API
     * level.
     */
    fun registerKeyboardHeightListener(listener: KeyboardHeightListener) {
        this.listener = listener
        val isMultiWindow = OplusFlexibleWindowManagerProxy.isInMultiWindowMode(weakActivity?.get())
        val isZoomWindow = OplusZoomWindowManagerProxy.isPackageZoomWindowState(weakActivity?.get())
        AppLogger.PAINT.d("KeyBoardHelper", "registerKeyboardHeightListener: isMultiWindow: $isMultiWindow, isZoomWindow: $isZoomWindow")
        if (!isMultiWindow && !isZoomWindow) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                invokeAbove31()
            } else {
                invokeBelow31()
            }
        } else {
            invokeOnNotFullScreen()
        }
    }

    /**
     * Nulls the listener first, so any callback still attached afterwards calls nothing. It then
     * removes the insets animation callback on R and later, the apply-insets listener, and the
     * multi-window layout listener.
     */
    fun unregisterKeyboardHeightListener() {
        listener = null
        weakActivity?.get()?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                it.window.decorView.setWindowInsetsAnimationCallback(null)
            }
            it.window.decorView.setOnApplyWindowInsetsListener(null)
            noFullScreenListener?.let { listener ->
                it.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        }
    }
}
