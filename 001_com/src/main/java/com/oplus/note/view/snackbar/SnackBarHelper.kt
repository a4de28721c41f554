/*
 * Creates and shows COUI-style snack bars from a SnackBarParams bundle, optionally offsetting them
 * by the navigation bar inset. create picks the bottom margin, icon kind and action. show and
 * showWithAction display one right away, while SnackBarQueueManager keeps a list whose head is the
 * snack bar on screen. Each dismissal polls the head and shows the next entry. enqueue can force
 * the head to dismiss once its atLeastDuration has passed since it was shown, with delayed
 * dismissals posted to the main looper.
 */
package com.oplus.note.view.snackbar

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.MainThread
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.note.baseres.R.dimen
import com.oplus.note.logger.NoteLoggers
import com.support.appcompat.R
import com.support.snackbar.R.id
import java.util.LinkedList

object SnackBarHelper {

    class SnackBarQueueManager {
        /**
         * The head is the entry currently shown; later entries wait for its dismissal.
         */
        private val queue = LinkedList<SnackBarInfo>()

        /**
         * Pairs a request with the snack bar built for it; snackBar stays null when showInfo could
         * not create one.
         */
        class SnackBarInfo(val params: SnackBarParams) {
            var snackBar: COUISnackBar? = null

            // The hash includes the mutable snackBar, so it changes once showInfo assigns it.
            override fun hashCode(): Int {
                var result = params.hashCode()
                result = 31 * result + (snackBar?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String = "SnackBarInfo(params=$params, snackBar=$snackBar)"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SnackBarInfo) return false
                if (params != other.params) return false
                if (snackBar != other.snackBar) return false
                return true
            }
        }

        /**
         * A positive marginBottom is used as is; otherwise the navigation bar's bottom inset is
         * passed to create. With no root insets the method returns before assigning snackBar,
         * which enqueue and onDismissed both check.
         */
        fun showInfo(info: SnackBarInfo) {
            val snackBar =
                info.params.let { createSnackBarInfo ->
                    if (createSnackBarInfo.marginBottom > 0) {
                        create(createSnackBarInfo, 0)
                    } else {
                        val rootWindowInsets =
                            createSnackBarInfo.view.rootWindowInsets ?: return
                        val insets =
                            WindowInsetsCompat.toWindowInsetsCompat(rootWindowInsets)
                                .getInsets(WindowInsetsCompat.Type.navigationBars())
                        create(createSnackBarInfo, insets.bottom)
                    }
                }
            info.snackBar = snackBar

            snackBar.setOnStatusChangeListener(
                object : COUISnackBar.OnStatusChangeListener {
                    override fun onDismissed(snackbar: COUISnackBar?) {
                        NoteLoggers.untitledLogger
                            .log(Log.DEBUG, "SnackBarQueueManager", "onDismissed: ${snackbar?.contentText}")
                        // Polling happens on every dismissal, so each shown info must stay at the
                        // head until it is dismissed. A next info that could not be shown is
                        // dropped the same way.
                        queue.poll()
                        val nextQueue = queue.peek() ?: return
                        showInfo(nextQueue)
                        // onDismissed(null) polls the unshown entry and tries the one after it,
                        // repeating until one is shown or the queue ends.
                        if (nextQueue.snackBar == null) onDismissed(null)
                    }

                    override fun onShown(snackbar: COUISnackBar?) {
                        NoteLoggers.untitledLogger
                            .log(Log.DEBUG, "SnackBarQueueManager", "onShown: ${snackbar?.contentText}")
                    }
                }
            )
            // dismissTime records when showing started; enqueue subtracts it from the current time
            // to get how long the head has been visible.
            info.params.apply { dismissTime = System.currentTimeMillis() }
            snackBar.show()
        }

        @MainThread
        fun enqueue(params: SnackBarParams) {
            val snackBarInfo = SnackBarInfo(params)
            // showInfo runs before offer, so the info is at the head when its dismissal polls it.
            // If showInfo returned early, the info was never shown and is not queued.
            if (queue.isEmpty()) {
                showInfo(snackBarInfo)
                if (snackBarInfo.snackBar != null) queue.offer(snackBarInfo)
            } else {
                // The head's values are read before the new entry is added; the head keeps showing
                // until it is dismissed.
                val snackBar = queue.peek()?.snackBar
                val lastDismissTime = queue.peek()?.params?.dismissTime ?: 0L
                val delayTime = queue.peek()?.params?.atLeastDuration ?: 0
                queue.offer(snackBarInfo)

                // Example: an atLeastDuration of 3000 with the head shown 1000 ms ago gives an
                // interval of 2000, so dismissal is posted 2 s later. Shown 4000 ms ago gives
                // -1000, so it is dismissed at once. If either value is 0 nothing is forced, and
                // the new entry waits for the head's own dismissal.
                if (delayTime > 0 && lastDismissTime > 0) {
                    val timeSpan = System.currentTimeMillis() - lastDismissTime
                    val interval = delayTime - timeSpan
                    if (interval > 0) {
                        val runnable = Runnable { snackBar?.dismiss() }
                        Handler(Looper.getMainLooper()).postDelayed(runnable, interval)
                    } else {
                        snackBar?.dismiss()
                    }
                }
            }
        }
    }

