/*
 * Builds and runs the show and hide animations for three parts of the fragment's large-screen
 * toolbar: the normal toolbar layout, the table toolbar layout and the rich menu image. The two
 * layouts fade with spring alpha animations, and the rich menu image fades, scales and changes its
 * layout width through AnimatorSets. initToolbarLayoutAnimation must run first to create these
 * animators; until then the animated paths still record the view tag but start nothing. Each
 * view's tag holds the last requested state as a Boolean, and the animated paths act only when the
 * new state differs from it. The non-animated paths cancel what is running and set the end values
 * directly, and onDestroy sets a flag that all listeners check before touching views.
 */
package com.nearme.note.activity.richedit.webview

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.LinearLayout
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation.OnAnimationEndListener
import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation.OnAnimationUpdateListener
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.ixlalor.note.R
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.notes.aikit.manager.AiKitSupportManager

class WVToolbarAnimOnPadHelper(private val fragment: WVNoteViewEditFragment) {

    companion object {
        const val TAG = "WVToolbarAnimOnPadHelper"

        /**
         * Spring response shared by both toolbar alpha springs; each init method pairs it with
         * bounce 0.
         */
        const val TOOLBAR_LAYOUT_ALPHA_RESPONSE = 0.1f

        /**
         * Both rich menu scale sets last 233 ms. On show, the scale starts at once and the alpha
         * starts 100 ms later, so the icon grows before it fades in. On hide, the 150 ms fade
         * starts at once and the shrink starts 83 ms later.
         */
        const val RICH_MENU_SCALE_TIME = 233L
        const val RICH_MENU_ALPHA_SHOW_TIME = 133L
        const val RICH_MENU_ALPHA_HIDE_TIME = 150L
        const val RICH_MENU_ALPHA_DELAYED = 100L
        const val RICH_MENU_SCALE_DELAYED = 83L
        /**
         * Control points of the cubic path (0.33, 0) to (0.67, 1) used by both rich menu alpha
         * sets.
         */
        const val RICH_MENU_ALPHA_PATH_1 = 0.33f
        const val RICH_MENU_ALPHA_PATH_2 = 0.67f


        /**
         * Starts the set only if it is idle, so a delayed start does nothing if another call
         * already restarted the same set.
         */
        @JvmStatic
        fun startAnimatorSet(animatorSet: AnimatorSet) {
            if (!animatorSet.isRunning) {
                animatorSet.start()
            }
        }
    }

    /**
     * The end listener is kept so that onDestroy can remove it from the spring before cancelling
     * it.
     */
    private var mNormalToolbarLayoutAlphaAnimation: COUISpringAnimation? = null
    private var mNormalToolbarLayoutAlphaEndListener: OnAnimationEndListener? = null
    private val mSpringForceNormalToolbarLayoutAlpha = COUISpringForce()

    private var mTableToolbarLayoutAlphaAnimation: COUISpringAnimation? = null
    private var mTableToolbarLayoutAlphaEndListener: OnAnimationEndListener? = null
    private val mSpringForceTableToolbarLayoutAlpha = COUISpringForce()

    private var mRichMenuAlphaShowAnimatorSet: AnimatorSet? = null
    private var mRichMenuAlphaHideAnimatorSet: AnimatorSet? = null
    private var mRichMenuScaleShowAnimatorSet: AnimatorSet? = null
    private var mRichMenuScaleHideAnimatorSet: AnimatorSet? = null
    /**
     * The width animators are kept apart from their sets so that onDestroy can strip their update
     * listeners.
     */
    private var mRichMenuWidthHideAnim: ValueAnimator? = null
    private var mRichMenuWidthShowAnim: ValueAnimator? = null

    /**
     * Set only in onDestroy and never cleared; every update and end listener returns early once it
     * is true.
     */
    private var isDestroy: Boolean = false
    /**
     * Full layout width of the rich menu image in pixels, which the show animation and the
     * non-animated show path both reach. It is read at construction, so the fragment's resources
     * must be available then.
     */
    private var mRichMenuWidth: Int = fragment.resources.getDimensionPixelSize(R.dimen.dp_48)

