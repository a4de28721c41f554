/*
 * Toolkit operation button that shows the AI settings icon on the shared operation background and
 * reports AISETTING as its paint type.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.util.AttributeSet
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

internal class AISettingView(
    context: Context,
    attrs: AttributeSet? = null
) : AbsOperationView(context, attrs) {

    init {
        // Label read by accessibility services.
        contentDescription = "AiSetting"
        setBackgroundResource(R.drawable.de_toolkit_operation_btn_bg)
        setImageResource(R.drawable.de_toolkit_ai_setting_icon)
    }

    override val paintType: Paint.Type
        get() = Paint.Type.AISETTING
}
