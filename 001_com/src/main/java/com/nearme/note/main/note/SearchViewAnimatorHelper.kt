/*
 * Animates the note list's header into and out of search mode. initViewsAndAnimators runs once: it
 * inflates the stub, finds the views, wraps the title layout, placeholder and result container in
 * property adapters, and builds the enter and exit animators. The setters for the image helper,
 * placeholder height and click listener must run before it, because it reads those fields.
 * animateSearchIn and animateSearchOut set each animator's start and end values from the current
 * sizes, then start them. tempScrollOffset is shared between the list-scroll frame callbacks and
 * the two entry points, which reset it to 0 before each run.
 */
package com.nearme.note.main.note

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewStub
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.WindowInsetsUtil
import com.nearme.note.view.HeightView
import com.nearme.note.view.PaddingTopView
import com.nearme.note.view.TopMarginView
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.anim.EffectiveAnimationView
import com.oplus.note.edgeToEdge.InsetsListener
import com.oplus.note.logger.NoteLoggers

class SearchViewAnimatorHelper {
    companion object {
        /** The search-out list scroll (NoteListAnimationUpdateListener): scrolls by the change since the previous frame. */
        @JvmStatic
        fun onSearchOutScrollUpdate(helper: SearchViewAnimatorHelper, animation: ValueAnimator) {
            // animatedValue is the total offset so far, so subtracting the previous frame's value
            // gives the step for this frame. For example, frames 0, -40 and -100 scroll by -40 and
            // then by -60. This only works if tempScrollOffset is 0 when the animation starts.
            helper.recyclerView?.scrollBy(0, animation.animatedValue as Int - helper.tempScrollOffset)
            helper.tempScrollOffset = animation.animatedValue as Int
        }

        /**
         * [calculateFinishCallBack]'s body ([RichEditMoverDispatcher] kind 1): makes the empty container visible only if it
         * was left INVISIBLE, and leaves GONE untouched.
         */
        @JvmStatic
        fun onQueryChanged(helper: SearchViewAnimatorHelper, filterWord: String): Any {
            // initFinished becomes true on every callback, whatever the container's visibility.
            helper.initFinished = true
            if (helper.emptyContainer != null && helper.emptyContainer?.visibility == View.INVISIBLE) {
                helper.emptyContainer?.visibility = View.VISIBLE
            }
            return Unit
        }

        /**
         * Durations are in milliseconds. The title exit fades start after a 60 ms delay and last
         * 60 ms, so they end at 120 ms, inside the 250 ms transition.
         */
        private const val FADE_DURATION = 150L
        private const val TITLE_FADE_DURATION = 60L
        private const val TRANS_DURATION = 250L

        /** A frame of the list's scroll animation: scrolls the list by the change since the previous frame. */
        @JvmStatic
        fun onListScrollUpdate(helper: SearchViewAnimatorHelper, animation: ValueAnimator) {
            // Works the same way as onSearchOutScrollUpdate: it scrolls by the difference from the
            // previous animated value and then stores the current value.
            helper.recyclerView?.scrollBy(0, animation.animatedValue as Int - helper.tempScrollOffset)
            helper.tempScrollOffset = animation.animatedValue as Int
        }
    }

    private var recyclerView: COUIRecyclerView? = null
    private var resultRecyclerView: COUIRecyclerView? = null
    private var toolbar: COUIToolbar? = null
    private var headerHeightView: HeightView? = null
    private var titleLayout: View? = null
    private var contentView: View? = null

    private var statusBarHeight = 0

    private var mainTitleLayout: View? = null
    private var subTitleView: View? = null
    var resultContainer: View? = null

    private var titleTopMarginView: TopMarginView? = null
    private var maskContainerPaddingTopView: PaddingTopView? = null

    /**
     * The enter set plays the header-height, title-margin, mask-padding and mask-alpha animators
     * together. The two title alpha animators are started on their own.
     */
    private var animatorEnterSet: AnimatorSet? = null
    private var headerHeightEnterAnimator: ObjectAnimator? = null
    private var titleTopMarginEnterAnimator: ObjectAnimator? = null
    private var maskPaddingTopEnterAnimator: ObjectAnimator? = null
    private var subTitleAlphaEnterAnimator: ObjectAnimator? = null
    private var mainTitleAlphaEnterAnimator: ObjectAnimator? = null
    private var maskAlphaEnterAnimator: ObjectAnimator? = null


