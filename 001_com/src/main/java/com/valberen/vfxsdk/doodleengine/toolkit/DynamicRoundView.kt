/*
 * A LinearLayout container that can clip itself to a rounded outline, take every touch away from
 * its children, and choose its shadow elevation from rotation. The init block installs the outline
 * provider and shadow values, reads the display rotation, then turns corners off. showCorner and
 * setEnableTouch switch this state at runtime. onConfigurationChanged only refreshes the stored
 * rotation, so updateElevation must be called again for a new elevation to apply.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

import android.content.Context
import android.content.res.Configuration
import android.graphics.Outline
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.logger.AppLogger

class DynamicRoundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var enableTouch = false 
    private var displayRotation = 0

    private var showOutLine = true
    private var outlieRadius = 0f
    private val cornerProvider: ViewOutlineProvider
    private var elevationOnNormal = 0f
    private var elevationOnAbnormal = 0f

    init {
        outlieRadius = context.resources.getDimension(R.dimen.dp_28)
        cornerProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (showOutLine) {
                    outline.setRoundRect(0, 0, view.width, view.height, outlieRadius)
                } else {
                    // With corners off, the outline falls back to the background drawable's own
                    // outline.
                    background.getOutline(outline)
                }
            }
        }
        clipChildren = false
        elevationOnNormal = context.resources.getDimension(R.dimen.support_shadow_size_level_five)
        elevationOnAbnormal = context.resources.getDimension(R.dimen.support_shadow_size_level_three)
        outlineSpotShadowColor = (ContextCompat.getColor(context,
            R.color.coui_popup_outline_spot_shadow_color
        ))
        outlineProvider = cornerProvider

        updateDisplayRotation()
        updateElevation()
        // showOutLine starts true, so this call passes the equality guard and really turns outline
        // clipping off, leaving clipChildren true.
        showCorner(false)
    }

    private fun updateDisplayRotation() {
        // A failure while reading the rotation is swallowed, so the previous value stays (0 before
        // the first success).
        runCatching {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            displayRotation = wm.defaultDisplay.rotation
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateDisplayRotation()
    }


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        AppLogger.PAINT.d("Toolkit", "onInterceptTouchEvent: $enableTouch")
        // When enabled, every touch is taken from the children and goes to this view's own
        // onTouchEvent.
        if (enableTouch) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setEnableTouch(enable: Boolean) {
        enableTouch = enable
    }

    fun showCorner(isShow: Boolean) {
        // Unchanged states return early, so the outline is not invalidated needlessly.
        if (showOutLine == isShow) {
            return
        }
        showOutLine = isShow
        clipToOutline = isShow
        // The two clip flags are kept opposite: rounded clipping on means children no longer draw
        // past their bounds.
        clipChildren = !isShow
        invalidateOutline()
    }

    fun updateElevation() {
        elevation = if (!Toolkit.isFixedMode) {
            // Normal elevation applies only when the view itself is unrotated and the display is
            // at ROTATION_0 or ROTATION_90; for example, a display at ROTATION_180 gets the
            // abnormal value. Fixed mode removes the shadow entirely.
            if ((rotation == 0f && displayRotation <= Surface.ROTATION_90)) {
                elevationOnNormal
            } else {
                elevationOnAbnormal
            }
        } else {
            0f
        }
    }
}
