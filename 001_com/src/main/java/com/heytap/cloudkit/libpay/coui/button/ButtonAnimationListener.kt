/*
 * Updates a view on each animator frame in a way chosen by mode. Mode 0 rescales the lightness of
 * a CloudButton's colour and writes the result into a view's GradientDrawable background. Every
 * other mode animates the height of an ItemToClickScene's root container. target and extra are
 * cast separately for each mode, so a pairing that does not match the mode throws
 * ClassCastException on the first frame.
 */
package com.heytap.cloudkit.libpay.coui.button

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import com.oplus.support.dmp.aiask.anima.ItemToClickScene
import kotlin.math.min

class ButtonAnimationListener(
    val target: Any,
    val extra: Any,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {


    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            // Scales the lightness of the button color onto the view background
            0 -> {
                val button = target as CloudButton
                val view = extra as View
                val value = animation.animatedValue as Float

                val colorToInt = button.drawableColor
                val hsv = floatArrayOf(0f, 0f, 0f)
                // Despite the array name, colorToHSL fills hue, saturation and lightness, so index
                // 2 is lightness.
                ColorUtils.colorToHSL(colorToInt, hsv)
                // For example, an animated value of 0.5 turns a lightness of 0.8 into 0.4.
                hsv[2] *= value
                val color = ColorUtils.HSLToColor(hsv)
                val red = min(255, Color.red(color))
                val green = min(255, Color.green(color))
                val blue = min(255, Color.blue(color))
                // The HSL round trip drops alpha, so the button colour's original alpha is put
                // back here.
                val rt = Color.argb(Color.alpha(colorToInt), red, green, blue)
                val drawable = view.background
                // Backgrounds of any other drawable type are left unchanged.
                if (drawable is GradientDrawable) {
                    drawable.setColor(rt)
                }
            }

            else -> {
                val params = target as ViewGroup.LayoutParams
                val view = extra as ItemToClickScene
                // In this mode the animator must produce Int values, not Float as in mode 0.
                params.height = animation.animatedValue as Int
                // Reassigning layoutParams makes the container request a new layout so the new
                // height takes effect.
                view.rootContainer.layoutParams = params
            }
        }

    }
}
