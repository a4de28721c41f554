/*
 * Settings button for the operation row, typed SETTING. It sets a fixed, non-localized
 * description, the shared operation background and a settings icon, and has no behaviour of its
 * own.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.util.AttributeSet

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

internal class SettingView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsOperationView(context, attrs) {

    override val paintType = Paint.Type.SETTING

    init {
        contentDescription = "setting"
        setBackgroundResource(R.drawable.de_toolkit_operation_btn_bg)
        setImageResource(R.drawable.de_toolkit_setting_icon)
    }

}
