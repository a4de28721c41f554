/*
 * Keeps a floating toolkit view inside a movable rectangle that is split into a 3x3 grid of zones.
 * Edge zones show it unfolded, turned 90 or -90 degrees on the left and right sides, while corner
 * zones show it folded; the center zone is turned into an edge zone by the diagonals.
 * onInterceptTouchEvent checks the press against the toolkit outline and either takes the gesture
 * or folds the toolkit; onTouchEvent then tells taps, long presses and drags apart. Each zone
 * change during a drag starts a fold, rotate and unfold AnimatorSet. On release, a fling
 * projection picks the final zone and a SnapBehavior spring moves the view there, avoiding the
 * exclusion rects, and the zone is saved to shared preferences on detach.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.SpringAnimation
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIInEaseInterpolator
import com.oplus.physicsengine.engine.AnimationManager
import com.oplus.physicsengine.engine.BaseBehavior
import com.oplus.physicsengine.engine.BehaviorAnimationListener
import com.oplus.physicsengine.engine.BehaviorUpdateListener
import com.oplus.physicsengine.engine.SnapBehavior
import com.oplus.physicsengine.engine.XSpringProperty
import com.oplus.physicsengine.engine.YSpringProperty
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView
import com.valberen.vfxsdk.doodleengine.util.dp2px
import com.valberen.vfxsdk.logger.AppLogger
import java.util.ArrayList
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Raw touch points, mMovableRect and spring targets are screen pixels, while mMainView.x and y are
 * relative to this view, so conversions add or subtract mWindowPos. mMainView's pivot is its
 * center, so rotating it keeps its center fixed.
 */