    /**
     * The exit set holds only the height, padding and margin animators. The mask fade, the title
     * fades and the list scroll are started separately in animateSearchOut.
     */
    private var animatorExitSet: AnimatorSet? = null
    private var headerHeightExitAnimator: ObjectAnimator? = null
    private var titleTopMarginExitAnimator: ObjectAnimator? = null
    private var maskPaddingTopExitAnimator: ObjectAnimator? = null
    private var subTitleAlphaExitAnimator: ObjectAnimator? = null
    private var mainTitleAlphaExitAnimator: ObjectAnimator? = null
    private var maskAlphaExitAnimator: ObjectAnimator? = null
    private var listScrollAnimator: ValueAnimator? = null

    private var notePlaceHolderView: View? = null
    var emptyContainer: View? = null
    var noSearchResultLottie: EffectiveAnimationView? = null
    private var cubicBezierEnterInterpolator: Interpolator? = null
    private var cubicBezierExitInterpolator: Interpolator? = null
    /**
     * Resting height of the placeholder header. It is the target of the exit animations and the
     * initial top padding of the result container.
     */
    private var notePlaceHolderViewHeight: Int = 0
    var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    var layoutManager: RecyclerView.LayoutManager? = null
    var resultList: COUIRecyclerView? = null
    /**
     * Last value applied by the list-scroll callbacks. It holds the running total of what has
     * already been scrolled.
     */
    private var tempScrollOffset: Int = 0
    private var behavior: PrimaryTitleBehavior? = null
    var backgroundMask: View? = null
    private var imageHelper: ImageHelper? = null
    private var staggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    private var onClickListener: View.OnClickListener? = null
    private var searchView: COUISearchViewAnimate? = null
    var initFinished = false
    /**
     * Bound to this instance and handed to the image helper in initViewsAndAnimators.
     */
    private var calculateFinishCallBack: (filterWord: String) -> Unit = { onQueryChanged(this, it) }

    /**
     * Adds the measured heights of the items before the first visible position of span 0, then
     * subtracts the top of the first attached child. Example: the first visible position is 3,
     * items 0 to 2 measure 300, 120 and 120, and the child's top is -30, giving 540 + 30 = 570.
     * With no layout manager the loop is skipped.
     */
    private fun calculateTotalScrollOffset(): Int {
        var totalScrollOffset = 0
        val titleHeight = recyclerView?.getChildAt(0)
        val firstVisiblePositions = staggeredGridLayoutManager?.findFirstVisibleItemPositions(null)
        val firstVisiblePos = firstVisiblePositions?.get(0) ?: 0

        // 累加每个Item的高度
        for (position in 0 until firstVisiblePos) {
            totalScrollOffset += getItemHeight(position)
        }

        // 第一个可见Item顶部到RecyclerView顶部的距离
        val firstVisibleItemTop = titleHeight?.top ?: 0
        return totalScrollOffset - firstVisibleItemTop
    }

    /**
     * Only attached views are measured; a position with no view contributes 0. Calling measure
     * here changes the live child's measured size.
     */
    private fun getItemHeight(position: Int): Int {
        var itemHeight = 0

        // 获取Item视图
        val viewHolder = staggeredGridLayoutManager?.findViewByPosition(position)

        if (viewHolder != null) {
            // 如果是第一个item，使用占位视图高度，其他item使用空的宽高测量
            val heightSpec =
                if (position == 0) View.MeasureSpec.makeMeasureSpec(
                    notePlaceHolderViewHeight,
                    View.MeasureSpec.EXACTLY
                ) else
                    View.MeasureSpec.makeMeasureSpec(
                        0, View.MeasureSpec.UNSPECIFIED
                    )
            val rvWidth = recyclerView?.width?.minus(recyclerView?.paddingStart ?: 0)
                ?.minus(recyclerView?.paddingEnd ?: 0) ?: 0
            viewHolder.measure(
                View.MeasureSpec.makeMeasureSpec(
                    rvWidth, View.MeasureSpec.AT_MOST
                ), heightSpec
            )
            itemHeight = viewHolder.measuredHeight
        }
        return itemHeight
    }

    /**
     * Used for the two-panel exit in place of hideInToolBar. It makes every toolbar child visible
     * and fully opaque, then removes the search view from layout.
     */
    private fun hideSearchView() {
        toolbar?.let { toolbar ->
            val count = toolbar.childCount
            for (i in 0 until count) {
                val child = toolbar.getChildAt(i)
                child.visibility = View.VISIBLE
                child.alpha = 1.0f
            }
        }
        searchView?.visibility = View.GONE

    }

