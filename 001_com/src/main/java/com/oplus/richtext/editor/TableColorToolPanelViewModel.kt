/*
 * Holds the state of a table color panel. initPickers builds eleven color options from resources:
 * one Default, five dark and five light. It then reapplies the last color type and enabled flag.
 * The selected option lives in one LiveData. Ten mapped Boolean LiveData derive from it, and
 * setColorButtonState applies them to radio buttons. A click toggles the selection and sends the
 * chosen option to tableView as Gson JSON without its themeWrapper. initPickers must run before
 * clicks can match a type, and the LiveData setters must run on the main thread.
 */
package com.oplus.richtext.editor

import android.content.Context
import android.util.Log
import android.view.ContextThemeWrapper
import android.widget.RadioButton
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.TableColorListener

class TableColorToolPanelViewModel : ViewModel() {

    companion object {
        /**
         * Because requireAll is false, a missing attribute arrives as false. Without isNeedScale
         * the button's scale is left untouched, and only the activated state changes.
         */
        @JvmStatic
        @BindingAdapter(value = ["isTableColorActivated", "isNeedScale"], requireAll = false)
        fun setColorButtonState(radioButton: RadioButton, isActivated: Boolean, isNeedScale: Boolean) {
            radioButton.isActivated = isActivated
            if (isNeedScale) {
                radioButton.scaleX = if (isActivated) 1.2f else 1.0f
                radioButton.scaleY = if (isActivated) 1.2f else 1.0f
            }
        }

        /**
         * Resolves the resource against the context's current theme and formats it as "#AARRGGBB".
         * The "and 0xFF" is needed because shr is an arithmetic shift. For 0x80FF0000, shr 24
         * gives a negative value, which masks back to 0x80, so the result is "#80FF0000".
         */
        @JvmStatic
        fun colorToHex(@ColorRes colorId: Int, context: Context): String {
            val colorInt = ContextCompat.getColor(context, colorId)
            return String.format(
                "#%02X%02X%02X%02X",
                (colorInt shr 24) and 0xFF,
                (colorInt shr 16) and 0xFF,
                (colorInt shr 8) and 0xFF,
                colorInt and 0xFF
            )
        }
    }

    /**
     * 表格颜色面板中的一个颜色选项
     *
     * @property text 表的颜色的明文
     * @property color 对应的 hex color string
     * @property type 颜色类型，序列化后传给 [TableColorListener.setTableColorType]
     * @property isDark 是否为深色
     * @property themeWrapper 对应颜色样式的 ContextThemeWrapper，序列化时忽略
     */
    data class TablePanelColorPicker(
        val text: String,
        private var color: String,
        private var type: String,
        private var isDark: Boolean,
        val themeWrapper: ContextThemeWrapper,
    ) {
        /**
         * Gives read access to the private type. The views compare against it, and it is the value
         * written out as "type" in the JSON.
         */
        fun getType(): String = type

        /**
         * This mutates the shared instance held in pickers, so the Default option stays non-dark
         * for every later click and serialization.
         */
        fun disableDark() {
            isDark = false
        }
    }


    /**
     * Gson reads fields reflectively, private ones included, so the output carries text, color,
     * type and isDark. Any field named themeWrapper in any serialized class is skipped.
     */
    private val gson = GsonBuilder()
        .addSerializationExclusionStrategy(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return f.name == "themeWrapper"
            }

