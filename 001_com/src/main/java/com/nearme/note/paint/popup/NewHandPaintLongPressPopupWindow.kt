/*
 * Builds a small menu of paper, paste and delete buttons shown above a touch point on a paint
 * view. A Builder holds the context and the click callback and lazily creates a single window. The
 * constructor inflates one item per button type and wires one shared click handler that dismisses
 * the menu and then reports the button type. `show` hides the buttons that were not asked for,
 * remeasures, and centres the menu horizontally above a point given relative to the paint view.
 */
package com.nearme.note.paint.popup

import android.content.Context
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.ixlalor.note.R
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.valberen.vfxsdk.doodleengine.PaintView

class NewHandPaintLongPressPopupWindow(builder: Builder,private val paintView: PaintView): PopupWindow() {

    enum class ButtonType{ PASTE, PAPER, DELETE }

    class Builder(val context: Context,private val paintView: PaintView) {

        companion object {
            fun init(context: Context, paintView: PaintView): Builder {
                return Builder(context,paintView)
            }

            /** The body of [window]'s lazy, as its Java dispatcher calls it. */
            @JvmStatic
            fun createWindow(builder: Builder) = NewHandPaintLongPressPopupWindow(builder, builder.paintView)
        }

        /**
         * One window per builder, so repeated `build` calls return the same instance.
         */
        private val window by lazy {
            NewHandPaintLongPressPopupWindow(this, paintView)
        }

        fun build(): NewHandPaintLongPressPopupWindow {
            return window
        }

        /**
         * The window reads this at click time, so a listener set after `build` still takes effect.
         */
        var buttonClickListener: (ButtonType) -> Unit = { }
        fun setButtonClickListener(l:(ButtonType)->Unit): Builder {
            buttonClickListener = l
            return this
        }

    }

    /**
     * Extra pixels added to both dimensions, and also used as the gap between the point and the
     * popup's bottom edge.
     */
    private val buffer = AIAskUtils.dipToPxInt(4)
    private val buttonViewMap: MutableMap<ButtonType, View> = mutableMapOf()
    /**
     * `mutableMapOf` keeps insertion order, so the buttons appear as paper, paste, delete, not in
     * enum order.
     */
    private val buttonAll: Map<ButtonType, Pair<Int,Int>> = mutableMapOf(
        ButtonType.PAPER to Pair(R.string.rich_note_paper,R.drawable.note_ic_paper),
        ButtonType.PASTE to Pair(R.string.de_toolkit_paste,R.drawable.de_paste),
        ButtonType.DELETE to Pair(R.string.doodle_delete,R.drawable.note_ic_delete)
    )

    init{
        val context = builder.context
        // The layout's root must be a ViewGroup, because `initView` casts it.
        contentView = LayoutInflater.from(context).inflate(R.layout.new_hand_paint_long_press_pop, null)
        initView(context)
        setupClickListeners(builder)
        measurePopupWindow()
        isOutsideTouchable = true // 设置外部可触摸
        // Not focusable, so the window behind keeps input focus while the menu is open.
        isFocusable = false // 设置无焦点
        animationStyle = R.style.DePopupAniStyle
    }

    private fun getButtonTypeByView(view: View): ButtonType? {
        // Matches by the clicked view's own object against at most three entries.
        return buttonViewMap.entries.find { it.value == view }?.key
    }

    private fun initView(context: Context) {
        (contentView as ViewGroup).apply {
            // Clears whatever the layout shipped with, so the row holds only the generated items.
            removeAllViews()
            val inflate = LayoutInflater.from(context)
            buttonAll.forEach { (buttonType, pair) ->
                val buttonView = inflate.inflate(R.layout.new_hand_paint_long_press_item, this, false)
                buttonView.findViewById<TextView>(R.id.item_tv).apply {
                    setText(pair.first)
                }
                buttonView.findViewById<ImageView>(R.id.item_iv).apply {
                    setImageResource(pair.second)
                }
                buttonViewMap[buttonType] = buttonView
                addView(buttonView)
            }
        }
    }

    private fun measurePopupWindow() {
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, 0),
            View.MeasureSpec.makeMeasureSpec(0, 0)
        )
        width = (contentView.measuredWidth+buffer)
        height = (contentView.measuredHeight+buffer)
    }

    private fun setupClickListeners(builder: Builder) {
        val clickListener = View.OnClickListener { v ->
            dismiss()
            // `dismiss` runs before the callback, and a view missing from the map reports nothing.
            val buttonType = getButtonTypeByView(v)
            buttonType?.let { builder.buttonClickListener.invoke(it) }
        }
        buttonViewMap.values.forEach { it.setOnClickListener(clickListener) }
    }

    private fun updateButtonVisibility(visibleButtonTypes: List<ButtonType>) {
        buttonViewMap.forEach { (buttonType, button) ->
            button.visibility = if (buttonType in visibleButtonTypes) View.VISIBLE else View.GONE
        }
    }

    @JvmOverloads
    fun show(offsetX: Float, offsetY: Float, visibleButtonTypes: List<ButtonType> = ButtonType.entries) {
        updateButtonVisibility(visibleButtonTypes)
        // 重新计算窗口大小
        measurePopupWindow()

        val offsetWindow = IntArray(2)
        paintView.getLocationInWindow(offsetWindow)
        // Example: the paint view at (0, 200), the point (500, 300), a 300x120 popup and a buffer
        // of 12 give x = 0 + 500 - 150 = 350 and y = 200 + 300 - 120 - 12 = 368.
        val finalOffsetX = offsetWindow[0] + offsetX.toInt() - width / 2
        val finalOffsetY = offsetWindow[1] + offsetY.toInt() - height - buffer
        this.showAtLocation(paintView, Gravity.NO_GRAVITY, finalOffsetX, finalOffsetY)
    }
}