    private fun cancelAnimatorSet(animatorSet: AnimatorSet?) {
        if (animatorSet?.isRunning == true) {
            animatorSet.cancel()
        }
    }

    /**
     * If the set is running, it is cancelled and started again on the next frame through the
     * view's message queue; otherwise it starts now. A restart begins from the animators' fixed
     * start values, not from the current view state.
     */
    private fun handleAnimatorSet(view: View, animSet: AnimatorSet?) {
        animSet?.apply {
            if (isRunning) {
                cancel()
                // 取消后在下一帧重新播放
                view.post { startAnimatorSet(this) }
            } else {
                start()
            }
        }
    }

    /**
     * The tag counts as false unless it is exactly true, so an untagged view treats a false
     * request as no change and a true request as a change.
     */
    private fun handleNormalMenuVisibleAnim(newState: Boolean) {
        fragment.mLargeTopNormalToolbarLayout?.let { view ->
            val current = view.tag == true
            if (current != newState) {
                view.tag = newState
                if (newState) {
                    //如果当前要做显示动画，要先刷新数据
                    ToolbarMenuItemHelper.updateLargeImgMenu(fragment, isAiMenuImgShouldShowWithTable(false), true, true, true, true)
                }
                // When the spring is idle, a show first sets alpha to 0, and the start value comes
                // from the previous state (1 if it was shown, 0 if not). When it is running, only
                // the final position changes.
                mNormalToolbarLayoutAlphaAnimation?.let {
                    if (!it.isRunning) {
                        if (newState) {
                            // 先初始化为不显示状态
                            view.alpha = 0f
                        }
                        it.setStartValue(if (current) 1f else 0f)
                    }
                    it.animateToFinalPosition(if (newState) 1f else 0f)
                }
            }
        }
    }

    /**
     * The hide sets run without cancelling the show sets; the view is set to GONE later by the
     * hide width animator.
     */
    private fun handleRichMenuHide() {
        fragment.mRichMenuImgPad?.let { view ->
            handleAnimatorSet(view, mRichMenuAlphaHideAnimatorSet)
            handleAnimatorSet(view, mRichMenuScaleHideAnimatorSet)
        }
    }

    private fun handleRichMenuShow() {
        fragment.mRichMenuImgPad?.let { view ->
            mRichMenuAlphaHideAnimatorSet?.cancel()
            mRichMenuScaleHideAnimatorSet?.cancel()
            handleAnimatorSet(view, mRichMenuAlphaShowAnimatorSet)
            handleAnimatorSet(view, mRichMenuScaleShowAnimatorSet)
        }
    }

    private fun handleRichMenuShowOrHide(newState: Boolean) {
        fragment.mRichMenuImgPad?.let { view ->
            val current = view.tag == true
            if (current != newState) {
                view.tag = newState
                // Visibility and alpha 0 are set before the sets start, so the image stays
                // invisible during the 100 ms alpha delay while its scale and width grow.
                if (newState) {
                    view.visibility = View.VISIBLE
                    // 在出现动效前，先显示最初始值
                    view.alpha = 0F
                    handleRichMenuShow()
                } else {
                    handleRichMenuHide()
                }
            }
        }
    }

    /**
     * A show makes the layout visible and refreshes the root visibility before fading in. A hide
     * leaves both to the end listener, which acts once the alpha reaches 0.
     */
    private fun handleTableMenuVisibleAnim(newState: Boolean) {
        fragment.mLargeTopTableToolbarLayout?.let { view ->
            val current = view.tag == true
            if (current != newState) {
                view.tag = newState
                if (newState) {
                    view.visibility = View.VISIBLE
                    fragment.updateToolbarLayoutRootVisible()
                }
                mTableToolbarLayoutAlphaAnimation?.let {
                    if (!it.isRunning) {
                        if (newState) {
                            // 先初始化为不显示状态
                            view.alpha = 0f
                        }
                        it.setStartValue(if (current) 1f else 0f)
                    }
                    it.animateToFinalPosition(if (newState) 1f else 0f)
                }
            }
        }
    }

