/*
 * Shows a popup window next to a drawing toolkit, either as a color picker or as another tool
 * panel, sizes it from its content and the current window, places it with showAsDropDown or
 * showAtLocation, and animates it in and out. show measures first, then runs one of the two
 * placement methods, then animateEnter; the placement methods write the scale pivot into
 * mPivotXValue and mPivotYValue, which both the enter and exit animations read, so placement must
 * come before animation. dismiss starts a scale-and-fade exit whose listener performs the real
 * dismissal. When background blur is available a card-based layout is inflated, and its blur
 * wrapper view is faded separately by a ValueAnimator.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.garberex.appcompat.cardview.COUICardView
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.util.getActivityFromView
import com.valberen.vfxsdk.doodleengine.util.getCurrentWindowHeight
import com.valberen.vfxsdk.doodleengine.util.getCurrentWindowWidth
import com.valberen.vfxsdk.doodleengine.util.getWindowWidth
import com.valberen.vfxsdk.doodleengine.util.isBackGroundBlurAvailable
import java.util.Locale

/**
 * PopupWindow whose content is inflated once in init and reused across shows. orientation (a
 * LinearLayout constant) and movable decide which placement branch runs, and paintView is the
 * parent for centered showAtLocation calls.
 */
@SuppressLint("InflateParams")
internal class DeToolKitPopupWindow @JvmOverloads constructor(
    private val context: Context,
    private var orientation: Int,
    private var movable: Boolean,
    private val paintView: PaintView
) :
    PopupWindow(context, null, 0) {

    /**
     * Log tag used by every debug message in this class.
     */
    private val TAG = "PAINT:DeToolKitPopupWindow"

    /**
     * Length in milliseconds shared by the scale and alpha animations on enter and exit and by the
     * blur wrapper fade, so all parts finish together.
     */
    private val mDuration: Long = 300
    /**
     * Reserved height for the color picker: unless full height is enabled, its height is capped at
     * windowHeight minus this value. For example, a 2000 px window and a 300 px value give a cap
     * of 1700, so 1800 px of content is shown at 1700.
     */
    private var mMaxHeight: Float =
        context.getResources().getDimension(R.dimen.de_toolkit_color_picker_max_height)
    /**
     * Window-height breakpoint; at or below it, a non-movable color picker switches to centered or
     * side placements.
     */
    private var mHeightLimit =
        context.getResources().getDimension(R.dimen.de_toolkit_breakpoint_y)
    /**
     * Window-width breakpoint; at or below it, a non-movable horizontal panel is centered over the
     * toolkit instead of over the anchor, unless fitWidth is set.
     */
    private var mWidthLimit =
        context.getResources().getDimension(R.dimen.de_toolkit_breakpoint_x)
    /**
     * Gap between toolkit and popup; the placement code uses it after subtracting
     * mWindowShadowPadding, so the gap is measured from the popup's visible edge rather than its
     * shadow.
     */
    private var mWindowOffset =
        context.getResources().getDimension(R.dimen.de_toolkit_popup_window_offset)
    /**
     * Shadow padding around the toolkit's main view; it is added to or subtracted from the main
     * view's position so the popup lines up with the visible edge rather than the shadow.
     */
    private var mToolkitShadowPadding =
        context.getResources().getDimension(R.dimen.de_toolkit_shadow_padding)
    /**
     * Distance from the window border; minus the popup shadow padding it becomes the horizontal
     * inset for color picker positions 0, 2, 6 and 8.
     */
    private var mToolkitMargin =
        context.getResources().getDimension(R.dimen.de_toolkit_margin_to_border)
    /**
     * Height whose half is used as the vertical distance from the main view's center in color
     * picker positions 0, 2, 6 and 8, and which also widens the fallback inset.
     */
    private var mToolkitScaleHeight =
        context.getResources().getDimension(R.dimen.de_toolkit_height_scale)
    /**
     * Gap used by color picker positions 0, 2, 6 and 8; minus the shadow padding it becomes
     * windowOffsetOfSDoodle.
     */
    private var mWindowOffsetFold =
        context.getResources().getDimension(R.dimen.de_toolkit_popup_window_offset_fold)
    private val mWindowShadowPadding =
        context.getResources().getDimension(R.dimen.de_toolkit_popup_window_shadow_padding)
    /**
     * Threshold that triggers the fallback placement: positions 0 and 2 switch when the popup
     * bottom would pass the toolkit height minus this value, and positions 6 and 8 switch when the
     * popup top would be above it.
     */
    private val mWindowOffsetFoldThre =
        context.getResources().getDimension(R.dimen.de_toolkit_popup_window_offset_fold_thre)
    /**
     * Shared by every enter and exit animation and by the blur fade.
     */
    private val mInterpolator = AnimationUtils.loadInterpolator(context, R.anim.curve_opacity_inout)
    /**
     * Pivots are in absolute pixels from the content view's top-left corner, because both
     * ScaleAnimations use Animation.ABSOLUTE; init and the placement methods overwrite these
     * starting values.
     */
    private var mPivotXValue = 0.5F
    private var mPivotYValue = 1f
    private val mPaintView: PaintView
    private var mMovable: Boolean
    /**
     * Set once the exit animation has started and cleared after the real dismissal; dismiss uses
     * it to close at once on a second call.
     */
    private var mIsDismissing = false
    /**
     * Offsets from the last showPopupWindowPosition run. Only that method writes them, and
     * forceUpdate reuses them for update.
     */
    private var mXOff: Int = 0
    private var mYOff: Int = 0
    /**
     * Kept so resetBlurViewAlpha can cancel a fade still running when the popup is shown again.
     */
    private var mBlurViewExitAnimator: Animator? = null

    /**
     * Attached only to the exit alpha animation. Its start marks the popup as dismissing, and its
     * end performs the PopupWindow dismissal, so the window stays up until the fade finishes.
     */
    private val mAnimationListener: Animation.AnimationListener =
        object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                mIsDismissing = true
            }

            override fun onAnimationEnd(animation: Animation?) {
                dismissInternal()
                mIsDismissing = false
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        }

    /**
     * Non-null only with the blur layout; setCustomizeContent uses this to choose between the card
     * container and the root FrameLayout.
     */
    private var mCustomViewContainer: COUICardView? = null
    private var mUseBlurView = false
    private var mJudgment = 0

    init {
        // Copies constructor arguments into the fields the rest of the class reads.
        mPaintView = paintView
        mMovable = movable

        val popupWindowContent: View
        // The blur layout has the card container and the coui_popup_wrapper view that the blur
        // fade animates; the other layout has neither, so mUseBlurView records which one is in
        // use.
        if (isBackGroundBlurAvailable()) {
            popupWindowContent = LayoutInflater.from(context)
                .inflate(R.layout.de_toolkit_popup_window_content_anim_two, null)
            mCustomViewContainer = popupWindowContent.findViewById(R.id.custom_view_container)
            // Colors the card's spot shadow with the popup shadow color resource.
            mCustomViewContainer?.setOutlineSpotShadowColor(
                context.resources.getColor(
                    R.color.popup_shadow_color,
                    null
                )
            )
            mUseBlurView = true
        } else {
            mUseBlurView = false
            popupWindowContent =
                LayoutInflater.from(context).inflate(R.layout.de_toolkit_popup_window_content, null)
        }

        // Must be set before the window settings and pivots below, which all read contentView.
        contentView = popupWindowContent
        Log.d(TAG, "mUseBlurView:$mUseBlurView")

        // A transparent drawable, so only the inflated layout is drawn.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setOutsideTouchable(true)
        setTouchable(true)

        // When the stylus check reports support, the popup is made non-focusable, so it does not
        // take input focus from the window beneath.
        val isSupportStylus = IPESettingManager.isSupportStylus(context)
        setFocusable(!isSupportStylus)

        // With an activity the popup keeps its current layout type; without one it becomes an
        // application overlay window, which needs the overlay permission.
        val windowLayoutType = if (getActivityFromView(context) != null) {
            getWindowLayoutType()
        } else {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        setWindowLayoutType(windowLayoutType)

        // Clearing the platform transitions leaves animateEnter and animateExit as the only show
        // and hide effects.
        setExitTransition(null)
        setEnterTransition(null)

        // Horizontal toolkits scale the popup from its bottom center and vertical ones from its
        // right middle; the placement methods later replace these for the actual position.
        if (orientation == LinearLayout.HORIZONTAL) {
            mPivotXValue = contentView.measuredWidth / 2f
            mPivotYValue = contentView.measuredHeight.toFloat()
        } else {
            mPivotXValue = contentView.measuredWidth.toFloat()
            mPivotYValue = contentView.measuredHeight / 2f
        }

        mJudgment =
            context.resources.getDimensionPixelSize(R.dimen.de_toolkit_breakpoint_x)
    }

    /**
     * Grows the content from 80% to 100% while fading it from 0 to 1 around the stored pivot.
     * AnimationSet(false) lets each child keep its own interpolator, and both are given the same
     * curve.
     */
    private fun animateEnter() {
        Log.d(TAG, "animateEnter")
        // A previous exit may have faded the wrapper to 0 on this reused instance, so its alpha is
        // restored before showing.
        if (mUseBlurView) {
            resetBlurViewAlpha(contentView)
        }
        val scaleAnimation = ScaleAnimation(
            0.8f,
            1.0f,
            0.8f,
            1.0f,
            Animation.ABSOLUTE,
            mPivotXValue,
            Animation.ABSOLUTE,
            mPivotYValue
        )
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)

        scaleAnimation.duration = mDuration
        scaleAnimation.interpolator = mInterpolator

        alphaAnimation.duration = mDuration
        alphaAnimation.interpolator = mInterpolator

        val animationSet = AnimationSet(false)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)

        contentView.startAnimation(animationSet)
    }

    /**
     * Reverses the enter animation. Only the alpha child carries the listener; since both children
     * share the duration, dismissal happens once, when the fade ends.
     */
    private fun animateExit() {
        Log.d(TAG, "animateExit")
        val scaleAnimation = ScaleAnimation(
            1.0f,
            0.8f,
            1.0f,
            0.8f,
            Animation.ABSOLUTE,
            mPivotXValue,
            Animation.ABSOLUTE,
            mPivotYValue
        )
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)

        scaleAnimation.duration = mDuration
        scaleAnimation.interpolator = mInterpolator

        alphaAnimation.duration = mDuration
        alphaAnimation.interpolator = mInterpolator
        alphaAnimation.setAnimationListener(mAnimationListener)

        val animationSet = AnimationSet(false)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        contentView.startAnimation(animationSet)

        // The wrapper fade runs alongside the view animation, with the same duration and curve.
        if (mUseBlurView) {
            mBlurViewExitAnimator =
                createFadeOutBlurViewAnimator(1.0f, 0.0f, mDuration, mInterpolator)
            mBlurViewExitAnimator?.start()
        }
    }

    /**
     * Calls PopupWindow's own dismiss, bypassing the override so no further exit animation starts.
     */
    private fun dismissInternal() {
        super.dismiss()
        mIsDismissing = false
    }

    /**
     * First call runs the exit animation and lets its listener finish the job. A call after the
     * exit has started closes the window immediately.
     */
    override fun dismiss() {
        if (!mIsDismissing) {
            animateExit()
        } else {
            dismissInternal()
        }
    }


    /**
     * Returns an unstarted animator that writes each interpolated value to the wrapper's alpha, or
     * null when the layout has no wrapper or the lookup throws; the caller must start it.
     */
    private fun createFadeOutBlurViewAnimator(
        startValue: Float,
        endValue: Float,
        duration: Long,
        interpolator: Interpolator,
    ): Animator? {
        try {
            val coUIPopupWrapper = contentView.findViewById<View>(R.id.coui_popup_wrapper)
            if (coUIPopupWrapper != null) {
                val vertImaAnimator = ValueAnimator.ofFloat(startValue, endValue)
                vertImaAnimator.duration = duration
                vertImaAnimator.addUpdateListener { updatedAnimator ->
                    coUIPopupWrapper.alpha = updatedAnimator.animatedValue as Float
                }
                vertImaAnimator.interpolator = interpolator
                Log.d(TAG, "create blur animator")
                return vertImaAnimator
            }
        } catch (exception: Exception) {
            Log.d(TAG, "fadeOutBlurView error:$exception")
        }
        return null
    }

    /**
     * Cancels any pending exit fade before setting alpha to 1, so the fade cannot lower it again
     * afterwards; a null view or a missing wrapper leaves everything as it was.
     */
    private fun resetBlurViewAlpha(view: View?) {
        Log.d(TAG, "resetBlurViewAlpha")
        try {
            val blurView = view?.findViewById<View>(R.id.coui_popup_wrapper)
            if (blurView != null) {
                mBlurViewExitAnimator?.cancel()
                blurView.alpha = 1f
                Log.d(TAG, "reset blurView.alpha = 1.0f, blurView:$blurView")
                blurView.invalidate()
            }
        } catch (exception: java.lang.Exception) {
            Log.d(TAG, "resetBlurViewAlpha error:$exception")
        }
    }

    /**
     * Window coordinates for anchor, toolkit and main view, so all offset arithmetic compares
     * positions in one space.
     */
    private fun getViewPos(view: View): IntArray {
        val pos = IntArray(2)
        view.getLocationInWindow(pos)
        return pos
    }

    /**
     * Order matters: measurePopupWindow sets width and height, placement computes offsets and
     * pivots and shows the window, then animateEnter scales from that pivot. fullHeightEnabled
     * only affects the color picker height cap, and fitWidth only affects the non-movable
     * horizontal panel path.
     */
    fun show(
        anchor: View,
        toolkit: View,
        toolkitGravity: Int,
        isColorPicker: Boolean,
        fullHeightEnabled: Boolean = false,
        fitWidth: Boolean = false
    ) {
        measurePopupWindow(isColorPicker, fullHeightEnabled)
        if (isColorPicker) {
            showColorPickerPopupWindowPosition(anchor, toolkit, toolkitGravity)
        } else {
            showPopupWindowPosition(anchor, toolkit, fitWidth)
        }
        animateEnter()
    }

    /**
     * Re-measures as a non-picker panel, recomputes the position, then calls update with the
     * stored offsets and the new size, so a panel that is already showing follows a moved or
     * resized toolkit.
     */
    fun forceUpdate(anchor: View, toolkit: View) {
        measurePopupWindow(false)
        showPopupWindowPosition(anchor, toolkit, fitWidth = false)
        update(toolkit, mXOff, mYOff, width, height)
    }

    /**
     * UNSPECIFIED specs let the content report its natural size. Only the color picker is clamped,
     * to the screen width and, without fullHeightEnabled, to windowHeight minus mMaxHeight.
     */
    fun measurePopupWindow(isColorPicker: Boolean, fullHeightEnabled: Boolean = false) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(widthSpec, heightSpec)

        // The width clamp uses display metrics, while the height cap uses the current window
        // height.
        val screenWidth = getScreenWidthDirectly(context)
        val popWindowWidth =
            if (isColorPicker && contentView.measuredWidth > screenWidth) screenWidth else contentView.measuredWidth

        // Window height comes from the activity helper when there is an activity, otherwise from
        // the WindowManager's current window bounds.
        val activity = getActivityFromView(context)
        val windowHeight =
            if (activity != null) {
                activity.getCurrentWindowHeight()
            } else {
                val wm = context.getSystemService(WindowManager::class.java)
                val bounds = wm.currentWindowMetrics.bounds
                bounds.height()
            }

        width = popWindowWidth
        height =
            if (isColorPicker && fullHeightEnabled.not() && contentView.measuredHeight > windowHeight - mMaxHeight.toInt()) {
                windowHeight - mMaxHeight.toInt()
            } else {
                contentView.measuredHeight
            }
        Log.d(TAG, "measurePopupwindow: popWindowHeight:$height, popWindowWidth:$width")
        Log.d(TAG, "measurePopupwindow: windowHeight:$windowHeight, windowWidth:$windowHeight")
        Log.d(
            TAG,
            "measurePopupwindow: 80dp: " + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                80.toFloat(),
                paintView.context.resources.displayMetrics
            )
        )
        Log.d(
            TAG,
            "measurePopupwindow: 732dp: " + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                732.toFloat(),
                paintView.context.resources.displayMetrics
            )
        )
    }

    private fun getScreenWidthDirectly(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return metrics.widthPixels
    }

    /**
     * Offsets are in showAsDropDown form, relative to the toolkit's bottom-left corner: a y offset
     * of minus (toolkit height plus content height plus gap) puts the popup's bottom one gap above
     * the toolkit's top. The right-to-left branches add the content width and subtract the toolkit
     * width to match the end-aligned drop-down.
     */
    private fun showPopupWindowPosition(parent: View, toolkitView: View, fitWidth: Boolean) {
        var popupWindowXOff = 0
        var popupWindowYOff = 0
        // measure(0, 0) is an UNSPECIFIED spec in both directions, so both views report their
        // natural sizes.
        parent.measure(0, 0)
        contentView.measure(0, 0)
        val popWindowPositions: IntArray = getViewPos(parent)
        val toolkitPositions: IntArray = getViewPos(toolkitView)
        val activity = getActivityFromView(context)
        val windowHeight =
            if (activity != null) {
                activity.getCurrentWindowHeight()
            } else {
                val wm = context.getSystemService(WindowManager::class.java)
                val bounds = wm.currentWindowMetrics.bounds
                bounds.height()
            }
        val windowWidth =
            if (activity != null) {
                activity.getCurrentWindowWidth()
            } else {
                val wm = context.getSystemService(WindowManager::class.java)
                val bounds = wm.currentWindowMetrics.bounds
                bounds.width()
            }

        // Direction comes from the default locale, not from the views.
        val direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
        val isLtr = direction == View.LAYOUT_DIRECTION_LTR
        // When the window is narrower than the content, the content is scaled uniformly to fit.
        // For example, a 1000 px window and 1250 px of content give a scale of 0.8.
        if (windowWidth < contentView.measuredWidth) {
            contentView.setScaleX(windowWidth / contentView.measuredWidth.toFloat())
            contentView.setScaleY(windowWidth / contentView.measuredWidth.toFloat())
        }
        Log.d(
            TAG,
            "window size: $windowWidth $windowHeight, limit: $mWidthLimit, $mHeightLimit"
        )
        val windowOffset = (mWindowOffset - mWindowShadowPadding).toInt()

        // Movable toolkits place the popup relative to main_view according to its rotation. A
        // rotation other than 0, 90 or -90 shows nothing and leaves both offsets at 0.
        if (mMovable) {
            val mainView = toolkitView.findViewById<View>(R.id.main_view)
            val mainViewPosition: IntArray = getViewPos(mainView)

            if (mainView.rotation == 0f) {
                // dx is the anchor's center x relative to the toolkit's left edge. For example,
                // anchor x 300 and width 100 with toolkit x 100 give dx 250; with 400 px of
                // content, xoff is 50, and the pivot is 250 - 50 = 200, the anchor's center inside
                // the popup.
                val dx = popWindowPositions[0] - toolkitPositions[0] + parent.measuredWidth / 2
                if (isLtr) {
                    popupWindowXOff = dx - (contentView.measuredWidth / 2)
                    // Clamps the popup inside the window horizontally: to the left edge, or flush
                    // with the right edge.
                    if (toolkitPositions[0] + popupWindowXOff < 0) { // left
                        popupWindowXOff = -toolkitPositions[0]
                    } else if (toolkitPositions[0] + popupWindowXOff + contentView.measuredWidth > windowWidth) {
                        popupWindowXOff =
                            windowWidth - contentView.measuredWidth - toolkitPositions[0]
                    }
                    mPivotXValue = (dx - popupWindowXOff).toFloat()
                } else {
                    // In absolute terms the popup's left edge is toolkitX + dx - contentWidth/2,
                    // the same anchor-centered position as in the left-to-right branch.
                    popupWindowXOff = -toolkitView.measuredWidth + dx + (contentView.measuredWidth / 2)
                    if (toolkitPositions[0] + toolkitView.measuredWidth + popupWindowXOff - contentView.measuredWidth < 0) {
                        popupWindowXOff =
                            contentView.measuredWidth - toolkitPositions[0] - toolkitView.measuredWidth
                    } else if (toolkitPositions[0] + toolkitView.measuredWidth + popupWindowXOff > windowWidth) {
                        popupWindowXOff =
                            windowWidth - toolkitPositions[0] - toolkitView.measuredWidth
                    }
                    mPivotXValue = (toolkitView.measuredWidth - dx + popupWindowXOff).toFloat()
                }

                // A main view in the lower half of the toolkit gets the popup above it, scaling
                // from the bottom; otherwise the popup goes below it, scaling from the top.
                if (mainView.y > toolkitView.measuredHeight / 2) { //up
                    // Puts the popup's bottom one gap above the main view's visible top, using the
                    // shadow padding to skip the shadow.
                    popupWindowYOff =
                        mainViewPosition[1] + (mToolkitShadowPadding.toInt()) - toolkitPositions[1] - toolkitView.measuredHeight - contentView.measuredHeight - windowOffset
                    mPivotYValue = contentView.measuredHeight.toFloat()
                } else {
                    //down
                    popupWindowYOff =
                        mainViewPosition[1] + mainView.measuredHeight - (mToolkitShadowPadding.toInt()) - toolkitPositions[1] - toolkitView.measuredHeight + windowOffset
                    mPivotYValue = 0f
                }
                showAsDropDown(toolkitView, popupWindowXOff, popupWindowYOff)
            } else if (mainView.rotation == 90f) {
                val dy = popWindowPositions[1] - toolkitPositions[1] + parent.measuredWidth / 2

                popupWindowYOff =
                    -toolkitView.measuredHeight + dy - contentView.measuredHeight / 2
                if (toolkitPositions[1] + toolkitView.measuredHeight + popupWindowYOff < 0) { //top
                    popupWindowYOff = -toolkitPositions[1] - toolkitView.measuredHeight
                } else if (toolkitPositions[1] + toolkitView.measuredHeight + popupWindowYOff + contentView.measuredHeight > windowHeight) {
                    popupWindowYOff =
                        windowHeight - contentView.measuredHeight - toolkitPositions[1] - toolkitView.measuredHeight
                }
                mPivotYValue = (dy - toolkitView.measuredHeight - popupWindowYOff).toFloat()
                // The popup sits to the side of the main view one gap away and grows from its left
                // edge, which is why mPivotXValue is 0.
                val dx2 = mainViewPosition[0] - mToolkitShadowPadding.toInt()
                if (isLtr) {
                    popupWindowXOff = dx2 - toolkitPositions[0] + windowOffset
                } else {
                    popupWindowXOff =
                        dx2 - toolkitPositions[0] - toolkitView.measuredWidth + windowOffset + contentView.measuredWidth
                }

                mPivotXValue = 0f
                showAsDropDown(toolkitView, popupWindowXOff, popupWindowYOff)
            } else if (mainView.rotation == -90f) {
                // Mirror of the 90-degree case: the popup sits on the other side of the main view
                // and grows from its right edge.
                val dy =
                    popWindowPositions[1] - toolkitPositions[1] - (parent.measuredWidth / 2)

                popupWindowYOff =
                    -toolkitView.measuredHeight + dy - (contentView.measuredHeight / 2)
                if (toolkitPositions[1] + toolkitView.measuredHeight + popupWindowYOff < 0) {
                    popupWindowYOff = -toolkitPositions[1] - toolkitView.measuredHeight
                } else if (toolkitPositions[1] + toolkitView.measuredHeight + popupWindowYOff + contentView.measuredHeight > windowHeight) { //bottom
                    popupWindowYOff =
                        windowHeight - contentView.measuredHeight - toolkitPositions[1] - toolkitView.measuredHeight
                }
                mPivotYValue = (dy - toolkitView.measuredHeight - popupWindowYOff).toFloat()
                val dx2 = mainViewPosition[0] + (mToolkitShadowPadding.toInt())
                if (isLtr) {
                    popupWindowXOff = dx2 - (toolkitPositions[0]) - windowOffset - contentView.measuredWidth
                } else {
                    popupWindowXOff = -toolkitView.measuredWidth + dx2 - (toolkitPositions[0]) - windowOffset
                }
                mPivotXValue = contentView.measuredWidth.toFloat()

                showAsDropDown(toolkitView, popupWindowXOff, popupWindowYOff)
            }

        } else if (orientation == LinearLayout.HORIZONTAL) {
            // In a narrow window the popup is centered over the whole toolkit. For example,
            // toolkit 600 and content 400 give xoff 100; negating it for right-to-left keeps the
            // popup centered under the end-aligned drop-down.
            if (windowWidth <= mWidthLimit && !fitWidth) {
                popupWindowXOff = toolkitView.measuredWidth / 2 - contentView.measuredWidth / 2
                if (!isLtr) {
                    popupWindowXOff = -popupWindowXOff
                }
                popupWindowYOff =
                    -(toolkitView.measuredHeight + contentView.measuredHeight + windowOffset)
                showAsDropDown(toolkitView, popupWindowXOff, popupWindowYOff)
                if (isLtr) {
                    mPivotXValue =
                        (popWindowPositions[0] - toolkitPositions[0] + parent.measuredWidth / 2 - popupWindowXOff).toFloat()
                } else {
                    mPivotXValue = contentView.measuredWidth.toFloat()
                }
                mPivotYValue = contentView.measuredHeight.toFloat()
            } else {
                // Otherwise the popup is centered on the anchor, with the same left and right
                // clamping as the movable case in left-to-right layouts.
                val dx = popWindowPositions[0] - toolkitPositions[0] + parent.measuredWidth / 2
                if (isLtr) {
                    popupWindowXOff = dx - contentView.measuredWidth / 2
                    if (toolkitPositions[0] + popupWindowXOff < 0) {
                        popupWindowXOff = -toolkitPositions[0]
                    } else if (toolkitPositions[0] + popupWindowXOff + contentView.measuredWidth > windowWidth) {
                        popupWindowXOff =
                            windowWidth - contentView.measuredWidth - toolkitPositions[0]
                    }
                    mPivotXValue = (dx - popupWindowXOff).toFloat()
                } else {
                    popupWindowXOff = dx - toolkitView.measuredWidth + contentView.measuredWidth / 2
                    mPivotXValue = (toolkitView.measuredWidth - (dx - popupWindowXOff)).toFloat()
                }
                popupWindowYOff =
                    -(toolkitView.measuredHeight + contentView.measuredHeight + windowOffset)
                showAsDropDown(toolkitView, popupWindowXOff, popupWindowYOff)
                mPivotYValue = contentView.measuredHeight.toFloat()
            }
        } else {
            // Vertical toolkit: the popup goes beside the toolkit and is centered on the anchor's
            // vertical center, then clamped so it stays between the window's bottom and the
            // toolkit-relative top limit.
            if (isLtr) {
                popupWindowXOff = -contentView.measuredWidth
            } else {
                popupWindowXOff = -toolkitView.measuredWidth
            }
            popupWindowYOff =
                popWindowPositions[1] + parent.measuredHeight / 2 - contentView.measuredHeight / 2 - toolkitPositions[1] - toolkitView.measuredHeight
            if (toolkitPositions[1] + toolkitView.measuredHeight + popupWindowYOff + contentView.measuredHeight > windowHeight) {
                popupWindowYOff = windowHeight - contentView.measuredHeight - toolkitPositions[1] - toolkitView.measuredHeight
            } else if (toolkitPositions[1] + popupWindowYOff < -toolkitView.measuredHeight) {
                popupWindowYOff = -toolkitPositions[1] - toolkitView.measuredHeight
            }
            showAsDropDown(toolkitView, popupWindowXOff, popupWindowYOff)
            mPivotXValue = contentView.measuredWidth.toFloat()
            // The pivot y is the anchor's center measured from the popup's top, so the popup
            // scales out of the anchor.
            mPivotYValue =
                (popWindowPositions[1] + parent.measuredHeight / 2 - (toolkitPositions[1] + toolkitView.measuredHeight + popupWindowYOff)).toFloat()
        }
        // Stored for forceUpdate's later update call.
        mXOff = popupWindowXOff
        mYOff = popupWindowYOff
    }

    /**
     * Places the color picker. For movable toolkits the position code picks the side of the main
     * view; codes 0, 1, 2, 3, 5, 6, 7 and 8 have branches, and any other value shows at offset 0
     * with the pivots left unchanged. Non-movable toolkits use the width and height breakpoints
     * instead.
     */
    private fun showColorPickerPopupWindowPosition(
        parent: View,
        toolkitView: View,
        position: Int
    ) {
        var popupWindowXOff = 0
        var popupWindowYOff = 0
        parent.measure(0, 0)
        contentView.measure(0, 0)
        val pWPositions: IntArray = getViewPos(parent)
        val tPositions: IntArray = getViewPos(toolkitView)
        val activity = getActivityFromView(context)
        val windowHeight =
            if (activity != null) {
                activity.getCurrentWindowHeight()
            } else {
                val wm = context.getSystemService(WindowManager::class.java)
                val bounds = wm.currentWindowMetrics.bounds
                bounds.height()
            }
        val windowWidth =
            if (activity != null) {
                activity.getCurrentWindowWidth()
            } else {
                val wm = context.getSystemService(WindowManager::class.java)
                val bounds = wm.currentWindowMetrics.bounds
                bounds.width()
            }

        val direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
        val isLtr = direction == View.LAYOUT_DIRECTION_LTR
        if (windowWidth < contentView.measuredWidth) {
            contentView.setScaleX(windowWidth / contentView.measuredWidth.toFloat())
            contentView.setScaleY(windowWidth / contentView.measuredWidth.toFloat())
        }

        // windowOffset is the normal gap, windowOffsetOfSDoodle the gap for the corner positions,
        // and windowOffsetLeftRight the horizontal inset; all three exclude the popup's shadow
        // padding.
        val windowOffset = (mWindowOffset - mWindowShadowPadding).toInt()
        val windowOffsetOfSDoodle = (mWindowOffsetFold - mWindowShadowPadding).toInt()
        var windowOffsetLeftRight = (mToolkitMargin - mWindowShadowPadding).toInt()

        Log.d(
            TAG,
            "window size: $windowWidth $windowHeight, limit: $mWidthLimit, $mHeightLimit"
        )

        if (mMovable) {
            val mainView = toolkitView.findViewById<View>(R.id.main_view)
            val mainViewPosition: IntArray = getViewPos(mainView)

            when (position) {
                // Below the main view's center at the start edge. y is first measured from the
                // toolkit's top and only at the end reduced by the toolkit height, because
                // showAsDropDown measures from the anchor's bottom.
                0 -> {
                    popupWindowYOff =
                        mainViewPosition[1] + (mainView.measuredHeight / 2) - tPositions[1] + mToolkitScaleHeight.toInt() / 2 + windowOffsetOfSDoodle
                    // If the popup would run past the toolkit's lower threshold, it moves beside
                    // the main view instead: the inset grows by the scale height and fold gap, and
                    // the top lines up near the main view's center.
                    if (popupWindowYOff + contentView.measuredHeight > toolkitView.measuredHeight - mWindowOffsetFoldThre) {
                        windowOffsetLeftRight =
                            (mToolkitMargin + mToolkitScaleHeight + windowOffsetOfSDoodle).toInt()
                        popupWindowYOff =
                            mainViewPosition[1] + (mainView.measuredHeight / 2) - tPositions[1] - (mToolkitScaleHeight / 2 + mWindowShadowPadding).toInt()
                    }
                    if (isLtr) {
                        popupWindowXOff = windowOffsetLeftRight
                        mPivotXValue = 0F
                    } else {
                        popupWindowXOff =
                            windowOffsetLeftRight - toolkitView.measuredWidth + contentView.measuredWidth
                        mPivotXValue = 0F
                    }

                    popupWindowYOff -= (toolkitView.measuredHeight)
                    mPivotYValue = 0F
                }

                // Aligned with the anchor's start edge, below the main view's visible bottom plus
                // the gap, growing from the top.
                1 -> {
                    popupWindowXOff = pWPositions[0] - tPositions[0]
                    if (isLtr) {
                        mPivotXValue = 0F
                    } else {
                        popupWindowXOff =
                            popupWindowXOff - toolkitView.measuredWidth + parent.measuredWidth
                        mPivotXValue = contentView.measuredWidth.toFloat()
                    }
                    popupWindowYOff =
                        mainViewPosition[1] + mainView.measuredHeight - mToolkitShadowPadding.toInt() - tPositions[1] - toolkitView.measuredHeight + windowOffset
                    mPivotYValue = 0F
                }

                // rightBorder is the window width minus the inset, and the popup's right edge is
                // placed on it. For example, window 1080, inset 24, toolkit x 0 and content 600
                // give xoff 456, so the popup spans 456 to 1056.
                2 -> {
                    val rightBorder = windowWidth - windowOffsetLeftRight
                    popupWindowXOff = rightBorder - tPositions[0] - contentView.measuredWidth
                    popupWindowYOff =
                        mainViewPosition[1] + (mainView.measuredHeight / 2) - tPositions[1] + mToolkitScaleHeight.toInt() / 2 + windowOffsetOfSDoodle
                    if (popupWindowYOff + contentView.measuredHeight > toolkitView.measuredHeight - mWindowOffsetFoldThre) {
                        popupWindowXOff =
                            rightBorder - tPositions[0] - (mToolkitScaleHeight + mWindowOffsetFold).toInt() - contentView.measuredWidth
                        popupWindowYOff =
                            mainViewPosition[1] + (mainView.measuredHeight / 2) - tPositions[1] - (mToolkitScaleHeight / 2 + mWindowShadowPadding).toInt()
                    }
                    if (isLtr) {
                        mPivotXValue = contentView.measuredWidth.toFloat()
                    } else {
                        popupWindowXOff =
                            popupWindowXOff - toolkitView.measuredWidth + contentView.measuredWidth
                        mPivotXValue = contentView.measuredWidth.toFloat()
                    }

                    popupWindowYOff -= (toolkitView.measuredHeight)
                    mPivotYValue = 0F
                }

                // Beside the main view on its end side. In left-to-right layouts the top aligns
                // with the anchor; in right-to-left layouts the popup is shifted up by its own
                // height and scales from its bottom.
                3 -> {
                    popupWindowXOff = mainViewPosition[0] - mToolkitShadowPadding.toInt() - tPositions[0]
                    val dy = pWPositions[1] - tPositions[1]
                    if (isLtr) {
                        popupWindowYOff = dy - toolkitView.measuredHeight
                        mPivotYValue = 0F
                        popupWindowXOff += windowOffset
                    } else {
                        popupWindowXOff =
                            popupWindowXOff - toolkitView.measuredWidth + windowOffset + contentView.measuredWidth
                        popupWindowYOff =
                            dy - toolkitView.measuredHeight + parent.measuredWidth - contentView.measuredHeight
                        mPivotYValue = contentView.measuredHeight.toFloat()
                    }
                    mPivotXValue = 0F
                }

                // Before the main view, ending one gap short of it, and growing from its right
                // edge.
                5 -> {
                    popupWindowXOff = mainViewPosition[0] + mToolkitShadowPadding.toInt() - tPositions[0]
                    val dy = pWPositions[1] - tPositions[1]
                    if (isLtr) {
                        popupWindowXOff =
                            popupWindowXOff - contentView.measuredWidth - windowOffset
                        popupWindowYOff =
                            dy - toolkitView.measuredHeight - contentView.measuredHeight
                        mPivotYValue = contentView.measuredHeight.toFloat()
                    } else {
                        popupWindowXOff =
                            -toolkitView.measuredWidth + popupWindowXOff - windowOffset
                        popupWindowYOff =
                            dy - toolkitView.measuredHeight - parent.measuredHeight
                        mPivotYValue = 0F
                    }

                    mPivotXValue = contentView.measuredWidth.toFloat()
                }

                // Above the main view's center at the start edge. If its top would be above the
                // threshold, it moves beside the main view, as in position 0.
                6 -> {
                    popupWindowYOff =
                        mainViewPosition[1] + (mainView.measuredHeight / 2) - tPositions[1] - mToolkitScaleHeight.toInt() / 2 - windowOffsetOfSDoodle - contentView.measuredHeight
                    if (popupWindowYOff < mWindowOffsetFoldThre) {
                        windowOffsetLeftRight =
                            (mToolkitMargin + mToolkitScaleHeight + windowOffsetOfSDoodle).toInt()
                        popupWindowYOff =
                            mainViewPosition[1] + (mainView.measuredHeight / 2) - tPositions[1] + (mToolkitScaleHeight / 2 + mWindowShadowPadding).toInt() - contentView.measuredHeight
                    }
                    if (isLtr) {
                        popupWindowXOff = windowOffsetLeftRight
                        mPivotXValue = 0F
                    } else {
                        popupWindowXOff =
                            windowOffsetLeftRight - toolkitView.measuredWidth + contentView.measuredWidth
                        mPivotXValue = 0F
                    }

                    popupWindowYOff -= (toolkitView.measuredHeight)
                    mPivotYValue = contentView.measuredHeight.toFloat()
                }

                // Aligned with the anchor's start edge, its bottom one gap above the main view's
                // visible top.
                7 -> {
                    popupWindowXOff = pWPositions[0] - tPositions[0]
                    if (isLtr) {
                        mPivotXValue = 0F
                    } else {
                        popupWindowXOff =
                            popupWindowXOff - toolkitView.measuredWidth + parent.measuredWidth
                        mPivotXValue = contentView.measuredWidth.toFloat()
                    }
                    popupWindowYOff =
                        mainViewPosition[1] + mToolkitShadowPadding.toInt() - tPositions[1] - toolkitView.measuredHeight - contentView.measuredHeight - windowOffset
                    mPivotYValue = contentView.measuredHeight.toFloat()
                }

                // Above the main view at the end edge, with the same right-border alignment and
                // fallback as position 2.
                8 -> {
                    val rightBorder = windowWidth - windowOffsetLeftRight
                    popupWindowXOff = rightBorder - tPositions[0] - contentView.measuredWidth
                    popupWindowYOff =
                        mainViewPosition[1] + (mainView.measuredHeight / 2) - tPositions[1] - mToolkitScaleHeight.toInt() / 2 - windowOffsetOfSDoodle - contentView.measuredHeight
                    if (popupWindowYOff < mWindowOffsetFoldThre) {
                        popupWindowXOff =
                            rightBorder - tPositions[0] - (mToolkitScaleHeight + mWindowOffsetFold).toInt() - contentView.measuredWidth
                        popupWindowYOff =
                            mainViewPosition[1] + (mainView.measuredHeight / 2) - tPositions[1] + (mToolkitScaleHeight / 2 + mWindowShadowPadding).toInt() - contentView.measuredHeight
                    }
                    if (isLtr) {
                        mPivotXValue = contentView.measuredWidth.toFloat()
                    } else {
                        popupWindowXOff =
                            popupWindowXOff - toolkitView.measuredWidth + contentView.measuredWidth
                        mPivotXValue = contentView.measuredWidth.toFloat()
                    }

                    popupWindowYOff -= (toolkitView.measuredHeight)
                    mPivotYValue = contentView.measuredHeight.toFloat()
                }
            }
            showAsDropDown(toolkitView, popupWindowXOff, popupWindowYOff)

        } else { //not move
            // Small windows center the picker on the paint view. The pivot maps the anchor's
            // center into the centered popup. For example, window 1000 and content 600 put the
            // popup's left edge at 200, so an anchor at 450 with width 100 gives a pivot x of 500
            // - 200 = 300.
            if (windowWidth <= mWidthLimit && windowHeight <= mHeightLimit) { //in the middle of the screen

                showAtLocation(mPaintView, Gravity.CENTER, 0, 0)

                if (orientation == LinearLayout.HORIZONTAL) {

                    mPivotXValue =
                        parent.measuredWidth / 2f + pWPositions[0] - (windowWidth / 2f - contentView.measuredWidth / 2f)
                    mPivotYValue = (contentView.measuredHeight).toFloat()

                } else {

                    mPivotXValue = (contentView.measuredWidth).toFloat()
                    mPivotYValue =
                        (pWPositions[1] - (windowHeight / 2 - contentView.measuredHeight / 2)).toFloat()

                }
            } else if (windowWidth <= mWidthLimit) {
                // Only the width is small: a horizontal toolkit gets the picker centered over it
                // with no gap, and a vertical toolkit gets it centered on the paint view.
                if (orientation == LinearLayout.HORIZONTAL) {
                    if (isLtr) {
                        popupWindowXOff =
                            toolkitView.measuredWidth / 2 - (contentView.measuredWidth / 2)
                        popupWindowYOff = -(toolkitView.measuredHeight + contentView.measuredHeight)
                        showAsDropDown(toolkitView, popupWindowXOff, popupWindowYOff)
                        mPivotXValue = 0f
                        mPivotYValue = (contentView.measuredHeight).toFloat()
                    } else {
                        popupWindowXOff =
                            (contentView.measuredWidth / 2) - (toolkitView.measuredWidth / 2)
                        popupWindowYOff = -(toolkitView.measuredHeight + contentView.measuredHeight)
                        showAsDropDown(toolkitView, popupWindowXOff, popupWindowYOff)
                        mPivotXValue = (contentView.measuredWidth).toFloat()
                        mPivotYValue = (contentView.measuredHeight).toFloat()
                    }

                } else {

                    showAtLocation(mPaintView, Gravity.CENTER, 0, 0)

                    mPivotXValue = (contentView.measuredWidth).toFloat()
                    mPivotYValue = 0F

                }
            } else if (windowHeight <= mHeightLimit) {
                if (orientation == LinearLayout.HORIZONTAL) {

                    showAtLocation(mPaintView, Gravity.CENTER, 0, 0)

                    if (isLtr) {
                        mPivotXValue = 0F
                    } else {
                        mPivotXValue = (contentView.measuredWidth).toFloat()
                    }
                    mPivotYValue = (contentView.measuredHeight).toFloat()

                } else {
                    if (isLtr) {
                        popupWindowXOff = -contentView.measuredWidth
                    } else {
                        popupWindowXOff = -toolkitView.measuredWidth
                    }
                    popupWindowYOff =
                        -(toolkitView.measuredHeight / 2 + contentView.measuredHeight / 2)

                    showAsDropDown(toolkitView, popupWindowXOff, popupWindowYOff)
                    mPivotXValue = (contentView.measuredWidth).toFloat()
                    mPivotYValue = 0f
                }

            } else {
                // Large window: the picker aligns with the anchor's start edge and sits a full
                // mWindowOffset above the toolkit, with the shadow padding not subtracted as it is
                // elsewhere.
                if (orientation == LinearLayout.HORIZONTAL) {
                    if (isLtr) {
                        popupWindowXOff = pWPositions[0] - tPositions[0]
                        popupWindowYOff =
                            -(toolkitView.measuredHeight + contentView.measuredHeight + mWindowOffset).toInt()

                        showAsDropDown(toolkitView, popupWindowXOff, popupWindowYOff)
                        mPivotXValue = 0F
                        mPivotYValue = (contentView.measuredHeight).toFloat()
                    } else {
                        popupWindowXOff =
                            pWPositions[0] - tPositions[0] - toolkitView.measuredWidth + parent.measuredWidth
                        popupWindowYOff =
                            -(toolkitView.measuredHeight + contentView.measuredHeight + mWindowOffset).toInt()

                        showAsDropDown(toolkitView, popupWindowXOff, popupWindowYOff)
                        mPivotXValue = (contentView.measuredWidth).toFloat()
                        mPivotYValue = (contentView.measuredHeight).toFloat()
                    }
                } else {
                    if (isLtr) {
                        popupWindowXOff = -contentView.measuredWidth
                    } else {
                        popupWindowXOff = -toolkitView.measuredWidth
                    }

                    // Puts the picker's top level with the anchor's top, beside the toolkit.
                    popupWindowYOff =
                        -(toolkitView.measuredHeight + (tPositions[1] - pWPositions[1]))

                    showAsDropDown(toolkitView, popupWindowXOff, popupWindowYOff)
                    mPivotXValue = (contentView.measuredWidth).toFloat()
                    mPivotYValue = 0f
                }
            }
        }
    }

    /**
     * Adds the caller's view into the card container when the blur layout is used, otherwise into
     * the root FrameLayout. Content added here becomes part of what measurePopupWindow measures,
     * so it should be set before show. The return value is the root content view, not the added
     * view.
     */
    fun setCustomizeContent(content: View): View {
        Log.d(TAG, "set customize content:$content contentView:$contentView")
        Log.d(TAG, "getWindowWidth(context):${getWindowWidth(context)}")
        val smallLimit =
            context.getResources().getDimension(R.dimen.de_toolkit_color_picker_small_limit)
        if (mCustomViewContainer != null) {
            mCustomViewContainer?.let {
                mCustomViewContainer?.addView(content)
            }
            // A color picker in a window wider than the small limit gets the larger corner radius;
            // any other content, or a narrower window, gets the smaller one.
            if (content is DeToolkitColorPicker && getWindowWidth(context) > smallLimit) {
                mCustomViewContainer?.let {
                    mCustomViewContainer?.setRadius(context.getResources().getDimension(R.dimen.coui_round_corner_xxl))
                }
            } else {
                mCustomViewContainer?.let {
                    mCustomViewContainer?.setRadius(context.getResources().getDimension(R.dimen.coui_round_corner_l))
                }
            }
        } else {
            (contentView as FrameLayout).addView(content)
        }

        return contentView
    }

    /**
     * Changes the orientation read by later placements and by forceUpdate; a popup already on
     * screen is not repositioned.
     */
    internal fun setToolkitOrientation(orientation: Int) {
        this.orientation = orientation
    }
}
