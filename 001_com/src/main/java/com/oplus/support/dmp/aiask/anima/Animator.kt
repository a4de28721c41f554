/*
 * Drives the AI-ask panel's container between the HIDE, HINT and QUERY UI states with height and
 * alpha animations, then lays out the inner views for the current logic state. transitionContainer
 * picks a branch from the last UI state, the current UI state and the isSetAIAskData flag. Two
 * branches jump straight to a final layout, three animate, and every other case goes to
 * updateViewOnLogicState. The singleton carries state across calls: the running animators, a
 * pendingHeight that the next transition starts from, an animating flag that makes
 * updateViewOnLogicState hold back QUERY content, and the last logic state, which the QUERY end
 * callback applies again. Animators come from createHeightAnimator, createAlphaAnimator and
 * createFadeInAnimator and are started together through playTogetherWithCallbacks.
 */
package com.oplus.support.dmp.aiask.anima

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.dmp.sdk.aiask.AIAskState
import com.oplus.dmp.sdk.aiask.ExceptionState
import com.oplus.dmp.sdk.aiask.NotSupportExtraState
import com.oplus.dmp.sdk.aiask.NotSupportState
import com.oplus.dmp.sdk.aiask.PrepareState
import com.oplus.dmp.sdk.aiask.ReadyState
import com.oplus.dmp.sdk.aiask.RuntimeState
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.support.dmp.aiask.AIAskContainer
import com.oplus.support.dmp.aiask.R
import com.oplus.support.dmp.aiask.strategy.AIAskPanelViews
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.oplus.support.dmp.aiask.viewmodel.AIAskUIState
import com.oplus.vfxsdk.rsview.COERuntimeShaderView
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref

/**
 * 动画处理器
 */
object Animator {

    /**
     * Set to true once a QUERY transition has started. Each logic-only update writes the current
     * value of animating into it. The QUERY end callback reads it to decide whether to apply
     * lastLogicState again, then clears it.
     */
    private var hasStateChanged = false

    /**
     * True while a container transition is running; while it is set, updateViewOnLogicState leaves
     * QUERY content untouched. It is cleared by each branch's end listener, by the two skip
     * branches and by setContainerGone.
     */
    private var animating = false

    /**
     * Updated at the end of every transitionContainer call. The QUERY end callback reads it only
     * when the animation finishes, so it sees the newest state delivered during the animation, not
     * the one the transition started with.
     */
    private var lastLogicState: AIAskState<*, *> = NotSupportState

    // 动画播放器
    internal val animaPlayer = AIAnimaPlayer()

    // 持有所有动画引用
    private val runningAnimators = ArrayList<android.animation.Animator>()

    // 记录待续动画的高度
    private var pendingHeight: Int? = null

    /**
     * Listeners are removed before cancel() because cancel fires onAnimationCancel and then
     * onAnimationEnd; if they stayed, a height animator's callbacks would rewrite pendingHeight or
     * finish the old transition. Listeners on the children of an AnimatorSet are not removed, so
     * playTogetherWithCallbacks still marks those children as cancelled. Clearing the list means
     * the next transition starts with nothing tracked.
     */
    internal fun cancelRunningAnimators() {
        runningAnimators.forEach {
            it.removeAllListeners()
            it.cancel()
        }
        runningAnimators.clear()
    }

