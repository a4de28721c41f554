/*
 * One selectable geometry shape in a list of options. Its icon is fixed by geometryType at
 * construction. Its background switches between pressed and normal drawables, depending on whether
 * the shape stored in ToolkitDataStore is this item's type. The state is set once in init and
 * again only when updateCheckedState is called.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitDataStore
import com.valberen.vfxsdk.doodleengine.util.getResId

class GraphicsItemView(
    context: Context,
    attrs: AttributeSet? = null,
    val geometryType: Paint.GeometryType) : AbsOperationView(context, attrs) {
    init {
        contentDescription = context.getString(R.string.de_toolkit_geometry)
        setBackgroundResource(R.drawable.de_toolkit_operation_btn_bg)
        setImageResource(geometryType.getResId())
        val size = context.resources.getDimensionPixelSize(R.dimen.dp_8)
        setPadding(size, size, size, size)
        // Runs in init so a new item shows the stored selection right away.
        updateCheckedState()
    }

    override val paintType: Paint.Type
        get() = Paint.Type.GEOMETRY

    override fun hasStrokeOrAlphaSettings(): Boolean {
        return true
    }

    /**
     * Reads the store on every call rather than caching, so callers refresh each item after the
     * selection changes.
     */
    fun updateCheckedState() {
        val checkResId = ToolkitDataStore.getInstant(context).checkResId
        val type = Paint.GeometryType.getType(checkResId)
        // With no stored choice, the line item counts as selected.
        if (type == geometryType || checkResId == -1 && geometryType == Paint.GeometryType.LINE) {
            setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.de_toolkit_item_graphics_press_bg
                )
            )
        } else {
            setBackground(ContextCompat.getDrawable(context, R.drawable.de_toolkit_item_graphics_bg))
        }
    }
}
