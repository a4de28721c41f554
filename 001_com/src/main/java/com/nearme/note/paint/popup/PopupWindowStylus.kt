/*
 * Builds a fixed-size popup holding a stylus switch and a settings row, and forwards their events
 * to callbacks kept on a builder. The builder constructs its window while the builder itself is
 * being constructed, so the window exists before any setter runs. The listeners installed in init
 * read the builder's callbacks only when an event fires, so callbacks set later through the
 * chainable setters still take effect. Without a builder, switch changes and row clicks do
 * nothing.
 */
package com.nearme.note.paint.popup

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.garberex.appcompat.couiswitch.COUISwitch
import com.ixlalor.note.R
import com.oplus.note.databinding.StylusSettingsBinding

class PopupWindowStylus(builder: PopStylusBuilder? = null, context: Context) :
    PopupWindow() {
    private val binding: StylusSettingsBinding

    /**
     * Converted from dp to pixels with the screen density and truncated to an int in init; these
     * properties are declared before the init block, so they are already set when it reads them.
     */
    val widthMeasure = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        320F,
        context.resources.displayMetrics
    )
    val heightMeasure = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        HEIGHT_DP,
        context.resources.displayMetrics
    )

    val top = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        65F,
        context.resources.displayMetrics
    )

    class PopStylusBuilder(val context: Context) {
        companion object {
            fun init(context: Context): PopStylusBuilder {
                return PopStylusBuilder(context)
            }
        }

        var clickListener: (() -> Unit)? = null
        var switchListener: (b: Boolean) -> Unit = {

        }

        fun builder(): PopupWindowStylus {
            return window
        }

        var window: PopupWindowStylus = PopupWindowStylus(this, context)

        fun setOnClickListener(listener: (() -> Unit)?): PopStylusBuilder {
            this.clickListener = listener
            return this
        }

        fun setOnSwitchListener(callback: (Boolean) -> Unit): PopStylusBuilder {
            this.switchListener = callback
            return this
        }

        // Only a true argument changes the switch; passing false leaves its current state
        // untouched.
        fun setSwitchChecked(isChecked: Boolean): PopStylusBuilder {
            if (isChecked) {
                window.contentView.findViewById<COUISwitch>(R.id.sw).isChecked = true
            }
            return this
        }
    }

    fun setSwitchChecked(isChecked: Boolean) {
        binding.stylusSwitch.isChecked = isChecked
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_pop_stylus, null, false)
        binding = StylusSettingsBinding.bind(view)
        contentView = view

        width = widthMeasure.toInt()
        height = heightMeasure.toInt()
        isFocusable = true
        isOutsideTouchable = true

        val switch = binding.stylusSwitch
        switch.isClickable = true
        switch.setOnCheckedChangeListener { _, isChecked ->
            builder?.let {
                builder.switchListener?.invoke(isChecked)
            }
        }
        binding.stylusSettings.setOnClickListener { handleClick(builder, it) }
    }


    fun show(view: View) {
        // Shifts the drop-down up by its own height plus the top gap, so its bottom sits that gap
        // above the anchor's bottom edge. At density 2, a height of 300 px and a top of 130 px
        // give an offset of -430.
        showAsDropDown(view, 0, -height - top.toInt())
    }

    companion object {
        private const val HEIGHT_DP = 150F

        @JvmStatic
        fun handleClick(builder: PopStylusBuilder?, it: View?) {
            builder?.let {
                builder.clickListener?.invoke()
            }
        }
    }
}
