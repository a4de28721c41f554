/*
 * Text-box button for the operation row, typed TEXTBOX. It sets a fixed description, the shared
 * operation background and its icon, and otherwise relies entirely on AbsOperationView.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.util.AttributeSet

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

internal class TextBoxView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsOperationView(context, attrs) {

    override val paintType = Paint.Type.TEXTBOX

    init {
        contentDescription = "textbox"
        setBackgroundResource(R.drawable.de_toolkit_operation_btn_bg)
        setImageResource(R.drawable.de_toolkit_ic_textbox_m_v)
    }
}
