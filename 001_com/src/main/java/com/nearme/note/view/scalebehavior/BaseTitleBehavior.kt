/*
 * Links an AppBarLayout's title area to the scrolling of a RecyclerView, as a CoordinatorLayout
 * behavior that subclasses finish by implementing onListScroll, expandPrimaryTitle and
 * collapseSecondaryTitle. initBehavior finds the toolbar, title and pager views and registers the
 * listeners. From then on, each scroll change calls onListScroll while mScaleEnable is set. When
 * scrolling goes idle with the title partly collapsed, the rebound spring drives scrollBy so the
 * list settles fully expanded or fully collapsed. getDiff measures how far the first visible item
 * sits above mTargetViewInitY, and mScrollDistance is the range over which the title collapses. A
 * ViewPager page change swaps the watched list.
 */
package com.nearme.note.view.scalebehavior

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringSystem
import com.google.android.material.appbar.AppBarLayout
import com.nearme.note.util.DensityHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import kotlin.math.max

abstract class BaseTitleBehavior(context: Context, attrs: AttributeSet? = null) :
    CoordinatorLayout.Behavior<AppBarLayout>(context, attrs) {
    /**
     * The spring system is only used to create mSpring. That one spring runs every snap, and
     * ReboundListener applies its values as scroll steps.
     */
    private val mSpringSystem: SpringSystem = SpringSystem.create()
    val mSpring: Spring = mSpringSystem.createSpring()
    /**
     * Shared buffer for getLocationInWindow, where index 1 is the window Y. getDiff reuses it on
     * every scroll instead of allocating a new array.
     */
    val mListViewLocation: IntArray = IntArray(2)

    var isListEmpty: Boolean = false
    var needMargin = false
    var lastCurrentRatio = 0f
    var lastListEmpty = false
    var listDragStatusListener: ((Boolean) -> Unit)? = null

    var mCurrentRatio: Float = 0f
    var mIsEditMode: Boolean = false
    var mIsNoteFragment: Boolean = false
    /**
     * Set while the list is dragging or settling, and cleared when it goes idle.
     */
    var mIsAutotScrolling: Boolean = false
    var mScaleEnable: Boolean = true
    var mAppBarLayout: AppBarLayout? = null
    var mChild: View? = null
    var mToolbar: COUIToolbar? = null
    var mScrollView: RecyclerView? = null
    var mLayoutManager: LinearLayoutManager? = null
    var mTitle: TextView? = null
    var mSubTitle: TextView? = null
    var mSubTitleView: View? = null
    var mSubTitleContent: View? = null
    var mLabelContainer: View? = null
    var mContext: Context
    var mDividerLine: View? = null
    private var mOnScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * The last spring value already applied through scrollBy. It is reset to 0 before each snap,
     * so ReboundListener scrolls only by the increment since the previous update.
     */
    var mTempLocationY: Int = 0
    var mTitleFinalMarginBottom = 0
    private var mReboundListener: ReboundListener? = null

    private var mViewPageIndex: Int = 0
    var mViewPager: ViewPager? = null

    var mContent: LinearLayout? = null
    /**
     * Pixels of list travel over which the title goes from expanded to collapsed, as computed by
     * getScrollDistance.
     */
    var mScrollDistance: Float = 0f
    var mAppBarLayoutHeight: Int = 0
    /**
     * Window Y of the first visible list item when the title is fully expanded.
     * updateTargetViewInitY, setInitY and the switchTo methods each overwrite it, so the last of
     * these calls wins.
     */
    var mTargetViewInitY: Int = 0
    /**
     * Negative values are clamped to 0 when mAppBarLayoutHeight is computed.
     */
    private var mSubTitleChangeHeight: Int = 0
    private var labelHeight: Int = 0
    private var systemBarInsetsTop: Int = 0

    var mIsPortrait: Boolean = true
    var mHasSubtitle: Boolean = true
    var mHasPrimaryTitle: Boolean = true
    var mHasSubTitleView: Boolean = true
    var mDividerLineMargin: Int = 0
    var mDividerWidthChangeOffset: Int = 0
    var mDividerAlphaChangeOffset: Int = 0
    var mDividerHeight: Int = 0
    var mTitleMarginTop: Float = 0f
    var mTitleMarginTopWithSubtitle: Float = 0f
    var mTitleInitHeight: Int = 0
    var mTitleFinalHeight: Int = 0
    var mSubTitleViewHeight: Int = 0
    var mSubTitleHeight: Int = 0
    var mTitleInitMarginBottom: Int = 0
    var mSubTitleMarginBottom: Int = 0
    var mTitleInitTextSize: Int = 0
    var mTitleFinalTextSize: Int = 0
    var mTitleInitFontVariation: Int = 0
    var mTitleFinalFontVariation: Int = 0
    var mEditModeMargin: Int = 0
    var mPrimaryTitleWidthDiff: Int = 0
    var mPrimaryTitleInitWidth: Int = 0
    var mTitleColor: Int = 0
    var mSubtitleColor: Int = 0
    var mDividerParam: LinearLayout.LayoutParams? = null

    init {
        val resources = context.resources
        mContext = context
        mDividerLineMargin = resources.getDimensionPixelOffset(R.dimen.common_margin)
        mDividerWidthChangeOffset = resources.getDimensionPixelOffset(R.dimen.line_width_range_count_height)
        mDividerAlphaChangeOffset = resources.getDimensionPixelOffset(R.dimen.line_alpha_range_change_offset)
        mDividerHeight = resources.getDimensionPixelOffset(R.dimen.divider_background_height)
        mTitleMarginTop = resources.getDimensionPixelOffset(R.dimen.toolbar_title_margin_top).toFloat()
        mTitleMarginTopWithSubtitle =
            resources.getDimensionPixelOffset(R.dimen.toolbar_title_with_subtitle_margin_top).toFloat()
        mTitleInitHeight = resources.getDimensionPixelOffset(R.dimen.toolbar_title_init_height)
        mTitleFinalHeight = resources.getDimensionPixelOffset(R.dimen.toolbar_title_final_height)
        mSubTitleViewHeight = resources.getDimensionPixelOffset(R.dimen.note_subtitle_height)
        mSubTitleHeight = resources.getDimensionPixelOffset(R.dimen.toolbar_subtitle_height)
        mTitleInitMarginBottom = resources.getDimensionPixelOffset(R.dimen.toolbar_title_init_margin_bottom)
        mSubTitleMarginBottom = resources.getDimensionPixelOffset(R.dimen.toolbar_subtitle_final_margin_bottom)
        mTitleInitTextSize = resources.getDimensionPixelSize(R.dimen.toolbar_title_init_text_size)
        mTitleFinalTextSize = resources.getDimensionPixelSize(R.dimen.toolbar_title_final_text_size)
        mTitleInitFontVariation = resources.getInteger(R.integer.toolbar_title_init_font_variation)
        mTitleFinalFontVariation = resources.getInteger(R.integer.toolbar_title_final_font_variation)
        mEditModeMargin = resources.getDimensionPixelOffset(R.dimen.toolbar_title_edit_mode_margin)
        mPrimaryTitleWidthDiff = DensityHelper.getDefaultConfigDimension(R.dimen.toolbar_title_width_diff)
        mPrimaryTitleInitWidth = DensityHelper.getDefaultConfigDimension(R.dimen.todo_toolbar_title_max_width)
        mTitleColor = COUIContextUtil.getAttrColor(mContext, R.attr.couiColorPrimaryNeutral)
        mSubtitleColor = COUIContextUtil.getAttrColor(mContext, R.attr.couiColorSecondNeutral)
        // This runs after mContext and the title heights are set, because it reads both.
        // labelHeight, systemBarInsetsTop and mSubTitleChangeHeight are still 0 here, so their
        // setters recompute the value later.
        updateTargetViewInitY()
    }

    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onPageScrollStateChanged:$state")
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onPageScrolled")
        }

        override fun onPageSelected(position: Int) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onPageSelected $position")
            mViewPageIndex = position
            mScrollView =  if(position == 0) {
                mViewPager?.getChildAt(0)?.findViewById<RecyclerView>(R.id.note_list)
            } else {
                mViewPager?.getChildAt(1)?.findViewById<RecyclerView>(R.id.todo_list)
            }
            setOnScrollListener()
            onListScroll()
        }

    }

    fun hasPrimaryTitle() = mHasPrimaryTitle

    fun setPortrait(isPortrait: Boolean) {
        mIsPortrait = isPortrait
    }

    fun isPortrait() = mIsPortrait

    fun getScaleEnable() = mScaleEnable

    fun setScaleEnable(enable: Boolean) {
        mScaleEnable = enable
    }

    fun setInitY(initY: Int) {
        mTargetViewInitY = initY
    }

    fun setIsEditMode(isEditMode: Boolean) {
        mIsEditMode = isEditMode
    }

    fun setIsNoteFragment(isNote: Boolean) {
        mIsNoteFragment = isNote
        if (isNote) {
            mPrimaryTitleInitWidth = DensityHelper.getDefaultConfigDimension(R.dimen.toolbar_title_max_width)
        }
    }

    /**
     * Changes the list's starting Y, so mAppBarLayoutHeight and mTargetViewInitY are recomputed
     * right away.
     */
    fun setLabelHeight(height: Int) {
        labelHeight = height
        updateTargetViewInitY()
    }

    /**
     * The top system bar inset adds to the app bar height and so shifts mTargetViewInitY.
     */
    fun setSystemBarInsetsTop(top: Int) {
        systemBarInsetsTop = top
        updateTargetViewInitY()
    }

    fun getInitY() = mTargetViewInitY

    /**
     * The scroll view and layout manager are refreshed on every call. The view lookups and pager
     * registration run only while mToolbar is null, so a layout without R.id.toolbar repeats that
     * block on every call.
     */
    fun initBehavior(parent: CoordinatorLayout, appBarLayout: AppBarLayout, target: View) {
        // A target that is not a RecyclerView leaves mScrollView null, and getDiff then returns
        // -1.
        mScrollView = target as? RecyclerView
        mLayoutManager = mScrollView?.layoutManager as? LinearLayoutManager
        if (mToolbar == null) {
            mAppBarLayout = appBarLayout
            mToolbar = appBarLayout.findViewById<COUIToolbar>(R.id.toolbar)
            mTitle = appBarLayout.findViewById(R.id.main_title)
            mSubTitle = appBarLayout.findViewById(R.id.sub_title)
            mSubTitleView = appBarLayout.findViewById(R.id.sub_title_view)
            mSubTitleContent = appBarLayout.findViewById(R.id.sub_title_content)
            mLabelContainer = appBarLayout.findViewById(R.id.label_container)
            mViewPager = parent.findViewById(R.id.vp_main)

            mViewPager?.let {
                it.addOnPageChangeListener(mOnPageChangeListener)
            }

            mContent = appBarLayout.findViewById(R.id.title_container)

            // Uses mHasSubtitle as it stands now, which is true unless a subclass has changed it.
            mScrollDistance = getScrollDistance()

            mDividerLine = appBarLayout.findViewById(R.id.tab_divider_line)
            mDividerParam = mDividerLine?.layoutParams as? LinearLayout.LayoutParams

            setOnScrollListener()
            mTitle?.let { TitleTypeface.creator(it) }
        }
    }

    /**
     * Does nothing to the list when mScrollView is null. Otherwise it removes every scroll
     * listener on the list, not just this class's, and drops the scroll-change callback and all
     * spring listeners. Then it registers this class's listeners again.
     */
    fun switchBehavior() {
        mScrollView?.let {
            if (mOnScrollListener != null) {
                mScrollView?.clearOnScrollListeners()
            }
            mScrollView?.setOnScrollChangeListener(null)
            mSpring.removeAllListeners()
        }

        setOnScrollListener()

    }

    /**
     * A non-null argument replaces mScrollView, while null keeps the current list. The scroll
     * listener and ReboundListener are each created once and then added again on every call.
     */
    fun setOnScrollListener(scrollView: RecyclerView? = null) {
        if (scrollView != null) {
            mScrollView = scrollView
        }

        mScrollView?.let {
            // A View holds a single scroll-change listener, so this replaces any earlier one. It
            // fires on every pixel of movement.
            it.setOnScrollChangeListener { _, _, _, _, _ ->
                if (mScaleEnable) {
                    onListScroll()
                }
            }
        }
        if (mOnScrollListener == null) {
            mOnScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Dragging and fling settling both count as auto scrolling. Only the idle
                    // state can start a snap.
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING,
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            mIsAutotScrolling = true
                        }
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            handleScrollStateIdle()

                        }
                        else -> {}
                    }
                }
            }
        }
        mOnScrollListener?.let {
            mScrollView?.addOnScrollListener(it)
        }
        if (mReboundListener == null) {
            mReboundListener = ReboundListener()
        }
        mSpring.addListener(mReboundListener)
    }

    // When scrolling stops with the title partly collapsed, let the spring finish the scroll
    private fun handleScrollStateIdle() {
        mIsAutotScrolling = false
        getDiff(mScrollView).let { diff ->
            if (mIsPortrait && diff >= 0 && diff <= mScrollDistance) {
                if (diff / mScrollDistance > SCROLL_HALF_TITLE) {
                    // Starting both the spring and mTempLocationY at 0 makes the increments
                    // applied by ReboundListener add up to the end value.
                    mTempLocationY = 0
                    mSpring.setCurrentValue(0.0, true)
                    mSpring.setEndValue(mScrollDistance.toDouble() - diff)
                } else {
                    mTempLocationY = 0
                    mSpring.setCurrentValue(0.0, true)
                    mSpring.setEndValue(-diff.toDouble())
                }
            }
        }
    }

    // How far the first visible item has moved above its initial position, or -1 when there are too few items
    fun getDiff(mScrollView: RecyclerView?): Int{
        mScrollView?.let {
            // A list with zero or one child gives -1, which callers treat as too few items to
            // measure.
            recyclerView -> if (recyclerView.childCount > 1) {
                if (recyclerView.childCount > 0){
                    for(index in 0 until recyclerView.childCount) {
                        // Hidden children are skipped, and the first VISIBLE child is the one
                        // measured.
                        if (recyclerView.getChildAt(index) != null && recyclerView.getChildAt(index).visibility == View.VISIBLE) {
                            recyclerView.getChildAt(index).getLocationInWindow(mListViewLocation)
                            val diff = (mTargetViewInitY - mListViewLocation[1]).let {
                                if (it >= 0) {
                                    it
                                } else {
                                    0
                                }
                            }
                            return diff
                        }
                    }
                }
                // Reached only when no child is visible; child 0 is measured instead.
                recyclerView.getChildAt(0).getLocationInWindow(mListViewLocation)
                return (mTargetViewInitY - mListViewLocation[1]).let {
                    if (it >= 0) {
                        it
                    } else {
                        0
                    }
                }
            } else {
                return -1
            }
        }
        return -1
    }

    /**
     * A non-positive heightSubViewTitle keeps the previous subtitle view height.
     */
    fun setSubTitleChangeHeight(height: Int, heightSubViewTitle: Int) {
        mSubTitleChangeHeight = height
        if (heightSubViewTitle > 0) {
            mSubTitleViewHeight = heightSubViewTitle
        }
        updateTargetViewInitY()
    }

    private fun updateTargetViewInitY() {
        val res = mContext.resources
        // For example, with a change height of -10 clamped to 0, top padding 8, inset 60 and
        // toolbar 56, the app bar height is 124. Adding title 50, margin 10, subtitle view 20,
        // label 40 and list padding 12 gives an initial Y of 256.
        mAppBarLayoutHeight = (max(0, mSubTitleChangeHeight) +
                res.getDimensionPixelOffset(R.dimen.category_top_padding) + systemBarInsetsTop +
                res.getDimensionPixelOffset(R.dimen.toolbar_height))
        mTargetViewInitY = (mAppBarLayoutHeight + mTitleInitHeight + mTitleInitMarginBottom +
                mSubTitleViewHeight + labelHeight +
                res.getDimensionPixelOffset(R.dimen.note_list_padding_top))
    }

    /**
     * Forces the subclass to redraw the title from the current list position without waiting for a
     * scroll.
     */
    fun updateToolbar() {
        onListScroll()
    }

    abstract fun onListScroll()

    abstract fun expandPrimaryTitle()

    abstract fun collapseSecondaryTitle(hasDivider: Boolean)

    /**
     * Unlike updateTargetViewInitY, this leaves out the subtitle view, the label and the list
     * padding. It adds the toolbar subtitle height only when mHasSubtitle is set, and it subtracts
     * the divider height.
     */
    private fun getPrimaryTitleInitY(): Int {
        val initY = if (mHasSubtitle) {
            mAppBarLayoutHeight + mTitleInitHeight + mTitleInitMarginBottom +
                    mSubTitleHeight - mDividerHeight
        } else {
            mAppBarLayoutHeight + mTitleInitHeight + mTitleInitMarginBottom -
                    mDividerHeight
        }
        return initY
    }

    /**
     * With the secondary title, no title rows sit above the list, so it starts just under the app
     * bar, less the divider.
     */
    private fun getSecondaryTitleInitY(): Int {
        val initY = mAppBarLayoutHeight - mDividerHeight
        return initY
    }

    fun switchToPrimaryTitle() {
        mTargetViewInitY = getPrimaryTitleInitY()
        mScrollDistance = getScrollDistance()
        setPortrait(true)
    }

    fun switchToSecondaryTitle() {
        mTargetViewInitY = getSecondaryTitleInitY()
        mScrollDistance = getScrollDistance()
        setPortrait(false)
    }

    /**
     * The title height plus its bottom margin, plus the subtitle height when present. For example,
     * 50 + 10 + 20 gives 80.
     */
    fun getScrollDistance(): Float {
        val initToolbarMargins = if (mHasSubtitle) {
            mTitleInitHeight + mTitleInitMarginBottom + mSubTitleHeight
        } else {
            mTitleInitHeight + mTitleInitMarginBottom
        }
        return initToolbarMargins.toFloat()
    }

    /**
     * diff is measured before the geometry switch, so it uses the old mTargetViewInitY but is
     * compared with the new mScrollDistance. A diff of -1 counts as less than the distance in both
     * branches.
     */
    fun updateTitle(isPortrait: Boolean, width: Int) {
        setPortrait(isPortrait)
        val diff = getDiff(mScrollView)
        mPrimaryTitleInitWidth = width
        if (isPortrait) {
            switchToPrimaryTitle()
            // The top padding moves the list's first item down to the new starting Y.
            mScrollView?.setPadding(0, mTargetViewInitY, 0, mScrollView?.paddingBottom ?: 0)
            if (diff < mScrollDistance) {
                // A negative scrollBy moves the list back toward its start. Twice the collapse
                // distance is enough to undo any partial collapse.
                mScrollView?.scrollBy(0, (-2f * mScrollDistance).toInt())
                expandPrimaryTitle()
            }
        } else {
            switchToSecondaryTitle()
            mScrollView?.setPadding(0, mTargetViewInitY, 0, mScrollView?.paddingBottom ?: 0)
            // The divider is shown only when the list was scrolled past the whole collapse range.
            if (diff <= mScrollDistance) {
                collapseSecondaryTitle(false)
            } else {
                collapseSecondaryTitle(true)
            }
        }
    }

    /**
     * Each update scrolls by the distance between the spring's current value and the last value
     * applied. For an end value of 80, updates at 30, 65 and 80 scroll by 30, 35 and 15. Once the
     * applied value equals the truncated end value, the spring is forced to rest.
     */
    inner class ReboundListener : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring) {
            if (mTempLocationY != mSpring.endValue.toInt()) {
                mScrollView?.scrollBy(0, (spring.currentValue - mTempLocationY).toInt())
            } else {
                mSpring.setAtRest()
            }
            mTempLocationY = mSpring.currentValue.toInt()
        }
    }

    companion object {
        const val TAG = "BaseTitleBehavior"
        /**
         * The fraction of mScrollDistance above which an idle list snaps to collapsed instead of
         * expanded.
         */
        const val SCROLL_HALF_TITLE = 0.5f
        const val RATIO_ZERO = 0.0f
        const val RATIO_ONE = 1.0f
    }
}