    /**
     * 整个Container
     */
    @JvmStatic
    fun transitionContainer(
        lastState: AIAskUIState,
        currState: AIAskUIState,
        logicState: AIAskState<*, *>,
        containerView: AIAskContainer,
        viewHolder: AIAskPanelViews,
        mEffectView: COERuntimeShaderView?,
        extraHeight: Int,
        isSetAIAskData: Boolean,
        innerViewNeedAnimation: Boolean,
        onAnimationEnd: (AIAskUIState) -> Unit = {}
    ) {
        val currentLogicStateType = logicState.state
        val viewHeight = containerView.height
        val viewCode = containerView.hashCode()
        Logger.d(
            "Animator",
            "containerAnimator currentUIState->$currState lastUIState->$lastState" +
                " currentLogicState->${currentLogicStateType}" +
                " isSetAIAskData->$isSetAIAskData viewHeight=$viewHeight [$viewCode]"
        )

        // Branch order matters. The two isSetAIAskData checks come first, so setting data while
        // staying in QUERY, or while moving between two non-QUERY states, applies the end layout
        // at once instead of matching an animated pair below. For example, HIDE to HINT with
        // isSetAIAskData true lands in the skip-to-HIDE branch and reports HIDE.
        when {
            // 设置搜索结果，需要跳过过渡动画情况
            isSetAIAskData &&
                lastState == AIAskUIState.QUERY && currState == AIAskUIState.QUERY -> {
                animating = true
                Logger.d(
                    "Animator",
                    "Skip animation to QUERY [${containerView.hashCode()}]"
                )
                // Here cancel() runs with listeners still attached, so a cancelled height animator
                // may write pendingHeight through its onCancel. The reset to null further down
                // runs afterwards and wins.
                if (runningAnimators.isEmpty().not()) {
                    runningAnimators.forEach { it.cancel() }
                    runningAnimators.clear()
                }

                Logger.d(
                    "Animator",
                    "setVisibleContainer viewHeight=${containerView.height} [${containerView.hashCode()}]"
                )
                AIAskUtils.setVisibilityIfChanged(View.VISIBLE, containerView) // 显示 container
                // WRAP_CONTENT replaces any fixed height left by an earlier height animation.
                // Dropping pendingHeight makes the next transition start from the real laid-out
                // height.
                containerView.layoutParams = containerView.layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                pendingHeight = null
                // Alphas are set directly to the values that a finished QUERY transition leaves:
                // the hint is hidden and every other part is opaque.
                viewHolder.backgroundFrame.alpha = 1f // alpha 1
                viewHolder.animationControls.alpha = 1f
                viewHolder.titleView.alpha = 1f
                viewHolder.hintView.alpha = 0f
                viewHolder.holderView.alpha = 1f
                viewHolder.disclaimerView.alpha = 1f
                viewHolder.resultContainer.alpha = 1f
                viewHolder.suggestChipGroup.alpha = 1f
                viewHolder.logoView.apply {
                    cancelAnimation()
                    // The logo is held on a single frame with no repeat, and no playback is
                    // started.
                    setMinAndMaxFrame(194, 194)
                    repeatCount = 0
                }

                Logger.d(
                    "Animator",
                    "setVisibleContainerEnd viewHeight=${containerView.height} [${containerView.hashCode()}]"
                )
                animating = false

                // animating was reset just above, so updateViewOnLogicState lays out content for
                // logicState now instead of holding it back.
                updateViewOnLogicState(
                    currState, logicState, innerViewNeedAnimation,
                    containerView, viewHolder, mEffectView
                )

                // Reports QUERY even though no animator ran, so callers get the same end callback
                // as on the animated path.
                onAnimationEnd(AIAskUIState.QUERY)
            }

            // 直接到HIDE情况
            isSetAIAskData && lastState != AIAskUIState.QUERY && currState != AIAskUIState.QUERY -> {
                animating = true
                Logger.d(
                    "Animator",
                    "Skip animation to HIDE [${containerView.hashCode()}]"
                )
                // As in the QUERY skip, listeners stay attached; setContainerGone then overwrites
                // whatever pendingHeight the cancel wrote.
                if (runningAnimators.isEmpty().not()) {
                    runningAnimators.forEach { it.cancel() }
                    runningAnimators.clear()
                }

                setContainerGone(containerView, viewHolder)

                animating = false

                // Reports HIDE whatever the requested state was, because this branch always ends
                // with the container gone.
                onAnimationEnd(AIAskUIState.HIDE)
            }

            // 动画到到HINT
            lastState == AIAskUIState.HIDE && currState == AIAskUIState.HINT ||
                lastState == AIAskUIState.QUERY && currState == AIAskUIState.HINT -> {
                // Entered from HIDE or from QUERY. animating is cleared only when the hint alpha
                // animator ends normally, through hintEndListener.
                animating = true

                // 定义 Container 动画回调
                val hintEndListener: (AIAskUIState) -> Unit = { uiState ->
                    animating = false

                    // 通知回调
                    onAnimationEnd(uiState)
                }

                Logger.d(
                    "Animator",
                    "animateToHint viewHeight=${containerView.height} [${containerView.hashCode()}]"
                )

                // Times are in ms: 250 for the height, 200 for the alpha fades, and 150 both as
                // the delay of the controls fade-in and as the extra length of the height
                // animation when no collapse is needed.
                val duration = 250L
                val alphaDuration = 200L
                val alphaStartDelay = 150L

                // Stops whatever the previous transition left running before this one reads
                // pendingHeight and the current alphas as its start values.
                cancelRunningAnimators()

                // 结果页掐断
                AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.richExpandView)
                viewHolder.stopView.setAlphaVisibility(View.GONE)
                // Any result scenes still playing are stopped by name, so they no longer change
                // views that this transition is fading.
                animaPlayer.interruptScene("TvToResultAnimaScene")
                animaPlayer.interruptScene("ResultToQueryAnimaScene")
                animaPlayer.interruptScene("ResultToTvAnimaScene")

                // An UNSPECIFIED spec with size 0 lets the title measure at its natural size,
                // independent of the container's current and possibly animating bounds.
                val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                viewHolder.titleView.apply {
                    measure(widthSpec, heightSpec)
                    val lp = layoutParams as ViewGroup.MarginLayoutParams
                    // The target is the title's natural height plus its vertical margins plus
                    // extraHeight. For example, measured 60, margins 10 and 10, and extraHeight 20
                    // give 100.
                    val rawTargetHeight = measuredHeight + lp.topMargin + lp.bottomMargin
                    var fromHeight = Ref.IntRef()
                    // Starts from the height that a cancelled or unfinished transition left in
                    // pendingHeight, otherwise from the laid-out height. It is an IntRef so the
                    // end lambda below can read the value after the collapse adjustment.
                    fromHeight.element = pendingHeight ?: containerView.height
                    val targetHeight = rawTargetHeight + extraHeight

                    Logger.d(
                        "Animator",
                        ">>> animateToHint original fromHeight=${fromHeight.element} targetHeight=$targetHeight"
                    )

                    // A container taller than the target, e.g. 800 against 100, starts the
                    // result-to-query scene now, and fromHeight is lowered to the target. The
                    // height step then only sets 100 after a delay, and the background and title
                    // fades stretch to 400 ms. A shorter container, e.g. 1 after setContainerGone,
                    // grows straight to 100.
                    val needDelayAlpha = if (fromHeight.element > targetHeight) {
                        // 需要收起结果页
                        fromHeight.element = targetHeight
                        val resultToQueryAnimaScene =
                            ResultToQueryScene(viewHolder.rootView, viewHolder)
                        resultToQueryAnimaScene.buildAnimatorSet().start()
                        true
                    } else {
                        false
                    }

                    Logger.d(
                        "Animator",
                        ">>> animateToHint fromHeight=${fromHeight.element} targetHeight=$targetHeight"
                    )

                    // -----------------------添加高度动画-----------------------
                    val startDelay = if (needDelayAlpha) duration else 0L
                    // This shadows the outer 250 ms. With a collapse the height animation waits
                    // 250 ms and runs for 250 ms, ending at 500 ms. Without one it has no delay
                    // and runs 250 + 150 = 400 ms.
                    val duration = if (needDelayAlpha) duration else duration + alphaStartDelay
                    // createHeightAnimator starts the animator itself. It is kept in
                    // runningAnimators so that the next transition can cancel it.
                    runningAnimators += createHeightAnimator(
                        containerView,
                        fromHeight.element,
                        targetHeight,
                        startDelay,
                        duration,
                        COUIMoveEaseInterpolator(),
                        { cancelHeight ->
                            pendingHeight = cancelHeight
                            Logger.d(
                                "Animator",
                                ">>> animateToHint HeightAnimateCancel" +
                                    " viewHeight=${containerView.height} [${containerView.hashCode()}]"
                            )
                        },
                        {
                            // If the view still reports the start height when the animator ends,
                            // the new height may not be laid out yet, so targetHeight is kept for
                            // the next transition to start from. Otherwise null lets the next
                            // transition read containerView.height. After a collapse, 100 to 100
                            // with the view at 100 gives pendingHeight 100.
                            pendingHeight = if (containerView.height == fromHeight.element) {
                                targetHeight
                            } else {
                                null
                            }
                            Logger.d(
                                "Animator",
                                ">>> animateToHint HeightAnimateCancel" +
                                    " viewHeight=${containerView.height} [${containerView.hashCode()}]"
                            )
                        }
                    )

                    // -----------------------添加Hint动画-----------------------
                    viewHolder.hintView.apply {
                        isSelected = true // 开始滚动

                        // 着色器设置提示色
                        mEffectView?.apply {
                            // updateViewOnLogicState sets the same tint for HINT, and the QUERY
                            // transition clears it by setting colorFilter to null, so these places
                            // must stay in step.
                            paint.colorFilter =
                                PorterDuffColorFilter(
                                    ContextCompat.getColor(context, R.color.ai_ask_hint_filter_color),
                                    PorterDuff.Mode.SRC_ATOP
                                )
                            b()
                            invalidate()
                        }
                    }

                    // -----------------------添加动画-----------------------
                    val backgroundAlphaAnimator = createAlphaAnimator(
                        viewHolder.backgroundFrame,
                        viewHolder.backgroundFrame.alpha,
                        0f,
                        0L,
                        if (needDelayAlpha) 400L else alphaDuration,
                        COUIMoveEaseInterpolator()
                    )
                    val richExpandAnimator = createAlphaAnimator(
                        viewHolder.richExpandView,
                        viewHolder.richExpandView.alpha,
                        0f,
                        0,
                        200L,
                        COUIMoveEaseInterpolator()
                    )
                    // The controls fade in after the 150 ms delay while the background and title
                    // fade out. Each alpha animator starts at the view's current alpha, so an
                    // interrupted transition continues from where it stopped without a jump.
                    val controlAlphaAnimator = createAlphaAnimator(
                        viewHolder.animationControls,
                        viewHolder.animationControls.alpha,
                        1f,
                        alphaStartDelay,
                        alphaDuration,
                        COUIMoveEaseInterpolator()
                    )
                    val titleAlphaAnimator = createAlphaAnimator(
                        this,
                        alpha,
                        0f,
                        0L,
                        if (needDelayAlpha) 400L else alphaDuration,
                        COUIMoveEaseInterpolator()
                    )
                    // The hint fades in over 400 ms with no delay, and no other fade in the set
                    // ends later, so its end is treated as the end of the transition. The separate
                    // height animator may still run until 500 ms after a collapse.
                    val hintAlphaAnimator = createAlphaAnimator(
                        viewHolder.hintView,
                        viewHolder.hintView.alpha,
                        1f,
                        0,
                        400L,
                        COUIMoveEaseInterpolator()
                    )

                    // -----------------------Logo动画-----------------------
                    viewHolder.logoView.apply {
                        // Pausing first means the frame checks below read the range the logo was
                        // last given.
                        pauseAnimation() // 停止动画
                        this.speed = 1f

                        // 动态设置帧
                        if (maxFrame == 0f || maxFrame == 0.99f || maxFrame == 276.99f) {
                            setMinAndMaxFrame(0, 21)
                            setRepeatCount(0)
                            AIAskUtils.playAnimationIfIdle(this)
                        }

                        // 把第二个转为空闲态
                        if (maxFrame == 98.99f || maxFrame == 194.99f) {
                            setMinAndMaxFrame(195, 251)
                            setRepeatCount(0)
                            AIAskUtils.playAnimationIfIdle(this)
                        }
                    }

                    // Play Animation
                    runningAnimators += startAnimators(
                        arrayOf(
                            hintAlphaAnimator,
                            backgroundAlphaAnimator,
                            richExpandAnimator,
                            titleAlphaAnimator,
                            controlAlphaAnimator,
                        ),
                        animationEnd = { animator ->
                            if (animator === hintAlphaAnimator) {
                                // 提示文本透明动画结束，认为是动画最终结束
                                hintEndListener(AIAskUIState.HINT)
                            }
                        }
                    )
                }
            }

            lastState == AIAskUIState.HINT && currState == AIAskUIState.HIDE ||
                lastState == AIAskUIState.QUERY && currState == AIAskUIState.HIDE -> {
                // Entered from HINT or from QUERY. Unlike the hint branch, completion is tied to
                // the height animator's end, which also hides the container.
                animating = true

                // 定义 Container 动画回调
                val hideEndListener: (AIAskUIState) -> Unit = { uiState ->
                    animating = false

                    // 通知回调
                    onAnimationEnd(uiState)
                }

                Logger.d(
                    "Animator",
                    "animateToHide viewHeight=${containerView.height} [${containerView.hashCode()}]"
                )

                // The height animation takes 400 ms; in the collapse case it is delayed by half of
                // that, 200 ms.
                val duration = 400L

                cancelRunningAnimators()

                // 结果页掐断
                AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.richExpandView)
                viewHolder.stopView.setAlphaVisibility(View.GONE)
                animaPlayer.interruptScene("TvToResultAnimaScene")
                animaPlayer.interruptScene("ResultToQueryAnimaScene")
                animaPlayer.interruptScene("ResultToTvAnimaScene")

                val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

                viewHolder.titleView.apply {
                    measure(widthSpec, heightSpec)
                    val lp = layoutParams as ViewGroup.MarginLayoutParams
                    val rawTargetHeight = measuredHeight + lp.topMargin + lp.bottomMargin
                    // Example: pendingHeight is null, the container is 800, the title is 60 with
                    // margins of 10 and 10, and extraHeight is 20, so middleHeight is 100. Since
                    // 800 > 100, the collapse scene starts and the height then goes from 100 to 0
                    // after 200 ms, over 400 ms. From a hint at 100, it goes from 100 to 0 with no
                    // delay.
                    var fromHeight = pendingHeight ?: containerView.height

                    val middleHeight = rawTargetHeight + extraHeight

                    Logger.d(
                        "Animator",
                        ">>> animateToHide original fromHeight=$fromHeight middleHeight=$middleHeight"
                    )

                    val needDelayAlpha: Boolean
                    if (fromHeight > middleHeight) {
                        val resultToQueryAnimaScene =
                            ResultToQueryScene(viewHolder.rootView, viewHolder)
                        resultToQueryAnimaScene.buildAnimatorSet().start()
                        fromHeight = middleHeight
                        needDelayAlpha = true
                    } else {
                        needDelayAlpha = false
                    }

                    Logger.d(
                        "Animator",
                        ">>> animateToHide fromHeight=$fromHeight targetHeight=0"
                    )

                    // 执行Container动画
                    runningAnimators += createHeightAnimator(
                        containerView, fromHeight, 0,
                        if (needDelayAlpha) duration / 2 else 0L, duration, COUIMoveEaseInterpolator(),
                        { cancelHeight -> // onCancel
                            pendingHeight = cancelHeight
                            Logger.d(
                                "Animator",
                                ">>> animateToHide HeightAnimateCancel" +
                                    " viewHeight=${containerView.height} [${containerView.hashCode()}]"
                            )
                        },
                        { _ -> // on end
                            setContainerGone(containerView, viewHolder)
                            // setContainerGone runs before the end listener, so the callback sees
                            // the container already gone, with pendingHeight and the header alphas
                            // reset.
                            hideEndListener(AIAskUIState.HIDE)

                            Logger.d(
                                "Animator",
                                ">>> animateToHide HeightAnimateEnd" +
                                    " viewHeight=${containerView.height} [${containerView.hashCode()}]"
                            )
                        }
                    )

                    mEffectView?.b()

                    // -----------------------添加动画-----------------------
                    val alphaDuration = if (needDelayAlpha) 300L else 100L
                    // Background and controls fade over 300 ms after a collapse and 100 ms
                    // otherwise, and hint and title over 300 or 200 ms. All start at once, so they
                    // all end before the height animation, whose end completes this transition.
                    val backgroundAlphaAnimator = createAlphaAnimator(
                        viewHolder.backgroundFrame,
                        viewHolder.backgroundFrame.alpha,
                        0f,
                        0L,
                        alphaDuration,
                        COUIMoveEaseInterpolator()
                    )
                    val controlAlphaAnimator = createAlphaAnimator(
                        viewHolder.animationControls,
                        viewHolder.animationControls.alpha,
                        0f,
                        0L,
                        alphaDuration,
                        COUIMoveEaseInterpolator()
                    )
                    val richExpandAnimator = createAlphaAnimator(
                        viewHolder.richExpandView,
                        viewHolder.richExpandView.alpha,
                        0f,
                        0L,
                        200L,
                        COUIMoveEaseInterpolator()
                    )
                    val hintAlphaAnimator = createAlphaAnimator(
                        viewHolder.hintView,
                        viewHolder.hintView.alpha,
                        0f,
                        0L,
                        if (needDelayAlpha) 300L else 200L,
                        COUIMoveEaseInterpolator()
                    )
                    val titleAlphaAnimator = createAlphaAnimator(
                        this,
                        alpha,
                        0f,
                        0L,
                        if (needDelayAlpha) 300L else 200L,
                        COUIMoveEaseInterpolator()
                    )

                    // -----------------------添加Logo动画-----------------------
                    viewHolder.logoView.apply {
                        // The logo plays its fixed range once. setContainerGone stops it when the
                        // height animation ends.
                        pauseAnimation()
                        this.speed = 1f
                        setMinAndMaxFrame(252, 276)
                        setRepeatCount(0)
                        AIAskUtils.playAnimationIfIdle(this)
                    }

                    // Play Animation
                    runningAnimators += startAnimators(
                        arrayOf(
                            hintAlphaAnimator,
                            backgroundAlphaAnimator,
                            richExpandAnimator,
                            titleAlphaAnimator,
                            controlAlphaAnimator
                        )
                    )
                }
            }

