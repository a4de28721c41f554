/*
 * Drives the view animations of a list page that has a selection mode and a bottom area that swaps
 * between a navigation menu and a play panel. The checkbox show and dismiss methods slide and fade
 * each row's checkbox, time label, image and name. They record the row position in
 * animatingPositionList and set the shared isAnimating flag, so updateAnimationEnd can snap
 * recycled rows to their final state instead of animating them. The init methods have to run
 * first: they compute the RTL-aware offsets and build the navigation animators that
 * showNavigationView and dismissNavigationView replay. The play panel slides by its own height,
 * and the toolbar and the row text cross-fade through standalone sets. Every duration and start
 * delay is 300 or 350 ms, and every animator uses one shared interpolator.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.Log
import android.view.View
import android.view.View.ALPHA
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.garberex.appcompat.bottomnavigation.COUINavigationMenuView
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.toolbar.COUIToolbar
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.utils.RichUiHelper
import org.jetbrains.annotations.NotNull

/*************************************************
 *
 *    This file is the animation helper class,
 *        All the animation in this page is placed here.
 *
 *    The animation on the List is complicated,
 *        so you should know that we should clean up all animations everywhere.
 *
 *    The animation has three tags which is checkbox-animator, navigation-animator, and play-rezord-animator.
 *************************************************/
class ThirdLogAnimatorHelper(private val mContext: Context) {

    /*
    Put the position of the animation in this list.
     */
    private val animatingPositionList: MutableList<Int> = ArrayList()

    /*
    The animation for checkbox.
     */
    private var checkBoxShowTransAnim: ObjectAnimator? = null
    /**
     * Checkbox animators are rebuilt on every showCheckBoxViewAnimator or dismissCheckBoxAnimator
     * call. They are kept in fields only so onClearAnimation can strip their listeners from a row
     * that is being rebound.
     */
    private var checkBoxDismissTransAnim: ObjectAnimator? = null
    private var checkBoxShowAlphaAnim: ObjectAnimator? = null
    private var checkBoxDismissAlphaAnim: ObjectAnimator? = null

    /*
    The animation for timeView.
     */
    private var tvTimeDismissAlphaAnim: ObjectAnimator? = null
    /**
     * Time-label animators follow the same pattern and are only assigned when a call passes
     * needAnimatorTogether = true; otherwise they keep whatever the previous call left.
     */
    private var tvTimeShowAlphaAnim: ObjectAnimator? = null
    private var tvTimeShowTransAnim: ObjectAnimator? = null
    var tvTimeDismissTransAnim: ObjectAnimator? = null

    /*
    The animation for Toolbar.
     */
    private var toolbar: COUIToolbar? = null

    /*
    The animation for navigation.
     */
    var navigationView: COUINavigationView? = null
    /**
     * First child of navigationView, set only when that child is a COUINavigationMenuView; while
     * it stays null the slide animators have no view to move.
     */
    private var toolMenuView: View? = null
    /**
     * Vertical offset in pixels at which the menu rests while hidden, read once at construction
     * and 0 when resources are null. Show slides from this value to 0 and dismiss slides back to
     * it.
     */
    private var translationY = mContext.resources?.getDimension(R.dimen.tool_navigation_translation) ?: 0f
    /**
     * Built once by initNavigationViewAnimator and replayed on every show or dismiss; the two show
     * animators carry a 350 ms start delay.
     */
    private var navigationShowAlphaAnim: ObjectAnimator? = null
    private var toolMenuViewShowAnim: ObjectAnimator? = null
    private var navigationDismissAlphaAnim: ObjectAnimator? = null
    private var toolMenuViewDisMissAnim: ObjectAnimator? = null

    /*
    The animation for play-rezord.
     */
    private var playPanelView: View? = null
    /**
     * Distance the play panel's parent slides. dismissPlayPanel captures it from the view's height
     * and showPlayPanel reuses it, so a show before any dismiss slides from 0 to 0 unless a caller
     * sets it.
     */
    var playPanelHeight: Float = 0F
    /**
     * playViewShowAlphaAnim is reused by showPlayPanel for a translation animator, so the field
     * holds whichever of the two ran last.
     */
    private var playViewDismissAlphaAnim: ObjectAnimator? = null
    private var playViewShowAlphaAnim: ObjectAnimator? = null
    private var playViewDismissTransAnim: ObjectAnimator? = null

