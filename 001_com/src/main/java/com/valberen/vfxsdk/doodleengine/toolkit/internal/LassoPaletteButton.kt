/*
 * Inflates a horizontal palette layout into this LinearLayout and keeps its checkable image
 * button, which starts unchecked. updateCustomBtnColor reads the shared ToolkitModel.isSingleColor
 * flag to choose between a color-picker drawable tinted with the given color and a rainbow
 * selector drawable. A click listener taking a View and two Booleans can be registered and is held
 * in a field.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.util.addPaintFlags
import com.valberen.vfxsdk.logger.AppLogger

class LassoPaletteButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    companion object {
        const val TAG = "LassoPaletteButton"
    }

    private val lassoPaletteBtn: DeToolkitCheckedImageView
    private var onPaletteClickListener: ((View, Boolean, Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.de_toolkit_lasso_menu_palette_horizontal, this)
        lassoPaletteBtn = findViewById(R.id.lasso_palette_btn)
        // 创建时不高亮
        lassoPaletteBtn.isChecked = false
    }

    /**
     * Paint flags are added to the canvas before the superclass draws, so they apply to what
     * LinearLayout renders in this pass.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.addPaintFlags()
        super.onDraw(canvas)
    }

    fun setOnPaletteClickListener(listener: (View, Boolean, Boolean) -> Unit) {
        onPaletteClickListener = listener
    }

    /**
     * The color takes effect only in single-color mode. For example, a call with red while
     * isSingleColor is false still shows the rainbow selector, and the red value is used only in
     * the log line.
     */
    fun updateCustomBtnColor(color: Int) {
        AppLogger.PAINT.d(TAG, "ToolkitModel.isSingleColor = ${ToolkitModel.isSingleColor} $color")
        if (ToolkitModel.isSingleColor) {
            lassoPaletteBtn.setImageResource(R.drawable.de_lasso_color_picker_item)
            lassoPaletteBtn.setImageColor2(color, false)
        } else {
            lassoPaletteBtn.setImageResource(R.drawable.de_lasso_palette_rainbow_selector)
        }
    }
}