@Deprecated("这个已经不用了")
class ToolkitView(
    context: Context, attrs: AttributeSet?, defStyle: Int
) : FrameLayout(context, attrs, defStyle), ViewTreeObserver.OnGlobalLayoutListener,
    Toolkit.PenViewChangedListener, BehaviorUpdateListener {

    companion object {
        private const val TAG = "ToolkitView"
        /**
         * Key for the last zone in the "paint_tools" preferences: getMoveParam reads it with
         * ZONE_1 as the default, and onDetachedFromWindow writes it.
         */
        private const val SP_MOVE_ZONE = "move_zone"
        /**
         * Milliseconds a press must last before onLongClick is tried; it is checked on the next
         * move event, and only while the toolkit is fully unfolded.
         */
        private const val LONG_PRESS_TIMEOUT = 500
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * When true, onDragging logs the view position on every move.
     */
    var isDebug = false;
    private var mToolkit: Toolkit? = null
    private var mMainView: DynamicRoundView? = null
    /**
     * Distance past the top or bottom of the movable rect where the slide-in starts for the top
     * and bottom zones.
     */
    private val mSlideInDeltaY: Int = 200
    private val mSlideInDeltaX: Int = 200
    /**
     * How far left of the origin the ZONE_3 slide-in starts, used as a negative x.
     */
    private val mAloneDeltaX: Int = 872
    /**
     * Screen position of this view; initGlobalLayoutData lifts its y by mHeightOffSet.
     */
    private val mWindowPos:IntArray = intArrayOf(0, 0)
    /**
     * Movable area in screen pixels as left, top, right, bottom: the window bounds shrunk by
     * moveableMargin. Zone fractions and snap targets are measured against it.
     */
    private var mMovableRect = floatArrayOf(0f, 0f, 0f, 0f)
    /**
     * Measured width of the main view, shadow padding included; the height with padding comes from
     * a dimension resource instead.
     */
    private var mToolkitWidthWithPadding = 0f
    private var mToolkitHeightWithPadding = 0f
    private var mToolkitWidth = 0f
    private var mToolkitHeight = 0f
    private var mShadowPadding = 0f
    /**
     * Gap between the movable rect edge and the toolkit. Shadow padding is subtracted because the
     * measured sizes already include the shadow.
     */
    private var mMarginToBorder = 0f
    /**
     * Extra height above the window: initGlobalLayoutData moves mWindowPos up by it and adds it to
     * the window height, so the bottom edge stays in place.
     */
    private var mHeightOffSet = 0f

    /**
     * Zone ids form a row-major 3x3 grid: 0-2 are the top row, 3-5 the middle and 6-8 the bottom.
     * Corners 0, 2, 6 and 8 hold the folded toolkit. Zones 1, 3, 5 and 7 hold it unfolded, with 3
     * and 5 turned 90 and -90 degrees. Zone 4 only lasts until the diagonals resolve it.
     */
    private var ZONE_0: Int = 0
    private val ZONE_1: Int = 1
    private val ZONE_2: Int = 2
    private val ZONE_3: Int = 3
    private val ZONE_4: Int = 4
    private val ZONE_5: Int = 5
    private val ZONE_6: Int = 6
    private val ZONE_7: Int = 7
    private val ZONE_8: Int = 8
    /**
     * Current zone; it starts at bottom center.
     */
    private var mZone: Int = ZONE_7

    /**
     * Raw screen point of the last ACTION_DOWN, used for the drag distance and the handle hit
     * test.
     */
    private val mTouchDownPos: PointF = PointF(0f, 0f)
    /**
     * Latest tracked screen point. During a drag it is the finger; during a snap it is the
     * spring's current point (see onAnimationUpdate). It is also the anchor that fold and unfold
     * move toward in onAnimatorStart.
     */
    private val mTouchMovePos: PointF = PointF(0f, 0f)
    private var mIsDragging = false
    private var mPointerDown = false
    /**
     * Set when a down arrives during a pen-view change animation; the rest of that gesture is then
     * ignored.
     */
    private var mEventDiscard = false
    private var mIsLongClick = false
    private var mTouchDownTime = 0L
    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()
    /**
     * Release velocity as x then y, in pixels per millisecond because computeCurrentVelocity is
     * given 1. It feeds the fling projection and the spring's start velocity.
     */
    private val mUpVelocity = FloatArray(2)
    /**
     * Fling threshold in dp; checkEndZone converts it with dp2px.
     */
    private val mThrowVel = 3.5f

    private var checkedViewAnim: SpringAnimation? = null
    private var lastViewAnim: SpringAnimation? = null
    private var viewChangedAnimRunning = false
    /**
     * Screen offset from the main view's center to its handle end, turned with the view.
     * updateCheckedMenuStatus and rotateAnimation refresh it.
     */
    private val mMenuCenterOffset = FloatArray(2)
    private var mMenuCenterRelativePos: Float = 0f
    /**
     * Folded scale factor. mScaleLength is half the height lost at this scale and pulls corner
     * targets toward the border.
     */
    private val mScaleParam: Float = 0.75f
    private var mScaleLength = 0f

    /**
     * Fold state, from 0 (folded) to 1 (unfolded); foldAnimation and unfoldAnimation animate it.
     */
    private var mFoldFactor = 0f
    /**
     * Fractions of the movable rect that split it into the zone grid: below 0.25, below 0.75, and
     * the rest.
     */
    private val mLevel0 = 0.25f
    private val mLevel1 = 0.75f
    /**
     * Insets of the movable rect from the window; updateMoveableMargin sets them and the next
     * initGlobalLayoutData applies them.
     */
    private val moveableMargin: Rect = Rect(0, 0, 0, 0)
    /**
     * Toolkit outline relative to the main view's on-screen origin, used for the hit test in
     * onInterceptTouchEvent.
     */
    private var mOutlineRect = floatArrayOf(0f, 0f, 0f, 0f)
    /**
     * Rebuilt by every startAnimationSet call. Cancelling it stops the fold, rotate and unfold
     * animators together.
     */
    private var mAnimatorSet = AnimatorSet()
    private var mTargetRotation: Float = 0.0f
    private var mOriRotation: Float = 0.0f
    /**
     * Progress the running fold or unfold animator has already applied, so each update moves the
     * view only by the new part of its distance.
     */
    private var mLastRate: Float = 0f
    /**
     * Durations in ms for a full fold, a full unfold and a 90-degree turn; startAnimationSet
     * scales them by how much of each is left.
     */
    private val mFoldDuration: Float = 300f
    private val mFoldDistance: FloatArray = FloatArray(2)

    private val mUnfoldDuration: Float = 500f
    private val mUnfoldDistance: FloatArray = FloatArray(2)
    private var mOriFoldFactor = 0f
    private val mRotateDuration: Float = 150f
    /**
     * These animators run from 0 to 1000, and their update values are divided by 1000 to get
     * progress.
     */
    private val mFoldAnimator = ValueAnimator.ofInt(0, 1000)
    private val mUnfoldAnimator = ValueAnimator.ofInt(0, 1000)
    private val mRotateAnimator = ValueAnimator.ofInt(0, 1000)
    /**
     * Main-thread handler for the delayed background changes posted by unfoldToolkit and
     * foldToolkit.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Spring behavior that drives the helper mUIItem toward a snap target; onAnimationUpdate turns
     * its updates into moves of mMainView.
     */
    private var mSnapBehavior: SnapBehavior? = null
    private var mSnapAnimator: AnimationManager? = null
    private var mUIItem: View? = null
    /**
     * True from startSnapAnimation until the spring ends. While set, onGlobalLayout does not
     * reposition, outside taps do not fold, and a tap that starts does not unfold.
     */
    private var isSnapAnimating = false

    /**
     * When set, foldToolkit moves the toolkit into a corner zone. Otherwise it only clears button
     * backgrounds and re-snaps in place.
     */
    private var mToolkitAutoFold = false
    
    /**
     * Read from the enableSlideInAnim XML attribute. When true, onGlobalLayout does not place the
     * view, and touches are refused until playSlideInAnimation has run.
     */
    private var mEnableSlideInAnim = false
    private var mSlideInAnimPlayed = false

    private var mWindowWidth = 0
    private var mWindowHeight = 0
    private var mLayoutMeasured = false
    /**
     * Set at ACTION_DOWN to "no snap running", so a tap that lands during a snap does not unfold.
     */
    private var canUnFoldToolkit = true
    
    /**
     * 为true时onGlobalLayout只更新布局数据，不重置view的位置
     */
    private var mNotFullExecutionGlobalLayout = false
    /**
     * Zone at the last animator end, so the partial-layout flag is set only once per zone change.
     */
    private var mLastAnimatorEndZone = 0
    /**
     * Result of the last intercept decision; onTouchDown refuses the gesture when it is false.
     */
    private var isShouldRunTouchEvent: Boolean = false
    /**
     * Taken from the default locale's layout direction.
     */
    private var isLtr = true
    /**
     * Squared drag threshold, so isDragging can compare it with a squared distance and skip the
     * square root; a 10 px dimension gives 100.
     */
    private val draggingMin: Float = context.resources.getDimension(R.dimen.de_toolkit_drag_min_limit).let { it * it }
    init {
        setAttrsValues(attrs)
        val locale = Locale.getDefault()
        isLtr = TextUtilsCompat.getLayoutDirectionFromLocale(locale) == ViewCompat.LAYOUT_DIRECTION_LTR
    }

    /**
     * Screen areas the toolkit must not cover; findNearestTargetPos steers slide-in and snap
     * targets away from them. setExclusionRects stores the given list itself.
     */
    private var mExclusionRects = ArrayList<Rect>()

    /**
     * Takes effect at the next initGlobalLayoutData, which rebuilds mMovableRect from these
     * insets.
     */
    fun updateMoveableMargin(left: Int, top: Int, right: Int, bottom: Int) {
        moveableMargin.set(left, top, right, bottom)
    }

    fun setExclusionRects(rects: ArrayList<Rect>) {
        mExclusionRects = rects
    }

    /**
     * Returns the saved zone, or ZONE_1 when nothing has been saved yet.
     */
    fun getMoveParam(): Int {
        val sp = context.getSharedPreferences("paint_tools", Context.MODE_PRIVATE)
        return sp.getInt(SP_MOVE_ZONE, ZONE_1)
    }

    fun isLayoutMeasured(): Boolean {
        return mLayoutMeasured
    }

    fun reAddToolkit(toolkit: Toolkit) {
        AppLogger.PAINT.i(TAG, "reAddToolkit")
    }

    /**
     * Lets playSlideInAnimation run again.
     */
    fun resetAnimStatus() {
        mSlideInAnimPlayed = false
    }
    
    /**
     * Runs once per resetAnimStatus. It sets the toolkit fully unfolded just outside the movable
     * rect, on the side of the current zone, then slides it to its resting spot. Each branch
     * computes the resting top-left in view coordinates, passes its center to
     * findNearestTargetPos, and turns the returned center back into a top-left. ZONE_4 has no
     * branch, so there only the flag and fold factor change.
     */
    fun playSlideInAnimation() {
        if (mSlideInAnimPlayed) {
            return
        }
        mSlideInAnimPlayed = true

        AppLogger.PAINT.i(
            TAG, "mMovableRect1: " + mMovableRect[0] + " " + mMovableRect[1] + " " + mMovableRect[2] + " " + mMovableRect[3]
                    + " " + mToolkitWidthWithPadding + " " + mToolkitHeightWithPadding + " mZone: \$"
        )
        mFoldFactor = 1f
        onFoldFactorChanged(mFoldFactor)

        if (mZone == ZONE_0 || mZone == ZONE_1 || mZone == ZONE_2) {
            // Horizontally centered in the movable rect, with the top edge mMarginToBorder below
            // the rect's top.
            var x1 = (mMovableRect[0] + mMovableRect[2] - mToolkitWidthWithPadding) / 2 - mWindowPos[0]
            val y1 = mMovableRect[1] + this@ToolkitView.mMarginToBorder - mWindowPos[1]

            val nearestTargetPos =
                findNearestTargetPos(this@ToolkitView.mExclusionRects, mToolkitWidthWithPadding.toInt(), mToolkitHeightWithPadding.toInt(), Pair(x1 + mToolkitWidthWithPadding / 2, y1 + mToolkitHeightWithPadding / 2))
            val newX1 = nearestTargetPos!!.first - mToolkitWidthWithPadding / 2
            val newY2 = nearestTargetPos.second - mToolkitHeightWithPadding / 2
            startAnimation(newX1, 0f - mSlideInDeltaY, newX1, newY2, 0f)
        } else if (mZone == ZONE_3) {
            var y1 = (mMovableRect[1] + mMovableRect[3]) / 2
            // Turned 90 degrees about its center, the bar fills a strip as wide as its height. Its
            // center therefore sits mToolkitHeightWithPadding/2 plus the margin from the left
            // edge, and x is that center minus half the unturned width.
            val x1 = mMovableRect[0] + mToolkitHeightWithPadding / 2 + this@ToolkitView.mMarginToBorder - mToolkitWidthWithPadding / 2 - mWindowPos[0]
            y1 = (y1 - mToolkitHeightWithPadding / 2) - mWindowPos[1]

            val nearestTargetPos =
                findNearestTargetPos(this@ToolkitView.mExclusionRects, mToolkitHeightWithPadding.toInt(), mToolkitWidthWithPadding.toInt(), Pair(x1 + mToolkitWidthWithPadding / 2, y1 + mToolkitHeightWithPadding / 2))
            val newX1 = nearestTargetPos!!.first - mToolkitWidthWithPadding / 2
            val newY2 = nearestTargetPos.second - mToolkitHeightWithPadding / 2
            // Starts far to the left, at negative mAloneDeltaX and the final y, and slides right.
            startAnimation(0f - mAloneDeltaX, newY2, newX1, newY2, 90f)

        } else if (mZone == ZONE_5) {
            var y1 = (mMovableRect[1] + mMovableRect[3]) / 2
            val x1 = mMovableRect[2] - mToolkitHeightWithPadding / 2 - this@ToolkitView.mMarginToBorder - mToolkitWidthWithPadding / 2 - mWindowPos[0]
            y1 = (y1 - mToolkitHeightWithPadding / 2) - mWindowPos[1]

            val nearestTargetPos =
                findNearestTargetPos(this@ToolkitView.mExclusionRects, mToolkitHeightWithPadding.toInt(), mToolkitWidthWithPadding.toInt(), Pair(x1 + mToolkitWidthWithPadding / 2, y1 + mToolkitHeightWithPadding / 2))
            val newX1 = nearestTargetPos!!.first - mToolkitWidthWithPadding / 2
            val newY2 = nearestTargetPos.second - mToolkitHeightWithPadding / 2
            // Starts beyond the right edge of the movable rect and slides left.
            startAnimation(mMovableRect[2] + mSlideInDeltaX, newY2, newX1, newY2, -90f)
        } else if (mZone == ZONE_6 || mZone == ZONE_7 || mZone == ZONE_8) {
            var x1 = (mMovableRect[0] + mMovableRect[2] - mToolkitWidthWithPadding) / 2 - mWindowPos[0]
            val y1 = mMovableRect[3] - mToolkitHeightWithPadding - this@ToolkitView.mMarginToBorder - mWindowPos[1]
            val nearestTargetPos =
                findNearestTargetPos(this@ToolkitView.mExclusionRects, mToolkitWidthWithPadding.toInt(), mToolkitHeightWithPadding.toInt(), Pair(x1 + mToolkitWidthWithPadding / 2, y1 + mToolkitHeightWithPadding / 2))

            val newX1 = nearestTargetPos!!.first - mToolkitWidthWithPadding / 2
            val newY2 = nearestTargetPos.second - mToolkitHeightWithPadding / 2
            // Starts below the bottom of the movable rect and slides up.
            startAnimation(newX1, mSlideInDeltaY + mMovableRect[3], newX1, newY2, 0f);
        }
    }

    /**
     * Matches raw attributes by their name resource id, so only enableSlideInAnim is read. Null
     * attrs keep the default of false.
     */
    private fun setAttrsValues(attrs: AttributeSet?) {
        if (attrs == null) {
            AppLogger.PAINT.d(TAG, "Don't set custom attribute")
            return
        }

        val count = attrs.attributeCount
        for (i in 0 until count) {
            val attrResourceId = attrs.getAttributeNameResource(i)
            when (attrResourceId) {
                R.attr.enableSlideInAnim -> {
                    mEnableSlideInAnim = attrs.getAttributeBooleanValue(i, false)
                }
            }
        }
        AppLogger.PAINT.d(TAG, "config: enableSlideInAnim: $mEnableSlideInAnim")
    }
    fun initData(toolkit: Toolkit) {
    }

    /**
     * Recomputes size and position data from the current measurement and resources. It runs on
     * every global layout and at the start of each fold, unfold or rotate animator. For example,
     * an mToolkitHeight of 60 gives an mScaleLength of (1 - 0.75) * 60 * 0.5 = 7.5.
     */
    private fun initGlobalLayoutData() {
        mShadowPadding = context.resources.getDimension(R.dimen.de_toolkit_shadow_padding)
        mToolkitWidthWithPadding = mMainView!!.measuredWidth.toFloat()
        mToolkitHeightWithPadding =
            context.resources.getDimension(R.dimen.de_toolkit_height_with_shadow_padding)
        mToolkitWidth = mMainView!!.measuredWidth - mShadowPadding * 2
        mToolkitHeight = context.resources.getDimension(R.dimen.de_toolkit_height)
        mMarginToBorder =
            context.resources.getDimension(R.dimen.de_toolkit_margin_to_border) - mShadowPadding
        mScaleLength = (1 - mScaleParam) * mToolkitHeight * 0.5f
        mWindowWidth = measuredWidth
        mWindowHeight = measuredHeight
        getLocationOnScreen(mWindowPos);
        // The window origin moves up by mHeightOffSet and the height grows by the same amount: y
        // 300 with offset 100 becomes 200, and the bottom stays at 300 plus the old height.
        mWindowPos[1] -= mHeightOffSet.toInt()
        mWindowHeight += mHeightOffSet.toInt()
        mMovableRect[0] = mWindowPos[0] + moveableMargin.left.toFloat()
        mMovableRect[1] = mWindowPos[1] + moveableMargin.top.toFloat()
        mMovableRect[2] = mWindowPos[0] + mWindowWidth - moveableMargin.right.toFloat()
        mMovableRect[3] = mWindowPos[1] + mWindowHeight - moveableMargin.bottom.toFloat()
        // The pivot is the center, so rotateAnimation and the fixed ±90 layouts keep the center in
        // place.
        mMainView?.pivotX = mToolkitWidthWithPadding / 2
        mMainView?.pivotY = mToolkitHeightWithPadding / 2
        mLayoutMeasured = true
    }

    /**
     * Wires the three ValueAnimators and the spring behavior. The fold, rotate and unfold
     * animators share one listener, and startAnimationSet runs them one after another. Each
     * animator start therefore re-reads the layout and recomputes distances from where the
     * previous animator left the view.
     */
    private fun initAnimator() {
        mFoldAnimator.addUpdateListener { foldAnimation(it.animatedValue as Int) }
        mUnfoldAnimator.addUpdateListener { unfoldAnimation(it.animatedValue as Int) }
        mRotateAnimator.addUpdateListener { rotateAnimation(it.animatedValue as Int) }
        val animatorListener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                initGlobalLayoutData()
                onAnimatorStart()
            }
            override fun onAnimationEnd(animation: Animator) {
                // While dragging into a new edge zone, layout passes are marked partial, so a
                // relayout during the animation does not jump the view to the zone's resting spot
                // under the finger. The snap-end listener clears this flag.
                if (mLastAnimatorEndZone != mZone) {
                    if (mIsDragging && (mZone == ZONE_1 || mZone == ZONE_3 || mZone == ZONE_5 || mZone == ZONE_7)) {
                        mNotFullExecutionGlobalLayout = true;
                    }
                    mLastAnimatorEndZone = mZone
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }
        mFoldAnimator.addListener(animatorListener)
        mUnfoldAnimator.addListener(animatorListener)
        mRotateAnimator.addListener(animatorListener)

        mFoldAnimator.interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
        mUnfoldAnimator.interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
        mRotateAnimator.interpolator = COUIEaseInterpolator()
        mSnapAnimator = AnimationManager(context)
        mUIItem = View(context)
        val snapBehavior = SnapBehavior()
        snapBehavior.addProperties(XSpringProperty("x"), YSpringProperty("y"))
        snapBehavior.setSpringParams(3.5f, 0.53f)
        // The spring moves a helper View that is not added to the layout; onAnimationUpdate reads
        // its motion only through the behavior's transform.
        snapBehavior.target = mUIItem
        snapBehavior.bindTarget()
        mSnapBehavior = snapBehavior
        mSnapAnimator?.addBehavior(snapBehavior)
        mSnapAnimator?.addUpdateListener(snapBehavior, this)
        mSnapAnimator?.addAnimationListener(snapBehavior, object : BehaviorAnimationListener {
            override fun onAnimationStart(baseBehavior: BaseBehavior) {
                AppLogger.PAINT.d(
                    TAG,
                    "snapAnimator start mZone:" + mZone + " mNotFullExecutionGlobalLayout:" + mNotFullExecutionGlobalLayout + " _updateSelect"
                )
                mToolkit?.updateSelect()
            }

            // Edge and corner zones clear the partial-layout flag once the snap lands; ZONE_4
            // keeps it.
            override fun onAnimationEnd(baseBehavior: BaseBehavior) {
                isSnapAnimating = false
                AppLogger.PAINT.d(
                    TAG,
                    "snapAnimator end mZone:" + mZone + " mNotFullExecutionGlobalLayout:" + mNotFullExecutionGlobalLayout
                )
                if (mZone == ZONE_1 || mZone == ZONE_3 || mZone == ZONE_5 || mZone == ZONE_7) {
                    if (mNotFullExecutionGlobalLayout) {
                        mNotFullExecutionGlobalLayout = false
                    }
                } else if (mZone == ZONE_4) {

                } else {
                    mNotFullExecutionGlobalLayout = false
                }
            }

            override fun onAnimationCancel(baseBehavior: BaseBehavior) {
                AppLogger.PAINT.d(
                    TAG,
                    "snapAnimator cancel mZone:" + mZone + " mNotFullExecutionGlobalLayout:" + mNotFullExecutionGlobalLayout
                )
            }
        })
    }


    /**
     * The zone is saved before detaching so getMoveParam can return it later; apply writes
     * asynchronously.
     */
    override fun onDetachedFromWindow() {
        saveMoveParam(mZone)
        super.onDetachedFromWindow()
    }

    private fun saveMoveParam(zone: Int) {
        val sp = context.getSharedPreferences("paint_tools", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putInt(SP_MOVE_ZONE, zone)
        editor.apply()
    }

    /**
     * Corner zones, where the toolkit sits folded.
     */
    private fun isFoldZone(): Boolean {
        return mZone == ZONE_0 || mZone == ZONE_2 || mZone == ZONE_6 || mZone == ZONE_8
    }

    private fun isUnfoldZone(): Boolean {
        return !isFoldZone()
    }

    /**
     * Folded corners plus the center zone; the same set as isPanelMinimize.
     */
    private fun isShrinkZone(): Boolean {
        return isFoldZone() || mZone == ZONE_4
    }

    /**
     * Starts a drag only when the finger has moved past draggingMin (compared squared) and the
     * press began on the handle (checkHandler). On success, the movement made since the down is
     * applied to the view at once, so the view catches up with the finger.
     */
    private fun isDragging(): Boolean {
        val dist = (mTouchMovePos.x - mTouchDownPos.x) * (mTouchMovePos.x - mTouchDownPos.x) +
                (mTouchMovePos.y - mTouchDownPos.y) * (mTouchMovePos.y - mTouchDownPos.y)
        if (dist > draggingMin && checkHandler()) {
            onDragStart()
            mIsDragging = true
            return true
        }
        return false
    }

    /**
     * Same zones as isShrinkZone: the folded corners and the center.
     */
    fun isPanelMinimize(): Boolean {
        return mZone == ZONE_0 || mZone == ZONE_2 || mZone == ZONE_6 || mZone == ZONE_8 || mZone == ZONE_4
    }

    /**
     * Applies all movement since the down in one step, because moves below the threshold did not
     * move the view.
     */
    private fun onDragStart() {
        mMainView!!.x += mTouchMovePos.x - mTouchDownPos.x
        mMainView!!.y += mTouchMovePos.y - mTouchDownPos.y
    }

    /**
     * Moves the view by the raw delta since the last move event, then updates mTouchMovePos. When
     * checkZone reports a zone change, the fold, rotate and unfold set restarts toward the new
     * zone's look while the view keeps following the finger.
     */
    private fun onDragging(event: MotionEvent) {
        mMainView!!.x += event.rawX - mTouchMovePos.x
        mMainView!!.y += event.rawY - mTouchMovePos.y
        mTouchMovePos.x = event.rawX
        mTouchMovePos.y = event.rawY

        if (isDebug) {
            AppLogger.PAINT.i(TAG, "onDragging: ${mMainView!!.x} ${mMainView!!.y}")
        }

        if (checkZone(event.rawX, event.rawY)) {
            AppLogger.PAINT.i(TAG, "onDragging: isPanelMinimize:${isPanelMinimize()}")
            mToolkit?.updateSelect()
            cancelAnimation()
            checkAnimation()
        }
    }

    /**
     * Cancels running animations, picks the final zone from the fling and the position, then
     * starts the fold and rotate set and the spring toward that zone's target.
     */
    private fun onDragEnd() {
        cancelAnimation()
        checkEndZone()
        checkEndAnimation()
    }

    /**
     * A tap unfolds only a fully folded toolkit, and not when the press began during a snap.
     */
    private fun onClicking() {
        if (mFoldFactor == 0f) {
            if (canUnFoldToolkit) {
                unfoldToolkit()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mToolkit == null || (mToolkit?.visibility == GONE)) {
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                return onTouchDown(event)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                return onTouchPointerDown(event)
            }

            MotionEvent.ACTION_MOVE -> {
                return onTouchMove(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                return onTouchUpOrCancel(event)
            }
        }
        return true
    }

    private fun onTouchDown(event: MotionEvent): Boolean {

        if (viewChangedAnimRunning) {
            mEventDiscard = true
            return true
        }
        AppLogger.PAINT.d(TAG, "isShouldRunTouchEvent:$isShouldRunTouchEvent")
        if (!isShouldRunTouchEvent) {
            return false
        }

        canUnFoldToolkit = !isSnapAnimating
        // Stops parents from taking over the drag once the gesture is accepted.
        parent?.requestDisallowInterceptTouchEvent(true)
        mEventDiscard = false
        velocityTracker.clear()
        mIsDragging = false
        mPointerDown = false
        mIsLongClick = false
        mTouchDownTime = System.currentTimeMillis()
        mTouchDownPos.x = event?.rawX!!
        mTouchDownPos.y = event?.rawY!!
        // Stops any spring so the view stays under the finger from here on.
        mSnapBehavior?.end()
        mTouchMovePos.x = event?.rawX!!
        mTouchMovePos.y = event?.rawY!!

        // A press during a fold, rotate or unfold set cancels it and recomputes the zone from the
        // press point. If a new set starts for that zone, the gesture counts as a drag at once and
        // skips the threshold.
        if (mAnimatorSet.isRunning) {
            mAnimatorSet.cancel()
            checkZone(mTouchMovePos.x, mTouchMovePos.y)
            if (checkAnimation()) {
                mIsDragging = true
            }
        }
        return true
    }

    private fun onTouchMove(event: MotionEvent): Boolean {
        if (mEventDiscard) {
            return true
        }

        velocityTracker.addMovement(event)

        // Moves are ignored after a second pointer or a long press. Before a drag starts, a long
        // press is tried once the press has lasted LONG_PRESS_TIMEOUT and the toolkit is unfolded;
        // otherwise the drag threshold is checked.
        if (!mPointerDown && !mIsLongClick) {
            if (mIsDragging) {
                onDragging(event!!)
            } else {
                if (mFoldFactor == 1f) {
                    if (System.currentTimeMillis() - mTouchDownTime >= LONG_PRESS_TIMEOUT) {
                        mIsLongClick = onLongClick()
                    }
                }
                if (!mIsLongClick) {
                    mTouchMovePos.x = event?.rawX!!
                    mTouchMovePos.y = event.rawY
                    isDragging()
                }
            }
        }
        return true
    }

    private fun onTouchUpOrCancel(event: MotionEvent): Boolean {
        // Interception is handed back to the parent even for discarded gestures.
        parent?.requestDisallowInterceptTouchEvent(false)
        if (mEventDiscard) {
            return true
        }
        if (!mPointerDown && !mIsLongClick) {
            // A unit of 1 gives pixels per millisecond.
            velocityTracker.computeCurrentVelocity(1)
            mUpVelocity[0] = velocityTracker.xVelocity
            mUpVelocity[1] = velocityTracker.yVelocity
            if (mIsDragging) {
                onDragEnd()
            } else {
                onClicking()
            }
        }
        return true
    }

    /**
     * A second finger ends any drag as if released, using the velocity so far. It also marks the
     * gesture so later moves and the up are ignored until the next down.
     */
    private fun onTouchPointerDown(event: MotionEvent): Boolean {
        if (mEventDiscard) {
            return true
        }
        if (mIsDragging) {
            velocityTracker.computeCurrentVelocity(1)
            mUpVelocity[0] = velocityTracker.xVelocity
            mUpVelocity[1] = velocityTracker.yVelocity
            onDragEnd()
        }
        mPointerDown = true
        return true
    }

    /**
     * Returns false in every case, so mIsLongClick stays false and onTouchMove goes on to the drag
     * check.
     */
    private fun onLongClick(): Boolean {
        if (mFoldFactor == 1f) {
            val viewPos = intArrayOf(0, 0)
            val switchView = mToolkit?.findViewById<View>(R.id.content_view)
            switchView?.getLocationOnScreen(viewPos)
            val switchLocationX = mTouchDownPos.x
            val switchLocationY = mTouchDownPos.y
            val x: Float
            val y: Float
            if (mMainView!!.rotation == 0f) {
                x = mTouchDownPos.x - viewPos[0] // 当前触摸点到工具栏原始位置距离
                y = mTouchDownPos.y - viewPos[1]
            } else if (mMainView!!.rotation == 90f) {
                x = mTouchDownPos.y - viewPos[1]
                y = mTouchDownPos.x - viewPos[0]
            } else if (mMainView!!.rotation == -90f) {
                x = mTouchDownPos.y - viewPos[1]
                y = mTouchDownPos.x - viewPos[0]
            } else {
                x = mTouchDownPos.x - viewPos[0]
                y = mTouchDownPos.y - viewPos[1]
            }
        }
        return false
    }

    /**
     * Decides whether the press began on the handle. Any press counts in a folded corner;
     * otherwise the down point is mapped into content_view's unturned frame and must fall inside
     * its width and height. At 90 degrees, a view at (500,200) and a touch at (480,260) give
     * (60,20), which is inside when the view is at least 60 wide and 20 high. A missing content
     * view gives false.
     */
    private fun checkHandler(): Boolean {
        AppLogger.PAINT.i(TAG, "checkHandler: mToolkitAutoFold=$mToolkitAutoFold")
        if (isFoldZone()) {
            return true
        }
        var handlerX = 0F
        var handlerY = 0F
        val viewPos = intArrayOf(0, 0)
        val switchView = mToolkit?.findViewById<View>(R.id.content_view)
        switchView?.getLocationOnScreen(viewPos)
        AppLogger.PAINT.i(TAG, "viewPos:${viewPos[0]},${viewPos[1]}")

        // getLocationOnScreen returns where the turned view's own top-left corner lands, so at ±90
        // the screen axes swap and one of them flips sign.
        when (mMainView!!.rotation) {
            90f -> {
                handlerX = mTouchDownPos.y - viewPos[1] // 当前触摸点到工具栏原始位置距离
                handlerY = viewPos[0] - mTouchDownPos.x
            }

            -90f -> {
                handlerX = viewPos[1] - mTouchDownPos.y
                handlerY = mTouchDownPos.x - viewPos[0]
            }

            else -> {
                handlerX = mTouchDownPos.x - viewPos[0]
                handlerY = mTouchDownPos.y - viewPos[1]
            }
        }
        AppLogger.PAINT.d(
            TAG,
            "checkHandler: rotation=${mMainView!!.rotation}, touch=($handlerX,$handlerY) size=${switchView?.width}x${switchView?.height}"
        )
        return switchView?.let { v ->
            handlerX in 0f..v.width.toFloat() && handlerY in 0f..v.height.toFloat()
        } == true
    }

    /**
     * Offset from the center to the handle end at the current rotation; with
     * mMenuCenterRelativePos at 0, that is the left end. A width of 600 gives (-300, 0) at
     * rotation 0 and about (0, -300) at 90 degrees.
     */
    private fun updateCheckedMenuStatus() {
        mMenuCenterRelativePos = 0f
        val angle: Double = mMainView!!.rotation / 180f * PI
        val handlerDistToCenter = mMenuCenterRelativePos - mToolkitWidthWithPadding / 2f
        mMenuCenterOffset[0] = (cos(angle) * handlerDistToCenter).toFloat()
        mMenuCenterOffset[1] = (sin(angle) * handlerDistToCenter).toFloat()
    }

    /**
     * Maps a screen point to a zone from its fractions of the movable rect, and returns true only
     * if the zone changed. With a rect of 0..1000 by 0..2000, the point (100, 1000) has fractions
     * 0.1 and 0.5, which gives ZONE_3. Points outside the rect fall into the outer row or column.
     */
    private fun checkZone(pointX: Float, pointY: Float): Boolean {
        var discrete = false
        val discreteX = (pointX - mMovableRect[0]) / (mMovableRect[2] - mMovableRect[0])
        val discreteY = (pointY - mMovableRect[1]) / (mMovableRect[3] - mMovableRect[1])
        val oldZone = mZone
        if (discreteX < mLevel0) {
            mZone = if (discreteY < mLevel0) ZONE_0 else if (discreteY < mLevel1) ZONE_3 else ZONE_6
        } else if (discreteX < mLevel1) {
            mZone = if (discreteY < mLevel0) ZONE_1 else if (discreteY < mLevel1) ZONE_4 else ZONE_7
        } else {
            mZone = if (discreteY < mLevel0) ZONE_2 else if (discreteY < mLevel1) ZONE_5 else ZONE_8
        }
        if (oldZone != mZone) {
            discrete = true
        }
        return discrete
    }

    /**
     * Edge zones animate to unfolded (1) with their rotation; corners and the center fold (0) at
     * rotation 0. Returns whether any animation started.
     */
    private fun checkAnimation(): Boolean {
        var toAlpha = 0F
        val rotation =
            if (mZone == ZONE_1 || mZone == ZONE_3 || mZone == ZONE_5 || mZone == ZONE_7) {
                toAlpha = 1F
                if (mZone == ZONE_5) -90F else if (mZone == ZONE_3) 90F else 0F
            } else {
                toAlpha = 0F
                0F
            }

        updateCheckedMenuStatus()
        return startAnimationSet(toAlpha, rotation)
    }

    /**
     * Computes the resting center for mZone in screen pixels, then starts both the fold and rotate
     * set and the spring from the current point to that center. The spring starts at the handle
     * end, where folding collapses to. The exception is a toolkit already unfolded at the target
     * rotation, which starts from its plain center.
     */
    private fun checkEndAnimation() {
        mTouchMovePos.x = mMainView!!.x + mToolkitWidthWithPadding / 2 + mWindowPos[0] + mMenuCenterOffset[0]
        mTouchMovePos.y = mMainView!!.y + mToolkitHeightWithPadding / 2 + mWindowPos[1] + mMenuCenterOffset[1]

        var endX = 0f
        var endY = 0f
        var toAlpha = 0f
        var rotation = 0f
        if (mZone == ZONE_0) {
            // Corner targets sit mScaleLength closer to the border because the folded toolkit is
            // smaller.
            endX = mMovableRect[0] + mToolkitHeightWithPadding / 2 + (mMarginToBorder - mScaleLength)
            endY = mMovableRect[1] + mToolkitHeightWithPadding / 2 + (mMarginToBorder - mScaleLength)
            toAlpha = 0f
            rotation = 0f
        } else if (mZone == ZONE_1) {
            endX = (mMovableRect[0] + mMovableRect[2]) / 2
            endY = mMovableRect[1] + mToolkitHeightWithPadding / 2 + mMarginToBorder

            if (mFoldFactor == 1f && mMainView!!.rotation == 0f) {
                mTouchMovePos.x = mMainView!!.x + mToolkitWidthWithPadding / 2 + mWindowPos[0]
                mTouchMovePos.y = mMainView!!.y + mToolkitHeightWithPadding / 2 + mWindowPos[1]
            }
            toAlpha = 1f
            rotation = 0f
        } else if (mZone == ZONE_2) {
            endX = mMovableRect[2] - mToolkitHeightWithPadding / 2 - (mMarginToBorder - mScaleLength)
            endY = mMovableRect[1] + mToolkitHeightWithPadding / 2 + (mMarginToBorder - mScaleLength)
            toAlpha = 0f
            rotation = 0f
        } else if (mZone == ZONE_3) {
            endX =
                mMovableRect[0] + mToolkitHeightWithPadding / 2 + mMarginToBorder
            endY =
                (mMovableRect[1] + mMovableRect[3]) / 2

            if (mFoldFactor == 1f && mMainView!!.rotation == 90f) {
                mTouchMovePos.x = mMainView!!.x + mToolkitWidthWithPadding / 2 + mWindowPos[0]
                mTouchMovePos.y = mMainView!!.y + mToolkitHeightWithPadding / 2 + mWindowPos[1]
            }
            toAlpha = 1f
            rotation = 90f
        } else if (mZone == ZONE_5) {
            endX = mMovableRect[2] - mToolkitHeightWithPadding / 2 - mMarginToBorder
            endY =
                (mMovableRect[1] + mMovableRect[3]) / 2

            if (mFoldFactor == 1f && mMainView!!.rotation == -90f) {
                mTouchMovePos.x = mMainView!!.x + mToolkitWidthWithPadding / 2 + mWindowPos[0]
                mTouchMovePos.y = mMainView!!.y + mToolkitHeightWithPadding / 2 + mWindowPos[1]
            }
            toAlpha = 1f
            rotation = -90f
        } else if (mZone == ZONE_6) {
            endX = mMovableRect[0] + mToolkitHeightWithPadding / 2 + (mMarginToBorder - mScaleLength)
            endY = mMovableRect[3] - mToolkitHeightWithPadding / 2 - (mMarginToBorder - mScaleLength)
            toAlpha = 0f
            rotation = 0f
        } else if (mZone == ZONE_7) {
            endX = (mMovableRect[0] + mMovableRect[2]) / 2
            endY = mMovableRect[3] - mToolkitHeightWithPadding / 2 - mMarginToBorder

            if (mFoldFactor == 1f && mMainView!!.rotation == 0f) {
                mTouchMovePos.x = mMainView!!.x + mToolkitWidthWithPadding / 2 + mWindowPos[0]
                mTouchMovePos.y = mMainView!!.y + mToolkitHeightWithPadding / 2 + mWindowPos[1]
            }
            toAlpha = 1f
            rotation = 0f
        } else if (mZone == ZONE_8) {
            endX = mMovableRect[2] - mToolkitHeightWithPadding / 2 - (mMarginToBorder - mScaleLength)
            endY =
                mMovableRect[3] - mToolkitHeightWithPadding / 2 - (mMarginToBorder - mScaleLength)
            toAlpha = 0f
            rotation = 0f
        }

        val targetPos = floatArrayOf(endX, endY)
        makeTargetPosOutOfExclusiveRect(targetPos, rotation)

        updateCheckedMenuStatus()
        startAnimationSet(toAlpha, rotation)
        startSnapAnimation(
            mTouchMovePos.x, mTouchMovePos.y, targetPos[0], targetPos[1], mUpVelocity[0], mUpVelocity[1]
        )
    }

    /**
     * Replaces the target center with the nearest free one. Folded corners use a square footprint
     * as wide as the toolkit's height, and the sideways zones swap width and height.
     */
    private fun makeTargetPosOutOfExclusiveRect(targetPos: FloatArray, targetRotation: Float) {
        val width: Float
        val height: Float

        if (mZone == ZONE_0 || mZone == ZONE_2 || mZone == ZONE_6 || mZone == ZONE_8) {
            width = mToolkitHeightWithPadding
            height = mToolkitHeightWithPadding
        } else if (targetRotation == 90f || targetRotation == -90f) {
            width = mToolkitHeightWithPadding
            height = mToolkitWidthWithPadding
        } else {
            width = mToolkitWidthWithPadding
            height = mToolkitHeightWithPadding
        }
        
        val targetCenter = findNearestTargetPos(
            this@ToolkitView.mExclusionRects,
            width.toInt(),
            height.toInt(),
            Pair(targetPos[0], targetPos[1])
        )
        targetPos[0] = targetCenter!!.first
        targetPos[1] = targetCenter.second
    }

    /**
     * 查找到距离给定点最近的可用的目标点，目标点表示组件尺寸在给定区域内且没有被阻挡区域
     * 
     * @param blockedRects 被阻挡的区域
     * @param targetWidth 目标点所在的组件的宽度
     * @param targetHeight 目标点所在的组件的高度
     * @param targetCenter 目标点，也就是距离哪个点最近的最近的点
     * @return 未找到返回targetCenter，找到返回目标点(最近点)
     */
    private fun findNearestTargetPos(
        blockedRects: ArrayList<Rect>,
        targetWidth: Int,
        targetHeight: Int,
        targetCenter: Pair<Float, Float>
    ): Pair<Float, Float>? {
        if (blockedRects.isEmpty()) {
            return targetCenter
        }

        // The scan covers this view's own width and height in 20 px steps; each candidate is a
        // rect of the target size centered on (cx, cy).
        val screenWidth = width
        val screenHeight = height
        val targetHalfWidth = targetWidth / 2
        val targetHalfHeight = targetHeight / 2
        var shortestDistance = Float.MAX_VALUE
        var shortestRect: Pair<Float, Float>? = null
        var findFlag: Boolean = false
        
        // A 100x40 target in a 1080-wide view scans cx = 50, 70, and so on, stopping below 1030.
        for (cx in targetHalfWidth until (screenWidth - targetHalfWidth) step 20) {
            for (cy in targetHalfHeight until (screenHeight - targetHalfHeight) step 20) {
                val checkingRect = Rect(
                    cx - targetHalfWidth, // left
                    cy - targetHalfHeight, // top
                    cx + targetHalfWidth, // right
                    cy + targetHalfHeight // bottom
                )

                // A candidate is rejected if it intersects any blocked rect at all.
                if (blockedRects.any { Rect.intersects(it, checkingRect) }) {
                    continue
                }
                
                findFlag = true
                val rectCenterX = checkingRect.left + checkingRect.width() / 2f
                val rectCenterY = checkingRect.top + checkingRect.height() / 2f
                val distance = sqrt(
                    (targetCenter.first - rectCenterX) * (targetCenter.first - rectCenterX) +
                            (targetCenter.second - rectCenterY) * (targetCenter.second - rectCenterY)
                )

                // Strict less-than keeps the first candidate found on ties, that is the smallest
                // cx, then the smallest cy.
                if (distance < shortestDistance) {
                    shortestDistance = distance
                    shortestRect = Pair(rectCenterX, rectCenterY)
                }
            }
        }
        // When no candidate is free, the given center is returned unchanged.
        return if (findFlag)  shortestRect else targetCenter
    }

    private fun cancelAnimation() {
        mAnimatorSet.cancel()
        mSnapBehavior?.end()
    }

    /**
     * Runs at each animator start. It resets progress and computes how far the view must travel
     * during fold and unfold, measured from the view's current screen center. Fold moves the
     * handle end (the center plus mMenuCenterOffset) to mTouchMovePos; unfold moves the center
     * itself there.
     */
    private fun onAnimatorStart() {
        mLastRate = 0f
        mOriFoldFactor = mFoldFactor
        val moveCenterX = mMainView!!.x + mToolkitWidthWithPadding / 2 + mWindowPos[0]
        val moveCenterY = mMainView!!.y + mToolkitHeightWithPadding / 2 + mWindowPos[1]
        // fold
        mFoldDistance[0] = (mTouchMovePos.x - (moveCenterX + mMenuCenterOffset[0]))
        if (mZone == ZONE_0 || mZone == ZONE_2) {
            mFoldDistance[1] = (mTouchMovePos.y - (moveCenterY + mMenuCenterOffset[1]))
        } else {
            mFoldDistance[1] = (mTouchMovePos.y - (moveCenterY + mMenuCenterOffset[1]))
        }
        // unfold
        mUnfoldDistance[0] = mTouchMovePos.x - moveCenterX
        if (mZone == ZONE_1) {
            mUnfoldDistance[1] = mTouchMovePos.y - moveCenterY
        } else {
            mUnfoldDistance[1] = mTouchMovePos.y - moveCenterY
        }
    }

    /**
     * Raises the fold factor from its start value to 1, and moves the view by this step's share of
     * mUnfoldDistance, so the shifts add up to the full distance. A value of 0 is skipped. A start
     * factor of 0.2 at rate 0.5 gives 0.6. It acts only at rotations of 0 and ±90.
     */
    private fun unfoldAnimation(value: Int) {
        if (value < 1) {
            return
        }
        val rate = value / 1000F
        if (mMainView!!.rotation == 0f || mMainView!!.rotation == 90f || mMainView!!.rotation == -90f) {
            mFoldFactor = if (value == 1000) 1f else mOriFoldFactor + (1 - mOriFoldFactor) * rate
            onFoldFactorChanged(mFoldFactor)
            mMainView!!.x += mUnfoldDistance[0] * (rate - mLastRate)
            mMainView!!.y += mUnfoldDistance[1] * (rate - mLastRate)
            mLastRate = rate
        }
    }

    /**
     * Mirrors unfoldAnimation: the factor falls from its start value to 0, so 0.8 at rate 0.25
     * gives 0.6, and the view shifts by mFoldDistance one step at a time.
     */
    private fun foldAnimation(value: Int) {
        if (value < 1) {
            return
        }
        val rate = value / 1000F
        if (mMainView!!.rotation == 0f || mMainView!!.rotation == 90f || mMainView!!.rotation == -90f) {
            mFoldFactor = if (value == 1000) 0f else mOriFoldFactor * (1 - rate)
            onFoldFactorChanged(mFoldFactor)
            mMainView!!.x += mFoldDistance[0] * (rate - mLastRate)
            mMainView!!.y += mFoldDistance[1] * (rate - mLastRate)
            mLastRate = rate
        }
    }

    /**
     * Turns the view only while it is fully folded. Each step sets the interpolated rotation and
     * shifts the view by the change in the handle offset. The handle end therefore stays fixed on
     * screen while the body turns around it.
     */
    private fun rotateAnimation(value: Int) {
        if (value < 1) {
            return
        }
        val rate = value / 1000F
        if (mFoldFactor == 0f) {
            val rotation =
                if (value == 1000) mTargetRotation else mOriRotation + (mTargetRotation - mOriRotation) * rate
            val angle = rotation / 180 * PI
            val handlerDistToCenter = mMenuCenterRelativePos - mToolkitWidthWithPadding / 2
            val x = (cos(angle) * handlerDistToCenter).toFloat()
            val y = (sin(angle) * handlerDistToCenter).toFloat()
            mMainView!!.x += mMenuCenterOffset[0] - x
            mMainView!!.y += mMenuCenterOffset[1] - y
            mMainView!!.rotation = rotation
            mMenuCenterOffset[0] = x
            mMenuCenterOffset[1] = y
        }
    }

    /**
     * Builds a fold, then rotate, then unfold sequence whose durations scale with the work left.
     * Turning 0 to 90 degrees with factor 1 and target 1 gives: rotate 150; fold 300 halved to
     * 150, starting at 0; rotate delayed 150; unfold 500 delayed 150 + 150 + 50 = 350; 850 ms in
     * total. Without rotation only the fold or the unfold runs, so going from 1 to 0 folds for 300
     * ms. Returns true only if something started.
     */
    private fun startAnimationSet(toAlpha: Float, toRotation: Float): Boolean {
        var res = false
        val rotation = mMainView!!.rotation
        mRotateAnimator.duration =
            ceil((mRotateDuration * abs(toRotation - rotation) / 90f).toDouble()).toFloat()
                .toLong()
        // 有旋转时折叠和展开时长按各自的系数计算，否则只执行折叠或展开其中之一
        if (mRotateAnimator.duration > 0) {
            // With a rotation, the full fold and unfold run around it, because rotateAnimation
            // only turns a folded toolkit.
            mFoldAnimator.duration = ceil((mFoldDuration * mFoldFactor).toDouble()).toFloat().toLong()
            mUnfoldAnimator.duration =
                ceil((mUnfoldDuration * toAlpha).toDouble()).toFloat().toLong()
        } else if (mFoldFactor > toAlpha) {
            mFoldAnimator.duration =
                ceil((mFoldDuration * abs(toAlpha - mFoldFactor)).toDouble()).toFloat().toLong()
            mUnfoldAnimator.duration = 0
        } else {
            mUnfoldAnimator.duration =
                ceil((mUnfoldDuration * abs(toAlpha - mFoldFactor)).toDouble()).toFloat().toLong()
            mFoldAnimator.duration = 0
        }

        mAnimatorSet = AnimatorSet()
        if (mFoldAnimator.duration > 0) {
            // 有旋转动画时折叠动画时长减半
            if (mRotateAnimator.duration > 0) {
                mFoldAnimator.duration = mFoldAnimator.duration / 2
            }
            mFoldAnimator.startDelay = 0L
            mAnimatorSet.play(mFoldAnimator)
        }
        if (mRotateAnimator.duration > 0) {
            mOriRotation = rotation
            mTargetRotation = toRotation
            mRotateAnimator.startDelay = mFoldAnimator.duration
            mAnimatorSet.play(mRotateAnimator)
        }
        if (mUnfoldAnimator.duration > 0) {
            // 展开动画时长至少200ms
            mUnfoldAnimator.duration = mUnfoldAnimator.duration.coerceAtLeast(200L)
            mUnfoldAnimator.startDelay = mFoldAnimator.duration + mRotateAnimator.duration
            if (mUnfoldAnimator.startDelay > 0) {
                // 前面有折叠或旋转动画时，展开动画再延迟50ms
                mUnfoldAnimator.startDelay = mUnfoldAnimator.startDelay + 50
            }
            mAnimatorSet.play(mUnfoldAnimator)
        }

        if (mAnimatorSet.totalDuration > 0) {
            mAnimatorSet.start()
            res = true
        }

        return res
    }

    /**
     * Sets the view at the start point with the given rotation, then moves x and y to the end over
     * 217 ms. Start and end are view coordinates, like mMainView.x and y, and the view becomes
     * visible when the animator starts.
     */
    private fun startAnimation(
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        rotation: Float
    ) {
        mMainView?.x = startX
        mMainView?.y = startY
        mMainView?.rotation = rotation


        val slideInAnimator = ValueAnimator.ofFloat(0F, 1000F);
        slideInAnimator.duration = 217;
        slideInAnimator.interpolator = COUIInEaseInterpolator()
        slideInAnimator.addUpdateListener { animator ->
            val rate = animator.animatedValue as Float / 1000F
            mMainView?.x = startX + (endX - startX) * rate
            mMainView?.y = startY + (endY - startY) * rate
        }
        slideInAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                mMainView?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        slideInAnimator.start()
    }
    /**
     * Places the helper view at the start point, gives the spring the release velocity as its
     * custom start velocity, and passes it the target. onAnimationUpdate then carries the spring's
     * motion over to mMainView.
     */
    private fun startSnapAnimation(
        xStart: Float,
        yStart: Float,
        xEnd: Float,
        yEnd: Float,
        xVel: Float = 0f,
        yVel: Float = 0f
    ) {
        isSnapAnimating = true
        mUIItem?.x = xStart
        mUIItem?.y = yStart
        mSnapBehavior?.let {
            it.hasCustomStartVelocity = true
            val vel = it.activeItem.velocity
            vel.x = xVel
            vel.y = yVel
            it.setTargetPosition(xEnd, yEnd)
        }
    }


    /**
     * Picks the unfolded zone for the current one: top corners go to ZONE_1, bottom corners to
     * ZONE_7, and the center to an edge by the diagonals; edge zones stay. It then animates there
     * and, once the set's total time has passed, turns on the text or geometry button background.
     */
    private fun unfoldToolkit() {
        if (mZone == ZONE_0 || mZone == ZONE_2) {
            mZone = ZONE_1
        } else if (mZone == ZONE_6 || mZone == ZONE_8) {
            mZone = ZONE_7
        } else if (mZone == ZONE_4) {
            // Diagonal split: the fractions (0.6, 0.3) give ZONE_1, because 0.6 > 0.3 and 0.3 is
            // not above 1 - 0.6 = 0.4; the fractions (0.6, 0.5) give ZONE_5.
            val discreteX = (mTouchMovePos.x - mMovableRect[0]) / (mMovableRect[2] - mMovableRect[0])
            val discreteY = (mTouchMovePos.y - mMovableRect[1]) / (mMovableRect[3] - mMovableRect[1])
            if (discreteX > discreteY) {
                mZone = if (discreteY > 1 - discreteX) ZONE_5 else ZONE_1
            } else {
                mZone = if (discreteY > 1 - discreteX) ZONE_7 else ZONE_3
            }
        }
        cancelAnimation()
        checkEndAnimation()
        val totalDuration = mAnimatorSet.totalDuration
        // totalDuration时间后为添加文本气泡的按钮设置背景颜色
        if (totalDuration > 0) {
            // Drops pending background callbacks so only the latest fold or unfold applies its
            // change.
            mHandler.removeCallbacksAndMessages(null)
            mHandler.postDelayed({
                AppLogger.PAINT.d(TAG, "totalDuration:$totalDuration")
                mToolkit?.setTextOrGeometryBg(true)
            }, totalDuration)
        }
    }

    /**
     * Corners are already folded. With auto-fold on, ZONE_1 goes to the top-right corner, ZONE_3
     * to the bottom-left and every other zone to the bottom-right. Without it, the zone stays and
     * the view re-snaps in place after the button backgrounds are cleared.
     */
    private fun foldToolkit() {
        AppLogger.PAINT.d(TAG, "foldToolkit")
        if (mZone == ZONE_0 || mZone == ZONE_2 || mZone == ZONE_6 || mZone == ZONE_8) {
            return
        }
        if (mToolkitAutoFold) {
            when (mZone) {
                ZONE_1 -> {
                    mZone = ZONE_2
                }

                ZONE_3 -> {
                    mZone = ZONE_6
                }

                else -> {
                    mZone = ZONE_8
                }
            }
        } else {
            mToolkit?.clearBtnBg()
        }

        mToolkit?.dismissDialog()
        cancelAnimation()
        checkEndAnimation()

        val totalDuration = mAnimatorSet.totalDuration
        // totalDuration时间后为不添加文本气泡的按钮设置背景透明
        if (totalDuration > 0) {
            mHandler.removeCallbacksAndMessages(null)
            mHandler.postDelayed({
                AppLogger.PAINT.d(TAG, "totalDuration:$totalDuration")
                mToolkit?.clearBtnBg()
                mToolkit?.setTextOrGeometryBg(false)
            }, totalDuration)
        }
    }

    /**
     * Chooses the final zone after a drag. A fast release is projected along its velocity to the
     * left or right edge of the movable rect, or to the top or bottom edge when that point lands
     * outside, and the zone at the hit point wins. A release at (500, 1000) with velocity (2, 1)
     * meets the right edge 1000 at y = 1250, inside a 0..2000 rect, which gives ZONE_5 when 2.24
     * is above the threshold.
     */
    private fun checkEndZone() {
        val intercept: Int = dp2px(context, mThrowVel)
        val velocity: Float =
            sqrt((mUpVelocity[0] * mUpVelocity[0] + mUpVelocity[1] * mUpVelocity[1]).toDouble())
                .toFloat()
        if (velocity > intercept) {
            var x: Float
            var y: Float
            if (mUpVelocity[0] > 0) {
                x = mMovableRect[2]
                y = (x - mTouchMovePos.x) * mUpVelocity[1] / mUpVelocity[0] + mTouchMovePos.y
            } else if (mUpVelocity[0] < 0) {
                x = mMovableRect[0]
                y = (x - mTouchMovePos.x) * mUpVelocity[1] / mUpVelocity[0] + mTouchMovePos.y
            } else {
                // With no horizontal speed, both coordinates start at -1 and only the vertical
                // projection below can move them.
                y = -1f
                x = y
            }
            // When the side-edge hit lies above or below the rect, the release is projected onto
            // the top or bottom edge instead.
            if (y < mMovableRect[1] || y > mMovableRect[3]) {
                if (mUpVelocity[1] > 0) {
                    y = mMovableRect[3]
                    x = (y - mTouchMovePos.y) * mUpVelocity[0] / mUpVelocity[1] + mTouchMovePos.x
                } else if (mUpVelocity[1] < 0) {
                    y = mMovableRect[1]
                    x = (y - mTouchMovePos.y) * mUpVelocity[0] / mUpVelocity[1] + mTouchMovePos.x
                }
            }
            // Only a point inside the rect changes the zone; otherwise the drop position decides.
            if (y >= mMovableRect[1] && y <= mMovableRect[3] && x >= mMovableRect[0] && x <= mMovableRect[2]) {
                checkZone(x, y)
            }
        }
        if (mZone == ZONE_4) { // 中间区域按对角线划分到上下左右四个区域
            val checkX = (mTouchMovePos.x - mMovableRect[0]) / (mMovableRect[2] - mMovableRect[0])
            val checkY = (mTouchMovePos.y - mMovableRect[1]) / (mMovableRect[3] - mMovableRect[1])
            if (checkX > checkY) {
                mZone = if (checkY > 1 - checkX) ZONE_5 else ZONE_1;
            } else {
                mZone = if (checkY > 1 - checkX) ZONE_7 else ZONE_3;
            }
        }
        AppLogger.PAINT.i("Toolkit", "toolkit drag, speed threshold: $intercept, speed: $velocity, obj zone: $mZone")
    }

    /**
     * Used by the next initGlobalLayoutData.
     */
    fun setHeightOffSet(heightOffSet: Float) {
        mHeightOffSet = heightOffSet
    }

    /**
     * Recomputes layout data first. Unless a partial layout is marked or a snap is running, and
     * when no slide-in is configured, it places the view at its zone's resting spot with the
     * matching fold factor and rotation. Positions are screen values minus mWindowPos.
     */
    override fun onGlobalLayout() {
        AppLogger.PAINT.i(
            TAG,
            "onGlobalLayout mNotFullExecutionGlobalLayout:" + mNotFullExecutionGlobalLayout + " isSnapAnimating:" + isSnapAnimating
        )
        initGlobalLayoutData()
        if (mNotFullExecutionGlobalLayout || isSnapAnimating) {
            return
        }
        AppLogger.PAINT.i(
            TAG,
            "onGlobalLayout " + mMovableRect[0] + ", " + mMovableRect[1] + "," + mMovableRect[2] + "," + mMovableRect[3]
        )
        if (!mEnableSlideInAnim) {
            if (mZone == ZONE_0) {
                mFoldFactor = 0f
                val marginToBorder = mMarginToBorder - mScaleLength
                mMainView?.x =
                    (mMovableRect[0] + mToolkitHeightWithPadding / 2 + marginToBorder - mMenuCenterRelativePos - mWindowPos[0])
                mMainView?.y =
                    (mMovableRect[1] + marginToBorder - mWindowPos[1])
                mMainView?.rotation = 0f
            } else if (mZone == ZONE_1) {
                mFoldFactor = 1f
                mMainView?.x = (mMovableRect[0] + mMovableRect[2] - mToolkitWidthWithPadding) / 2 - mWindowPos[0]
                mMainView?.y = (mMovableRect[1] - mWindowPos[1])
                mMainView?.rotation = 0f
            } else if (mZone == ZONE_2) {
                mFoldFactor = 0f
                val marginToBorder = mMarginToBorder - mScaleLength
                mMainView?.x =
                    (mMovableRect[2] - mToolkitHeightWithPadding / 2 - marginToBorder - mMenuCenterRelativePos - mWindowPos[0])
                mMainView?.y =
                    (mMovableRect[1] + marginToBorder - mWindowPos[1])
                mMainView?.rotation = 0f
            } else if (mZone == ZONE_3) {
                mFoldFactor = 1f
                // Same turned-bar centering as the side zones in playSlideInAnimation.
                mMainView?.x =
                    (mMovableRect[0] + mToolkitHeightWithPadding / 2 + mMarginToBorder - mToolkitWidthWithPadding / 2 - mWindowPos[0])
                mMainView?.y =
                    ((mMovableRect[1] + mMovableRect[3] - mToolkitHeightWithPadding) / 2 - mWindowPos[1])
                mMainView?.rotation = 90f
            } else if (mZone == ZONE_5) {
                mFoldFactor = 1f
                mMainView?.x =
                    (mMovableRect[2] - mToolkitHeightWithPadding / 2 - mMarginToBorder - mToolkitWidthWithPadding / 2 - mWindowPos[0])
                mMainView?.y =
                    ((mMovableRect[1] + mMovableRect[3] - mToolkitHeightWithPadding) / 2 - mWindowPos[1])
                mMainView?.rotation = -90f
            } else if (mZone == ZONE_6) {
                mFoldFactor = 0f
                val marginToBorder = mMarginToBorder - mScaleLength
                mMainView?.x =
                    (mMovableRect[0] + mToolkitHeightWithPadding / 2 + marginToBorder - mMenuCenterRelativePos - mWindowPos[0])
                mMainView?.y =
                    (mMovableRect[3] - mToolkitHeightWithPadding - marginToBorder - mWindowPos[1])
                mMainView?.rotation = 0f
            } else if (mZone == ZONE_7) {
                mFoldFactor = 1f
                mMainView?.x = (mMovableRect[0] + mMovableRect[2] - mToolkitWidthWithPadding) / 2 - mWindowPos[0]
                mMainView?.y =
                    (mMovableRect[3] - mToolkitHeightWithPadding - mMarginToBorder - mWindowPos[1])
                mMainView?.rotation = 0f
            } else if (mZone == ZONE_8) {
                mFoldFactor = 0f
                val marginToBorder = mMarginToBorder - mScaleLength
                mMainView?.x =
                    (mMovableRect[2] - mToolkitHeightWithPadding / 2 - marginToBorder - mMenuCenterRelativePos - mWindowPos[0])
                mMainView?.y =
                    (mMovableRect[3] - mToolkitHeightWithPadding - marginToBorder - mWindowPos[1])
                mMainView?.rotation = 0f
            }
        }
        updateCheckedMenuStatus()
        onFoldFactorChanged(mFoldFactor)
    }

    private fun onFoldFactorChanged(foldFactor: Float) {
    }

    /**
     * Only ACTION_DOWN is decided here, by checking it against the toolkit outline on screen. A
     * press outside folds the toolkit, if no slide-in is pending and no snap is running, and lets
     * the event through. A press inside is intercepted once any slide-in has played. The decision
     * is stored in isShouldRunTouchEvent for onTouchDown, and with no visible toolkit the default
     * FrameLayout behavior applies.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (mToolkit != null && (mToolkit == null || mToolkit?.visibility != GONE)) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                val mainViewPos = intArrayOf(0, 0)
                mMainView!!.getLocationOnScreen(mainViewPos)
                val outlineBounds = floatArrayOf(0F, 0F, 0F, 0F)
                if (mMainView!!.rotation == 0f) {
                    outlineBounds[0] = (mainViewPos[0] + mOutlineRect[0])
                    outlineBounds[1] = (mainViewPos[1] + mOutlineRect[1])
                    outlineBounds[2] = (mainViewPos[0] + mOutlineRect[2])
                    outlineBounds[3] = (mainViewPos[1] + mOutlineRect[3])
                } else if (mMainView!!.rotation == 90f) {
                    // At ±90, the outline offsets swap axes and flip sign, because the on-screen
                    // origin is the turned top-left corner.
                    outlineBounds[0] = (mainViewPos[0] - mOutlineRect[3])
                    outlineBounds[1] = (mainViewPos[1] + mOutlineRect[0])
                    outlineBounds[2] = (mainViewPos[0] - mOutlineRect[1])
                    outlineBounds[3] = (mainViewPos[1] + mOutlineRect[2])
                } else if (mMainView!!.rotation == -90f) {
                    outlineBounds[0] = (mainViewPos[0] + mOutlineRect[1])
                    outlineBounds[1] = (mainViewPos[1] - mOutlineRect[2])
                    outlineBounds[2] = (mainViewPos[0] + mOutlineRect[3])
                    outlineBounds[3] = (mainViewPos[1] - mOutlineRect[0])
                } else {
                    // At other angles, the bounds are rebuilt from the view's center and handle
                    // offset as a box mToolkitHeight wide and high, placed at the handle end.
                    val angle: Double = mMainView!!.rotation / 180f * PI
                    val handlerDistToCenter =
                        (mMenuCenterRelativePos - mToolkitWidthWithPadding / 2f).toDouble()
                    val offsetX = (cos(angle) * handlerDistToCenter).toFloat()
                    val offsetY = (sin(angle) * handlerDistToCenter).toFloat()
                    outlineBounds[0] =
                        (mMainView!!.x + mToolkitWidthWithPadding / 2 + offsetX - mToolkitHeight / 2 + mWindowPos[0])
                    outlineBounds[1] = (mMainView!!.y + offsetY + mShadowPadding + mWindowPos[1])
                    outlineBounds[2] =
                        (mMainView!!.x + mToolkitWidthWithPadding / 2 + offsetX + mToolkitHeight / 2 + mWindowPos[0])
                    outlineBounds[3] =
                        (mMainView!!.y + offsetY + mToolkitHeight + mShadowPadding + mWindowPos[1])
                }
                if (ev.rawX < outlineBounds[0] || ev.rawY < outlineBounds[1] || ev.rawX > outlineBounds[2] || ev.rawY > outlineBounds[3]) {
                    if ((!mEnableSlideInAnim || mSlideInAnimPlayed) && !isSnapAnimating) {
                        AppLogger.PAINT.d(TAG, "onInterceptTouchEvent start foldToolkit")
                        foldToolkit()
                    }
                    isShouldRunTouchEvent = false
                    return false
                } else {
                    if (!mEnableSlideInAnim || mSlideInAnimPlayed) {
                        isShouldRunTouchEvent = true
                        return true
                    } else {
                        isShouldRunTouchEvent = false
                        return false
                    }
                }
            }
            isShouldRunTouchEvent = false
            return false
        } else {
            AppLogger.PAINT.d(TAG, "onInterceptTouchEvent: mToolkit = $mToolkit   visibility = ${mToolkit?.visibility}")
            isShouldRunTouchEvent = false
            return super.onInterceptTouchEvent(ev)
        }
    }

    override fun onPenViewChanged(
        checkedViewPos: Float,
        checkedView: AbsPenView,
        lastView: AbsPenView?,
        doAnim: Boolean
    ) {
    }

    /**
     * A stylus double click is accepted only while no fold/rotate set, spring or pen-view
     * animation is running.
     */
    override fun onStylusDoubleClick(): Boolean {
        return !mAnimatorSet.isRunning && !mSnapAnimator!!.isRunning && !viewChangedAnimRunning
    }

    /**
     * foldToolkit reads this on the next outside tap.
     */
    override fun onToolkitAutoFoldChanged(autoFold: Boolean) {
        AppLogger.PAINT.d(TAG, "toolkit auto-fold change to $autoFold")
        mToolkitAutoFold = autoFold
    }

    /**
     * Moves mMainView by how far the spring's point moved since the last frame, then stores that
     * point, so the view follows the spring from wherever it was. A move from (500, 900) to (510,
     * 880) shifts x by +10 and y by -20.
     */
    override fun onAnimationUpdate(behavior: BaseBehavior) {
        val transform = behavior.transform
        val oldX: Float = mMainView!!.x
        mMainView!!.x = transform.x - mTouchMovePos.x + oldX
        val oldY: Float = mMainView!!.y
        mMainView!!.y = transform.y - mTouchMovePos.y + oldY
        mTouchMovePos.x = transform.x
        mTouchMovePos.y = transform.y
    }
}
