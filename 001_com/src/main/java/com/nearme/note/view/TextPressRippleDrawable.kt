/*
 * Ripple drawable for pressed text. The ripple color comes from the theme's
 * couiColorRipplePressBackground paired with transparent. The content layer is fully transparent,
 * so nothing shows at rest, and COUITextPressMaskDrawable limits where the ripple is drawn.
 */
package com.nearme.note.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.statelistutil.COUIStateListUtil
import com.garberex.appcompat.textviewcompatutil.COUITextPressMaskDrawable
import com.ixlalor.note.R

/**
 * Ripple drawable for pressed text, with a transparent content and a text press mask.
 */
@RequiresApi(23)
class TextPressRippleDrawable(context: Context) :
    RippleDrawable(
        // colorStateList
        COUIStateListUtil.createColorStateList(
            COUIContextUtil.getAttrColor(
                context,
                R.attr.couiColorRipplePressBackground
            ), TRANSPARENT
        ),
        // content
        ColorDrawable(
            TRANSPARENT
        ),
        // mask
        COUITextPressMaskDrawable()
    ) {

    companion object {
        /**
         * A color with zero alpha, kept in the companion so it is already initialized when the
         * superclass constructor arguments are evaluated.
         */
        @ColorInt
        private val TRANSPARENT = Color.parseColor("#00000000")
    }

}
