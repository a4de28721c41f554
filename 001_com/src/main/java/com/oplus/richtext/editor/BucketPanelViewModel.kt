/*
 * Holds the state of a table text-formatting panel as LiveData for observers and passes formatting
 * actions on to an attached TextStyleListener. Each style toggle takes the inverse of the tapped
 * view's activated flag, sends it to styleTarget, copies it into LiveData and reports a tracking
 * event. activateTextColor turns a colour type into a TableColorPicker and publishes it through
 * selectedColor. The picker comes from a cached default, from colorPickerItems, or from a
 * theme-based fallback, so colorPickerItems must be filled before non-default types can match.
 */
package com.oplus.richtext.editor

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.utils.OplusTrackReporter
import com.oplus.richtext.editor.view.TextStyleListener

class BucketPanelViewModel : ViewModel() {
    /**
     * Optional receiver of style changes; when it is null, the toggles still update their LiveData
     * and tracking.
     */
    var styleTarget: TextStyleListener? = null
    var paintBucketListener: PaintBucketClickListener? = null
    var defaultColorPicker: TableColorPicker? = null

    val darkThemeColor = MutableLiveData<Int?>(null)

    val colorAliases = mapOf(
        "real_color_dark_orange" to "dark_orange",
        "real_color_dark_red" to "dark_red",
        "real_color_dark_blue" to "dark_blue",
        "real_color_dark_green" to "dark_green",
        "real_color_dark_grey" to "dark_grey",
        "real_color_light_orange" to "light_orange",
        "real_color_light_red" to "light_red",
        "real_color_light_blue" to "light_blue",
        "real_color_light_green" to "light_green",
        "real_color_light_grey" to "light_grey"
    )
    val lightThemeColor = MutableLiveData<Int?>(null)

    // 0 selects the light theme color, anything else the dark one
    val themeMode = MutableLiveData<Int?>(1)

    val textContent = MutableLiveData("")
    val boldEnabled = MutableLiveData(false)
    val italicEnabled = MutableLiveData(false)
    val underlineEnabled = MutableLiveData(false)
    val strikethroughEnabled = MutableLiveData(false)
    val undoEnabled = MutableLiveData(false)
    val redoEnabled = MutableLiveData(false)
    val hideKeyboardEnabled = MutableLiveData(false)
    val focusVisible = MutableLiveData(false)
    val focusModeEnabled = MutableLiveData("")
    val hideKeyboardVisible = MutableLiveData(false)
    val textStyleVisible = MutableLiveData(true)
    val highlightEnabled = MutableLiveData(true)
    val alignEnabled = MutableLiveData(true)
    val listEnabled = MutableLiveData(true)
    val indentEnabled = MutableLiveData(true)
    val fontEnabled = MutableLiveData(true)
    val colorPanelEnabled = MutableLiveData(true)
    val selectedColor = MutableLiveData<TableColorPicker>()
    // Whether the table's colour panel is showing; its show and hide callbacks set it.
    val isColorPanelShowing = MutableLiveData(false)
    /**
     * Searched by type in activateTextColor; while it is empty, every type other than "default"
     * falls back to a built picker.
     */
    val colorPickerItems = arrayListOf<TableColorPicker>()
    val colorPaletteExpanded = MutableLiveData(false)
    val colorPickerVisible = MutableLiveData(false)

    /**
     * Both fields record the arguments of the latest activateTextColor call.
     */
    var selectedColorType: String = ""
    var colorEnabled: Boolean = true

    data class TableColorPicker(
        val text: String,
        val color: Int,
        val type: String,
        val themeWrapper: ContextThemeWrapper,
    )

    interface PaintBucketClickListener {
        fun onPaintBucketClick()
    }

    /**
     * Sets colorEnabled and selectedColorType first, then resolves and publishes the picker, and
     * only then updates colorPanelEnabled.
     */
    fun activateTextColor(context: Context, colorType: String, enabled: Boolean) {
        colorEnabled = enabled
        selectedColorType = colorType
        NoteLoggers.untitledLogger.log(
            3,
            "TableToolPanelViewModel",
            "activeTextColorType: enable=$enabled, colorType=$colorType"
        )
        selectedColor.value =
            if (colorType == "default") {
                // Built on the first "default" request and reused after that, so later calls
                // ignore their context's strings and theme for this case.
                defaultColorPicker ?: run {
                    val colorDefaultText = context.getString(com.oplus.note.baseres.R.string.color_default)
                    val colorValue = context.getColor(com.oplus.richtext.core.R.color.transparent)
                    val themeWrapper = ContextThemeWrapper(context, R.style.color_default_style)
                    TableColorPicker(colorDefaultText, colorValue, "default", themeWrapper).also {
                        defaultColorPicker = it
                    }
                }
            } else {
                // 查找可用的颜色选项
                colorPickerItems.find { it.type == colorType }
                    ?: // 如果找不到，使用默认颜色
                    TableColorPicker(
                        context.getString(com.oplus.note.baseres.R.string.color_default),
                        (if (themeMode.value == 0) {
                            // Example: with themeMode 0 and lightThemeColor set, that colour is
                            // used; with themeMode 1 and darkThemeColor still null, the colour
                            // comes from the couiColorLabelPrimary theme attribute.
                            lightThemeColor.value
                        } else {
                            darkThemeColor.value
                        }) ?: COUIContextUtil.getAttrColor(
                            context, com.support.appcompat.R.attr.couiColorLabelPrimary
                        ),
                        "dark_orange",
                        themeWrapper = ContextThemeWrapper(context, R.style.color_default_style)
                    )
            }
        // Mirrors the enabled flag into the panel state after selectedColor has already been
        // emitted.
        colorPanelEnabled.value = enabled
    }

    fun toggleBold(view: View) {
        // The new state is the inverse of the view's current activated flag; this method does not
        // change the view's own flag.
        styleTarget?.setBold(!view.isActivated)
        boldEnabled.value = !view.isActivated
        OplusTrackReporter.trackTableTool(1, view.context)
    }

    fun toggleItalic(view: View) {
        styleTarget?.setItalic(!view.isActivated)
        italicEnabled.value = !view.isActivated
        OplusTrackReporter.trackTableTool(2, view.context)
    }

    fun toggleStrikethrough(view: View) {
        styleTarget?.setStrikethrough(!view.isActivated)
        strikethroughEnabled.value = !view.isActivated
        OplusTrackReporter.trackTableTool(4, view.context)
    }

    fun toggleUnderline(view: View) {
        styleTarget?.setUnderline(!view.isActivated)
        underlineEnabled.value = !view.isActivated
        OplusTrackReporter.trackTableTool(3, view.context)
    }
}