            lastState == AIAskUIState.HIDE && currState == AIAskUIState.QUERY ||
                lastState == AIAskUIState.HINT && currState == AIAskUIState.QUERY -> {
                // Entered from HIDE or from HINT. The end listener is hooked to the controls fade,
                // which starts after 150 or 290 ms and runs 400 ms, so it ends last.
                animating = true

                // 定义 Container 动画回调
                val queryEndListener: (AIAskUIState) -> Unit = { uiState ->
                    animating = false

                    // 动画结束处理逻辑状态
                    if (lastLogicState.state == logicState.state || hasStateChanged) {
                        // animating was cleared first, so this call is not held back.
                        // lastLogicState is read at this point, so logic updates that
                        // updateViewOnLogicState skipped during the animation are now applied with
                        // the newest state.
                        updateViewOnLogicState(
                            uiState,
                            lastLogicState,
                            innerViewNeedAnimation,
                            containerView,
                            viewHolder,
                            mEffectView
                        )

                        Logger.d(
                            "Animator",
                            "animateToQueryEnd lastLogicState->${lastLogicState.state}"
                        )

                        // 动画结束，修改状态标记
                        hasStateChanged = false
                    }

                    // 通知回调
                    onAnimationEnd(uiState)
                }
                Logger.d(
                    "Animator",
                    "animateToQuery viewHeight=${containerView.height} [${containerView.hashCode()}]"
                )

                // Height and fades take 200 ms each; the 150 ms fade delay is used only when
                // growing from height zero.
                val heightDuration = 200L
                val alphaDuration = 200L
                val alphaStartDelay = 150L

                cancelRunningAnimators()
                // The container grows from its remembered height (setContainerGone), shown.
                AIAskUtils.setVisibilityIfChanged(View.VISIBLE, containerView)

                // The four content views fade to 1 over 200 ms with no delay. Their cancel
                // callbacks set alpha to 1, so a fade cancelled by the next transition still
                // leaves the view opaque.
                val holdAlphaAnimator = createFadeInAnimator(
                    viewHolder.holderView,
                    viewHolder.holderView.alpha,
                    COUIMoveEaseInterpolator()
                ) {
                    viewHolder.holderView.alpha = 1f
                }
                val disclaimerAlphaAnimator = createFadeInAnimator(
                    viewHolder.disclaimerView,
                    viewHolder.disclaimerView.alpha,
                    COUIMoveEaseInterpolator()
                ) {
                    viewHolder.disclaimerView.alpha = 1f
                }
                val resultAlphaAnimator = createFadeInAnimator(
                    viewHolder.resultContainer,
                    viewHolder.resultContainer.alpha,
                    COUIMoveEaseInterpolator()
                ) {
                    viewHolder.resultContainer.alpha = 1f
                }
                val suggestChipGroupAlphaAnimator = createFadeInAnimator(
                    viewHolder.suggestChipGroup,
                    viewHolder.suggestChipGroup.alpha,
                    COUIMoveEaseInterpolator()
                ) {
                    viewHolder.suggestChipGroup.alpha = 1f
                }

                val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                viewHolder.titleView.apply {
                    measure(widthSpec, heightSpec)
                    val lp = layoutParams as ViewGroup.MarginLayoutParams
                    val fromHeight = pendingHeight ?: containerView.height
                    val targetHeight = measuredHeight + lp.topMargin + lp.bottomMargin + extraHeight

                    Logger.d(
                        "Animator",
                        ">>> animateToQuery fromHeight=$fromHeight targetHeight=$targetHeight"
                    )

                    // 执行Container动画
                    val startDelay = if (fromHeight == 0) 0L else alphaDuration
                    // Examples: fromHeight 0 gives a height delay of 0 and a fade delay of 150.
                    // fromHeight 1, as left by setContainerGone, gives a height delay of 200 and a
                    // fade delay of 290, so the height runs from 200 to 400 ms and the header
                    // fades from 290 to 690 ms.
                    val containerTaskStartDelay = if (fromHeight != 0) 290L else alphaStartDelay
                    runningAnimators += createHeightAnimator(
                        containerView, fromHeight, targetHeight,
                        startDelay, heightDuration, COUIMoveEaseInterpolator(),
                        { cancelHeight -> // onCancel
                            pendingHeight = cancelHeight
                            Logger.d(
                                "Animator",
                                ">>> animateToQuery HeightAnimateCancel" +
                                    " viewHeight=${containerView.height} [${containerView.hashCode()}]"
                            )
                        },
                        { _ -> // onFinish
                            containerView.layoutParams = containerView.layoutParams.apply {
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                            pendingHeight = null

                            Logger.d(
                                "Animator",
                                ">>> animateToQuery HeightAnimateEnd" +
                                    " viewHeight=${containerView.height} [${containerView.hashCode()}]"
                            )
                        }
                    )

                    // -----------------------添加Logo动画-----------------------
                    viewHolder.logoView.apply {
                        setMinAndMaxFrame(22, 98) // 充能阶段播放帧
                        this.speed = 1.8f
                        setRepeatCount(0)
                        AIAskUtils.playAnimationIfIdle(this)
                        addAnimatorListener(LottieLoopListener(this))
                    }

                    // -----------------------添加Hint动画-----------------------
                    val hintAlphaAnimator = createAlphaAnimator(
                        viewHolder.hintView,
                        viewHolder.hintView.alpha,
                        0f,
                        containerTaskStartDelay,
                        alphaDuration,
                        COUIMoveEaseInterpolator()
                    )

                    // -----------------------清除着色器-----------------------
                    mEffectView?.apply {
                        // Clearing the filter undoes the hint tint set by the HINT paths.
                        paint.colorFilter = null
                    }
                    ShaderAnimaUtil.startShaderAnim(mEffectView)

                    // -----------------------添加背景动画-----------------------
                    val collapseDuration = 400L
                    // Background, title and controls fade in over 400 ms after
                    // containerTaskStartDelay, while the hint fades out over 200 ms after the same
                    // delay.
                    val backgroundAlphaAnimator = createAlphaAnimator(
                        viewHolder.backgroundFrame,
                        viewHolder.backgroundFrame.alpha,
                        1F,
                        containerTaskStartDelay,
                        collapseDuration,
                        COUIMoveEaseInterpolator()
                    )
                    val tvAlphaAnimator = createAlphaAnimator(
                        this,
                        alpha,
                        1F,
                        containerTaskStartDelay,
                        collapseDuration,
                        COUIMoveEaseInterpolator()
                    )
                    val controlAlphaAnimator = createAlphaAnimator(
                        viewHolder.animationControls,
                        viewHolder.animationControls.alpha,
                        1F,
                        containerTaskStartDelay,
                        collapseDuration,
                        COUIMoveEaseInterpolator()
                    )

                    // All eight fades start together. Only animators that end normally reach
                    // animationEnd, which fixes the content alphas at 1 and, for the controls
                    // fade, finishes the transition.
                    runningAnimators += startAnimators(
                        arrayOf(
                            backgroundAlphaAnimator,
                            tvAlphaAnimator,
                            controlAlphaAnimator,
                            hintAlphaAnimator,
                            holdAlphaAnimator,
                            disclaimerAlphaAnimator,
                            resultAlphaAnimator,
                            suggestChipGroupAlphaAnimator
                        ),
                        animationEnd = { animator ->
                            when (animator) {
                                holdAlphaAnimator -> {
                                    viewHolder.holderView.alpha = 1f
                                }

                                disclaimerAlphaAnimator -> {
                                    viewHolder.disclaimerView.alpha = 1f
                                }

                                resultAlphaAnimator -> {
                                    viewHolder.resultContainer.alpha = 1f
                                }

                                suggestChipGroupAlphaAnimator -> {
                                    viewHolder.suggestChipGroup.alpha = 1f
                                }

                                // The controls fade ends at its delay plus 400 ms, no earlier than
                                // any other fade or the height animation here, so it serves as the
                                // end signal.
                                controlAlphaAnimator -> {
                                    queryEndListener(AIAskUIState.QUERY)
                                }
                            }
                        }
                    )
                    // Set after the animators start, so the end callback applies the logic state
                    // again even if no logic-only update arrives meanwhile. The else branch
                    // overwrites it with the value of animating on each such update.
                    hasStateChanged = true
                }
            }

            // Container内部View更新逻辑
            else -> {
                // Any other pair, including a repeated state without isSetAIAskData, only updates
                // the inner views. hasStateChanged then records whether a transition was running
                // when the update arrived.
                updateViewOnLogicState(
                    currState, logicState, innerViewNeedAnimation,
                    containerView, viewHolder, mEffectView
                )

                // 记录动画期间的状态
                hasStateChanged = animating
            }
        }

