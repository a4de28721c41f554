/*
 * Shows the current zoom as a percentage in a popup anchored to a view, and hides it two seconds
 * after the last change. Both update methods round the incoming scale to two decimals and ignore
 * values equal to lastScaleValue. They pick a warning or normal text colour, create the popup
 * lazily and show it. Then they reschedule a shared DelayDismissTask whose callback calls
 * dismissPopZoom. clear dismisses at once and cancels any pending dismissal.
 */
package com.nearme.note.paint

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.nearme.note.paint.popup.ZoomPopupWindowWrapper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.data.ScaleData
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

class NewPaintScaleIndicator(private val anchor: View) {

    companion object {
        private const val HUNDRED = 100.0f
        private const val PAINT = 2
        private const val TAG = "NewPaintScaleIndicator"

        /** The warning colour of the scale text (its lazy initializer's value). */
        @JvmStatic
        fun readScaleColorWarn(indicator: NewPaintScaleIndicator): Int = indicator.scaleColorWarn
    }

    init {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "create")
    }

    /**
     * Created only in createPopIfNeeded, which the two update methods call, so an indicator that
     * never receives a scale builds no popup.
     */
    private final var popZoom: ZoomPopupWindowWrapper? = null

    private final var isPopZoomShowing: Boolean = false

    /**
     * Starts at 1.0, so a first update that rounds to 1.00 shows nothing.
     */
    private final var lastScaleValue: Float = 1.0f

    /**
     * Read only by updateScale; updateHandPaintScale compares against
     * HandPaintScrollAndScaleHelper.getMinScale() instead.
     */
    private final var minScaleThreshold: Float = 0.5f

    /**
     * Lazy, so the colour is looked up on the first update that needs it, not at construction.
     */
    private final val scaleColorWarn: Int by lazy { anchor.context.getColor(R.color.text_date_time_color_expired) }

    private final val scaleColorNormal: Int by lazy { anchor.context.getColor(R.color.black) }

    private final var popZoomDelayDismissTask: DelayDismissTask? = null

    private final fun createPopIfNeeded() {
        if (this.popZoom == null) {
            val context = this.anchor.getContext()
            this.popZoom = ZoomPopupWindowWrapper(context, this.anchor)
        }
    }

    internal fun dismissPopZoom() {
        // The flag makes repeated dismissals, such as the timer firing after clear, skip the popup
        // call.
        if (this.isPopZoomShowing) {
            val var10000 = this.popZoom
            var10000?.popupWindowDismiss()
            this.isPopZoomShowing = false
        }
    }

    public final fun clear() {
        dismissPopZoom()
        val var10000 = this.popZoomDelayDismissTask
        if (var10000 != null) {
            // Removing the posted runnable stops a dismissal from firing later. The task object is
            // kept and reused by the next update.
            val pending = var10000.runnable
            if (pending != null) {
                var10000.handler.removeCallbacks(pending)
            }
            var10000.runnable = null
        }
    }

    public fun onConfigurationChanged(newConfig: Configuration) {
        // Does nothing before the first update, because popZoom is still null.
        this.popZoom?.onConfigurationChanged(newConfig)
    }

    public fun updateHandPaintScale(scale: Float, defaultScale: Float) {
        this.createPopIfNeeded()
        // The value is the ratio to the default, rounded half-up. For example, 1.234 over 1.0
        // gives 1.23, shown as 123%.
        val var3 = BigDecimal(scale.toDouble() / defaultScale)
            .setScale(2, RoundingMode.HALF_UP)
            .toFloat()
        if (var3 != this.lastScaleValue) {
            this.lastScaleValue = var3
            val var4 = "${(HUNDRED * this.lastScaleValue).roundToInt()}%"
            var color = 0
            // Values less than 0.01 above the minimum count as at the limit. With a minimum of
            // 0.5, 0.50 warns and 0.55 does not.
            if (this.lastScaleValue < HandPaintScrollAndScaleHelper.getMinScale() + 0.01F) {
                color = this.scaleColorWarn
            } else if (this.lastScaleValue.compareTo(3.0F) == 0) {
                color = this.scaleColorWarn
            } else {
                color = this.scaleColorNormal
            }

            val var10000 = this.popZoom
            var10000?.show(var4, color)
            this.isPopZoomShowing = true
            if (this.popZoomDelayDismissTask == null) {
                this.popZoomDelayDismissTask = DelayDismissTask()
            }

            var var5 = this.popZoomDelayDismissTask
            // Each changed value replaces the pending timer, so the popup stays until two seconds
            // after the last change.
            var5?.schedule { dismissPopZoom() }
        }
    }

    public fun updateMinScaleThreshold(minScale: Float) {
        this.minScaleThreshold = minScale
    }

    public fun updateScale(scale: ScaleData) {
        this.createPopIfNeeded()
        // Unlike the hand-paint path, ScaleData.scale is used directly, without dividing by a
        // default.
        val var2 = BigDecimal(scale.scale.toDouble())
            .setScale(2, RoundingMode.HALF_UP)
            .toFloat()
        if (var2 != this.lastScaleValue) {
            this.lastScaleValue = var2
            val var3 = "${(HUNDRED * this.lastScaleValue).roundToInt()}%"
            var color = 0
            if (this.lastScaleValue < this.minScaleThreshold + 0.01F) {
                color = this.scaleColorWarn
            } else if (this.lastScaleValue.compareTo(3.0F) == 0) {
                color = this.scaleColorWarn
            } else {
                color = this.scaleColorNormal
            }

            val var10000 = this.popZoom
            var10000?.show(var3, color)
            this.isPopZoomShowing = true
            if (this.popZoomDelayDismissTask == null) {
                this.popZoomDelayDismissTask = DelayDismissTask()
            }

            var var4 = this.popZoomDelayDismissTask
            var4?.schedule { dismissPopZoom() }
        }
    }

    /**
     * Runs a task on the main thread two seconds after it was scheduled;
     * scheduling again replaces the pending task.
     */
    class DelayDismissTask {
        var runnable: Runnable? = null
        val handler: Handler = Handler(Looper.getMainLooper())

        fun schedule(task: () -> Unit) {
            val pending = runnable
            if (pending != null) {
                handler.removeCallbacks(pending)
            }
            val next = Runnable {
                // Clearing the field before running the task lets clear skip removeCallbacks for a
                // task that has already fired.
                runnable = null
                task()
            }
            runnable = next
            handler.postDelayed(next, 2000L)
        }
    }
}