    /**
     * The order matters: the interpolators and the wrapper views must exist before the animators
     * that use them are built.
     */
    private fun initAnimators() {
        initiateInterpolator()
        initiateSearchAnimatedViews()
        initiateSearchInAnimator()
        initiateSearchOutAnimator()
    }

    private fun initImageHelper(imageHelper: ImageHelper?) {
        // Skips setup if the empty container, its View parent or the animation view is missing.
        val emptyContainer = emptyContainer ?: return
        val parent = emptyContainer.parent as? View ?: return
        val noSearchResultLottie = noSearchResultLottie ?: return
        imageHelper?.init(
            root = parent,
            content = emptyContainer,
            image = noSearchResultLottie
        )
    }

    private fun initWindowInsets() {
        resultList?.let {
            ViewCompat.setOnApplyWindowInsetsListener(
                it,
                InsetsListener { view, insets ->
                    NoteLoggers.untitledLogger.debug("SearchViewAnimatorHelper", "initWindowInsets")
                    // Sets the result list's bottom padding to the system-bar inset and keeps its
                    // other paddings, so the last results are not covered. Each new dispatch of
                    // insets overwrites the padding.
                    val navigationBarBottom =
                        insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                    view.setPadding(
                        view.paddingLeft,
                        view.paddingTop,
                        view.paddingRight,
                        navigationBarBottom
                    )
                })
        }
    }

    private fun initiateInterpolator() {
        // The enter curve goes to the enter set. The exit curve goes to the exit set, the list
        // scroll, the mask fade-out and the two title fade-ins of search entry.
        cubicBezierEnterInterpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
        cubicBezierExitInterpolator = PathInterpolator(0.3f, 0.0f, 0.9f, 1.0f)
    }

    private fun initiateSearchAnimatedViews() {
        // The wrappers expose topMargin, height and paddingTop as properties. ObjectAnimator finds
        // the setters by the property names given below, so those names must match the wrapper
        // methods.
        titleTopMarginView = TopMarginView().apply {
            addView(titleLayout)
        }

        headerHeightView = HeightView(notePlaceHolderView)

        maskContainerPaddingTopView = PaddingTopView(resultContainer)

    }


