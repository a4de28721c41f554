/*
 * Extends the card single input view with a square icon added to its header container, which is
 * made visible for it; setImgRes changes the picture.
 */
package com.oplus.note.notebook.internal

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.edittext.COUICardSingleInputView
import com.garberex.component.responsiveui.unit.Dp
import com.support.input.R

class WithIconCardSingleInputView(context: Context?, attrs: AttributeSet?) : COUICardSingleInputView(context, attrs) {

    val icon: ImageView

    init {
        val headerContainer = findViewById<LinearLayout>(R.id.header_container).also { it.visibility = VISIBLE }
        icon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
        }
        // With a context the side is 24 dp turned into whole pixels, for example 72 at density 3;
        // without one the icon is sized to its content.
        val size = context?.let { Dp(24).toPixel(it).toInt() } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        headerContainer.addView(icon, ConstraintLayout.LayoutParams(size, size))
    }

    fun setImgRes(imgRes: Int) {
        icon?.setImageResource(imgRes)
    }
}