        // Recorded after the branch, so a QUERY end callback that runs later reads this value as
        // the newest state.
        lastLogicState = logicState

        Logger.d(
            "Animator",
            "logicState->${logicState.state} stateChanges->$hasStateChanged"
        )
    }

    // -----------------------添加淡入动画-----------------------
    @JvmStatic
    private fun createFadeInAnimator(
        view: View,
        currentAlpha: Float,
        interpolator: COUIMoveEaseInterpolator,
        onAnimationCancel: (Float) -> Unit
    ): ObjectAnimator {
        // initialAlpha is captured and updated on every frame, so the cancel callback can report
        // the alpha reached; if the animator is cancelled before its first frame, it reports
        // currentAlpha. The animator is returned unstarted, and the caller starts it through
        // startAnimators.
        var initialAlpha = currentAlpha
        return ObjectAnimator.ofFloat(view, "alpha", initialAlpha, 1f).apply {
            startDelay = 0
            duration = 200
            this.interpolator = interpolator
            addUpdateListener {
                initialAlpha = it.animatedValue as Float
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: android.animation.Animator) {
                    super.onAnimationCancel(animation)

                    // 取消后，把最后的透明度回传
                    onAnimationCancel.invoke(initialAlpha)
                }
            })
        }
    }

    // -----------------------设置结果文本是否靠左或撑满-----------------------
    @JvmStatic
    private fun setTextWidth(wrapContent: Boolean, viewHolder: AIAskPanelViews) {
        // wrapContent true gives the rich text its natural width and shows the operate button;
        // false stretches it to the parent and hides the button. layoutParams is reassigned only
        // when the width changes, so repeated calls do not request layout again.
        viewHolder.richTextView.apply {
            val lp = layoutParams
            if (wrapContent && lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams = lp
            } else if (!wrapContent && lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams = lp
            }
        }

        AIAskUtils.setVisibilityIfChanged(if (wrapContent) View.VISIBLE else View.GONE, viewHolder.operateButton)
    }

    @JvmStatic
    private fun updateTextViews(isVisible: Boolean, viewHolder: AIAskPanelViews) {
        // Showing makes only the holder and the rich text visible, and makes rich expand opaque
        // without changing its visibility. Hiding also hides rich expand and resets the rich
        // text's animation.
        if (isVisible) {
            // 设置 holdView 为可见
            AIAskUtils.setVisibilityIfChanged(View.VISIBLE, viewHolder.holderView)

            // 设置 richTextView 为可见
            AIAskUtils.setVisibilityIfChanged(View.VISIBLE, viewHolder.richTextView)

            viewHolder.richExpandView.alpha = 1f
        } else {
            AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.holderView)
            AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.richExpandView)
            viewHolder.richTextView.apply {
                AIAskUtils.setVisibilityIfChanged(View.GONE, this)
                resetAnimation()
            }
        }
    }

    // -----------------------设置Container不可见-----------------------
    @JvmStatic
    internal fun setContainerGone(containerView: ConstraintLayout, viewHolder: AIAskPanelViews) {
        // Leaves the panel in the HIDE resting state: container gone with height 0, header alphas
        // at 0 and the logo stopped. The content views' alphas are left as they are.
        Logger.d(
            "Animator",
            "setGoneContainer viewHeight=${containerView.height} [${containerView.hashCode()}]"
        )
        AIAskUtils.setVisibilityIfChanged(View.GONE, containerView) // gone container
        containerView.layoutParams?.let {
            // Height 0 is written to the params. The reported height may stay at the old value
            // until layout runs, and the pendingHeight rule below depends on that.
            it.height = 0
            containerView.layoutParams = it
            Logger.d(
                "Animator",
                "setGoneContainer setLayoutParams viewHeight=${containerView.height}"
            )
        }
        // pendingHeight becomes 1, so the next HINT or QUERY transition grows from 1 rather than
        // from the reported height; for example, a reported 800 gives 1. Because 1 is not 0, QUERY
        // then takes its delayed path. If the reported height is already 1, null lets the next
        // transition read that height directly.
        pendingHeight = if (containerView.height != 1) {
            1
        } else {
            null
        }
        // Clearing animating here means a HIDE reached through this method leaves
        // updateViewOnLogicState free to run.
        animating = false
        viewHolder.backgroundFrame.alpha = 0f
        viewHolder.animationControls.alpha = 0f
        viewHolder.titleView.alpha = 0f
        viewHolder.hintView.alpha = 0f
        AIAskUtils.stopAnimationSafely(viewHolder.logoView)

        Logger.d(
            "Animator",
            "setGoneContainerEnd viewHeight=${containerView.height} [${containerView.hashCode()}]"
        )
    }

    @JvmStatic
    fun playTogetherWithCallbacks(
        items: Array<out android.animation.Animator?>,
        animationCancel: (android.animation.Animator) -> Unit,
        animationEnd: (android.animation.Animator) -> Unit
    ): AnimatorSet {
        // Null entries are dropped, the rest play together, and the set starts before it is
        // returned. Each child gets its own listener. cancel() calls onAnimationCancel before
        // onAnimationEnd, so marking the child in the map first lets onAnimationEnd skip
        // animationEnd for cancelled children. animationEnd therefore runs only for children that
        // finish normally.
        return AnimatorSet().also { set ->
            val cancel = mutableMapOf<android.animation.Animator, Boolean>()
            val sets = items.filterNotNull()
            set.playTogether(sets)
            sets.forEach { animator ->
                cancel[animator] = false
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        super.onAnimationEnd(animation)
                        if (!cancel.getOrDefault(animator, false)) {
                            animationEnd.invoke(animator)
                        }
                    }

                    override fun onAnimationCancel(animation: android.animation.Animator) {
                        super.onAnimationCancel(animation)
                        cancel[animator] = true
                        animationCancel.invoke(animation)
                    }
                })
            }
            set.start()
        }
    }

    // -----------------------启动多个Animator-----------------------
    @JvmStatic
    private fun startAnimators(
        animList: Array<out android.animation.Animator?>,
        animationCancel: (android.animation.Animator) -> Unit = {},
        animationEnd: (android.animation.Animator) -> Unit = {}
    ): AnimatorSet {
        // The default callbacks do nothing, so the HIDE branch can start its fades without any end
        // handling.
        return playTogetherWithCallbacks(animList, animationCancel, animationEnd)
    }

    @JvmStatic
    private fun createHeightAnimator(
        view: AIAskContainer,
        fromHeight: Int,
        toHeight: Int,
        startDelay: Long,
        duration: Long,
        interpolator: COUIMoveEaseInterpolator,
        onAnimationCancel: (Int) -> Unit,
        onAnimationEnd: (Int) -> Unit,
    ): ValueAnimator {
        // Unlike the alpha helpers, this one starts the animator before returning. Each frame
        // writes the value into layoutParams.height and requests layout. initialHeight follows the
        // last applied value, so onAnimationCancel reports where the height stopped, e.g. 37
        // partway through a 1 to 100 run, and callers store that as pendingHeight. canceled is set
        // in onAnimationCancel and suppresses onAnimationEnd, which otherwise reports toHeight.
        val canceled = Ref.BooleanRef()
        return ValueAnimator.ofInt(fromHeight, toHeight).apply {
            val initialHeight = Ref.IntRef()
            initialHeight.element = fromHeight
            this.interpolator = interpolator
            this.duration = duration
            this.startDelay = startDelay
            addUpdateListener {
                val value = it.animatedValue as Int
                view.layoutParams = view.layoutParams.apply { height = value }
                view.requestLayout()
                initialHeight.element = value
            }
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        super.onAnimationEnd(animation)
                        if (!canceled.element) {
                            onAnimationEnd.invoke(toHeight)
                        }
                    }

                    override fun onAnimationCancel(animation: android.animation.Animator) {
                        super.onAnimationCancel(animation)
                        canceled.element = true
                        onAnimationCancel.invoke(initialHeight.element)
                    }
                }
            )
            start()
        }
    }

    // -----------------------创建alpha动画-----------------------
    @JvmStatic
    internal fun createAlphaAnimator(
        view: View,
        from: Float,
        to: Float,
        startDelay: Long,
        duration: Long,
        interpolator: COUIMoveEaseInterpolator
    ): ObjectAnimator {
        // Animates the alpha property by name from an explicit start value. The animator is
        // returned unstarted so callers can group it in startAnimators.
        return ObjectAnimator.ofFloat(view, "alpha", from, to).apply {
            this.startDelay = startDelay
            this.duration = duration
            this.interpolator = interpolator
        }
    }

    @JvmStatic
    fun updateViewOnLogicState(
        currentUIState: AIAskUIState,
        currentLogicState: AIAskState<*, *>,
        innerViewNeedAnimation: Boolean,
        containerView: ConstraintLayout,
        viewHolder: AIAskPanelViews,
        shaderView: COERuntimeShaderView?,
    ) {
        // Inner content follows the logic state only when the panel rests in QUERY with no
        // transition running. During a transition, or in HINT or HIDE, the else branch runs, and
        // there only HINT does anything.
        if (!animating && currentUIState == AIAskUIState.QUERY) {
            val currentLogicStateType = currentLogicState.state
            Logger.d(
                "Animator",
                "updateViewOnLogicState currUIState->$currentUIState logicState->$currentLogicStateType"
            )
            when (currentLogicState) {
                is NotSupportState, is NotSupportExtraState -> {
                    AIAskUtils.stopAnimationSafely(viewHolder.logoView)
                    viewHolder.stopView.setAlphaVisibility(View.GONE)
                    // The not-supported states collapse the result content through the query scene
                    // when allowed, then hide rich expand and reset the rich text.
                    runSceneThenCallback(
                        innerViewNeedAnimation,
                        containerView,
                        viewHolder,
                        true
                    ) {
                        // 完成动画或无需动画，设置最终可见性
                        AIAskUtils.setVisibilityIfChanged(
                            View.GONE,
                            viewHolder.richExpandView
                        )
                        viewHolder.richTextView.resetAnimation()
                    }
                }

                is ReadyState -> {
                    // Ready collapses the same way but does not change the stop view or reset the
                    // rich text animation.
                    AIAskUtils.stopAnimationSafely(viewHolder.logoView)
                    shaderView?.b()
                    runSceneThenCallback(
                        innerViewNeedAnimation,
                        containerView,
                        viewHolder,
                        true
                    ) {
                        AIAskUtils.setVisibilityIfChanged(
                            View.GONE,
                            viewHolder.richExpandView
                        )
                    }
                }

                is PrepareState -> {
                    AIAskUtils.stopAnimationSafely(viewHolder.logoView)
                    // Any running result-to-query scene is cancelled before the text views are
                    // shown again below.
                    animaPlayer.cancelScene("ResultToQueryAnimaScene")
                    viewHolder.stopView.setAlphaVisibility(View.GONE)

                    shaderView?.b()
                    when (currentLogicState.state) {
                        // The first group of states stretches the text to full width. The second
                        // group wraps it and shows the operate button. Any other prepare state
                        // leaves the text layout unchanged but still goes through
                        // updateSuggestViews.
                        PrepareState.PrepareStateEnum.STATE_MODEL_DOWNLOADING,
                        PrepareState.PrepareStateEnum.STATE_NOT_INSTALL,
                        PrepareState.PrepareStateEnum.STATE_INSTALLING,
                        PrepareState.PrepareStateEnum.STATE_INDEXING -> {
                            setTextWidth(false, viewHolder)
                            updateTextViews(true, viewHolder)
                        }

                        PrepareState.PrepareStateEnum.STATE_NOT_TURN_ON_AI_ASK,
                        PrepareState.PrepareStateEnum.STATE_NOT_AGREE_AI_ASK,
                        PrepareState.PrepareStateEnum.STATE_NOT_AGREE_AI_UNIT,
                        PrepareState.PrepareStateEnum.STATE_NOT_AGREE_CTA,
                        PrepareState.PrepareStateEnum.STATE_REQUIRE_LOGIN,
                        PrepareState.PrepareStateEnum.STATE_NO_PERMISSION,
                        PrepareState.PrepareStateEnum.STATE_NO_MODEL,
                        PrepareState.PrepareStateEnum.STATE_NO_INDEX -> {
                            setTextWidth(true, viewHolder)
                            updateTextViews(true, viewHolder)
                        }

                        else -> {}
                    }
                    updateSuggestViews(innerViewNeedAnimation, containerView, viewHolder)
                }

                is ExceptionState -> {
                    AIAskUtils.stopAnimationSafely(viewHolder.logoView)
                    animaPlayer.cancelScene("ResultToQueryAnimaScene")
                    viewHolder.stopView.setAlphaVisibility(View.GONE)
                    shaderView?.let { COEAnimatorUtil.playAnimMarginCollapse(it) }

                    when (currentLogicState.state) {
                        // These exact codes get wrapped text with the operate button, and every
                        // other exception code gets full-width text. Text is shown in both cases.
                        107, 950, 100101, 100102, 3000401, 3000502 -> {
                            setTextWidth(true, viewHolder)
                            updateTextViews(true, viewHolder)
                        }

                        else -> {
                            setTextWidth(false, viewHolder)
                            updateTextViews(true, viewHolder)
                        }
                    }
                    updateSuggestViews(innerViewNeedAnimation, containerView, viewHolder)
                }

                is RuntimeState -> {
                    // Any runtime state other than FINISH and LOADING passes false for
                    // lastStateVisibility, so runSceneThenCallback takes its immediate path: text,
                    // suggestions, results and disclaimer are hidden at once. LOADING and FINISH
                    // instead cancel a running collapse scene and keep the text.
                    if (currentLogicState.state != RuntimeState.RuntimeStateEnum.STATE_FINISH &&
                        currentLogicState.state != RuntimeState.RuntimeStateEnum.STATE_LOADING
                    ) {
                        runSceneThenCallback(
                            innerViewNeedAnimation,
                            containerView,
                            viewHolder,
                            false
                        ) {
                            AIAskUtils.setVisibilityIfChanged(
                                View.GONE,
                                viewHolder.richExpandView
                            )
                            viewHolder.richTextView.resetAnimation()
                        }
                    } else {
                        animaPlayer.cancelScene("ResultToQueryAnimaScene")
                    }

                    when (currentLogicState.state) {
                        // The fake stages keep the logo playing and show the stop view, while the
                        // text stays hidden from the call above.
                        RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_1,
                        RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_2,
                        RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_3,
                        RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_4 -> {
                            AIAskUtils.playAnimationIfIdle(viewHolder.logoView)
                            setTextWidth(false, viewHolder)
                            viewHolder.stopView.setAlphaVisibility(View.VISIBLE)
                            ShaderAnimaUtil.startShaderAnim(shaderView)
                        }

                        // LOADING shows the text at full width, hides the stop view, starts the
                        // shader and updates the suggestion views.
                        RuntimeState.RuntimeStateEnum.STATE_LOADING -> {
                            AIAskUtils.playAnimationIfIdle(viewHolder.logoView)
                            setTextWidth(false, viewHolder)
                            updateTextViews(true, viewHolder)
                            viewHolder.stopView.setAlphaVisibility(View.GONE)
                            ShaderAnimaUtil.startShaderAnim(shaderView)
                            updateSuggestViews(innerViewNeedAnimation, containerView, viewHolder)
                        }

                        // FINISH stops the logo, shows full-width text, hides the stop view and
                        // collapses the shader margin, and it does not touch the suggestion views.
                        RuntimeState.RuntimeStateEnum.STATE_FINISH -> {
                            AIAskUtils.stopAnimationSafely(viewHolder.logoView)
                            setTextWidth(false, viewHolder)
                            updateTextViews(true, viewHolder)
                            viewHolder.stopView.setAlphaVisibility(View.GONE)
                            shaderView?.let { COEAnimatorUtil.playAnimMarginCollapse(it) }
                        }

                        else -> {}
                    }
                }
            }
        } else {
            val currentLogicStateType = currentLogicState.state
            Logger.d(
                "Animator",
                "updateViewOnLogicState isAnimating currUIState->$currentUIState logicState->$currentLogicStateType"
            )
            // Only HINT is handled here; HIDE, and QUERY while a transition runs, do nothing. The
            // tint matches the one set by the hint transition.
            if (currentUIState == AIAskUIState.HINT) {
                AIAskUtils.stopAnimationSafely(viewHolder.logoView, currentUIState)

                // 着色器设置提示色
                shaderView?.apply {
                    paint.colorFilter = PorterDuffColorFilter(
                        ContextCompat.getColor(context, R.color.ai_ask_hint_filter_color),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    b()
                    invalidate()
                }
                runSceneThenCallback(innerViewNeedAnimation, containerView, viewHolder, true) {
                    AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.richExpandView)
                }
            }
        }
    }

    @JvmStatic
    private fun runSceneThenCallback(
        innerViewNeedAnimation: Boolean,
        containerView: ConstraintLayout,
        viewHolder: AIAskPanelViews,
        lastStateVisibility: Boolean,
        onCompleted: () -> Unit
    ) {
        // There are three outcomes. If animation is allowed, the container is visible and at least
        // one of the four content views is visible, the result-to-query scene plays and
        // onCompleted runs when it ends. If the container is hidden or animation is not allowed,
        // the content is hidden at once and onCompleted runs right away. If the container is
        // visible with none of the four visible, nothing happens and onCompleted is not run.
        if (innerViewNeedAnimation && lastStateVisibility) {
            if (containerView.visibility == View.VISIBLE) {
                if (viewHolder.suggestChipGroup.visibility == View.VISIBLE ||
                    viewHolder.resultContainer.visibility == View.VISIBLE ||
                    viewHolder.disclaimerView.visibility == View.VISIBLE ||
                    viewHolder.richTextView.visibility == View.VISIBLE
                ) {
                    val sceneListener = object : SimpleAnimaScene.SceneListener {
                        override fun onStart() {
                        }

                        override fun onEnd() {
                            onCompleted()
                        }
                    }
                    val resultToQueryAnimaScene =
                        ResultToQueryScene(viewHolder.rootView, viewHolder, sceneListener)
                    animaPlayer.play(resultToQueryAnimaScene)
                } else {
                    // no sub view need animation
                }
            } else {
                // The container is hidden, so there is nothing to animate, and this does the same
                // instant hide as the non-animated path.
                updateTextViews(false, viewHolder)
                AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.suggestChipGroup)
                AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.resultContainer)
                AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.disclaimerView)
                onCompleted()
            }
        } else {
            updateTextViews(false, viewHolder)
            AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.suggestChipGroup)
            AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.resultContainer)
            AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.disclaimerView)
            onCompleted.invoke()
        }
    }

    @JvmStatic
    private fun updateSuggestViews(
        innerViewNeedAnimation: Boolean,
        containerView: ConstraintLayout,
        viewHolder: AIAskPanelViews,
    ) {
        // Follows the same pattern as runSceneThenCallback for the three suggestion views, without
        // a completion callback. It hides them at once when animation is off or the container is
        // hidden, plays the result-to-TV scene when any of them is visible, and does nothing
        // otherwise.
        if (!innerViewNeedAnimation) {
            AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.suggestChipGroup)
            AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.resultContainer)
            AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.disclaimerView)
            return
        }
        if (containerView.visibility == View.VISIBLE) {
            if (viewHolder.suggestChipGroup.visibility == View.VISIBLE ||
                viewHolder.resultContainer.visibility == View.VISIBLE ||
                viewHolder.disclaimerView.visibility == View.VISIBLE
            ) {
                val resultToTvAnimaScene = ResultToTvAnimaScene(
                    viewHolder.suggestChipGroup,
                    viewHolder.resultContainer,
                    viewHolder.disclaimerView
                )
                animaPlayer.play(resultToTvAnimaScene)
            } else {
                // no sub view need animation
            }
        } else {
            AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.suggestChipGroup)
            AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.resultContainer)
            AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.disclaimerView)
        }
    }
}