    /**
     * Does nothing if the normal toolbar view is absent, which leaves the spring null and the
     * animated path inert.
     */
    private fun initNormalToolbarAnimation() {
        fragment.mLargeTopNormalToolbarLayout?.let { view ->
            mSpringForceNormalToolbarLayoutAlpha.setResponse(TOOLBAR_LAYOUT_ALPHA_RESPONSE).setBounce(0f)
            mNormalToolbarLayoutAlphaAnimation = COUISpringAnimation(view, COUIDynamicAnimation.ALPHA).also {
                    it.setSpring(mSpringForceNormalToolbarLayoutAlpha)
                }
            val endListener = OnAnimationEndListener { _, _, value, _ ->
                if (!isDestroy) {
                    // An end value of 0 means the layout finished fading out, so all large menu
                    // images are switched off.
                    if (value == 0f) {
                        ToolbarMenuItemHelper.updateLargeImgMenu(fragment, false, false, false, false, false)
                    }
                }
            }
            mNormalToolbarLayoutAlphaAnimation?.addEndListener(endListener)
            mNormalToolbarLayoutAlphaEndListener = endListener
        }
    }

    /**
     * The scale sets are built first. The alpha hide set starts at once, while the alpha show set
     * waits 100 ms.
     */
    private fun initRichMenuAnimation() {
        initRichMenuScaleAnimation()
        fragment.mRichMenuImgPad?.let { imageView ->
            AnimatorSet().apply {
                this.duration = RICH_MENU_ALPHA_HIDE_TIME
                this.interpolator = PathInterpolator(RICH_MENU_ALPHA_PATH_1, 0f, RICH_MENU_ALPHA_PATH_2, 1f)
                this.playTogether(ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f))
                this.startDelay = 0L
                mRichMenuAlphaHideAnimatorSet = this
            }

            AnimatorSet().apply {
                this.duration = RICH_MENU_ALPHA_SHOW_TIME
                this.interpolator = PathInterpolator(RICH_MENU_ALPHA_PATH_1, 0f, RICH_MENU_ALPHA_PATH_2, 1f)
                this.playTogether(ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f))
                this.startDelay = RICH_MENU_ALPHA_DELAYED
                mRichMenuAlphaShowAnimatorSet = this
            }
        }
    }

    /**
     * The set's duration and interpolator apply to all three children, so scale and width move in
     * step. For example, with a width of 144 px and an eased fraction of 0.5, the width update
     * writes 72.
     */
    private fun initRichMenuScaleAnimation() {
        fragment.mRichMenuImgPad?.let { imageView ->
            AnimatorSet().apply {
                this.duration = RICH_MENU_SCALE_TIME
                this.interpolator = COUIMoveEaseInterpolator()
                mRichMenuWidthShowAnim = ValueAnimator.ofInt(0, mRichMenuWidth).apply {
                    addUpdateListener { animation ->
                        if (isDestroy) {
                            return@addUpdateListener
                        }
                        // A value that is not an Int becomes -1 and is skipped. The width is
                        // written only for LinearLayout params, but requestLayout runs in either
                        // case.
                        val width = animation.animatedValue as? Int ?: -1
                        if (width >= 0) {
                            val layoutParams = imageView.layoutParams
                            (layoutParams as? LinearLayout.LayoutParams)?.let {
                                it.width = width
                            }
                            imageView.requestLayout()
                        }
                    }
                }
                this.playTogether(
                    ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f),
                    ObjectAnimator.ofFloat(imageView, "scaleY", 0f, 1f),
                    mRichMenuWidthShowAnim
                )
                this.startDelay = 0L
                mRichMenuScaleShowAnimatorSet = this
            }

            AnimatorSet().apply {
                this.duration = RICH_MENU_SCALE_TIME
                this.interpolator = COUIMoveEaseInterpolator()
                mRichMenuWidthHideAnim = ValueAnimator.ofInt(mRichMenuWidth, 0).apply {
                    this.addUpdateListener { animation ->
                        if (isDestroy) {
                            return@addUpdateListener
                        }
                        val width = animation.animatedValue as? Int ?: -1
                        if (width >= 0) {
                            val layoutParams = imageView.layoutParams
                            (layoutParams as? LinearLayout.LayoutParams)?.let {
                                it.width = width
                            }
                            imageView.requestLayout()
                            // The integer width can reach 0 on the last frame or, through
                            // truncation, just before it. The image is then set to GONE, which
                            // finishes the animated hide.
                            if (width == 0) {
                                fragment.mRichMenuImgPad?.visibility = View.GONE
                            }
                        }
                    }
                }
                this.playTogether(
                    ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0f),
                    ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0f),
                    mRichMenuWidthHideAnim
                )
                this.startDelay = RICH_MENU_SCALE_DELAYED
                mRichMenuScaleHideAnimatorSet = this
            }
        }
    }

    /**
     * Does nothing if the table toolbar view is absent, so handleTableMenuVisible with animation
     * then starts no fade.
     */
    private fun initTableToolbarAnimation() {
        fragment.mLargeTopTableToolbarLayout?.let { view ->
            mSpringForceTableToolbarLayoutAlpha.setResponse(TOOLBAR_LAYOUT_ALPHA_RESPONSE).setBounce(0f)
            mTableToolbarLayoutAlphaAnimation = COUISpringAnimation(view, COUIDynamicAnimation.ALPHA).also {
                    it.setSpring(mSpringForceTableToolbarLayoutAlpha)
                }
            val endListener = OnAnimationEndListener { _, _, value, _ ->
                if (!isDestroy) {
                    // After the fade-out ends at alpha 0, the layout is removed and the root
                    // visibility is recomputed.
                    if (value == 0f) {
                        fragment.mLargeTopTableToolbarLayout?.visibility = View.GONE
                        fragment.updateToolbarLayoutRootVisible()
                    }
                }
            }
            mTableToolbarLayoutAlphaAnimation?.addEndListener(endListener)
            mTableToolbarLayoutAlphaEndListener = endListener
        }
    }

    /**
     * Uses the non-short-circuit or/and, so both support checks always run. For example, AiKit
     * unsupported, rewrite support 1 and inTableState false give true; inTableState true always
     * gives false.
     */
    private fun isAiMenuImgShouldShowWithTable(inTableState: Boolean): Boolean {
        return (AiKitSupportManager.isAiKitSupported() or (AIGCSupportManager.getAiRewriteSupport() == 1)) and
            !inTableState
    }

    /**
     * Listeners are removed before the cancel, so a cancelled animation cannot call back into the
     * fragment.
     */
    private fun resetAnim(animation: COUISpringAnimation?, endListener: OnAnimationEndListener?, updateListener: OnAnimationUpdateListener?) {
        animation?.let {
            updateListener?.let { listener -> it.removeUpdateListener(listener) }
            endListener?.let { listener -> it.removeEndListener(listener) }
            if (it.isRunning) {
                it.cancel()
            }
        }
    }

    /**
     * Without animation, the running spring is cancelled and the tag is set directly. The view's
     * alpha goes to 1 for both states and its visibility is untouched, so what shows depends on
     * the flags passed to updateLargeImgMenu. Passing !newState as inTableState means a hide
     * (false) gives isAi(true), which is false, with all other flags false.
     */
    fun handleNormalMenuVisible(newState: Boolean, isHasAnim: Boolean = false) {
        if (isHasAnim) {
            handleNormalMenuVisibleAnim(newState)
        } else {
            mNormalToolbarLayoutAlphaAnimation?.let { animation ->
                if (animation.isRunning) {
                    animation.cancel()
                }
            }
            fragment.mLargeTopNormalToolbarLayout?.let { view ->
                view.tag = newState
                view.alpha = 1f
                ToolbarMenuItemHelper.updateLargeImgMenu(fragment, isAiMenuImgShouldShowWithTable(!newState), newState, newState, newState, newState)
            }
        }
    }

    /**
     * Without animation, all four sets are cancelled first so that none can overwrite the end
     * state. Shown means scale 1, full width and VISIBLE; hidden means scale 0, width 0 and GONE.
     * Alpha is 1 in both cases.
     */
    fun handleRichMenuVisible(newState: Boolean, isHasAnim: Boolean = false) {
        if (isHasAnim) {
            handleRichMenuShowOrHide(newState)
        } else {
            if (mRichMenuAlphaShowAnimatorSet?.isRunning == true) {
                mRichMenuAlphaShowAnimatorSet?.cancel()
            }
            if (mRichMenuAlphaHideAnimatorSet?.isRunning == true) {
                mRichMenuAlphaHideAnimatorSet?.cancel()
            }
            if (mRichMenuScaleShowAnimatorSet?.isRunning == true) {
                mRichMenuScaleShowAnimatorSet?.cancel()
            }
            if (mRichMenuScaleHideAnimatorSet?.isRunning == true) {
                mRichMenuScaleHideAnimatorSet?.cancel()
            }
            fragment.mRichMenuImgPad?.let { view ->
                view.tag = newState
                view.alpha = 1f
                var width = 0
                if (newState) {
                    view.scaleX = 1f
                    view.scaleY = 1f
                    width = mRichMenuWidth
                } else {
                    view.scaleX = 0f
                    view.scaleY = 0f
                }

                (view.layoutParams as? LinearLayout.LayoutParams)?.let { p ->
                    p.width = width
                }
                view.visibility = if (newState) View.VISIBLE else View.GONE
                view.requestLayout()
            }
        }
    }

    /**
     * Without animation, the spring is cancelled so that its end listener does not later set GONE
     * on a layout just shown. Visibility is then set at once and the root is refreshed.
     */
    fun handleTableMenuVisible(newState: Boolean, isHasAnim: Boolean = false) {
        if (isHasAnim) {
            handleTableMenuVisibleAnim(newState)
        } else {
            mTableToolbarLayoutAlphaAnimation?.let { animation ->
                if (animation.isRunning) {
                    animation.cancel()
                }
            }
            fragment.mLargeTopTableToolbarLayout?.let { view ->
                view.tag = newState
                view.alpha = 1f
                view.visibility = if (newState) View.VISIBLE else View.GONE
                fragment.updateToolbarLayoutRootVisible()
            }
        }
    }

    /**
     * 提前加载动画
     */
    fun initToolbarLayoutAnimation() {
        // Each init method reads the fragment's views now, so this must run after those views
        // exist.
        initNormalToolbarAnimation()
        initTableToolbarAnimation()
        initRichMenuAnimation()
    }

    fun onDestroy() {
        // The flag is set first so that any listener reached during the cancels below returns
        // without touching views.
        isDestroy = true
        resetAnim(mNormalToolbarLayoutAlphaAnimation, mNormalToolbarLayoutAlphaEndListener, null)
        mNormalToolbarLayoutAlphaEndListener = null
        resetAnim(mTableToolbarLayoutAlphaAnimation, mTableToolbarLayoutAlphaEndListener, null)
        mTableToolbarLayoutAlphaEndListener = null
        // The width listeners are removed before the sets are cancelled, so no layout or
        // visibility change runs after destruction.
        mRichMenuWidthHideAnim?.removeAllUpdateListeners()
        mRichMenuWidthShowAnim?.removeAllUpdateListeners()
        cancelAnimatorSet(mRichMenuAlphaHideAnimatorSet)
        cancelAnimatorSet(mRichMenuAlphaShowAnimatorSet)
        cancelAnimatorSet(mRichMenuScaleHideAnimatorSet)
        cancelAnimatorSet(mRichMenuScaleShowAnimatorSet)
    }
}
