/*
 * Shows a row of paste, copy, cut and delete buttons just above a point on a PaintView, and
 * reports which one the user tapped. Builder holds the context, the paint view and the click
 * listener, and build() returns one window per builder, created on first use. During construction
 * the popup adds one item view per ButtonType, wires all of them to one shared click listener, and
 * measures itself. show() hides the buttons that are not wanted, measures again and places the
 * window. A tap closes the popup, maps the tapped view back to its ButtonType and calls the
 * builder's listener, which is read at click time.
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

class NotePaintLongPressPopupWindow(
    builder: Builder,
    private val paintView: PaintView,
) : PopupWindow() {
    /**
     * Extra pixels (4dp) added to both window dimensions, and also used as the gap between the
     * popup's bottom edge and the touch point.
     */
    private val buffer = AIAskUtils.dipToPxInt(4)

    enum class ButtonType {
        PASTE,
        COPY,
        CUT,
        DELETE
    }

    class Builder(
        val context: Context,
        private val paintView: PaintView
    ) {
        companion object {
            fun init(context: Context, paintView: PaintView) = Builder(context, paintView)

            /** The listener until one is set: a click does nothing more than close the popup. */
            fun ignoreButtonClick(buttonType: ButtonType) = Unit

            /** The body of [window]'s lazy, as its Java dispatcher calls it. */
            @JvmStatic
            fun createPopup(builder: Builder) = NotePaintLongPressPopupWindow(builder, builder.paintView)
        }

        fun build(): NotePaintLongPressPopupWindow = window

        /**
         * Created on the first build() call, so later calls return the same instance.
         */
        private val window: NotePaintLongPressPopupWindow by lazy {
            NotePaintLongPressPopupWindow(this, paintView)
        }

        // No-op until a listener is set
        private var buttonClickListener: ((ButtonType) -> Unit) = ::ignoreButtonClick
        fun getButtonClickListener(): (ButtonType) -> Unit = buttonClickListener
        /**
         * Returns the builder so calls can be chained. The listener is fetched again on every
         * click, so setting it after build() still takes effect.
         */
        fun setButtonClickListener(callback: (ButtonType) -> Unit) = apply {
            buttonClickListener = callback
        }
    }

    /**
     * Reverse lookup that compares the map's views with the given view, checking at most four
     * entries. It returns null if the view is not one of the buttons.
     */
    private fun getButtonTypeByView(view: View): ButtonType? {
        return buttonViewMap.entries.firstOrNull { (_, boundView) ->
            boundView == view
        }?.key
    }

    /**
     * Filled by initView with the keys of buttonAll. Click wiring, visibility updates and the
     * reverse lookup all read it.
     */
    private val buttonViewMap: MutableMap<ButtonType, View> = mutableMapOf()

    /**
     * Maps each type to a pair of (string resource, drawable resource). mutableMapOf keeps
     * insertion order, so the buttons are laid out as paste, copy, cut, delete.
     */
    private val buttonAll: Map<ButtonType, Pair<Int, Int>> = mutableMapOf<ButtonType, Pair<Int, Int>>().apply {
        put(ButtonType.PASTE, Pair(R.string.de_toolkit_paste, R.drawable.de_paste))
        put(ButtonType.COPY, Pair(R.string.doodle_copy, R.drawable.note_ic_copy))
        put(ButtonType.CUT, Pair(R.string.doodle_cut, R.drawable.note_ic_cut))
        put(ButtonType.DELETE, Pair(R.string.doodle_delete, R.drawable.note_ic_delete))
    }

    /**
     * Order matters: initView must fill buttonViewMap before setupClickListeners runs, and the
     * measurement needs the buttons already added.
     */
    init {
        // Get context from builder
        val context = builder.context

        // Initialize contentView
        val contentView = LayoutInflater.from(context).inflate(R.layout.note_paint_long_press_pop, null)
        setContentView(contentView)
        initView(context)

        // Add callback
        setupClickListeners(builder)

        // Measure popup window
        measurePopupWindow()

        // Set basic properties
        setOutsideTouchable(true)
        setFocusable(false)
        animationStyle = R.style.DePopupAniStyle
    }

    private fun initView(context: Context) {
        // Dynamically add the buttons
        val layout = contentView as ViewGroup
        // Drops whatever the inflated layout contained, so only the generated buttons remain.
        layout.removeAllViews()
        val layoutInflater = LayoutInflater.from(context)
        buttonAll.entries.forEach { entry ->
            val view = layoutInflater.inflate(R.layout.note_paint_long_press_item, layout, false)
            val textView = view.findViewById<TextView>(R.id.item_tv)
            val imageView = view.findViewById<ImageView>(R.id.item_iv)
            textView.setText(entry.value.first)
            imageView.setImageResource(entry.value.second)
            buttonViewMap[entry.key] = view
            layout.addView(view)
        }
    }

    private fun measurePopupWindow() {
        // Measure size of contentView
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(widthSpec, heightSpec)

        // set window size
        width = contentView.measuredWidth + buffer
        // For example, content measured at 300x100 px with a buffer of 10 px gives a 310x110
        // window.
        height = contentView.measuredHeight + buffer
    }

    private fun setupClickListeners(builder: Builder) {
        // One listener serves every button; forwardButtonClick works out which button was tapped.
        val clickListener = View.OnClickListener { view -> forwardButtonClick(this, builder, view) }
        buttonViewMap.values.forEach { view ->
            view.setOnClickListener(clickListener)
        }
    }

    private fun updateButtonVisibility(visibleButtonTypes: List<ButtonType>) {
        buttonViewMap.entries.forEach { (buttonType, view) ->
            view.visibility = if (buttonType in visibleButtonTypes) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * From Java this also produces a two-argument show that displays all four buttons.
     */
    @JvmOverloads
    fun show(x: Float, y: Float, visibleButtonTypes: List<ButtonType> = ButtonType.entries) {
        // Update button visibility
        updateButtonVisibility(visibleButtonTypes)

        // Measure window size again (Measurements may change due to visibility changes)
        measurePopupWindow()

        // Calculate show position
        val location = IntArray(2)
        paintView.getLocationInWindow(location)

        // Calculate target coordinates
        val targetX = location[0] + x.toInt() - (width / 2)
        val targetY = location[1] + y.toInt() - height - buffer

        // Show PopupWindow
        showAtLocation(paintView, Gravity.NO_GRAVITY, targetX, targetY)
    }


    companion object {
        /**
         * Always dismisses first. The listener is called only if the view maps to a ButtonType; an
         * unknown view just closes the popup.
         */
        fun forwardButtonClick(window: NotePaintLongPressPopupWindow, builder: Builder, view: View) {
            window.dismiss()
            window.getButtonTypeByView(view)?.let {
                builder.getButtonClickListener().invoke(it)
            }
        }
    }
}
