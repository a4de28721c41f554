/*
 * A table toolbar panel that shows or hides with the editor toolbar animation, decides when the
 * table toolbar is needed and fills the shared colour picker list. prepareAnimation and
 * runAnimation switch visibility in one step with no slide: prepareAnimation keys on inTable, and
 * runAnimation keys on isShow. shouldShowTableToolbar combines inTable, the mode and cellSel. On
 * attach the picker items of BucketPanelViewModel are rebuilt and the text colour is activated. On
 * detach the insets listener is removed and this panel's own ViewModel store is cleared.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.ContextThemeWrapper
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.note.baseres.R.string
import com.oplus.note.edgeToEdge.InsetsListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.R.color
import com.oplus.richtext.editor.BucketPanelViewModel
import com.oplus.richtext.editor.BucketPanelViewModel.TableColorPicker
import com.oplus.richtext.editor.R.style
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarFloatAnimator
import com.support.appcompat.R

class TableToolPanel @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyles: Int = 0
) : LinearLayout(context, attr, defStyles), ToolbarFloatAnimator, ViewModelStoreOwner {

    companion object {
        private const val TAG = "TableToolPanel"
    }

    /**
     * Returned as this panel's viewModelStore and cleared on detach; the ViewModel used in
     * onAttachedToWindow comes from the view tree owner instead.
     */
    private val mViewModelStore = ViewModelStore()
    /**
     * setTwoPanel only stores this value; changing it does not resize the panel.
     */
    var twoPanel: Boolean? = null
    /**
     * Read by prepareAnimation to choose the starting visibility and by shouldShowTableToolbar.
     */
    var inTable: Boolean = false

    /**
     * Returned by shouldShowTableToolbar whenever the in-table rule does not already answer true.
     */
    var cellSel: Boolean = false

    var tableColorPanelListener: TableColorPanelListener? = null

    var needShowToolBar = true

    fun setTwoPanel(twoPanel: Boolean) {
        if (this.twoPanel != twoPanel) {
            this.twoPanel = twoPanel
        }
    }

    /**
     * The starting state depends only on inTable, not on the current visibility, and translationY
     * is left as it is.
     */
    override fun prepareAnimation() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onVisibleChange TableToolPanel isVisible:${false}")

        when {
            inTable -> {
                visibility = VISIBLE
            }

            else -> {
                visibility = INVISIBLE
            }
        }
    }

    override fun runAnimation(
        progress: Float,
        isShow: Boolean,
        isZoomWindow: Boolean
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onAnimationProgress TableToolPanel isShow:$isShow isZoomWindow:$isZoomWindow")
        // Progress is ignored: visibility switches on the first call, so the panel appears or
        // disappears in one step.
        if (isShow) {
            visibility = VISIBLE
        } else {
            visibility = INVISIBLE
        }
        // In a zoom window the panel is put back at its rest position; otherwise translationY is
        // left unchanged.
        if (isZoomWindow) {
            translationY = 0F
        }
    }

    fun shouldShowTableToolbar(modeType: Int): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "shouldShowTableToolbar modeType:$modeType isInTable:$inTable isCellSel:$cellSel")

        // Inside a table every mode except 1, 5 and 9 shows the toolbar; for those three modes, or
        // outside a table, the result is cellSel. For example, inTable true with mode 5 and
        // cellSel false gives false, and inTable false with cellSel true gives true.
        if (inTable) {
            when (modeType) {
                1, 9, 5 -> {
                }
                else -> return true
            }
        }

        return cellSel
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The ViewModel comes from the nearest owner up the view tree; with none found the picker
        // list is left alone, but the insets listener is still installed.
        val vm = this.findViewTreeViewModelStoreOwner()
            ?.let { ViewModelProvider(it).get(BucketPanelViewModel::class.java) }
        vm?.also {
            val context = context
            vm.colorPickerItems.apply {
                // clear() empties the list first, so the isEmpty() check passes and all eleven
                // entries are rebuilt on every attach: the default entry, five dark colours, then
                // five light ones.
                clear()
                if (isEmpty()) {
                    // The default entry must stay first. Its color depends on defaultColorMode:
                    // mode 0 uses the light theme colour, any other mode the dark one. If the
                    // chosen value is null it falls back to the theme's primary label color.
                    add(
                        TableColorPicker(
                            context.getString(string.color_default),
                            (if (vm.themeMode.value == 0) vm.lightThemeColor.value else vm.darkThemeColor.value)
                                ?: COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelPrimary),
                            "default",
                            ContextThemeWrapper(context, style.color_default_style)
                        )
                    )

                    // Each entry pairs a localized label, a resolved colour int, a string key and
                    // a context themed with the matching colour style.
                    add(
                        TableColorPicker(
                            context.getString(string.color_dark_orange),
                            context.getColor(color.real_color_dark_orange),
                            "dark_orange",
                            ContextThemeWrapper(context, style.color_dark_orange_style)
                        )
                    )
                    add(
                        TableColorPicker(
                            context.getString(string.color_dark_red),
                            context.getColor(color.real_color_dark_red),
                            "dark_red",
                            ContextThemeWrapper(context, style.color_dark_red_style)
                        )
                    )
                    add(
                        TableColorPicker(
                            context.getString(string.color_dark_blue),
                            context.getColor(color.real_color_dark_blue),
                            "dark_blue",
                            ContextThemeWrapper(context, style.color_dark_blue_style)
                        )
                    )
                    add(
                        TableColorPicker(
                            context.getString(string.color_dark_green),
                            context.getColor(color.real_color_dark_green),
                            "dark_green",
                            ContextThemeWrapper(context, style.color_dark_green_style)
                        )
                    )
                    add(
                        TableColorPicker(
                            context.getString(string.color_dark_gray),
                            context.getColor(color.real_color_dark_grey),
                            "dark_grey",
                            ContextThemeWrapper(context, style.color_dark_gray_style)
                        )
                    )

                    // The light colours follow the dark ones in the same orange, red, blue, green,
                    // grey order, so positions 1 to 5 and 6 to 10 correspond.
                    add(
                        TableColorPicker(
                            context.getString(string.color_light_orange),
                            context.getColor(color.real_color_light_orange),
                            "light_orange",
                            ContextThemeWrapper(context, style.color_light_orange_style)
                        )
                    )
                    add(
                        TableColorPicker(
                            context.getString(string.color_light_red),
                            context.getColor(color.real_color_light_red),
                            "light_red",
                            ContextThemeWrapper(context, style.color_light_red_style)
                        )
                    )
                    add(
                        TableColorPicker(
                            context.getString(string.color_light_blue),
                            context.getColor(color.real_color_light_blue),
                            "light_blue",
                            ContextThemeWrapper(context, style.color_light_blue_style)
                        )
                    )
                    add(
                        TableColorPicker(
                            context.getString(string.color_light_green),
                            context.getColor(color.real_color_light_green),
                            "light_green",
                            ContextThemeWrapper(context, style.color_light_green_style)
                        )
                    )
                    add(
                        TableColorPicker(
                            context.getString(string.color_light_gray),
                            context.getColor(color.real_color_light_grey),
                            "light_grey",
                            ContextThemeWrapper(context, style.color_light_grey_style)
                        )
                    )
                }
            }
            // Runs only when a ViewModel was found, after the list has been rebuilt, and passes
            // the ViewModel's stored selected type and enabled flag.
            vm.activateTextColor(context, vm.selectedColorType, vm.colorEnabled)
        }
        // Installed on attach and removed again in onDetachedFromWindow; requestApplyInsets asks
        // for insets to be dispatched to the newly attached view.
        ViewCompat.setOnApplyWindowInsetsListener(this, InsetsListener { _, _ ->
        })
        ViewCompat.requestApplyInsets(this)
    }

    override fun onDetachedFromWindow() {
        viewModelStore.clear()
        ViewCompat.setOnApplyWindowInsetsListener(this, null)
        super.onDetachedFromWindow()
    }

    /**
     * Every size change is forwarded with no sizes attached, so the listener has to read the
     * panel's dimensions itself.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        tableColorPanelListener?.onSizeChange()
    }

    override val viewModelStore: ViewModelStore
        get() = mViewModelStore

    /**
     * Sets visibility directly, outside the animation calls, and logs the requested value.
     */
    fun setVisible(visibilityState: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setVisible visibilityState:$visibilityState")
        visibility = visibilityState
    }

    interface TableColorPanelListener {
        fun onSizeChange()
    }
}