    /**
     * One flag shared by both checkbox sets: each set raises it on start and clears it on end, so
     * with overlapping sets the first one to end clears it.
     */
    var isAnimating: Boolean = false


    /**
     * 隐藏checkbox
     */
    fun dismissCheckBoxAnimator(
        checkBox: COUICheckBox,
        tvTime: TextView,
        image: ImageView,
        name: TextView,
        position: Int,
        needAnimatorTogether: Boolean = false
    ) {
        // All children of the set start at once, because play and playTogether are used without
        // before or after. The set-level duration and interpolator applied below override each
        // child's own values.
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "dismissCheckBoxAnimator needAnimatorTogether = $needAnimatorTogether")
        val set = AnimatorSet()
        set.interpolator = animInterpolator

        // Slides the checkbox from its shown offset back to 0; ALPHA_0F is 0.0f and is used here
        // as a translation.
        checkBoxDismissTransAnim = ObjectAnimator.ofFloat(
            checkBox, View.TRANSLATION_X,
            choiceAnimationEndPosition.toFloat(), ALPHA_0F
        )
        checkBoxDismissAlphaAnim = ObjectAnimator.ofFloat(checkBox, View.ALPHA, ALPHA_1F, ALPHA_0F)
        // The checkbox is hidden and its state reset to 0 only after the fade ends, so it stays
        // visible while sliding out.
        checkBoxDismissAlphaAnim?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                checkBox.visibility = View.GONE
                checkBox.state = 0
            }
        })
        // Reverses the time-label part of showCheckBoxViewAnimator: the label fades 0 to 1 and
        // slides from tvTimeAnimationEndPosition to 0, and the image goes from 0.35 back to 1.
        if (needAnimatorTogether) {
            tvTimeDismissAlphaAnim = ObjectAnimator.ofFloat(tvTime, View.ALPHA, ALPHA_0F, ALPHA_1F)
            tvTimeDismissTransAnim = ObjectAnimator.ofFloat(
                tvTime, View.TRANSLATION_X,
                tvTimeAnimationEndPosition.toFloat(), ALPHA_0F
            )
            // The show animation left the label GONE, so it has to become visible as the fade
            // starts or the fade-in would not be seen.
            tvTimeDismissAlphaAnim?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    tvTime.visibility = View.VISIBLE
                }
            })
            set.playTogether(tvTimeDismissTransAnim, tvTimeDismissAlphaAnim)

            val imageDismissAlphaAnim = ObjectAnimator.ofFloat(image, View.ALPHA, ALPHA_35, ALPHA_1F)
            imageDismissAlphaAnim.duration = DURATION_350
            set.play(imageDismissAlphaAnim)
        }

        // The name fade from 0.3 to 1 runs whether or not needAnimatorTogether is set.
        val nameAlphaAnim = ObjectAnimator.ofFloat(name, View.ALPHA, ALPHA_3, ALPHA_1F)
        nameAlphaAnim.duration = DURATION_350
        nameAlphaAnim.interpolator = animInterpolator
        set.play(nameAlphaAnim)

        set.duration = DURATION_350
        set.interpolator = animInterpolator
        set.playTogether(checkBoxDismissTransAnim, checkBoxDismissAlphaAnim)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isAnimating = false
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                isAnimating = true
            }
        })
        // Drops this row from animatingPositionList once the set ends; after that,
        // updateAnimationEnd may apply final states to the row again.
        set.addListener(object : AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                animatingPositionList.removeIf { it == position }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        set.start()
    }

    /**
     * 初始化checkbox动画组件
     */
    fun initCheckBoxAnimator() {
        // Must run before the checkbox animations, since the offsets start at 0. For example, if
        // dp_12 resolves to 36 px and dp_24 to 72 px, LTR gives an end position of -36 and a time
        // offset of -72, and RTL gives +36 and +72.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initCheckBoxAnimator")
        val context = RichUiHelper.appContext
        // The sign flips so that in LTR the views move left, and in RTL they move right.
        val multiple = if (RichUiHelper.isRtl) 1 else -1
        choiceAnimationStartPosition = 0
        choiceAnimationEndPosition = (mContext.resources?.getDimensionPixelSize(R.dimen.dp_12) ?: 0) * multiple
        tvTimeAnimationEndPosition = (mContext.resources?.getDimensionPixelSize(R.dimen.dp_24) ?: 0) * multiple
    }

    /**
     * 初始化NavigationView动画组件
     */
    fun initNavigationViewAnimator(@NotNull navigationView: COUINavigationView) {
        // Both the navigation view and its menu child are parked at the hidden offset right away,
        // so the show animators built below start from there.
        this.navigationView = navigationView
        navigationView.translationY = translationY

        if (this.navigationView?.getChildAt(0) is COUINavigationMenuView) {
            this.toolMenuView = this.navigationView?.getChildAt(0)
            toolMenuView?.translationY = translationY
        }
        // Without a menu child, the fades target a newly built COUINavigationView that is not in
        // the layout, so on screen they have no visible effect.
        navigationShowAlphaAnim = ObjectAnimator.ofFloat(toolMenuView ?: COUINavigationView(mContext), ALPHA,
            ALPHA_0F, ALPHA_1F)
        navigationShowAlphaAnim?.duration = DURATION_350
        navigationShowAlphaAnim?.interpolator = animInterpolator
        // The 350 ms delay lets the play panel fade-out in showNavigationView finish before the
        // menu appears.
        navigationShowAlphaAnim?.startDelay = DURATION_350

        toolMenuViewShowAnim = ObjectAnimator.ofFloat(toolMenuView, View.TRANSLATION_Y, 0f)
        toolMenuViewShowAnim?.duration = DURATION_350
        toolMenuViewShowAnim?.interpolator = animInterpolator
        toolMenuViewShowAnim?.startDelay = DURATION_350

        navigationDismissAlphaAnim = ObjectAnimator.ofFloat(toolMenuView ?: COUINavigationView(mContext),
            ALPHA, ALPHA_1F, ALPHA_0F)
        navigationDismissAlphaAnim?.duration = DURATION_350
        navigationDismissAlphaAnim?.interpolator = animInterpolator

        // The dismiss animators have no delay, so they run at the same moment as the
        // dismissNavigationView call.
        toolMenuViewDisMissAnim = ObjectAnimator.ofFloat(toolMenuView, View.TRANSLATION_Y, translationY)
        toolMenuViewDisMissAnim?.duration = DURATION_350
        toolMenuViewDisMissAnim?.interpolator = animInterpolator
    }

    /**
     * 初始化PlayPanel动画组件
     */
    fun initPlayPanelAnimator(@NotNull playPanel: View) {
        this.playPanelView = playPanel
    }

    /**
     * 初始化ToolBar的组件
     */
    fun initToolBarAnimator(@NotNull toolbar: COUIToolbar) {
        this.toolbar = toolbar
    }

    /**
     * 是否正在进行动画
     */
    fun isInAnimatingPositionList(position: Int): Boolean {
        // Row binders use this check to tell whether a checkbox set for this position is still
        // running.
        val contain = animatingPositionList.contains(position)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isInAnimatingPositionList position=$position,contains=$contain")
        return contain
    }

    /**
     * 移除动画的监听
     */
    fun onClearAnimation() {
        // Only listeners are removed; the animators keep running, and the set-level listeners that
        // clear isAnimating and the position list stay attached.
        checkBoxShowAlphaAnim?.removeAllListeners()
        checkBoxDismissAlphaAnim?.removeAllListeners()

        checkBoxShowTransAnim?.removeAllListeners()
        checkBoxDismissTransAnim?.removeAllListeners()

        tvTimeShowAlphaAnim?.removeAllListeners()
        tvTimeDismissAlphaAnim?.removeAllListeners()

        tvTimeShowTransAnim?.removeAllListeners()
        tvTimeDismissTransAnim?.removeAllListeners()
    }

    fun updateAnimationPosition(position: Int) {
        // The list holds at most this one position after the call, so an older row that is still
        // animating stops being reported.
        animatingPositionList.clear()
        animatingPositionList.add(position)
    }

    fun updateAnimationEnd(isHasContact: Boolean, isSelection: Boolean, checkBox: COUICheckBox, tvTime: TextView, position: Int) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "updateAnimationEnd pos=$position,isAnimating=$isAnimating，hasContact=$isHasContact,selection=$isSelection")
        // A row is snapped straight to its final state unless a checkbox set is running for this
        // exact position. For example, rebinding row 5 while row 3 animates, or binding any row
        // when nothing is animating, applies the state directly.
        if (!isAnimating || !animatingPositionList.contains(position)) {
            // The selection state matches the end of showCheckBoxViewAnimator: checkbox opaque at
            // its offset, and the time label hidden at its own offset only for rows with a
            // contact.
            if (isSelection) {
                checkBox.visibility = View.VISIBLE
                checkBox.translationX = choiceAnimationEndPosition.toFloat()
                checkBox.alpha = ALPHA_1F
                if (isHasContact) {
                    tvTime.visibility = View.GONE
                    tvTime.translationX = tvTimeAnimationEndPosition.toFloat()
                    tvTime.alpha = ALPHA_0F
                }
            } else {
                // The non-selection state matches the end of dismissCheckBoxAnimator, with every
                // translation back at 0.
                checkBox.visibility = View.GONE
                checkBox.state = 0
                checkBox.translationX = ALPHA_0F
                checkBox.alpha = ALPHA_0F

                tvTime.translationX = ALPHA_0F
                tvTime.visibility = View.VISIBLE
                tvTime.alpha = ALPHA_1F
            }
        }
    }

    /**
     * Offsets in pixels, written by initCheckBoxAnimator and read by both checkbox animations and
     * by updateAnimationEnd; all three are 0 until init runs.
     */
    var choiceAnimationStartPosition: Int = 0
    var choiceAnimationEndPosition: Int = 0
    var tvTimeAnimationEndPosition: Int = 0
    fun showCheckBoxViewAnimator(
        checkBox: COUICheckBox,
        tvTime: TextView,
        image: ImageView,
        name: TextView,
        position: Int,
        needAnimatorTogether: Boolean = false
    ) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "showCheckBoxViewAnimator needAnimatorTogether = $needAnimatorTogether")
        val set = AnimatorSet()
        // Fades the checkbox 0 to 1 while it slides from choiceAnimationStartPosition to
        // choiceAnimationEndPosition; the view becomes visible when the fade starts.
        checkBoxShowAlphaAnim = ObjectAnimator.ofFloat(checkBox, View.ALPHA, ALPHA_0F, ALPHA_1F)
        checkBoxShowTransAnim = ObjectAnimator.ofFloat(
            checkBox, View.TRANSLATION_X, choiceAnimationStartPosition.toFloat(),
            choiceAnimationEndPosition.toFloat()
        )
        checkBoxShowAlphaAnim?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                checkBox.visibility = View.VISIBLE
            }
        })
        set.interpolator = animInterpolator
        // The time label slides from the checkbox offset to its own offset and fades out, and the
        // image dims to 0.35. With the example offsets it moves from -36 to -72 px and is GONE at
        // the end.
        if (needAnimatorTogether) {
            tvTimeShowAlphaAnim = ObjectAnimator.ofFloat(tvTime, View.ALPHA, ALPHA_1F, ALPHA_0F)
            tvTimeShowTransAnim = ObjectAnimator.ofFloat(
                tvTime, View.TRANSLATION_X,
                choiceAnimationEndPosition.toFloat(), tvTimeAnimationEndPosition.toFloat()
            )
            tvTimeShowAlphaAnim?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    tvTime.visibility = View.GONE
                }
            })
            val imageAlphaAnim = ObjectAnimator.ofFloat(image, View.ALPHA, ALPHA_1F, ALPHA_35)
            imageAlphaAnim.duration = DURATION_350
            imageAlphaAnim.interpolator = animInterpolator
            set.play(imageAlphaAnim)
            set.playTogether(tvTimeShowTransAnim, tvTimeShowAlphaAnim)
        }

        set.duration = DURATION_350
        set.interpolator = animInterpolator
        // The name dims to 0.3 together with the checkbox animation, regardless of the flag.
        set.playTogether(checkBoxShowTransAnim, checkBoxShowAlphaAnim)
        set.play(ObjectAnimator.ofFloat(name, View.ALPHA, ALPHA_1F, ALPHA_3).apply {
            this.duration = DURATION_350
            interpolator = animInterpolator
        })
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isAnimating = false
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                isAnimating = true
            }
        })
        // Same bookkeeping as in dismiss: the position leaves the list when this set ends.
        set.addListener(object : AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                animatingPositionList.removeIf { it == position }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        set.start()
    }

    /**
     * 显示NavigationView
     */
    fun showNavigationView() {
        // The play panel fades out first; when the fade ends, the panel becomes GONE and the
        // navigation view VISIBLE.
        playViewDismissAlphaAnim = ObjectAnimator.ofFloat(playPanelView, View.ALPHA, ALPHA_1F, ALPHA_0F)
            .apply {
                removeAllListeners()
                duration = DURATION_350
                interpolator = animInterpolator
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        playPanelView?.visibility = View.GONE
                        navigationView?.visibility = View.VISIBLE
                    }
                })
                start()
            }
        // Starts at the same moment as the panel fade, but its children have a 350 ms delay, so
        // the menu fades in and slides to 0 during the next 350 ms. The set sets no duration of
        // its own, so those delays and durations are kept.
        val dismissSet = AnimatorSet().apply {
            navigationView?.translationY = 0F
            interpolator = animInterpolator
            playTogether(navigationShowAlphaAnim, toolMenuViewShowAnim)
        }
        dismissSet.start()
    }

    /**
     * 隐藏NavigationView
     */
    fun dismissNavigationView() {
        // Listeners are cleared before one is added, because this animator is reused on every call
        // and would otherwise gather one listener per call.
        val dismissSet = AnimatorSet().apply {
            navigationDismissAlphaAnim?.removeAllListeners()
            // Once the menu has faded out, the navigation view becomes GONE and the play panel
            // VISIBLE.
            navigationDismissAlphaAnim?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    navigationView?.visibility = View.GONE
                    playPanelView?.visibility = View.VISIBLE
                }
            })
            duration = DURATION_350
            interpolator = animInterpolator
            playTogether(navigationDismissAlphaAnim, toolMenuViewDisMissAnim)
            // Parks the menu at the hidden offset when the set ends, so the next
            // showNavigationView slides it up from there.
            addListener(object : AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    toolMenuView?.translationY = translationY
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
        dismissSet.start()
        // Delayed 350 ms so the panel fades in only after the navigation menu has faded out and
        // swapped visibility.
        playViewShowAlphaAnim = ObjectAnimator.ofFloat(playPanelView, View.ALPHA, ALPHA_0F, ALPHA_1F).apply {
            removeAllListeners()
            interpolator = animInterpolator
            duration = DURATION_350
            startDelay = DURATION_350
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    playPanelView?.visibility = View.VISIBLE
                }
            })
            start()
        }
    }

    /**
     * 显示播放条
     */
    fun showPlayPanel(audioPanelParent: View?) {
        // Slides the panel's parent up from playPanelHeight to 0. Both the parent and the play
        // panel are made visible at the start, so the slide can be seen.
        playViewShowAlphaAnim = ObjectAnimator.ofFloat(audioPanelParent, View.TRANSLATION_Y,
            playPanelHeight, 0F).apply {
            removeAllListeners()
            duration = DURATION_350
            interpolator = animInterpolator
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    audioPanelParent?.visibility = View.VISIBLE
                    playPanelView?.visibility = View.VISIBLE
                }
            })
            start()
        }
    }

    /**
     * 隐藏播放条
     */
    fun dismissPlayPanel(audioPanelParent: View?) {
        // With a null parent nothing runs and the field becomes null. Otherwise the current height
        // is stored first; for example, a parent 150 px tall slides down by 150 and is then set
        // GONE.
        playViewDismissTransAnim = audioPanelParent?.let {
            playPanelHeight = it.height.toFloat()
            ObjectAnimator.ofFloat(it, View.TRANSLATION_Y, playPanelHeight).apply {
                removeAllListeners()
                duration = DURATION_350
                interpolator = animInterpolator
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        it.visibility = View.GONE
                    }
                })
                start()
            }
        }
    }

    /**
     * ActionMode和Toolbar的转换动画
     */
    fun changeActionModeAnim(toolbar: COUIToolbar, runnable: Runnable) {
        // Only fades the toolbar's alpha: it goes from 1 to 0 and then back from 0 to 1.
        toolbar.clearAnimation()
        val dismissAnim = ObjectAnimator.ofFloat(toolbar, View.ALPHA, ALPHA_1F, ALPHA_0F)
        val showAnim = ObjectAnimator.ofFloat(toolbar, View.ALPHA, ALPHA_0F, ALPHA_1F)
        val animSet = AnimatorSet().apply {
            duration = DURATION_350
            interpolator = animInterpolator
            // before() chains the fades, so with the 350 ms set duration the whole change takes
            // 700 ms.
            play(dismissAnim).before(showAnim)
        }
        // The runnable runs at the midpoint, while the toolbar is fully transparent, so content it
        // swaps in is never seen changing.
        dismissAnim.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                runnable.run()
            }
        })
        animSet.start()
    }

    /**
     * Cross-fades a row's two text views over 300 ms. Selection shows selectContent and hides
     * content, and leaving selection does the reverse. The view that fades out is set GONE at the
     * end, and the view that fades in is made VISIBLE at the start.
     */
    fun showContentViewAnimator(content: TextView, selectContent: TextView,
                                position: Int, isSelection: Boolean = false) = with(AnimatorSet()) {
        if (isSelection) {
            val contentDismiss = ObjectAnimator.ofFloat(content, View.ALPHA, ALPHA_1F, ALPHA_0F).apply {
                duration = DURATION_300
                interpolator = animInterpolator
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        content.visibility = View.GONE
                    }
                })
            }
            val titleShow = ObjectAnimator.ofFloat(selectContent, View.ALPHA, ALPHA_0F, ALPHA_1F).apply {
                duration = DURATION_300
                interpolator = animInterpolator
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        selectContent.visibility = View.VISIBLE
                    }
                })
            }
            playTogether(contentDismiss, titleShow)
            start()
        } else {
            val titleDismiss = ObjectAnimator.ofFloat(selectContent, View.ALPHA, ALPHA_1F, ALPHA_0F).apply {
                duration = DURATION_300
                interpolator = animInterpolator
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        selectContent.visibility = View.GONE
                    }
                })
            }
            val contentShow = ObjectAnimator.ofFloat(content, View.ALPHA, ALPHA_0F, ALPHA_1F).apply {
                duration = DURATION_300
                interpolator = animInterpolator
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        content.visibility = View.VISIBLE
                    }
                })
            }
            playTogether(titleDismiss, contentShow)
            start()
        }
        // This listener is attached after start(); it still receives the end callback, which is
        // what clears the position. Its start callback is empty, so nothing depends on it.
        addListener(object : AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                animatingPositionList.removeIf { it == position }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })

    }

    companion object {
        private const val TAG = "ThirdLogAnimatorHelper"
        /**
         * Durations are in milliseconds and alphas run from 0 to 1; ALPHA_0F also serves as a 0
         * translation in several places.
         */
        private const val DURATION_350 = 350L
        private const val DURATION_300 = 300L
        private const val ALPHA_1F = 1.0f
        private const val ALPHA_3 = 0.3f
        private const val ALPHA_35 = 0.35f
        private const val ALPHA_0F = 0.0f

        /**
         * A cubic Bézier curve with control points (0.33, 0) and (0.67, 1): motion starts and ends
         * slowly, and every animator in this class uses it.
         */
        private val animInterpolator = PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f)
    }

}
