/*
 * Collapses and expands a large title header as the list below it scrolls, as a CoordinatorLayout
 * behavior attached to an AppBarLayout. Nested-scroll callbacks only initialize the state held in
 * BaseTitleBehavior. The real driver is onListScroll, which reads how far an anchor child of
 * mScrollView has moved in the window and turns that offset into four clamped ratios. updateView
 * applies those ratios to the toolbar title colour, the divider line, the content's top margin,
 * the title's font, size and margins, and the subtitle views, and reports to
 * listDragStatusListener whether the header is at an end state. collapseSecondaryTitle and
 * expandPrimaryTitle jump straight to end states, and lastCurrentRatio and lastListEmpty carry
 * state from one updateView call to the next.
 */
package com.nearme.note.view.scalebehavior

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.VisibleForTesting
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout
import com.nearme.note.view.StaggeredGridLayoutAnimationRecyclerView
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

import kotlin.math.max
import kotlin.math.roundToInt

class PrimaryTitleBehavior(context: Context, attrs: AttributeSet? = null) : BaseTitleBehavior(context, attrs) {
    companion object {
        const val SHOW_MENU_TEXT_BTN = true
        /**
         * Pixels added to the anchor child's window y in onListScroll when needMargin is set,
         * which lowers the computed scroll offset by this amount.
         */
        private const val MARGIN = 20 //px
        /**
         * Default gate for onListScroll, so scroll handling runs until setShouldOnListScroll
         * supplies another predicate.
         */
        private fun defaultShouldOnListScroll(): Boolean = true
    }

    /**
     * When true and the list's first visible position isn't 0, onListScroll skips the ratios and
     * forces the collapsed state with the divider shown.
     */
    private var mIsSortDrag = false

    /**
     * Width used in editMarginStart for the cancel or select-all button when that button is not
     * found in the toolbar menu.
     */
    private val defaultMenuBtnWith: Int

    private var shouldOnListScroll: () -> Boolean = ::defaultShouldOnListScroll

    init {
        defaultMenuBtnWith =
            context.resources.getDimensionPixelSize(R.dimen.coui_action_bar_text_menu_item_max_width)
        // The title's final bottom margin comes from resources; updateView interpolates toward it
        // as the ratio reaches 1.
        mTitleFinalMarginBottom =
            context.resources.getDimensionPixelOffset(
                R.dimen.toolbar_title_final_margin_bottom
            )
    }

    /**
     * Start margin for the fully collapsed title in edit mode, scaled by the ratio in updateView.
     * It is the larger of two values: the margin that lets the title start after the wider of the
     * cancel and select-all buttons, measured from where the toolbar content begins, and the
     * margin that centers the title in its container.
     */
    private val editMarginStart: Int
        get() {
            val titleView = mTitle
            val titleContainer = mTitle?.parent as? View
            val cancelButton = mToolbar?.menuView?.findViewById<View>(R.id.cancel)
            val selectAllButton = mToolbar?.menuView?.findViewById<View>(R.id.select_all)
            if (titleView != null && titleContainer != null && mToolbar != null) {
                val toolbarStart = mToolbar!!.paddingStart +
                        ((cancelButton?.layoutParams as? MarginLayoutParams)?.marginStart ?: 0) +
                        ((mToolbar?.layoutParams as? MarginLayoutParams)?.marginStart ?: 0)
                val titleStart = titleContainer.paddingStart +
                        titleView.paddingStart +
                        ((titleContainer.layoutParams as? MarginLayoutParams)?.marginStart ?: 0)
                val maxDeltaStart =
                    max(cancelButton?.measuredWidth ?: defaultMenuBtnWith, selectAllButton?.measuredWidth ?: defaultMenuBtnWith)
                // This is the start margin that would center the title: the container's inner
                // width minus the title's unconstrained text width, halved. E.g. width 400, title
                // 200 and no padding give 100.
                val toolbarWidth = (titleContainer.measuredWidth - measuredHeightWhenAnyTime(titleView) - titleContainer.paddingStart - titleContainer.paddingEnd).toInt() / 2
                // 标题需避开菜单按钮，且不小于标题居中所需的边距
                var marginStart: Int = toolbarStart + maxDeltaStart - titleStart
                // The larger value wins. With toolbarStart 24, a button of 80 and titleStart 16,
                // the avoiding margin is 88, so the centering margin of 100 is returned.
                if (marginStart > toolbarWidth) {
                    return marginStart
                }
                marginStart = toolbarWidth
                return marginStart
            } else {
                // Falls back to the base class margin when the title, its parent or the toolbar is
                // missing.
                return mEditModeMargin
            }
        }

