/*
 * Sets up a seamless press animation when a finger first touches this card list item, then leaves
 * touch handling to the parent layout. On each ACTION_DOWN it fills a reused Bundle with the open
 * flag, the cover fractions, an optional background colour and an optional corner radius. It then
 * hands that Bundle, the parent view and a weakly held observer to
 * OplusViewSeamlessProxy.setSeamlessView. Animation events reach the observer set through
 * setViewSeamlessAnimationCallback by way of WeakAnimationCallback, and that observer is cleared
 * when the view is detached.
 */
package com.oplus.note.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.util.AndroidVersionUtils
import com.oplus.note.base.R
import com.oplus.note.osdk.proxy.OplusViewSeamlessProxy
import com.oplus.note.osdk.proxy.SeamlessAnimationObserver
import java.lang.ref.WeakReference

class PressAnimView : COUICardListSelectedItemLayout {
    private var seamlessCallback: SeamlessAnimationObserver? = null
    /**
     * Created on the first press and reused after that, so keys put on an earlier press stay in
     * the Bundle on later presses.
     */
    private var animBundle: Bundle? = null
    private var bgColor: Int? = null
    private var roundCornerEnabled: Boolean? = false
    var seamlessFractions = floatArrayOf(
        0.2f,
        0.1f
    )
    /**
     * Lazy, so the observer is built on the first press; the same instance is passed to every
     * later setSeamlessView call.
     */
    private val innerSeamlessAnimationCallback = lazy { WeakAnimationCallback(this) }
    /**
     * Starts from AndroidVersionUtils.isHigherAndroidBak() and is overwritten with
     * setSeamlessView's result after each press, so a false result stops later presses from
     * preparing the animation until a caller sets it back to true.
     */
    var isPressEnabled: Boolean = AndroidVersionUtils.isHigherAndroidBak()

    companion object {
        const val DEFAULT_VALUE = 0
        /** The name that the Java dispatcher reads the companion's constant under. */
        const val PRESS_STATE_NONE = DEFAULT_VALUE
    }

    class WeakAnimationCallback(view: PressAnimView) : SeamlessAnimationObserver() {
        /**
         * The observer is held by the animation system, and the weak reference keeps it from
         * holding the view alive; once the view is collected, or when no seamlessCallback is set,
         * events are dropped.
         */
        val viewRef = WeakReference(view)

        override fun onAnimationStart(boolean: Boolean) {
            viewRef.get()?.seamlessCallback?.onAnimationStart(boolean)
        }

        override fun animationProgress(progress: Float) {
            viewRef.get()?.seamlessCallback?.animationProgress(progress)
        }

        override fun onAnimationEnd(result: Boolean) {
            viewRef.get()?.seamlessCallback?.onAnimationEnd(result)
        }
    }

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Layouts where R.bool.is_two_panel is true never prepare the animation.
        val isPad = resources.getBoolean(R.bool.is_two_panel)
        val action = ev?.action
        // Only ACTION_DOWN prepares the animation, and every event still reaches super, so this
        // override never changes whether the touch is intercepted.
        if (isPressEnabled && !isPad && (action == MotionEvent.ACTION_DOWN)) {
            if (animBundle == null) {
                animBundle = Bundle()
            }
            val defaultRadius =
                COUIContextUtil.getAttrDimens(context, com.support.appcompat.R.attr.couiRoundCornerM)

            animBundle?.apply {
                putBoolean(OplusViewSeamlessProxy.getViewSeamlessOpenKey(), true)
                putFloatArray("view_seamless_list_cover", seamlessFractions)
                putBoolean("view_seamless_view_visible", true)
            }

            // The colour key is written only after setBgColor has been called at least once.
            bgColor?.let { color ->
                animBundle?.apply {
                    putInt(OplusViewSeamlessProxy.getBundleColorKey(), color)
                }
            }

            // A radius is put when home_page_mode in the "note_mode" preferences is 1, or when
            // roundCornerEnabled is true; for mode 0 with roundCornerEnabled false or null, no
            // radius is put on this press.
            if (context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
                    .getInt("home_page_mode", 0) == 1
                || roundCornerEnabled != true
            ) {
                if (context.getSharedPreferences(
                        "note_mode",
                        Context.MODE_PRIVATE
                    )
                        .getInt("home_page_mode", 0) == 1
                ) {
                    animBundle?.apply {
                        putFloat(
                            OplusViewSeamlessProxy.getBundleRadiusKey(),
                            defaultRadius.toFloat()
                        )
                    }
                }
            } else {
                animBundle?.apply {
                    putFloat(OplusViewSeamlessProxy.getBundleRadiusKey(), defaultRadius.toFloat())
                }
            }
            // The parent is cast to View, so the item must have a View parent when it is pressed.
            val seamless = OplusViewSeamlessProxy.setSeamlessView(
                parent as View,
                context,
                animBundle!!,
                innerSeamlessAnimationCallback.value
            )
            isPressEnabled = (seamless)

            // Stores the Bundle as a tag keyed by this view's own id, so code holding the view can
            // read back the last animation parameters.
            setTag(id, animBundle)
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setBgColor(color: Int) {
        bgColor = color
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping the external observer on detach means a late animation event after detach
        // reaches no one.
        setViewSeamlessAnimationCallback(null)
    }

    fun setViewSeamlessAnimationCallback(callback: SeamlessAnimationObserver?) {
        seamlessCallback = callback
    }
}