    /**
     * bottomShiftValue matters only when params.marginBottom is not positive. Then the margin is
     * the dp_88 size plus the shift when positive: a 264 px base and a 126 px inset give 390.
     */
    fun create(params: SnackBarParams, bottomShiftValue: Int): LottieIconSnackBar {
        val marginBottom = params.marginBottom
        val duration = params.duration
        val text = params.text
        val view = params.view

        val snackBar =
            if (marginBottom > 0) {
                LottieIconSnackBar.Factory.create(view, text, duration, marginBottom)
            } else {
                val resources = view.context.resources
                val basicBottomShift = resources.getDimensionPixelSize(dimen.dp_88)
                val marginBottomSet =
                    if (bottomShiftValue > 0) basicBottomShift + bottomShiftValue
                    else basicBottomShift
                LottieIconSnackBar.Factory.create(view, text, duration, marginBottomSet)
            }

        snackBar.apply { textDirection = View.TEXT_DIRECTION_LOCALE }

        // Only the first non-null icon source is applied: the drawable, then the string animation,
        // then the int animation. This works because also returns its non-null receiver, which
        // ends the elvis chain.
        val style = params.style
        params.icon?.also { iconIt -> snackBar.setIconWithSize(iconIt, style) }
            ?: params.lottieIconOfString?.also { lottieIcon ->
                val iconSize = snackBar.getIconSize(style)
                val context = snackBar.context
                snackBar.replaceIconWithLottie(context, iconSize)
                snackBar.lottieView?.setAnimation(lottieIcon)
            }
            ?: params.lottieIconOfInt?.also { lottieIcon ->
                val iconSize = snackBar.getIconSize(style)
                val context = snackBar.context
                snackBar.replaceIconWithLottie(context, iconSize)
                snackBar.lottieView?.setAnimation(lottieIcon)
            }

        val actionText = params.actionText
        actionText?.also { snackBar.setOnAction(it, params.onAction) }

        return snackBar
    }

    /**
     * Uses the same margin choice as showInfo but bypasses the queue; nothing is shown when the
     * view has no root insets.
     */
    fun show(params: SnackBarParams) {
        if (params.marginBottom > 0) {
            create(params, 0).show()
        } else {
            val rootWindowInsets = params.view.rootWindowInsets ?: return
            val insets =
                WindowInsetsCompat.toWindowInsetsCompat(rootWindowInsets)
                    .getInsets(WindowInsetsCompat.Type.navigationBars())
            create(params, insets.bottom).show()
        }
    }

    fun showWithAction(
        params: SnackBarParams,
        action: String?,
        listener: View.OnClickListener?,
    ): LottieIconSnackBar {
        // Passing 0 means a non-positive marginBottom gives only the dp_88 base, without the
        // navigation bar inset.
        val snackBar = create(params, 0)
        // Applied after create, which has already set params.actionText when present.
        action?.also { snackBar.setOnAction(it, listener) }

        // Uses the style 1 size whatever params.style is. If create already installed an animation
        // view, this replaces it, because mIconDrawableView points at that view.
        params.lottieIconOfInt?.also { lottieIcon ->
            val iconSize = snackBar.getIconSize(1)
            val context = snackBar.context
            snackBar.replaceIconWithLottie(context, iconSize)
            snackBar.lottieView?.setAnimation(lottieIcon)
        }

        val contentView = snackBar.contentView
        val layoutParams = contentView.layoutParams
        // The content spans between the icon and the action by id, with dp_6 side margins;
        // reassigning the params makes the change take effect.
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.apply {
                marginStart = params.view.context.resources.getDimensionPixelSize(dimen.dp_6)
                marginEnd = marginStart
                width = RelativeLayout.LayoutParams.MATCH_PARENT
                removeRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.END_OF, id.iv_snack_bar_icon)
                addRule(RelativeLayout.START_OF, id.tv_snack_bar_action)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            contentView.layoutParams = layoutParams
        }

        snackBar.actionView.apply {
            setTextColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary))
            invalidate()
        }

        // Shown at once and returned, so the caller keeps a handle to the snack bar; it dismisses
        // without animation.
        snackBar.setDismissWithoutAnimate(true)
        snackBar.show()
        return snackBar
    }
}