    /**
     * Measures the title with unspecified width and height so it reports the width its text needs
     * unconstrained. It returns that width, not a height, for the centering margin.
     */
    private fun measuredHeightWhenAnyTime(titleView: TextView): Int {
        // Any exception from measure is swallowed, in which case the view's previous measured
        // width is returned.
        kotlin.runCatching {
            titleView.measure(
                MeasureSpec.makeMeasureSpec(
                    0, MeasureSpec.UNSPECIFIED
                ), MeasureSpec.makeMeasureSpec(
                    0, MeasureSpec.UNSPECIFIED
                )
            )
        }
        val maxWidth = titleView.measuredWidth
        NoteLoggers.untitledLogger.debug(TAG, "measuredHeightWhenAnyTime,maxWidth = $maxWidth")
        return maxWidth
    }

    fun isAutotScrolling(): Boolean {
        return mIsAutotScrolling
    }

    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int, type: Int
    ): Boolean {
        // Returning false declines the nested scroll, so CoordinatorLayout sends no further
        // nested-scroll callbacks here. The call only lets initBehavior capture the parent, app
        // bar and target.
        initBehavior(parent, child, target)
        return false
    }

    /**
     * Jumps to the fully collapsed title with the subtitle alpha at 0. With a divider, the divider
     * is opaque and full width; without one, it is transparent.
     */
    override fun collapseSecondaryTitle(hasDivider: Boolean) {
        if (hasDivider) {
            updateView(1f, 1f, 1f, 0f)
        } else {
            updateView(1f, 0f, 0f, 0f)
        }
    }

    /**
     * Jumps to the fully expanded title with the divider hidden and the subtitle alpha at 1.
     */
    override fun expandPrimaryTitle() {
        updateView(0f, 0f, 0f, 1f)
    }

    override fun onListScroll() {
        if (!shouldOnListScroll.invoke()) {
            return
        }
        NoteLoggers.untitledLogger.debug(TAG, "onListScroll")
        // Cleared on every call so the anchor is chosen again from the current children.
        mChild = null
        // While the RecyclerView item animator runs on the first pager page, child positions are
        // in flux, so the update is skipped. In portrait outside edit mode, the title's start
        // margin is reset to 0 first.
        if (mViewPager != null && mViewPager!!.currentItem == 0) {
            mScrollView?.apply {
                if (itemAnimator?.isRunning == true) {
                    NoteLoggers.untitledLogger.debug(
                        "PrimaryTitleBehavior",
                        "[onListScroll] RecyclerView item animator is running, return"
                    )
                    mTitle?.apply {
                        if (mIsPortrait && !mIsEditMode) {
                            val lp = this.layoutParams as LinearLayout.LayoutParams
                            lp.marginStart = 0
                            this.layoutParams = lp
                        }
                    }
                    return
                }
            }
        }
        if ((mScrollView?.childCount ?: 0) > 0) {
            val scrollSize = mScrollView?.childCount ?: 0
            for (i in 0 until scrollSize) {
                if ("TodoCloudHeader" == mScrollView?.getChildAt(i)?.tag) {
                    mChild = mScrollView?.getChildAt(i)
                    break
                }
                if (mScrollView?.getChildAt(i)?.visibility == View.VISIBLE) {
                    mChild = mScrollView?.getChildAt(i)
                    break
                }
            }
        }
        mChild ?: run {
            mChild = mScrollView
        }
        // Checked after the fallback, so a null scroll view leaves mChild null and nothing is
        // updated.
        if (mScrollView == null) {
            return
        }
        mChild?.getLocationInWindow(mListViewLocation)
        mListViewLocation[1] = mListViewLocation[1] + (if (needMargin) MARGIN else 0)
        // Positive when the anchor has moved up from mTargetViewInitY. E.g. an initial y of 300
        // and a current y of 250 give 50; with needMargin the y becomes 270 and the offset 30.
        val result: Int = mTargetViewInitY - mListViewLocation[1]
        val ratio = getCurrentRatio(result.toFloat())
        val dividerAlphaRatio = getDividerAlphaRatio(result.toFloat())
        val dividerWidthRatio = getDividerWidthRatio(result.toFloat())
        val subtitleAlphaRatio = getSubtitleAlphaRatio(result.toFloat())
        // Decides in updateView whether mSubTitleContent is fully shown or fully hidden.
        mHasSubTitleView = subtitleAlphaRatio > 0
        // A null layout manager also counts as not showing the first item, so during a sort drag
        // it collapses too.
        if (this.mIsSortDrag && !(mLayoutManager?.findFirstVisibleItemPosition() == 0)) {
            collapseSecondaryTitle(true)
        } else {
            NoteLoggers.untitledLogger.debug("PrimaryTitleBehavior", "[onListScroll] updateView with $ratio $dividerAlphaRatio $dividerWidthRatio $subtitleAlphaRatio")
            updateView(ratio, dividerAlphaRatio, dividerWidthRatio, subtitleAlphaRatio)
            mCurrentRatio = ratio
            // mHasPrimaryTitle records whether the divider is still at zero alpha or zero width,
            // but only on the first pager page or in the note fragment.
            if ((dividerAlphaRatio == 0f || dividerWidthRatio == 0f)) {
                if (mViewPager != null && mViewPager!!.currentItem == 0 || mIsNoteFragment) {
                    mHasPrimaryTitle = true
                }
            } else {
                if (mViewPager != null && mViewPager!!.currentItem == 0 || mIsNoteFragment) {
                    mHasPrimaryTitle = false
                }
            }
        }
        return
    }

    /**
     * currentRatio: 0为大标题完全展开，1为完全收起
     * dividerAlphaRatio: 从1->0，即当渐变到0, 则mDividerLine消失
     * dividerWidthRatio: 从0->1，即当渐变到1, 则mDividerLine两侧边距变为0
     * */
    @VisibleForTesting
    fun updateView(
        currentRatio: Float,
        dividerAlphaRatio: Float,
        dividerWidthRatio: Float,
        subtitleAlphaRatio: Float
    ) {
        // In portrait the toolbar's own title is opaque only at the fully collapsed ratio 1 and
        // transparent otherwise, so it appears only once the large title is gone. In landscape it
        // is always opaque.
        if (mIsPortrait) {
            mToolbar?.setTitleTextColor(
                if (currentRatio == 1f) Color.argb(
                    255, Color.red(mTitleColor), Color.green(mTitleColor), Color.blue(mTitleColor)
                ) else Color.argb(0, 0, 0, 0)
            )
        } else {
            mToolbar?.setTitleTextColor(
                Color.argb(
                    255, Color.red(mTitleColor), Color.green(mTitleColor), Color.blue(mTitleColor)
                )
            )
        }
        mDividerLine?.apply {
            val lp = mDividerParam
            // Divider side margins shrink linearly to 0 as the width ratio reaches 1. E.g. a
            // margin of 24 at ratio 0.25 gives 18 on each side.
            lp?.marginStart = ((1 - dividerWidthRatio) * mDividerLineMargin).toInt()
            lp?.marginEnd = lp?.marginStart ?: ((1 - dividerWidthRatio) * mDividerLineMargin)
                .toInt()
            alpha = dividerAlphaRatio
            this.layoutParams = mDividerParam
        }
        this.mContent?.apply {
            val lp = this.layoutParams as? LinearLayout.LayoutParams
            // Pulls the content up by up to mTitleMarginTop; in landscape it is always pulled up
            // fully.
            lp?.topMargin = -(if (mIsPortrait) currentRatio * mTitleMarginTop else mTitleMarginTop.toFloat()).toInt()
            this.layoutParams = lp
        }
        this.mTitle?.apply {
            if (mIsPortrait) {
                // The interpolated variation is stepped down to a multiple of 50 above the initial
                // value. E.g. init 400 and final 700 at ratio 0.6 give 180, stepped to 150, so
                // 550.
                val fontVariation = (mTitleFinalFontVariation.minus(mTitleInitFontVariation) * currentRatio)
                    .toInt() / 50 * 50 + mTitleInitFontVariation
                val typeface: Typeface? = TitleTypeface.getTypeface(fontVariation, mIsEditMode)
                // Typeface and paint size are written only when they change, avoiding repeated
                // work on every scroll frame.
                if (typeface != null && this.typeface != typeface) {
                    this.typeface = typeface
                }
                // Linear from the initial size at ratio 0 to the final size at 1. E.g. 30 and 20
                // at ratio 0.4 give 10 × 0.6 + 20 = 26.
                val textSize: Int =
                    ((mTitleInitTextSize - mTitleFinalTextSize) * (1 - currentRatio) + mTitleFinalTextSize).roundToInt()
                if (paint.textSize.toInt() != textSize) {
                    paint.textSize = textSize.toFloat()
                }
                val parentView = parent as? View
                parentView?.apply {
                    val parentLp = parentView.layoutParams
                    // The title's parent height goes linearly from mTitleInitHeight at ratio 0 to
                    // mTitleFinalHeight at ratio 1.
                    parentLp.height = ((mTitleInitHeight -
                            (mTitleInitHeight - mTitleFinalHeight) * currentRatio)).toInt()
                    parentView.layoutParams = parentLp
                }
                val lp = this.layoutParams as MarginLayoutParams
                lp.bottomMargin = if (mHasSubtitle) 0 else
                    (mTitleInitMarginBottom -
                            (mTitleInitMarginBottom - mTitleFinalMarginBottom).toFloat() * currentRatio).toInt()
                // In edit mode the title gets symmetric side margins scaled from editMarginStart,
                // so the collapsed title clears the cancel and select-all buttons. Outside edit
                // mode both margins are 0.
                lp.marginStart = if (mIsEditMode) (editMarginStart * currentRatio).toInt() else 0
                lp.marginEnd = lp.marginStart
                // Max width shrinks by mPrimaryTitleWidthDiff at full collapse.
                this.maxWidth =
                    (mPrimaryTitleInitWidth - mPrimaryTitleWidthDiff * currentRatio).toInt()
                this.layoutParams = lp
            } else {
                // Landscape keeps the large title transparent and its container at the collapsed
                // height, whatever the ratio.
                this.alpha = 0f
                val parentView = parent as? View
                parentView?.apply {
                    val parentLp = parentView.layoutParams
                    parentLp.height = mTitleFinalHeight
                    parentView.layoutParams = parentLp
                }
                val lp = this.layoutParams as LinearLayout.LayoutParams
                lp.bottomMargin =
                    if (mHasSubtitle) 0 else mTitleFinalMarginBottom
                this.layoutParams = lp
            }
            // At either end state, reassigning the text makes the TextView rebuild its layout with
            // the paint size written directly above, which changing paint.textSize alone does not
            // request.
            if (currentRatio == 0f || currentRatio == 1f) {
                this.text = this.text
            }
        }
        mSubTitle?.apply {
            // In portrait the subtitle slides up under the title by a negative top margin of up to
            // mSubTitleHeight while fading with subtitleAlphaRatio. In landscape it is fully
            // shifted and transparent.
            if (mHasSubtitle) {
                if (mIsPortrait) {
                    val lp = this.layoutParams as LinearLayout.LayoutParams
                    lp.bottomMargin =
                        (mTitleInitMarginBottom -
                                (mTitleInitMarginBottom - mTitleFinalMarginBottom).toFloat() * currentRatio).toInt()
                    lp.topMargin =
                        ((-mSubTitleHeight * currentRatio)).toInt()
                    this.layoutParams = lp
                    this.alpha = subtitleAlphaRatio
                } else {
                    val lp = this.layoutParams as LinearLayout.LayoutParams
                    lp.bottomMargin =
                        mTitleFinalMarginBottom
                    lp.topMargin = -mSubTitleHeight
                    this.layoutParams = lp
                    this.alpha = 0f
                }
            }
            // Without a subtitle, the view is removed from layout rather than faded.
            if (!mHasSubtitle) {
                visibility = View.GONE
            }
        }
        mSubTitleContent?.apply {
            // All-or-nothing: mHasSubTitleView is set in onListScroll from whether
            // subtitleAlphaRatio is above 0.
            alpha = if (mHasSubTitleView) 1f else 0f
        }

        this.mSubTitleView?.let { subTitleView ->
            val lp = subTitleView.layoutParams
            NoteLoggers.untitledLogger.debug(
                TAG,
                "updateView empty=${isListEmpty},height=${(mSubTitleViewHeight - mSubTitleViewHeight * currentRatio).toInt()}"
            )
            // Height falls to 0 at full collapse. E.g. 120 at ratio 0.25 gives 90.
            lp.height = (mSubTitleViewHeight - mSubTitleViewHeight * currentRatio).toInt()
            subTitleView.layoutParams = lp
        }

        // True when the header goes from fully collapsed to fully expanded in one call, as
        // expandPrimaryTitle does after a collapse.
        val backToInitState: Boolean =
            lastCurrentRatio == 1f && currentRatio == 0f
        NoteLoggers.untitledLogger.debug(
            TAG,
            "lastCurrentRatio = $lastCurrentRatio currentRatio = $currentRatio " +
                    "isListEmpty = $isListEmpty ${currentRatio == lastCurrentRatio} ${isListEmpty == lastListEmpty}"
        )
        // Also fires when the header stays expanded but the list has switched between empty and
        // non-empty. Because the ratio is then 0, the endpoint branch below turns this flag of 3
        // into 0, and the listener ends at true.
        if (backToInitState || currentRatio == 0f && currentRatio == lastCurrentRatio && isListEmpty != lastListEmpty) {
            listDragStatusListener?.invoke(false)
            (mScrollView as? StaggeredGridLayoutAnimationRecyclerView)?.scrollTouchEventFlag = 3
        }
        // At either end the listener gets true and a flag of 3 becomes 0. In between it gets false
        // and a flag of 1 becomes 2. Other flag values are left alone.
        if (currentRatio == 0f || currentRatio == 1f) {
            // 到达完全展开或完全收起状态
            listDragStatusListener?.invoke(true)
            (mScrollView as? StaggeredGridLayoutAnimationRecyclerView)?.apply {
                NoteLoggers.untitledLogger.debug(
                    TAG,
                    "recyclerview status flag idle $scrollTouchEventFlag"
                )
                if (scrollTouchEventFlag == 3) {
                    scrollTouchEventFlag = 0
                }
            }
        } else {
            //中间值 不处理滑动
            listDragStatusListener?.invoke(false)
            (mScrollView as? StaggeredGridLayoutAnimationRecyclerView)?.apply {
                NoteLoggers.untitledLogger.debug(
                    TAG,
                    "recyclerview status flag stop $scrollTouchEventFlag"
                )
                if (scrollTouchEventFlag == 1) {
                    scrollTouchEventFlag = 2
                }
            }
        }
        // Saved for the transition checks of the next call.
        lastCurrentRatio = currentRatio
        lastListEmpty = isListEmpty
    }

    /**
     * 定义largetitle消失时的动画效果
     */
    @VisibleForTesting
    fun getCurrentRatio(currentOffset: Float): Float {
        // Offset over mScrollDistance, clamped to 0..1. E.g. a distance of 200 and an offset of 50
        // give 0.25; a negative offset gives 0.
        val ratio = currentOffset / mScrollDistance
        if (ratio > 1.0f) {
            return 1.0f
        }
        if (ratio < 0.0f) {
            return 0.0f
        }
        return ratio
    }

    /**
     * 定义dividerLine消失时的动画效果
     */
    @VisibleForTesting
    fun getDividerAlphaRatio(currentOffset: Float): Float {
        // Grows with the offset, clamped to 0..1, and becomes the divider's alpha directly. E.g. a
        // change offset of 60 and an offset of 30 give 0.5.
        val ratio = currentOffset / mDividerAlphaChangeOffset
        if (ratio > 1.0f) {
            return 1.0f
        }
        if (ratio < 0.0f) {
            return 0.0f
        }
        return ratio
    }

    /**
     * 定义dividerLine消失时的动画效果
     */
    @VisibleForTesting
    fun getDividerWidthRatio(currentOffset: Float): Float {
        // In portrait it starts at offset W and reaches 1 at 2W, with W being
        // mDividerWidthChangeOffset; e.g. W 40 and offset 60 give 0.5. In landscape it starts only
        // once the alpha ratio is complete.
        val ratio = if (mIsPortrait) ((currentOffset - mDividerWidthChangeOffset) / mDividerWidthChangeOffset) else
            ((currentOffset - mDividerAlphaChangeOffset) / mDividerWidthChangeOffset)
        if (ratio > 1.0f) {
            return 1.0f
        }
        if (ratio < 0.0f) {
            return 0.0f
        }
        return ratio
    }

    /**
     * 定义subtitle alpha动画效果
     */
    @VisibleForTesting
    fun getSubtitleAlphaRatio(currentOffset: Float): Float {
        if (mHasSubtitle) {
            // Fades from 1 at offset 0 to 0 once the offset reaches the divider alpha and width
            // offsets combined. E.g. 60 plus 40 with an offset of 25 gives 0.75. Out-of-range
            // values map to the inverted ends, and without a subtitle the result is always 0.
            val alphaChangeOffset = mDividerAlphaChangeOffset + mDividerWidthChangeOffset
            val ratio = currentOffset / alphaChangeOffset
            if (ratio > 1.0f) {
                return 0.0f
            }
            if (ratio < 0f) {
                return 1f
            }
            return 1 - ratio
        }
        return 0f
    }

    fun setIsSortDrag(isSortDrag: Boolean) {
        this.mIsSortDrag = isSortDrag
    }

    /**
     * 返回false时跳过onListScroll的处理
     */
    fun setShouldOnListScroll(onListScroll: () -> Boolean) {
        this.shouldOnListScroll = onListScroll
    }

    /**
     * 竖屏非编辑模式下重置标题的marginStart
     */
    fun updateTitleMargin() {
        // Same reset that onListScroll performs while the item animator runs.
        mTitle?.let { titleView ->
            if (mIsPortrait && !mIsEditMode) {
                val lp = titleView.layoutParams as MarginLayoutParams
                lp.marginStart = 0
                titleView.layoutParams = lp
            }
        }
    }
}
