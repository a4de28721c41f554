/*
 * Picture button for the operation row, typed PICTURE. It sets a fixed, non-localized description,
 * the shared operation background and a picture icon, and adds no behaviour of its own.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.util.AttributeSet

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

internal class PictureView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsOperationView(context, attrs) {

    override val paintType = Paint.Type.PICTURE

    init {
        contentDescription = "picture"
        setBackgroundResource(R.drawable.de_toolkit_operation_btn_bg)
        setImageResource(R.drawable.de_toolkit_picture_icon)
    }

}