    /**
     * Only targets and durations are set here; the start and end values are set on every run in
     * animateSearchIn.
     */
    private fun initiateSearchInAnimator() {
        headerHeightEnterAnimator = ObjectAnimator().apply {
            target = headerHeightView
            propertyName = "height"
            duration = TRANS_DURATION
        }

        titleTopMarginEnterAnimator = ObjectAnimator().apply {
            target = titleTopMarginView
            propertyName = "topMargin"
            duration = TRANS_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hiding the title layout at the end is what inSearchMode reports as being in
                    // search.
                    titleLayout?.visibility = View.GONE
                }
            })
        }

        maskPaddingTopEnterAnimator = ObjectAnimator().apply {
            propertyName = "paddingTop"
            target = maskContainerPaddingTopView
            duration = TRANS_DURATION
        }
        // backgroundMask must already be found, which initViewsAndAnimators does before calling
        // initAnimators, so the layout must contain the mask view.
        maskAlphaEnterAnimator = ObjectAnimator.ofFloat(backgroundMask!!, "alpha", 0f, 1f).apply {
            duration = FADE_DURATION
            addUpdateListener {
                // Re-applied on every frame, so the mask stays visible even if something hid it
                // after the animation started.
                backgroundMask?.visibility = View.VISIBLE
            }
        }

        mainTitleAlphaEnterAnimator = ObjectAnimator().apply {
            target = mainTitleLayout
            propertyName = "alpha"
            interpolator = cubicBezierExitInterpolator
            duration = TITLE_FADE_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // If behavior is null, the comparison with false fails, so the title is left
                    // as it is.
                    if (behavior?.hasPrimaryTitle() == false) {
                        titleLayout?.visibility = View.GONE
                    }
                }

                // Shows the result container but hides both the result list and the empty view,
                // leaving only the mask until results arrive.
                override fun onAnimationStart(animation: Animator) {
                    resultContainer?.visibility = View.VISIBLE
                    emptyContainer?.visibility = View.GONE
                    resultList?.visibility = View.GONE
                    backgroundMask?.visibility = View.VISIBLE
                }
            })
        }
        subTitleAlphaEnterAnimator = ObjectAnimator().apply {
            target = subTitleView
            propertyName = "alpha"
            interpolator = cubicBezierExitInterpolator
            duration = TITLE_FADE_DURATION
        }

        // AnimatorSet pushes its own duration and interpolator onto its children. Starting the 60
        // ms title fades outside the set lets them keep their own timing.
        animatorEnterSet = AnimatorSet().apply {
            playTogether(
                headerHeightEnterAnimator,
                titleTopMarginEnterAnimator,
                maskPaddingTopEnterAnimator,
                maskAlphaEnterAnimator
            )
            interpolator = cubicBezierEnterInterpolator
            duration = TRANS_DURATION
        }
    }

    private fun initiateSearchOutAnimator() {
        headerHeightExitAnimator = ObjectAnimator().apply {
            target = headerHeightView
            propertyName = "height"
            duration = TRANS_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Posting defers re-enabling title scaling and showing the title until the
                    // list's next message-queue pass after the height animation ends.
                    recyclerView?.post {
                        behavior?.setScaleEnable(true)
                        titleLayout?.visibility = View.VISIBLE
                    }
                }
            })
        }
        titleTopMarginExitAnimator = ObjectAnimator().apply {
            target = titleTopMarginView
            propertyName = "topMargin"
            duration = TRANS_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    titleLayout?.visibility = View.VISIBLE
                }
            })
        }
        maskPaddingTopExitAnimator = ObjectAnimator().apply {
            target = maskContainerPaddingTopView
            propertyName = "paddingTop"
            duration = TRANS_DURATION
        }

        listScrollAnimator = ValueAnimator().apply {
            duration = TRANS_DURATION
            interpolator = cubicBezierExitInterpolator
            // The values for this animator are set in animateSearchOut only when the list is
            // scrolled.
            addUpdateListener(NoteListAnimationUpdateListener(this@SearchViewAnimatorHelper, 0))
        }
        maskAlphaExitAnimator = ObjectAnimator.ofFloat(backgroundMask!!, "alpha", 1f, 0f).apply {
            duration = FADE_DURATION
            interpolator = cubicBezierExitInterpolator
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // If the padding animator is not running, for example on the mask-only path
                    // where it never starts, the padding is snapped straight to the placeholder
                    // height.
                    if (maskPaddingTopExitAnimator?.isRunning == false) {
                        maskContainerPaddingTopView?.setPaddingTop(notePlaceHolderViewHeight)
                    }
                    resultContainer?.visibility = View.GONE
                    backgroundMask?.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animator) {
                    resultContainer?.visibility = View.VISIBLE
                    emptyContainer?.visibility = View.GONE
                    resultList?.visibility = View.GONE
                }
            })
        }
        mainTitleAlphaExitAnimator = ObjectAnimator().apply {
            target = mainTitleLayout
            propertyName = "alpha"
            duration = TITLE_FADE_DURATION
            // The delay lets the header start moving before the title fades back in.
            startDelay = TITLE_FADE_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    titleLayout?.visibility = View.VISIBLE
                }
            })
        }
        subTitleAlphaExitAnimator = ObjectAnimator().apply {
            target = subTitleView
            propertyName = "alpha"
            duration = TITLE_FADE_DURATION
            startDelay = TITLE_FADE_DURATION
        }
        animatorExitSet = AnimatorSet().apply {
            playTogether(
                headerHeightExitAnimator,
                maskPaddingTopExitAnimator,
                titleTopMarginExitAnimator,
            )
            // The whole set, and every animator in it, runs with the exit curve for 250 ms.
            interpolator = cubicBezierExitInterpolator
            duration = TRANS_DURATION
        }
    }

    fun animateSearchIn(onlyMaskAnim: Boolean) {
        // Returns at once if no search view has been set.
        if (searchView == null) return
        // Resets the result list's scroll and the shared scroll offset, and stops title scaling
        // for the duration of search.
        resultRecyclerView?.scrollToPosition(0)
        tempScrollOffset = 0
        behavior?.setScaleEnable(false)
        val toolbarHeight = toolbar?.height ?: 0
        // Mask-only mode snaps the result container's padding to the toolbar height and fades only
        // the mask and the main title; the subtitle is left as it is.
        if (onlyMaskAnim) {
            maskContainerPaddingTopView?.setPaddingTop(toolbarHeight)
            maskAlphaEnterAnimator?.start()
            mainTitleAlphaEnterAnimator?.apply {
                setFloatValues(mainTitleLayout?.alpha ?: 1.0f, 0f)
                start()
            }
        } else {
            val titleLayoutHeight = titleLayout?.height ?: 0
            val placeholderHeight = notePlaceHolderView?.height ?: 0

            // Example: a placeholder of 400 and a title of 150 shrink the header from 400 to 250.
            // The title margin moves to -150, and the result container's padding moves to the
            // toolbar height.
            headerHeightEnterAnimator?.setIntValues(
                placeholderHeight,
                placeholderHeight - titleLayoutHeight
            )
            titleTopMarginEnterAnimator?.setIntValues(
                TopMarginView.getViewTopMargin(titleLayout),
                -titleLayoutHeight
            )
            maskPaddingTopEnterAnimator?.setIntValues(
                resultContainer?.paddingTop ?: 0,
                toolbarHeight
            )

            subTitleAlphaEnterAnimator?.setFloatValues(subTitleView?.alpha ?: 1.0f, 0f)
            mainTitleAlphaEnterAnimator?.setFloatValues(mainTitleLayout?.alpha ?: 1.0f, 0f)
            subTitleAlphaEnterAnimator?.start()
            mainTitleAlphaEnterAnimator?.start()
            animatorEnterSet?.start()
        }
        searchView?.showInToolBar()
    }

    fun animateSearchOut(onlyMaskAnim: Boolean, twoPanel: Boolean = false) {
        tempScrollOffset = 0

        // In two-panel mode, hideSearchView hides the search view directly; otherwise the search
        // view's own toolbar exit runs.
        if (twoPanel)
            hideSearchView()
        else
            searchView?.hideInToolBar()
        // Clears the query text without submitting it.
        searchView?.getSearchView()?.setQuery("", false)
        // Alpha 0 makes the toolbar title text fully transparent.
        toolbar?.setTitleTextColor(Color.argb(0, 0, 0, 0))

        // Unlike the enter path, a missing main title is treated as alpha 0 here.
        mainTitleAlphaExitAnimator?.setFloatValues(mainTitleLayout?.alpha ?: 0f, 1.0f)
        if (!onlyMaskAnim) {
            val placeholderHeight = notePlaceHolderView?.height ?: 0
            // Restores the header to its resting height and the title margin to 0.
            headerHeightExitAnimator?.setIntValues(placeholderHeight, notePlaceHolderViewHeight)
            titleTopMarginExitAnimator?.setIntValues(
                TopMarginView.getViewTopMargin(titleLayout),
                0
            )
            maskPaddingTopExitAnimator?.setIntValues(
                resultContainer?.paddingTop ?: 0,
                notePlaceHolderViewHeight
            )

            subTitleAlphaExitAnimator?.setFloatValues(subTitleView?.alpha ?: 0f, 1.0f)

            val topItem = recyclerView?.getChildAt(0)
            // Runs only when the first attached child sits above the list top. Example: a total
            // offset of 570 animates from 0 to -570, scrolling the list back up by 570 over 250
            // ms.
            if (topItem != null && topItem.top < 0) {
                listScrollAnimator?.setIntValues(0, -calculateTotalScrollOffset())
                listScrollAnimator?.start()
            }
            subTitleAlphaExitAnimator?.start()
            mainTitleAlphaExitAnimator?.start()
            animatorExitSet?.start()
        } else {
            // The header-height exit listener that re-enables scaling does not run on this path,
            // so scaling is re-enabled here instead.
            behavior?.setScaleEnable(true)
            mainTitleAlphaExitAnimator?.start()
        }

        // The mask fades out only if results are showing; otherwise the container and mask are
        // hidden at once and the mask's alpha is set to 0.
        if (resultContainer?.visibility == View.VISIBLE) {
            maskAlphaExitAnimator?.start()
        } else {
            resultContainer?.visibility = View.GONE
            backgroundMask?.visibility = View.GONE
            backgroundMask?.alpha = 0.0f
        }
        recyclerView?.let {
            it.visibility = View.VISIBLE
            behavior?.setOnScrollListener(recyclerView)
        }
        // For 250 ms, this animator calls onListScroll on every frame so the title behavior keeps
        // updating while the layout moves.
        ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            duration = TRANS_DURATION
            addUpdateListener { behavior?.onListScroll() }
            start()
        }
    }

    fun inSearchMode(): Boolean {
        // True only while the title layout is GONE; a missing title layout gives false.
        return titleLayout?.visibility == View.GONE
    }

    fun initViewsAndAnimators(
        rootView: View?,
        viewStub: ViewStub?,
        placeHolderView: View?,
        behavior: PrimaryTitleBehavior?,
        staggeredGridLayoutManager: StaggeredGridLayoutManager?,
    ) {
        // Runs only the first time. If the stub is null or inflating it throws, the method returns
        // before contentView is set, so a later call can try again.
        if (contentView == null && rootView != null) {
            runCatching {
                viewStub?.inflate()
            }.getOrNull() ?: return
            contentView = rootView
            statusBarHeight = WindowInsetsUtil.getStatusBarHeight(rootView.context)
            this.behavior = behavior
            this.notePlaceHolderView = placeHolderView
            this.staggeredGridLayoutManager = staggeredGridLayoutManager
            titleLayout = rootView.findViewById(R.id.title_container)
            mainTitleLayout = rootView.findViewById(R.id.main_title_container)
            subTitleView = rootView.findViewById(R.id.sub_title_view)
            toolbar = rootView.findViewById(R.id.toolbar)
            resultContainer = rootView.findViewById(R.id.resultContainer)
            resultContainer?.let {
                // The initial top padding uses whatever placeholder height was set before this
                // call.
                it.setPadding(
                    it.paddingLeft,
                    notePlaceHolderViewHeight,
                    it.paddingRight,
                    it.paddingBottom
                )
            }
            backgroundMask = rootView.findViewById(R.id.background_mask)
            // Only a listener set before this call reaches the mask.
            backgroundMask?.setOnClickListener(onClickListener)
            resultList = rootView.findViewById<COUIRecyclerView?>(R.id.resultList).apply {
                this?.adapter = this@SearchViewAnimatorHelper.adapter
                this?.layoutManager = this@SearchViewAnimatorHelper.layoutManager
            }
            emptyContainer = rootView.findViewById(R.id.emptyContainer)
            recyclerView = rootView.findViewById(R.id.note_list)
            noSearchResultLottie =
                rootView.findViewById<EffectiveAnimationView?>(R.id.no_search_result_lottie)
                    .apply {
                        this?.alpha = 1.0f
                    }
            initImageHelper(imageHelper)
            // From here on, the image helper invokes onQueryChanged on this instance.
            imageHelper?.calculateFinishCallBack = calculateFinishCallBack

            initAnimators()
            initWindowInsets()
        }
    }

    fun isAnimationRunning(): Boolean {
        // Checks only the header-height and mask-alpha animators. In mask-only mode the height
        // animators never start, so the mask fade alone decides the result.
        return headerHeightEnterAnimator?.isRunning == true ||
                headerHeightExitAnimator?.isRunning == true ||
                maskAlphaEnterAnimator?.isRunning == true ||
                maskAlphaExitAnimator?.isRunning == true
    }

    fun setImageHelper(imageHelper: ImageHelper?) {
        this.imageHelper = imageHelper
    }

    fun setNotePlaceHolderViewHeight(height: Int) {
        notePlaceHolderViewHeight = height
    }

    fun setOnClickListener(onClickListener: View.OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setSearchView(searchView: COUISearchViewAnimate?) {
        this.searchView = searchView
    }

    /** Enters the list's search when its view is to show and search is not on, or leaves it. */
    fun updateSearchViewVisible(type: SearchViewType, fragment: NoteListFragment) {
        when (type) {
            // A request to show the search view is ignored when search is already active. The
            // destroy request sets the shared isSearch flag to false.
            SearchViewType.SHOW_SEARCH_VIEW_NO_CONTENT -> if (!inSearchMode()) fragment.onSearchViewClick()
            SearchViewType.DESTROY_SEARCH_VIEW -> fragment.sharedViewModel.isSearch.value = false
        }
    }

    /** Opens the soft keyboard on the search box while the list is attached. */
    @Suppress("UNUSED_PARAMETER")
    fun showIm(context: Context, searchView: COUISearchViewAnimate, fragment: NoteListFragment) {
        // Opens the keyboard only while the fragment is attached.
        if (fragment.isAdded) {
            searchView.openSoftInput(true)
        }
    }
}