            override fun shouldSkipClass(clazz: Class<*>): Boolean {
                return false
            }
        }).create()

    /**
     * These two fields are private and are not read or written elsewhere in this class.
     */
    private val selectedColorIndex = MutableLiveData(1)
    private val selectedColorText = MutableLiveData("")

    // UI state management
    private val _colorEnabled = MutableLiveData(true)
    /**
     * This is the single source for every is…Activated flag below. A null value deactivates all
     * ten.
     */
    private val _selectedColor = MutableLiveData<TablePanelColorPicker?>()
    val colorEnabled: LiveData<Boolean> get() = _colorEnabled
    val selectedPicker: LiveData<TablePanelColorPicker?> get() = _selectedColor
    val pickers = arrayListOf<TablePanelColorPicker>()
    val isDataLoaded = MutableLiveData(false)

    // Computed properties for UI binding
    val isDarkOrangeActivated = _selectedColor.map { it?.getType() == "dark_orange" }
    val isDarkRedActivated = _selectedColor.map { it?.getType() == "dark_red" }
    val isDarkBlueActivated = _selectedColor.map { it?.getType() == "dark_blue" }
    val isDarkGreenActivated = _selectedColor.map { it?.getType() == "dark_green" }
    val isDarkGreyActivated = _selectedColor.map { it?.getType() == "dark_grey" }
    val isLightOrangeActivated = _selectedColor.map { it?.getType() == "light_orange" }
    val isLightRedActivated = _selectedColor.map { it?.getType() == "light_red" }
    val isLightBlueActivated = _selectedColor.map { it?.getType() == "light_blue" }
    val isLightGreenActivated = _selectedColor.map { it?.getType() == "light_green" }
    val isLightGreyActivated = _selectedColor.map { it?.getType() == "light_grey" }


    private var enable = true
    private var colorType: String = ""
    private var cachedDefaultPicker: TablePanelColorPicker? = null

    /**
     * When this is null, clicks still update the selection and button states, but no JSON is sent
     * anywhere.
     */
    var tableView: TableColorListener? = null

    /**
     * This acts as a toggle. If dark_red is selected and dark_red is clicked, the Default option
     * is chosen. If light_blue is clicked instead, the light_blue option is chosen. A type not
     * present in pickers, or an empty list, leaves the selection null, and nothing is sent.
     */
    fun onColorTypeClicked(clickTextColorType: String) {
        _selectedColor.value = if (_selectedColor.value?.getType() == clickTextColorType) {
            pickers.firstOrNull { it.getType() == "Default" }
        } else {
            pickers.firstOrNull { it.getType() == clickTextColorType }
        }
        _selectedColor.value?.let { picker ->
            if (picker.getType() == "Default") {
                picker.disableDark()
            }
            // Setting the same instance again dispatches to observers once more, after disableDark
            // has changed the object in place.
            _selectedColor.value = picker
            // Sends the JSON form of the option, for example with type "dark_red" and isDark true,
            // so the table applies that color.
            tableView?.setTableColorType(gson.toJson(picker))
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TableColorToolPanelViewModel", "activatedTableColorPicker value${_selectedColor.value}")
    }

    /**
     * Rebuilds the list from the given context, so strings and colors follow its current locale
     * and theme. The order is Default first, then dark orange, red, blue, green and grey, then the
     * same five light colors.
     */
    fun initPickers(context: Context) {
        pickers.clear()
        if (pickers.isEmpty()) {
            // The Default option carries the literal "Default" as its color instead of a hex
            // value.
            pickers.add(
                TablePanelColorPicker(
                    text = context.getString(com.oplus.note.baseres.R.string.color_default),
                    color = "Default",
                    type = "Default",
                    isDark = false,
                    themeWrapper = ContextThemeWrapper(context, R.style.color_default_style),
                )
            )
            // These five dark options are created with isDark set to true.
            pickers.add(
                TablePanelColorPicker(
                    text = context.getString(com.oplus.note.baseres.R.string.color_dark_orange),
                    color = colorToHex(com.oplus.richtext.core.R.color.real_color_dark_orange, context),
                    type = "dark_orange",
                    isDark = true,
                    themeWrapper = ContextThemeWrapper(context, R.style.color_dark_orange_style),
                )
            )
            pickers.add(
                TablePanelColorPicker(
                    text = context.getString(com.oplus.note.baseres.R.string.color_dark_red),
                    color = colorToHex(com.oplus.richtext.core.R.color.real_color_dark_red, context),
                    type = "dark_red",
                    isDark = true,
                    themeWrapper = ContextThemeWrapper(context, R.style.color_dark_red_style),
                )
            )
            pickers.add(
                TablePanelColorPicker(
                    text = context.getString(com.oplus.note.baseres.R.string.color_dark_blue),
                    color = colorToHex(com.oplus.richtext.core.R.color.real_color_dark_blue, context),
                    type = "dark_blue",
                    isDark = true,
                    themeWrapper = ContextThemeWrapper(context, R.style.color_dark_blue_style),
                )
            )
            pickers.add(
                TablePanelColorPicker(
                    text = context.getString(com.oplus.note.baseres.R.string.color_dark_green),
                    color = colorToHex(com.oplus.richtext.core.R.color.real_color_dark_green, context),
                    type = "dark_green",
                    isDark = true,
                    themeWrapper = ContextThemeWrapper(context, R.style.color_dark_green_style),
                )
            )
            pickers.add(
                TablePanelColorPicker(
                    text = context.getString(com.oplus.note.baseres.R.string.color_dark_gray),
                    color = colorToHex(com.oplus.richtext.core.R.color.real_color_dark_grey, context),
                    type = "dark_grey",
                    isDark = true,
                    themeWrapper = ContextThemeWrapper(context, R.style.color_dark_gray_style),
                )
            )
            // These five light options are created with isDark set to false.
            pickers.add(
                TablePanelColorPicker(
                    text = context.getString(com.oplus.note.baseres.R.string.color_light_orange),
                    color = colorToHex(com.oplus.richtext.core.R.color.real_color_light_orange, context),
                    type = "light_orange",
                    isDark = false,
                    themeWrapper = ContextThemeWrapper(context, R.style.color_light_orange_style),
                )
            )
            pickers.add(
                TablePanelColorPicker(
                    text = context.getString(com.oplus.note.baseres.R.string.color_light_red),
                    color = colorToHex(com.oplus.richtext.core.R.color.real_color_light_red, context),
                    type = "light_red",
                    isDark = false,
                    themeWrapper = ContextThemeWrapper(context, R.style.color_light_red_style),
                )
            )
            pickers.add(
                TablePanelColorPicker(
                    text = context.getString(com.oplus.note.baseres.R.string.color_light_blue),
                    color = colorToHex(com.oplus.richtext.core.R.color.real_color_light_blue, context),
                    type = "light_blue",
                    isDark = false,
                    themeWrapper = ContextThemeWrapper(context, R.style.color_light_blue_style),
                )
            )
            pickers.add(
                TablePanelColorPicker(
                    text = context.getString(com.oplus.note.baseres.R.string.color_light_green),
                    color = colorToHex(com.oplus.richtext.core.R.color.real_color_light_green, context),
                    type = "light_green",
                    isDark = false,
                    themeWrapper = ContextThemeWrapper(context, R.style.color_light_green_style),
                )
            )
            pickers.add(
                TablePanelColorPicker(
                    text = context.getString(com.oplus.note.baseres.R.string.color_light_gray),
                    color = colorToHex(com.oplus.richtext.core.R.color.real_color_light_grey, context),
                    type = "light_grey",
                    isDark = false,
                    themeWrapper = ContextThemeWrapper(context, R.style.color_light_grey_style),
                )
            )
        }
        // Replays the last stored type and flag. On the first call these are "" and true, which
        // matches no option, so a fresh Default option with isDark true is selected.
        activateTextColor(context, colorType, enable)
    }

    /**
     * Activate text color type
     *
     * @param enable 是否可用
     * @param colorType 表格颜色类型
     */
    fun activateTextColor(context: Context, colorType: String, enable: Boolean) {
        // Both values are stored so that a later initPickers call can restore this state after
        // rebuilding the list.
        this.enable = enable
        this.colorType = colorType
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TableColorToolPanelViewModel", "activeTextColorType: enable=$enable, colorType=$colorType")

        // Only the lowercase "default" reaches the cached branch. Any other type is searched for
        // in pickers, and when no option matches, a new "Default" option with isDark true is built
        // on each call.
        _selectedColor.value = if (colorType != "default") {
            pickers.find { it.getType() == colorType }
                ?: TablePanelColorPicker(
                    text = context.getString(com.oplus.note.baseres.R.string.color_default),
                    color = "Default",
                    type = "Default",
                    isDark = true,
                    themeWrapper = ContextThemeWrapper(context, R.style.color_default_style),
                )
        } else {
            (cachedDefaultPicker ?: TablePanelColorPicker(
                text = context.getString(com.oplus.note.baseres.R.string.color_default),
                color = colorToHex(com.oplus.richtext.core.R.color.transparent, context),
                type = "default",
                isDark = true,
                themeWrapper = ContextThemeWrapper(context, R.style.color_default_style),
            ).also { cachedDefaultPicker = it })
        }
        // The enabled flag is published after the selection, so observers of colorEnabled see the
        // new selection already in place.
        _colorEnabled.value = enable
    }
}
