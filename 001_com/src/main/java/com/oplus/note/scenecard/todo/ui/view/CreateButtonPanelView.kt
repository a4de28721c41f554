/*
 * Runs a press-and-hold create button: a quick tap reports a click, and holding for 500 ms starts
 * a long press that follows whether the finger is at or below the list icon's top edge and
 * animates the panel to match. onTouch, attached to the circular mask icon, drives the flow.
 * ACTION_DOWN starts press feedback and schedules longPressRunnable on the main handler.
 * ACTION_MOVE either cancels the pending long press past the slop or switches the area animations.
 * ACTION_UP or ACTION_CANCEL calls doActionUpAnimation and resets the gesture fields. When a long
 * press is released and must wait, state becomes STATE_WAITING and every touch bypasses the
 * gesture logic until stopWaitingAnimation.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIInEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.databinding.SceneCardItemBinding
import com.oplus.note.scenecard.utils.VibrateUtils
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * The panel itself is the touch listener, but init registers it only on the mask icon, so the v
 * passed to onTouch is that icon.
 */
class CreateButtonPanelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnTouchListener {

    companion object {
        private const val TAG = "CreateButtonPanelView"
        /**
         * Movement radius, in the pixel units of MotionEvent x/y, past which the pending long
         * press is dropped and an UP no longer counts as a tap; the test is strict, so a distance
         * of exactly 100 still counts as in place.
         */
        private const val STARTING_SLOP = 100
        /**
         * Longest time in milliseconds, inclusive, from ACTION_DOWN to ACTION_UP for the touch to
         * be reported through onClick.
         */
        private const val TAP_CLICK_DELAY: Long = 300
        const val STATE_IDLE = 0
        /**
         * Set in doActionUpAnimation; while state holds it, onTouch forwards every event to
         * onTouchEvent.
         */
        private const val STATE_WAITING = 2
    }

    internal val binding: SceneCardItemBinding
    private val createListIcon: ImageView?
    private val createMaskIcon: ImageView?
    private val cancelIconView: View?

    internal var showAnimatorSet: AnimatorSet? = null
    internal var fadeInAnimatorSet: AnimatorSet? = null
    internal var exitAnimatorSet: AnimatorSet? = null
    /**
     * Window y of createListIcon, cached by getDoneAreaY; 0 means it has not been measured yet.
     */
    private var doneAreaY = 0f

    /** The panel background's y, which the divider is placed against (a Java log line reads it). */
    @JvmField
    var panelBgViewPositionY = 0f
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; pressUpManual acts only while it is
     * true.
     */
    private var isTouching = false
    /**
     * Set by longPressRunnable and cleared when the gesture ends; it decides whether release runs
     * the long-press path or only releases press feedback.
     */
    internal var isLongClick = false
    /**
     * Set by pressUpManual so that later moves and the final UP skip the release animation;
     * cleared at UP or CANCEL.
     */
    private var ignoreGesture = false
    private var downX = 0f
    private var downY = 0f
    /**
     * Wall-clock milliseconds of ACTION_DOWN, used for the tap time check.
     */
    private var downTime: Long = 0
    /**
     * True while a long-pressed finger's rawY is at or below getDoneAreaY(); updated on every
     * long-press move.
     */
    internal var isInCancelArea = false
    internal var state: Int = STATE_IDLE
    internal var touchCallback: TouchCallback? = null

    /**
     * Each area set is kept so the next call can cancel it before starting its own animators on
     * the same views.
     */
    private var doneAreaAnimatorSet: AnimatorSet? = null
    private var cancelAreaAnimatorSet: AnimatorSet? = null
    private var doneAnimatorSet: AnimatorSet? = null
    /**
     * Press feedback helpers are created on first use in startPressDownAnimation.
     */
    private var mainPressHelper: COUIPressFeedbackHelper? = null
    private var iconPressHelper: COUIPressFeedbackHelper? = null
    private var createPressHelper: COUIPressFeedbackHelper? = null
    internal var scaleInAnimatorSet: AnimatorSet? = null
    /**
     * Posting on the main looper runs longPressRunnable on the UI thread and lets removeCallbacks
     * withdraw it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val moveInterpolator = COUIMoveEaseInterpolator()
    internal val easeInterpolator = COUIEaseInterpolator()
    /**
     * onLongPressed runs first, then isLongClick is set; setCreateTextView returns early unless
     * isLongClick is true, so the flag must be set before that call.
     */
    private val longPressRunnable = Runnable {
        touchCallback?.onLongPressed()
        isLongClick = true
        if (touchCallback?.isAsrEnabled() == false) {
            setCreateTextView(TodoTextState.CREATE, true)
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_create_botton_pannel, this, false)
        addView(view)
        binding = SceneCardItemBinding.bind(view)
        cancelIconView = view.findViewById<View>(R.id.fl_create_icon_list)
        createListIcon = view.findViewById<ImageView>(R.id.iv_create_icon_list)
        createMaskIcon = view.findViewById<ImageView>(R.id.iv_create_icon_mask)//圆形按键背景

        val cancelView = view.findViewById<ImageView>(R.id.iv_cancel_icon)
        createMaskIcon?.isClickable = true
        createMaskIcon?.isFocusable = true
        createMaskIcon?.isLongClickable = true
        // The clickable flags are set on the icon, but the press and long-press timing comes only
        // from onTouch.
        createMaskIcon?.setOnTouchListener(this)
    }

