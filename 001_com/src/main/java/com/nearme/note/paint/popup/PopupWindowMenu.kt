/*
 * Shows a copy, cut and delete menu next to a selection on a PaintView. PopMenuBuilder builds its
 * PopupWindowMenu as soon as it is constructed, and it stores three no-argument listeners that
 * start out empty. builder() returns that same window. Each button closes the menu and then calls
 * the builder's listener, fetched at click time, so setters called after construction still apply.
 * show() works out drop-down offsets from the paint view's menu position, menu height and rotate
 * icon position, then posts the actual show to the view.
 */
package com.nearme.note.paint.popup

import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.databinding.TextMenuPopupBinding
import com.oplus.richtext.core.utils.RichUiHelper
import com.valberen.vfxsdk.doodleengine.PaintView

class PopupWindowMenu(
    builder: PopMenuBuilder? = null,
    view: PaintView
) : PopupWindow() {
    /**
     * 12dp converted to pixels, used as the vertical gap between the menu and the selection.
     * horizontalPadding reuses the same value.
     */
    val top = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12F,
        view.context.resources.displayMetrics
    )
    val horizontalPadding = top
    /**
     * Assigned before the init block, so measurePopupWindow can read its context there.
     */
    var paintView: PaintView = view

    private val binding: TextMenuPopupBinding

    init {
        val inflate = LayoutInflater.from(view.context)
            .inflate(R.layout.layout_pop_menu, null, false)
        binding = TextMenuPopupBinding.bind(inflate)
        contentView = binding.root
        measurePopupWindow()
        // The popup is not informed of touches outside its window.
        isOutsideTouchable = false
        // With a null builder, a tap only closes the menu.
        binding.tvCopy.setOnClickListener {
            dismiss()
            builder?.getCopyListener()?.invoke()
        }
        binding.tvCut.setOnClickListener { onCutClick(this, builder, it) }
        binding.tvDel.setOnClickListener {
            dismiss()
            builder?.getDelListener()?.invoke()
        }
    }

    private fun measurePopupWindow() {
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        binding.root.measure(measureSpec, measureSpec)
        // The width is capped at the screen width, while the height is kept as measured. For
        // example, a measured width of 1200 on a 1080-wide screen gives 1080.
        val screenWidth = UiHelper.getScreenWidthDirectly(paintView.context)
        val measuredWidth =
            if (binding.root.measuredWidth > screenWidth) {
                screenWidth
            } else {
                binding.root.measuredWidth
            }
        val measuredHeight = binding.root.measuredHeight
        width = measuredWidth
        height = measuredHeight
    }

    class PopMenuBuilder(val paintView: PaintView) {
        fun builder(): PopupWindowMenu {
            return window
        }

        companion object {
            fun init(paintView: PaintView): PopMenuBuilder {
                return PopMenuBuilder(paintView)
            }

            /** The default cut and delete listeners' run (the Java suppliers' kinds): nothing to do. */
            @JvmStatic
            fun defaultCutAction(): Any = Unit

            @JvmStatic
            fun defaultDeleteAction(): Any = Unit
        }

        /**
         * Created eagerly with this builder. Clicks read the listeners from the builder later, so
         * setters called afterwards still take effect.
         */
        var window = PopupWindowMenu(this, paintView)

        private var copyListener: (() -> Unit) = {}
        fun getCopyListener(): (() -> Unit) {
            return copyListener
        }

        fun setCopyListener(callback: (() -> Unit)): PopMenuBuilder {
            copyListener = callback
            return this
        }

        private var cutListener: (() -> Unit) = {}
        fun getCutListener(): (() -> Unit) {
            return cutListener
        }

        fun setCutListener(callback: (() -> Unit)): PopMenuBuilder {
            cutListener = callback
            return this
        }

        private var delListener: (() -> Unit) = {}
        fun getDelListener(): (() -> Unit) {
            return delListener
        }

        fun setDelListener(callback: (() -> Unit)): PopMenuBuilder {
            delListener = callback
            return this
        }

    }

    fun show() {
        val x: Int
        // First tries placing the menu above the selection. Example: menuY 400, menu height 100,
        // top 36 gives 400-50-36 = 314. With a popup height of 120, the menu stays above only if y
        // is at least 156.
        var y = (paintView.getMenuPositionY() - paintView.getMenuHeightValue() / 2 - top).toInt()
        if (y < height + top) {
            // Not enough room above the selection, show the menu below it
            y = paintView.getMenuPositionY().toInt() + paintView.getMenuHeightValue() / 2 +
                    height + top.toInt()
            // In landscape the limit is UiHelper's screen width, otherwise its screen height. If y
            // comes within two popup heights of that limit, it is pulled up to four heights from
            // it. With a limit of 1080 and a height of 120, any y above 840 becomes 600.
            if (paintView.resources.configuration.orientation == ORIENTATION_LANDSCAPE) {
                if (y > UiHelper.getScreenWidth() - height * 2) {
                    y = UiHelper.getScreenWidth() - height * 4
                }
            } else {
                if (y > UiHelper.getScreenHeight() - height * 2) {
                    y = UiHelper.getScreenHeight() - height * 4
                }
            }
            // In the below case the menu sits beside the rotate icon: to its left if it fits
            // (iconX - width - padding >= 0), otherwise to its right. In RTL the anchor is turned
            // into a negative offset measured from the screen width.
            if (RichUiHelper.isRtl) {
                val c = UiHelper.getScreenWidth() -
                        (if (paintView.getRotateIconPositionX() - width - horizontalPadding >= 0) {
                            paintView.getRotateIconPositionX() - horizontalPadding
                        } else {
                            paintView.getRotateIconPositionX() + width + horizontalPadding
                        }).toInt()
                x = -c
            } else {
                // LTR example: iconX 500, width 300, padding 36 gives 164, so x = 164. With iconX
                // 200 the result would be -136, so x = 200+36 = 236.
                val b = if (paintView.getRotateIconPositionX() - width - horizontalPadding >= 0) {
                    paintView.getRotateIconPositionX() - width - horizontalPadding
                } else {
                    paintView.getRotateIconPositionX() + horizontalPadding
                }
                x = b.toInt()
            }
        } else {
            // In the above case the menu is centred on the selection's x position. Example in LTR:
            // menuX 540 and width 300 give x = 390.
            if (RichUiHelper.isRtl) {
                x = paintView.getMenuPositionX().toInt() - UiHelper.getScreenWidth() + width / 2
            } else {
                x = (paintView.getMenuPositionX() - width / 2).toInt()
            }
        }
        // Posted to the view's message queue, so the menu is shown after the UI thread's current
        // work finishes.
        paintView.post {
            showAsDropDown(paintView, x, y)
        }
    }

    companion object {
        /** The cut button's click: closes the menu, then runs the builder's cut listener. */
        fun onCutClick(menu: PopupWindowMenu, builder: PopMenuBuilder?, view: View) {
            // Closes first. With a null builder, nothing else happens.
            menu.dismiss()
            builder?.getCutListener()?.invoke()
        }
    }
}
