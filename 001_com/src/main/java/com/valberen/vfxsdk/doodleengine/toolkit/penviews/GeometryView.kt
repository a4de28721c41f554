/*
 * An operation button for geometry drawing that uses the shared operation background and 8 dp
 * padding. Its icon is either a fixed default or the shape chosen in ToolkitDataStore. It reports
 * stroke or alpha settings, and the view starts with the default icon.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.util.AttributeSet
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitDataStore
import com.valberen.vfxsdk.doodleengine.util.getResId

class GeometryView(
    context: Context,
    attrs: AttributeSet? = null
) : AbsOperationView(context, attrs) {
    init {
        contentDescription = context.getString(R.string.de_toolkit_geometry)
        setBackgroundResource(R.drawable.de_toolkit_operation_btn_bg)
        setGeometryIconResource(true)
        val size = context.resources.getDimensionPixelSize(R.dimen.dp_8)
        setPadding(size, size, size, size)
    }

    override val paintType: Paint.Type
        get() = Paint.Type.GEOMETRY

    override fun hasStrokeOrAlphaSettings(): Boolean {
        return true
    }

    /**
     * Passing false reads checkResId from the store on each call, so call again after the stored
     * choice changes to refresh the icon.
     */
    fun setGeometryIconResource(isDefaultIcon: Boolean) {
        if (isDefaultIcon) {
            setImageResource(R.drawable.de_toolkit_graphics_one_stroke_forming)
        } else {
            val checkResId = ToolkitDataStore.getInstant(context).checkResId
            setImageResource(Paint.GeometryType.getType(checkResId).getResId())
        }
    }
}