    /**
     * Returns early while the scale-in runs or when the card is already opaque and visible, so
     * repeated calls don't restart it. It cancels the show and exit sets first so they don't drive
     * the card at the same time. Scale goes from 0.5 to 1 over 400 ms and alpha from 0 to 1 over
     * 180 ms, so the card is opaque well before it reaches full size.
     */
    fun animateIn() {
        if (scaleInAnimatorSet?.isRunning == true || (binding.cardLayout.alpha == 1f && binding.cardLayout.visibility == View.VISIBLE)) {
            return
        }
        NoteLoggers.untitledLogger.debug(TAG, "animateIn")

        showAnimatorSet?.cancel()
        exitAnimatorSet?.cancel()
        val duration = 400L

        scaleInAnimatorSet = AnimatorSet().apply {
            setDuration(duration)
            setInterpolator(COUIInEaseInterpolator())
            playTogether(
                ObjectAnimator.ofFloat(binding.cardLayout, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(binding.cardLayout, "scaleY", 0.5f, 1f)
            )
            start()
        }

        fadeInAnimatorSet = AnimatorSet().apply {
            setDuration(180)
            setInterpolator(COUIEaseInterpolator())
            playTogether(
                ObjectAnimator.ofFloat(binding.cardLayout, "alpha", 0f, 1f),
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // This visibility belongs to the panel. The pivots are centred here because
                    // the icons have a measured size by the time the fade starts.
                    visibility = View.VISIBLE
                    binding.doneIcon.pivotX = binding.doneIcon.width / 2F
                    binding.doneIcon.pivotY = binding.doneIcon.height / 2F
                    binding.closeIcon.pivotX = binding.closeIcon.width / 2F
                    binding.closeIcon.pivotY = binding.closeIcon.height / 2F
                }

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }

    }
    /**
     * Reads createListIcon's window location only while the cached value is 0, so any value
     * measured once is kept. If the icon is null, the array stays zero and the next call measures
     * again. onTouch compares the result with MotionEvent.rawY.
     */
    fun getDoneAreaY(): Float {
        if (doneAreaY == 0f) {
            val point = IntArray(2)
            createListIcon?.getLocationInWindow(point)
            doneAreaY = point[1].toFloat()
        }
        NoteLoggers.intervalLogger.log("getDoneAreaY") {
            return@log "$doneAreaY"
        }
        return doneAreaY
    }

    /**
     * Euclidean distance from the down point; e.g. down at (10,10) and event at (70,90) gives dx
     * 60, dy 80, distance 100, which is not beyond the slop because the test is strict.
     */
    fun isMovedBeyondSlop(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        val dx = abs(x - (downX))
        val dy = abs(y - (downY))
        val distance = sqrt((dx * dx + dy * dy).toDouble())
        NoteLoggers.intervalLogger.log("DISTANCE") {
            return@log "dx=$dx, dy=$dy, distance=$distance"
        }
        val isMoved = distance > STARTING_SLOP
        return isMoved
    }

    /**
     * isUp is true for ACTION_UP and for pressUpManual, and false for ACTION_CANCEL. A long press
     * vibrates, returns the icons to scale 1 over 450 ms, hides the area overlays and reports
     * onLongPressUp. A short press only releases the press feedback.
     */
    fun doActionUpAnimation(isUp: Boolean) {
        NoteLoggers.untitledLogger.debug(TAG, "doActionUpAnimation...")
        binding.leftAnimationView.cancelAnimation()
        binding.rightAnimationView.cancelAnimation()
        if (isLongClick) {
            NoteLoggers.untitledLogger.debug(TAG, "onTouch long click up event...")
            VibrateUtils.execVibrate(context)
            // Waiting needs all three: released by UP, inside the area, and requested by the
            // callback; a CANCEL inside the area therefore never waits.
            var switchToWaitingView = isInCancelArea && isUp && touchCallback?.needWaitAsr() == true
            if (switchToWaitingView) {
                NoteLoggers.untitledLogger.debug(TAG, "startWaitingAnimation...")
                // While STATE_WAITING, onTouch hands every event to onTouchEvent, so the button
                // ignores gestures until stopWaitingAnimation resets it to STATE_IDLE.
                state = STATE_WAITING
                ObjectAnimator.ofFloat(binding.loadingView, "alpha", 1f).apply {
                    addUpdateListener(AnimatorSetupListener(this, this@CreateButtonPanelView))
                    start()
                }
            } else {
                // Without waiting, the loader is hidden and the back icon shown at once, with no
                // animation.
                binding.loadingView.alpha = 0f
                binding.backIcon.alpha = 1f
            }
            NoteLoggers.untitledLogger.debug(TAG, "switchToListView...isWaiting = $switchToWaitingView")
            cancelAreaAnimatorSet?.cancel()
            doneAreaAnimatorSet?.cancel()
            // Fades out the title and loadingContainer, and the subtitle too unless it is already
            // hidden.
            startOtherViewAnimation(false)
            //动画
            val rawInactivate = R.color.white
            // The mask's end color is the wait color only when switching to waiting; otherwise it
            // is white.
            val color = if (switchToWaitingView) R.color.create_panel_bg_color_wait else rawInactivate
            val raw = R.color.create_panel_bg_color
            if (createMaskIcon != null && createListIcon != null) {
                val sizeIcon = createMaskIcon.getWidth()
                val radius = createMaskIcon.getHeight()
                val doneRadius = resources.getDimension(R.dimen.dimen_56)
                // sx and sy are only logged; the animators below always target scale 1.
                val sx = doneRadius / sizeIcon
                val sy = doneRadius / radius
                NoteLoggers.untitledLogger.debug(TAG, "startDoneViewOutAnimation... sx=$sx,sy=$sy")

                // Single-value holders animate from each view's current value to 1, which undoes
                // whatever scale the press feedback left. Both animators share the same holders.
                val iconAnimation = PropertyValuesHolder.ofFloat("scaleX", 1f)
                val iconAnimationY = PropertyValuesHolder.ofFloat("scaleY", 1f)
                val iconAnimationAlpha = PropertyValuesHolder.ofFloat("alpha", 1f)
                val scaleCreateIcon = ObjectAnimator.ofPropertyValuesHolder(
                    createListIcon, iconAnimation, iconAnimationY
                )
                val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    createMaskIcon, iconAnimation, iconAnimationY, iconAnimationAlpha
                )
                val color1 = context.getColor(raw)
                val colorChanged = context.getColor(color)
                val argbEvaluatorCompat = ArgbEvaluator()
                scaleAnimator.addUpdateListener(
                    IconColorUpdateListener(
                        argbEvaluatorCompat,
                        color1,
                        colorChanged,
                        createMaskIcon
                    )
                )
                // Moves the back icon back to its resting translationY of 0.
                val iconCardBack = PropertyValuesHolder.ofFloat("translationY", 0f)
                val inActivateAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    binding.backIcon, iconCardBack
                )

                AnimatorSet().apply {
                    duration = 450L
                    interpolator = moveInterpolator
                    playTogether(scaleCreateIcon, scaleAnimator, inActivateAnimator)
                    addListener(HideAlphaOnStartListener(this@CreateButtonPanelView))
                    start()
                }
            }

            doCheckToCancelAreaAnimation(false)
            // saveContent is true only for UP inside the area, and cancel only for ACTION_CANCEL;
            // e.g. UP outside the area reports (false, false).
            touchCallback?.onLongPressUp(isInCancelArea && isUp, !isUp)
        } else {
            // Covers a press released before the 500 ms long press fired; it only reverses the
            // press feedback.
            startPressDownAnimation(false)
        }
    }

    /**
     * Shows contentContainer (alpha 1, scale 1.2) or hides it (alpha 0, scale 1), and fades the
     * subtitle the same way. The single-value animators start from the current values, so a
     * reversal mid-animation carries on from where it is.
     */
    fun doCheckToCancelAreaAnimation(needShow: Boolean) {
        NoteLoggers.untitledLogger.debug(TAG, "doCheckToCancelAreaAnimation in...needShow=$needShow")
        val cancelContainerAlpha = ObjectAnimator.ofFloat(
            binding.contentContainer, "alpha", if (needShow) 1f else 0f
        ).apply {
            interpolator = easeInterpolator
            duration = 180
        }

        val animatorClear = ObjectAnimator.ofFloat(binding.contentContainer,"scaleX",if (needShow) 1.2f else 1f)
        animatorClear.duration = 350
        animatorClear.interpolator = moveInterpolator
        val animatorClearY = ObjectAnimator.ofFloat(binding.contentContainer,"scaleY",if (needShow) 1.2f else 1f)
        animatorClearY.duration = 350
        animatorClearY.interpolator = moveInterpolator
        val subAlpha = ObjectAnimator.ofFloat(binding.subtitleText, "alpha",if (needShow) 1f else 0f)

        subAlpha.apply {
            duration = 180
            interpolator = easeInterpolator
            if (needShow) {
                // When showing, the subtitle starts 100 ms after the container begins fading in;
                // hiding has no delay.
                startDelay = 100
            }
        }
        // The earlier set is cancelled first so two sets never drive the same properties.
        cancelAreaAnimatorSet?.cancel()
        cancelAreaAnimatorSet = AnimatorSet().apply {
            playTogether(
                cancelContainerAlpha,animatorClear,animatorClearY,subAlpha
            )
            start()
        }
    }

    /**
     * Counterpart for the done area: the close icon goes to alpha 1 or 0.5, the subtitle fades in
     * or out, and rightAnimationView becomes transparent when showing and opaque when hiding.
     */
    fun doCheckToDoneAreaAnimation(needShow: Boolean) {
        NoteLoggers.untitledLogger.debug(TAG, "doCheckToDoneAreaAnimation in,needShow=$needShow")
        val closeIconAlpha = ObjectAnimator.ofFloat(
            binding.closeIcon, "alpha", if (needShow) 1f else 0.5f
        ).apply {
            interpolator = easeInterpolator
            duration = 180
        }
        val subAlpha = ObjectAnimator.ofFloat(binding.subtitleText, "alpha", if (needShow) 1f else 0f)
            .apply {
                duration = 180
                interpolator = easeInterpolator
                if (needShow) {
                    startDelay = 100
                }
            }
        val clear = ObjectAnimator.ofFloat(binding.rightAnimationView,"alpha",if (needShow)0f else 1f)
        clear.apply {
            interpolator = easeInterpolator
            duration = 180
        }
        // Hands playback from one animation view to the other. The view taking over first copies
        // the other's progress, and playback moves over only if the other view was playing, so the
        // shown frame stays the same.
        if (needShow) {
            binding.leftAnimationView.progress = binding.rightAnimationView.progress
            if (binding.rightAnimationView.isAnimating()) {
                binding.leftAnimationView.playAnimation()
                binding.rightAnimationView.cancelAnimation()
            }
        } else {
            binding.rightAnimationView.progress = binding.leftAnimationView.progress
            if (binding.leftAnimationView.isAnimating()) {
                binding.rightAnimationView.playAnimation()
                binding.leftAnimationView.cancelAnimation()
            }
        }
        doneAreaAnimatorSet?.cancel()
        doneAreaAnimatorSet = AnimatorSet().apply {
            playTogether(
                closeIconAlpha, subAlpha, clear
            )
            start()
        }
    }

    /**
     * Changes nothing unless a long press is active. The subtitle fades in only when visible is
     * true and isInCancelArea is set; otherwise it is hidden at once. textState 3 and 2 pick
     * strings, and any other value leaves the text empty.
     */
    @MainThread
    fun setCreateTextView(textState: Int, visible: Boolean) {
        NoteLoggers.untitledLogger.debug(TAG, "setCreateTextView,visible=$visible,state=$textState,Create=$isInCancelArea,isLongClick=$isLongClick")
        if (!isLongClick) {
            NoteLoggers.untitledLogger.debug(TAG, "setCreateTextView,return by isLongClick false")
            return
        }
        if (visible && isInCancelArea) {
            // Cancels the done-area set first so its subtitle animator doesn't pull the alpha back
            // down.
            doneAreaAnimatorSet?.cancel()
            ObjectAnimator.ofFloat(binding.subtitleText, "alpha", 1f).apply {
                duration = 180
                interpolator = easeInterpolator
                start()
            }
        } else {
            binding.subtitleText.alpha = 0f
        }

        val textId = when (textState) {
            // network error state
            3 -> {
                // For state 3 the back icon is shown and both animation views are stopped.
                binding.backIcon.alpha = 1f
                binding.leftAnimationView.cancelAnimation()
                binding.rightAnimationView.cancelAnimation()
                context.getString(R.string.todo_network_error_retry)
            }

            // done state
            2 -> {
                doneAnimatorSet?.addListener(AlphaSwitchOnEndListener(this))
                context.getString(R.string.todo_toast_done)
            }

            else -> { "" }
        }
        binding.subtitleText.text = textId
    }

    /**
     * When showing, only loadingContainer fades in. When hiding, the title and loadingContainer
     * fade out over 180 ms, and the subtitle fades too unless it is already hidden.
     */
    fun startOtherViewAnimation(needShow: Boolean) {
        NoteLoggers.untitledLogger.debug(TAG, "startOtherViewAnimation...needShow=$needShow")

        val alphaAnimation = PropertyValuesHolder.ofFloat("alpha", if (needShow) 1f else 0f)

        val containerAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.subtitleText,alphaAnimation)
        val animator_title = ObjectAnimator.ofFloat(binding.titleText, "alpha",0f)
        val backgroundAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.loadingContainer, alphaAnimation)
        AnimatorSet().apply {
            duration = 180L
            interpolator = moveInterpolator
            if (needShow) {
                playTogether(backgroundAnimator)
            } else {
                if (binding.subtitleText.alpha == 0f) {
                    playTogether(animator_title, backgroundAnimator)
                } else {
                    playTogether(containerAnimator, animator_title, backgroundAnimator)
                }
            }

            start()
        }
    }

    /**
     * The three helpers take the mask, list and back icons and are built on first use. Pivots are
     * re-centred each call before feedback is run, pressed or released.
     */
    fun startPressDownAnimation(isPressed: Boolean) {
        NoteLoggers.untitledLogger.debug(TAG, "startPressDownAnimation in...isPressed=$isPressed")
        if (mainPressHelper == null) {
            mainPressHelper = COUIPressFeedbackHelper(createMaskIcon, 2)
        }
        if (iconPressHelper == null) {
            iconPressHelper = COUIPressFeedbackHelper(createListIcon, 2)
        }
        if (createPressHelper == null) {
            createPressHelper = COUIPressFeedbackHelper(binding.backIcon, 2)
        }
        binding.doneIcon.pivotX = binding.doneIcon.width / 2F
        binding.doneIcon.pivotY = binding.doneIcon.height / 2F
        binding.closeIcon.pivotX = binding.closeIcon.width / 2F
        binding.closeIcon.pivotY = binding.closeIcon.height / 2F
        mainPressHelper?.executeFeedbackAnimator(isPressed)
        iconPressHelper?.executeFeedbackAnimator(isPressed)
        createPressHelper?.executeFeedbackAnimator(isPressed)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Measures only if doneAreaY is still 0; a cached value is kept.
        getDoneAreaY()
    }

    /**
     * Returns true for every event it handles so the mask icon keeps getting the rest of the
     * gesture. Null arguments and STATE_WAITING go to this panel's onTouchEvent instead.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v == null || event == null) {
            return this.onTouchEvent(event)
        }
        if (state == STATE_WAITING) {
            NoteLoggers.untitledLogger.debug(TAG, "onTouchEvent, return by STATE_WAITING")
            return this.onTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchCallback?.collapseSlideView()
                startPressDownAnimation(true)
                isTouching = true
                downTime = System.currentTimeMillis()
                downX = event.x
                downY = event.y
                // The long press fires 500 ms after down unless it is removed by a move past the
                // slop or by the gesture ending.
                handler.postDelayed(longPressRunnable, 500L)
                NoteLoggers.untitledLogger.debug(TAG, "onTouch ACTION_DOWN startX=$downX,y=$downY")
            }

            MotionEvent.ACTION_MOVE -> {
                NoteLoggers.intervalLogger.log("ACTION_MOVE") {
                    return@log "onTouch ACTION_MOVE"
                }
                // After pressUpManual, moves are ignored until the finger lifts.
                if (ignoreGesture) {
                    NoteLoggers.untitledLogger.debug(TAG, "onTouch ACTION_MOVE, return by ignoreGesture")
                    return this.onTouchEvent(event)
                }
                // Moving past the slop cancels the long press only before it fires; after that,
                // moves switch areas instead.
                if (!isLongClick && isMovedBeyondSlop(event)) {
                    handler.removeCallbacks(longPressRunnable)
                }
                if (isLongClick) {
                    val inActivateY = getDoneAreaY()
                    // E.g. with doneAreaY 1800, rawY 1800 counts as inside and 1799 as outside.
                    val isInDoneArea = event.rawY >= inActivateY
                    if (isInDoneArea) {
                        // Animations run only on the first move across the boundary, because
                        // isInCancelArea still holds the previous side until it is updated below.
                        if (!isInCancelArea) {
                            NoteLoggers.untitledLogger.debug(TAG, "checkTouchInCancelOrDone 首次移动到新建区域")
                            doCheckToDoneAreaAnimation(true)
                            doCheckToCancelAreaAnimation(false)
                        }
                    } else {
                        if (isInCancelArea) {
                            NoteLoggers.untitledLogger.debug(TAG, "checkTouchInCancelOrDone 首次移动到取消区域")
                            doCheckToCancelAreaAnimation(true)
                            doCheckToDoneAreaAnimation(false)
                        }
                    }
                    isInCancelArea = isInDoneArea
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                NoteLoggers.untitledLogger.debug(TAG, "onTouch ACTION=${event.action}")
                handler.removeCallbacks(longPressRunnable)

                // A tap needs ACTION_UP, no move past the slop and at most 300 ms; e.g. UP at 250
                // ms after a 30 px drift is a click, but at 350 ms it is not, so a fired long
                // press (500 ms or more) never counts.
                val isClick = event.action == MotionEvent.ACTION_UP && !isMovedBeyondSlop(event) && ((System.currentTimeMillis() - downTime) <= TAP_CLICK_DELAY)
                if (isClick) {
                    NoteLoggers.untitledLogger.debug(TAG, "onTouch short click event...")
                    touchCallback?.onClick()
                }

                // Skipped after pressUpManual, which has already run the release.
                if (!ignoreGesture) {
                    doActionUpAnimation(event.action == MotionEvent.ACTION_UP)
                }

                // Clearing every field lets the next ACTION_DOWN start clean; clearing
                // ignoreGesture here is what turns gestures back on after pressUpManual.
                isTouching = false
                isLongClick = false
                downX = 0F
                downY =0F
                downTime = 0L
                isInCancelArea = false
                ignoreGesture = false
            }
        }
        return true
    }

    /**
     * Ends a long press as a release in place, as when the content is full: the finger's own
     * release later is ignored.
     */
    fun pressUpManual() {
        // If the long press had not fired yet, isLongClick is still false and doActionUpAnimation
        // only releases the press feedback.
        handler.removeCallbacks(longPressRunnable)
        if (isTouching && !ignoreGesture) {
            ignoreGesture = true
            doActionUpAnimation(true)
        }
    }

    /** Hides the loading view, shows the back icon again and lets the button take gestures. */
    fun stopWaitingAnimation() {
        ObjectAnimator.ofFloat(binding.loadingView, "alpha", 0f).apply {
            duration = 180L
            interpolator = easeInterpolator
            addListener(ResetFlagOnEndListener(this@CreateButtonPanelView))
            start()
        }
        // The back icon is shown at once while the loader fades out over 180 ms.
        binding.backIcon.alpha = 1f
    }

    /**
     * Host hooks that onTouch, longPressRunnable and doActionUpAnimation call during a gesture.
     */
    interface TouchCallback {
        /**
         * Asked when the long press fires; false makes the runnable call setCreateTextView with
         * CREATE.
         */
        fun isAsrEnabled(): Boolean

        /**
         * Called first on every ACTION_DOWN, before press feedback starts.
         */
        fun collapseSlideView()

        fun onLongPressed()

        /**
         * Asked only when a long press is released by UP inside the area; true puts the panel into
         * STATE_WAITING.
         */
        fun needWaitAsr(): Boolean

        fun onLongPressUp(saveContent: Boolean, cancel: Boolean)

        /**
         * Called for a tap, before doActionUpAnimation runs.
         */
        fun onClick()
    }

    /**
     * Replaces any earlier callback; it has the same effect as assigning touchCallback.
     */
    fun setTouchCallback(callback: TouchCallback) {
        touchCallback = callback
    }
}
