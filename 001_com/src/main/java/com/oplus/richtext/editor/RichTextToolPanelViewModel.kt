/*
 * Holds the rich-text tool panel's state as LiveData and forwards formatting choices to the
 * attached RichTextCommands editor. Four colour lists (text, highlight, underline, wavy line) are
 * built from resources only while they are empty, and entries are matched later by their type
 * string. The last type chosen in each list is saved to the note_mode preferences and read back
 * when the panel is set up. A caller attaches the editor, then calls initRichToolParamsAndData,
 * and may later call updateToolPanel. observeParaStyle keeps one font-loading coroutine running;
 * release cancels it and detaches the editor.
 */
package com.oplus.richtext.editor

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.repo.paragraph.bean.ParaStyle
import com.oplus.richtext.editor.view.RichTextCommands
import com.support.appcompat.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.oplus.note.baseres.R as BaseR
import com.oplus.richtext.core.R as CoreR

class RichTextToolPanelViewModel : ViewModel() {
    /**
     * The single font-loading coroutine: observeParaStyle cancels it before starting a new one,
     * and release cancels it and clears it.
     */
    var paraStyleJob: Job? = null
    /**
     * Null until an editor is attached and again after release; every editor call goes through ?.,
     * so commands are dropped while it is null.
     */
    var richTextView: RichTextCommands? = null

    /** The fragment hands the editor's command target in under this name; the panel reads [richTextView]. */
    var richToolItemClickListener: RichTextCommands?
        get() = richTextView
        set(value) {
            richTextView = value
        }

    /**
     * The preference helpers are static so they work without a ViewModel instance; each one uses
     * the file note_mode opened in private mode (0).
     */
    companion object {
        private const val DEFAULT = "default"
        private const val HIGHLIGHTED = "--highlighted"
        private const val TEXTSTYLE = "--textStyle"
        /**
         * Preference keys that hold the type string of the colour last chosen in each list.
         */
        private const val SP_BACKGROUND_PICK_COLOR_TYPE = "background_pick_color_type"
        private const val SP_TEXT_PICK_COLOR_TYPE = "text_pick_color_type"
        private const val SP_UNDERLINE_PICK_COLOR_TYPE = "underline_pick_color_type"
        private const val SP_WAVYLINE_PICK_COLOR_TYPE = "wavyline_pick_color_type"

        @JvmStatic
        fun saveBackgroundColorType(context: Context?, colorPicker: TextColorPicker?) {
            if (context == null) {
                NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "setUseBackGroundColorType context is null return null")
                return
            }
            val colorType = colorPicker?.type ?: return
            // commit() writes synchronously on the calling thread; a null picker returns before
            // the file is opened, so the previous choice stays stored.
            context.getSharedPreferences("note_mode", 0).edit().also {
                it.putString(SP_BACKGROUND_PICK_COLOR_TYPE, colorType)
                it.commit()
            }
        }

        @JvmStatic
        fun saveTextColorType(context: Context?, colorPicker: TextColorPicker?) {
            if (context == null) {
                NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "setUseTextColorType context is null return null")
                return
            }
            NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "setUseTextColorType colorPicker:$colorPicker")
            val colorType = colorPicker?.type ?: return
            context.getSharedPreferences("note_mode", 0).edit().also {
                it.putString(SP_TEXT_PICK_COLOR_TYPE, colorType)
                it.commit()
            }
        }

        /**
         * Underline and wavy-line types are stored under separate keys, although both lists share
         * the same picker objects and type strings.
         */
        @JvmStatic
        fun saveUnderlineColorType(context: Context?, colorPicker: TextColorPicker?) {
            if (context == null) {
                NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "setUseUnderLineColorType context is null")
                return
            }
            val colorType = colorPicker?.type ?: return
            context.getSharedPreferences("note_mode", 0).edit().also {
                it.putString(SP_UNDERLINE_PICK_COLOR_TYPE, colorType)
                it.commit()
            }
        }

        @JvmStatic
        fun saveWavyLineColorType(context: Context?, colorPicker: TextColorPicker?) {
            if (context == null) {
                NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "setUseWavyLineColorColorType context is null")
                return
            }
            val colorType = colorPicker?.type ?: return
            context.getSharedPreferences("note_mode", 0).edit().also {
                it.putString(SP_WAVYLINE_PICK_COLOR_TYPE, colorType)
                it.commit()
            }
        }

        // Mode 0 takes the primary override, any other mode the secondary one.
        @JvmStatic
        fun resolveDefaultTextColor(
            context: Context,
            colorMode: Int?,
            primaryOverride: Int?,
            secondaryOverride: Int?,
        ): Int {
            // colorMode null also takes the secondary branch. Example: colorMode 1 (the initial
            // value) with secondaryOverride null falls back to the theme's couiColorLabelPrimary
            // attribute colour.
            val override = if (colorMode == 0) primaryOverride else secondaryOverride
            return override ?: COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelPrimary)
        }
    }

    /**
     * Skin colour overrides written by updateSkinColors; null means the theme label colour is used
     * for the default text and line colour.
     */
    val primaryColorOverride = MutableLiveData<Int?>(null)
    val secondaryColorOverride = MutableLiveData<Int?>(null)
    /**
     * Starts at 1, so resolveDefaultTextColor uses secondaryColorOverride until something sets the
     * mode to 0.
     */
    val colorMode = MutableLiveData<Int?>(1)
    val currentFontFamily = MutableLiveData("")
    /**
     * Marker string for the current selection; each is* flag below is true when it contains the
     * matching marker.
     */
    val selectedText = MutableLiveData("")
    val isTextBold: LiveData<Boolean> = selectedText.map { it.contains(TEXTSTYLE + NoteViewRichEditConst.TEXT_STYLE_BOLD) }
    val isTextItalic: LiveData<Boolean> = selectedText.map { it.contains(TEXTSTYLE + NoteViewRichEditConst.TEXT_STYLE_ITALIC) }
    val isTextUnderline: LiveData<Boolean> = selectedText.map { it?.contains(NoteViewRichEditConst.TEXT_UNDER_LINE) == true }
    val isTextStrike: LiveData<Boolean> = selectedText.map { it?.contains(NoteViewRichEditConst.TEXT_DELETE_LINE) == true }
    /**
     * Every highlight type starts with --highlighted, so any highlight colour turns this flag on.
     */
    val isTextHighlighted: LiveData<Boolean> = selectedText.map { it.contains(HIGHLIGHTED) }

    /**
     * Toggle states that the panel flips itself; they are kept apart from the derived is* flags
     * above.
     */
    val boldActive = MutableLiveData(false)
    val italicActive = MutableLiveData(false)
    val underlineActive = MutableLiveData(false)
    val strikeActive = MutableLiveData(false)
    val highlightActive = MutableLiveData(false)
    val bulletActive = MutableLiveData(false)
    val bulletListActive = MutableLiveData(false)
    val formatPainterEnabled = MutableLiveData(true)
    val isColorPickerShowing = MutableLiveData(false)
    val wavyLineActive = MutableLiveData(false)
    val mutableStyle = MutableLiveData<ParaStyle>()
    val mutableDownloadLoadResult = MutableLiveData<Boolean>()
    val numberedActive = MutableLiveData(false)
    val quoteActive = MutableLiveData(false)
    val checkboxActive = MutableLiveData(false)
    val textAlign = MutableLiveData("")
    val isAlignStart: LiveData<Boolean> = textAlign.map { false }
    val isAlignCenter: LiveData<Boolean> = textAlign.map { false }
    val horizontalRuleVisible = MutableLiveData(true)
    val tableVisible = MutableLiveData(true)
    val linkUrl = MutableLiveData<String?>(null)
    val imageVisible = MutableLiveData(true)
    val audioVisible = MutableLiveData(true)
    val underlineColorEnabled = MutableLiveData(true)
    val linkVisible = MutableLiveData(true)
    val fontSizeVisible = MutableLiveData(true)
    val fontFamilyVisible = MutableLiveData(true)
    val indentVisible = MutableLiveData(true)
    val listVisible = MutableLiveData(true)
    val undoEnabled = MutableLiveData(true)
    val redoEnabled = MutableLiveData(true)
    val clearFormatEnabled = MutableLiveData(true)
    val toolbarEnabled = MutableLiveData(true)
    val paintEnabled = MutableLiveData(true)
    /**
     * pasteEnabled and pasteEnabledState are the same LiveData object as paintEnabled, so writing
     * any of the three changes all of them.
     */
    val pasteEnabled = paintEnabled
    val pasteEnabledState = pasteEnabled
    val textColorEnabled = MutableLiveData(true)
    val bgColorEnabled = MutableLiveData(true)
    val wavyLineEnabled = MutableLiveData(true)
    /**
     * The selected picker in each category; it is null when no entry in its list matches the
     * requested type.
     */
    val textColorPicker = MutableLiveData<TextColorPicker?>()
    val bgColorPicker = MutableLiveData<TextColorPicker?>()
    val underlinePicker = MutableLiveData<TextColorPicker?>()
    val wavyLinePicker = MutableLiveData<TextColorPicker?>()
    /**
     * Starts at size 16, separately from the textSizes list.
     */
    val textSizePicker = MutableLiveData(TextSizePicker(16))
    /**
     * Each picker list is filled only while empty; resetColorPickConfigs and updateSkinColors
     * empty lists so the next activate call rebuilds them from current resources.
     */
    val textColorPickers = ArrayList<TextColorPicker>()
    val bgColorPickers = ArrayList<TextColorPicker>()
    val underlinePickers = ArrayList<TextColorPicker>()
    val wavyLinePickers = ArrayList<TextColorPicker>()
    val textSizes = ArrayList<TextSizePicker>()
    /**
     * The last enable flag and colour type passed to activeTextColorType; updateToolPanel reuses
     * the flag.
     */
    var textColorPickEnabled = true
    var textColorType: String? = null
    /**
     * Built once with the tertiary label colour on the first text-list build and kept afterwards;
     * it is not added to textColorPickers.
     */
    var defaultTextPicker: TextColorPicker? = null
    val isParaStyleVisible = MutableLiveData(false)
    val isFontPickerVisible = MutableLiveData(false)
    val isTableMenuVisible = MutableLiveData(false)
    val isPreviewVisible = MutableLiveData(false)

    init {
        textAlign.map { it == RichTextConst.TEXT_ALIGN_JUSTIFY }
    }

    /**
     * Seven sizes in this fixed order; the isEmpty guard makes repeated calls do nothing until
     * resetColorPickConfigs clears the list.
     */
    fun initTextSizes(context: Context) {
        if (textSizes.isEmpty()) {
            textSizes.add(TextSizePicker(context.resources.getInteger(BaseR.integer.size_30)))
            textSizes.add(TextSizePicker(context.resources.getInteger(BaseR.integer.size_24)))
            textSizes.add(TextSizePicker(context.resources.getInteger(BaseR.integer.size_20)))
            textSizes.add(TextSizePicker(context.resources.getInteger(BaseR.integer.size_18)))
            textSizes.add(TextSizePicker(context.resources.getInteger(BaseR.integer.size_16)))
            textSizes.add(TextSizePicker(context.resources.getInteger(BaseR.integer.size_14)))
            textSizes.add(TextSizePicker(context.resources.getInteger(BaseR.integer.size_12)))
        }
    }

    fun initUnderlinePickers(context: Context) {
        // The default colour follows colorMode and the skin overrides. All six pickers are created
        // on every call, even when both lists are already full, and are then dropped.
        val defaultColor = TextColorPicker(
            RichTextToolPanelViewModel.resolveDefaultTextColor(
                context,
                colorMode.value,
                primaryColorOverride.value,
                secondaryColorOverride.value,
            ),
            null,
            context.getString(BaseR.string.color_default),
            DEFAULT,
        )
        val orangeColor = TextColorPicker(
            context.getColor(CoreR.color.line_pick_color_orange),
            null,
            context.getString(BaseR.string.color_orange),
            "--underlineOrangeColor",
        )
        val redColor = TextColorPicker(
            context.getColor(CoreR.color.text_pick_color_red),
            null,
            context.getString(BaseR.string.color_red),
            "--underlineRedColor",
        )
        val blueColor = TextColorPicker(
            context.getColor(CoreR.color.text_pick_color_blue),
            null,
            context.getString(BaseR.string.color_blue),
            "--underlineBlueColor",
        )
        val greenColor = TextColorPicker(
            context.getColor(CoreR.color.line_pick_color_green),
            null,
            context.getString(BaseR.string.color_green),
            "--underlineGreenColor",
        )
        val grayColor = TextColorPicker(
            context.getColor(CoreR.color.text_pick_color_gray),
            null,
            context.getString(BaseR.string.color_gray),
            "--underlinGrayColor",
        )
        // The same six instances go into both lists, so wavy-line types also carry the --underline
        // prefix, and one type string finds the same object in either list.
        if (underlinePickers.isEmpty()) {
            underlinePickers.add(defaultColor)
            underlinePickers.add(orangeColor)
            underlinePickers.add(redColor)
            underlinePickers.add(blueColor)
            underlinePickers.add(greenColor)
            underlinePickers.add(grayColor)
        }
        if (wavyLinePickers.isEmpty()) {
            wavyLinePickers.add(defaultColor)
            wavyLinePickers.add(orangeColor)
            wavyLinePickers.add(redColor)
            wavyLinePickers.add(blueColor)
            wavyLinePickers.add(greenColor)
            wavyLinePickers.add(grayColor)
        }
        // Also fills textSizes, since setActiveUnderlineColorType and setActiveWavyLineColorType
        // reach the size list only through this method.
        initTextSizes(context)
    }

    fun observeParaStyle(isUnfolding: Boolean) {
        // Cancelling first keeps at most one collection running; each call restarts it with the
        // layout class for the new state.
        paraStyleJob?.cancel()
        paraStyleJob = viewModelScope.launch {
            try {
                DoodleStyleHelper.getRepository().getDownloadedFontFiles(
                    when {
                        OplusFeatureConfigManagerProxy.isTablet() -> "tablet"
                        OplusFeatureConfigManagerProxy.isFoldScreen() && isUnfolding -> "foldScreen"
                        else -> "common"
                    },
                ).collect(FontListCollector(this@RichTextToolPanelViewModel))
            } catch (t: Throwable) {
                NoteLoggers.untitledLogger.error("RichTextToolPanelViewModel", "Failed to load fonts , ${t.message}")
            }
        }
    }

    /** Fills the colour and size lists and selects the colours last used, as saved in note_mode. */
    fun initRichToolParamsAndData(context: Context) {
        // With colorType null these two calls build their lists and leave the selected pickers
        // null. The preference lookups below then set the pickers, and the lists must exist before
        // those lookups or they return null.
        activeTextColorType(context, null, textColorPickEnabled, false)
        // A null bgColorEnabled counts as enabled.
        setActiveBackgroundColorType(context, null, bgColorEnabled.value ?: true, false)
        initUnderlinePickers(context)
        // When nothing is saved, the lookups give the text list's default entry, the blue
        // underline entry and the green wavy-line entry.
        textColorPicker.value = getUseTextColorPicker(context)
        bgColorPicker.value = getUseBackgroundColorPicker(context)
        underlinePicker.value = getUseUnderlineColorPicker(context)
        wavyLinePicker.value = getUseWavyLineColorPicker(context)
    }

    /** Rebuilds the colour lists for the current resources, keeping the selected colour types. */
    fun updateToolPanel(context: Context) {
        // Types are read before resetColorPickConfigs empties the lists; the rebuilt pickers carry
        // current resource colours and are matched back by these strings.
        val textType = textColorPicker.value?.type
        val bgType = bgColorPicker.value?.type
        val underlineType = underlinePicker.value?.type
        val wavyLineType = wavyLinePicker.value?.type
        // Also clears textSizes, which the first activate call below rebuilds.
        resetColorPickConfigs(context)
        // isSaveValue is false so the rebuild does not overwrite the stored choices.
        activeTextColorType(context, textType, textColorPickEnabled, false)
        setActiveBackgroundColorType(context, bgType, bgColorEnabled.value ?: true, false)
        setActiveUnderlineColorType(context, underlineType, underlineColorEnabled.value ?: true, false)
        setActiveWavyLineColorType(context, wavyLineType, wavyLineEnabled.value ?: true, false)
    }

    /** A hidden panel closes its pickers and popups and takes no input. */
    fun updatePanelVisibility(context: Context?, visible: Boolean) {
        // Showing the panel again turns input back on but reopens none of the popups.
        toolbarEnabled.value = visible
        if (!visible) {
            isColorPickerShowing.value = false
            isParaStyleVisible.value = false
            isFontPickerVisible.value = false
            isTableMenuVisible.value = false
            isPreviewVisible.value = false
        }
    }

    /** The paragraph style fonts depend on whether a fold screen is unfolded. */
    fun updateUnfoldState(isUnfolding: Boolean) {
        observeParaStyle(isUnfolding)
    }

    fun release(context: Context) {
        // After release every editor command does nothing until a new richTextView is attached;
        // calling observeParaStyle again starts a new job.
        paraStyleJob?.cancel()
        paraStyleJob = null
        richTextView = null
    }

    /** Marks (highlight, underline, wavy line, divider) apply only while the panel takes input from an editor. */
    fun canEnterMarkState(): Boolean = richTextView != null && toolbarEnabled.value != false

    fun enterDraftDividerMode() {
        insertHorizontalRule("solid")
    }

    fun changeTextBackgroundState() {
        // Turning off sends a null type. Turning on sends the selected highlight, or the first
        // list entry when none is selected, or null if the list is still empty.
        if (highlightActive.value == true) {
            highlightActive.value = false
            richTextView?.setTextHighlight(null)
        } else {
            highlightActive.value = true
            richTextView?.setTextHighlight(bgColorPicker.value?.type ?: bgColorPickers.firstOrNull()?.type)
        }
    }

    fun changeUnderlineState() {
        // Toggles from the stored flag, with null counting as off. On sends the selected underline
        // type or default; off sends null to remove the solid underline.
        val active = underlineActive.value != true
        underlineActive.value = active
        richTextView?.setUnderline("solid", if (active) underlinePicker.value?.type ?: DEFAULT else null)
    }

    fun changeWavyLineState() {
        // Same toggle as the underline, using the wavy style and the wavy-line picker.
        val active = wavyLineActive.value != true
        wavyLineActive.value = active
        richTextView?.setUnderline("wavy", if (active) wavyLinePicker.value?.type ?: DEFAULT else null)
    }

    fun toggleTextAlign(view: View, align: String) {
        // Choosing a new alignment only tells the editor and leaves textAlign unchanged; choosing
        // the current one again resets both textAlign and the editor to start.
        if (this.textAlign.value != align) {
            this.richTextView?.setTextAlign(align)
        } else {
            this.textAlign.value = "start"
            this.richTextView?.setTextAlign("start")
        }
    }

    fun insertHorizontalRule(hrStyle: String) {
        this.richTextView?.addHorizontalRule(hrStyle)
    }

    fun onTextHighlightItemClick(context: Context, textColorPicker: TextColorPicker?) {
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "onTextHighlightItemClick picker:$textColorPicker")
        // The check uses TextColorPicker.equals and avoids notifying observers when the same
        // colour is clicked again; the editor call and the save still run.
        if (this.bgColorPicker.value != textColorPicker) {
            this.bgColorPicker.value = textColorPicker
        }
        // A null picker sends null to the editor and saves nothing.
        this.richTextView?.setTextHighlight(textColorPicker?.type)
        RichTextToolPanelViewModel.saveBackgroundColorType(context, textColorPicker)
    }

    fun applyTextStyle(view: View, clickTextStyle: String) {
        // The style is applied when the button is not activated and removed when it is, so the
        // view's activated state must match the current selection.
        this.richTextView?.setTextStyle(clickTextStyle, !view.isActivated)
    }

    fun onUnderlineItemClick(context: Context, textColorPicker: TextColorPicker?) {
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "onUnderlineItemClick picker:$textColorPicker")
        if (this.underlinePicker.value != textColorPicker) {
            this.underlinePicker.value = textColorPicker
        }
        this.richTextView?.setUnderline("solid", textColorPicker?.type)
        RichTextToolPanelViewModel.saveUnderlineColorType(context, textColorPicker)
    }

    fun onWavyLineItemClick(context: Context, textColorPicker: TextColorPicker?) {
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "onWavylineItemClick picker:$textColorPicker")
        if (this.wavyLinePicker.value != textColorPicker) {
            this.wavyLinePicker.value = textColorPicker
        }
        this.richTextView?.setUnderline("wavy", textColorPicker?.type)
        RichTextToolPanelViewModel.saveWavyLineColorType(context, textColorPicker)
    }

    fun resetColorPickConfigs(context: Context) {
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "resetTextColorPickConfigs")
        // Empties every list, including textSizes; the selected pickers keep their old objects
        // until an activate call matches them again.
        textColorPickers.clear()
        bgColorPickers.clear()
        underlinePickers.clear()
        wavyLinePickers.clear()
        textSizes.clear()
    }

    fun setActiveBackgroundColorType(context: Context, colorType: String?, enable: Boolean, isSaveValue: Boolean) {
        val logger = NoteLoggers.untitledLogger
        logger.debug("RichTextToolPanelViewModel", "setActiveBackGroundColorType: enable=$enable, colorType=$colorType")
        // Highlight entries carry an icon background colour and have no default entry, so
        // colorType default or null selects nothing.
        if (bgColorPickers.size == 0) {
            if (bgColorPickers.isEmpty()) {
                bgColorPickers.add(
                    TextColorPicker(
                        context.getColor(CoreR.color.bg_pick_color_yellow),
                        context.getColor(CoreR.color.ic_bg_pick_color_yellow),
                        context.getString(BaseR.string.color_yellow),
                        "--highlightedYellowColor",
                    ),
                )
                bgColorPickers.add(
                    TextColorPicker(
                        context.getColor(CoreR.color.bg_pick_color_red),
                        context.getColor(CoreR.color.ic_bg_pick_color_red),
                        context.getString(BaseR.string.color_red),
                        "--highlightedRedColor",
                    ),
                )
                bgColorPickers.add(
                    TextColorPicker(
                        context.getColor(CoreR.color.bg_pick_color_blue),
                        context.getColor(CoreR.color.ic_bg_pick_color_blue),
                        context.getString(BaseR.string.color_blue),
                        "--highlightedBlueColor",
                    ),
                )
                bgColorPickers.add(
                    TextColorPicker(
                        context.getColor(CoreR.color.bg_pick_color_green),
                        context.getColor(CoreR.color.ic_bg_pick_color_green),
                        context.getString(BaseR.string.color_green),
                        "--highlightedGreenColor",
                    ),
                )
            }
            // Built here too, so the size list exists whichever activate call runs first.
            initTextSizes(context)
        }
        bgColorEnabled.value = enable
        bgColorPicker.value = this.findMatchedPickerColor(2, colorType)
        if (isSaveValue) {
            RichTextToolPanelViewModel.saveBackgroundColorType(context, bgColorPicker.value)
        }
    }

    /** A new skin's text colours: the default colour picker is made again from them on the next activeTextColorType. */
    fun updateSkinColors(context: Context, primary: Int, secondary: Int) {
        // Only the text list is cleared; the underline and wavy-line lists keep the default colour
        // they were built with until they are emptied.
        primaryColorOverride.value = primary
        secondaryColorOverride.value = secondary
        textColorPickers.clear()
    }

    fun activeTextColorType(context: Context?, colorType: String? = null, enable: Boolean, isSaveValue: Boolean = true) {
        // A null context returns before any state changes, including textColorPickEnabled.
        if (context == null) return
        textColorPickEnabled = enable
        textColorType = colorType
        val logger = NoteLoggers.untitledLogger
        logger.debug("RichTextToolPanelViewModel", "activeTextColorType: enable=$enable, colorType=$colorType")
        // The list is built only while empty, so a later call with a new colorMode or override
        // keeps the old default colour until the list is cleared.
        if (textColorPickers.size == 0) {
            logger.debug("RichTextToolPanelViewModel", "initColorPickConfigs")
            val defaultColor = TextColorPicker(
                RichTextToolPanelViewModel.resolveDefaultTextColor(
                    context,
                    colorMode.value,
                    primaryColorOverride.value,
                    secondaryColorOverride.value,
                ),
                null,
                context.getString(BaseR.string.color_default),
                DEFAULT,
            )
            val orangeColor = TextColorPicker(
                context.getColor(CoreR.color.text_pick_color_orange),
                null,
                context.getString(BaseR.string.color_orange),
                "--orangeColor",
            )
            val redColor = TextColorPicker(
                context.getColor(CoreR.color.text_pick_color_red),
                null,
                context.getString(BaseR.string.color_red),
                "--redColor",
            )
            val blueColor = TextColorPicker(
                context.getColor(CoreR.color.text_pick_color_blue),
                null,
                context.getString(BaseR.string.color_blue),
                "--blueColor",
            )
            val greenColor = TextColorPicker(
                context.getColor(CoreR.color.text_pick_color_green),
                null,
                context.getString(BaseR.string.color_green),
                "--greenColor",
            )
            val grayColor = TextColorPicker(
                context.getColor(CoreR.color.text_pick_color_gray),
                null,
                context.getString(BaseR.string.color_gray),
                "--grayColor",
            )
            if (defaultTextPicker == null) {
                defaultTextPicker = TextColorPicker(
                    COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelTertiary),
                    null,
                    context.getString(BaseR.string.color_default),
                    DEFAULT,
                )
            }
            if (textColorPickers.isEmpty()) {
                textColorPickers.add(defaultColor)
                textColorPickers.add(orangeColor)
                textColorPickers.add(redColor)
                textColorPickers.add(blueColor)
                textColorPickers.add(greenColor)
                textColorPickers.add(grayColor)
            }
            initTextSizes(context)
        }
        textColorEnabled.value = enable
        // Example: colorType --redColor selects the red entry; colorType null, the default
        // argument, leaves the selection null.
        textColorPicker.value = findMatchedPickerColor(1, colorType)
        // With isSaveValue true (the default) the matched picker is saved; a null match saves
        // nothing, so the stored type stays.
        if (isSaveValue) {
            RichTextToolPanelViewModel.saveTextColorType(context, textColorPicker.value)
        }
    }

    fun setActiveUnderlineColorType(context: Context, colorType: String?, enable: Boolean, isSaveValue: Boolean) {
        val logger = NoteLoggers.untitledLogger
        logger.debug("RichTextToolPanelViewModel", "setActiveUnderLineColorType: enable=$enable, colorType=$colorType")
        // initUnderlinePickers fills both line lists, so this call also builds the wavy-line list
        // if it is empty.
        if (underlinePickers.size == 0) {
            initUnderlinePickers(context)
        }
        underlineColorEnabled.value = enable
        underlinePicker.value = findMatchedPickerColor(3, colorType)
        if (isSaveValue) {
            RichTextToolPanelViewModel.saveUnderlineColorType(context, underlinePicker.value)
        }
    }

    fun setActiveWavyLineColorType(context: Context, colorType: String?, enable: Boolean, isSaveValue: Boolean) {
        val logger = NoteLoggers.untitledLogger
        logger.debug("RichTextToolPanelViewModel", "setActiveWaveLineColorType: enable=$enable, colorType=$colorType")
        if (wavyLinePickers.size == 0) {
            initUnderlinePickers(context)
        }
        wavyLineEnabled.value = enable
        wavyLinePicker.value = this.findMatchedPickerColor(4, colorType)
        if (isSaveValue) {
            RichTextToolPanelViewModel.saveWavyLineColorType(context, wavyLinePicker.value)
        }
    }

    /**
     * Same pattern as onTextHighlightItemClick, here for the text colour, sent to the editor with
     * setTextColorType.
     */
    fun setSelectedPickerColor(context: Context, colorPicker: TextColorPicker?) {
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "setSelectedPickerColor picker:$colorPicker")
        if (textColorPicker.value != colorPicker) {
            textColorPicker.value = colorPicker
        }
        this.richTextView?.setTextColorType(colorPicker?.type)
        RichTextToolPanelViewModel.saveTextColorType(context, colorPicker)
    }

    fun findMatchedPickerColor(type: Int, colorType: String?): TextColorPicker? {
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "findMatchedPickerColor colorType:$colorType, type:$type")
        // A null type returns null before any list is searched; a type missing from the chosen
        // list, or a list not yet built, also gives null.
        colorType ?: return null
        // Category codes are 1 text, 2 highlight, 3 underline and 4 wavy line; any other code
        // searches the text list. Example: (3, --underlineRedColor) returns the red entry of
        // underlinePickers.
        when (type) {
            1 -> return textColorPickers.firstOrNull { it.type == colorType }
            2 -> return bgColorPickers.firstOrNull { it.type == colorType }
            3 -> return underlinePickers.firstOrNull { it.type == colorType }
            4 -> return wavyLinePickers.firstOrNull { it.type == colorType }
            else -> return textColorPickers.firstOrNull { it.type == colorType }
        }
    }

    fun getUseBackgroundColorPicker(context: Context?): TextColorPicker? {
        if (context == null) {
            NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "getUseBackGroundColorPicker context is null return null")
            return null
        }
        val backgroundPickColorType = context.getSharedPreferences("note_mode", 0).getString(
            SP_BACKGROUND_PICK_COLOR_TYPE,
            DEFAULT,
        )
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "getUseBackGroundColorPicker textColorPickType:$backgroundPickColorType")
        // A stored default, which is also the fallback when nothing is saved, is looked up as null
        // and gives no highlight picker; any other stored type is matched in the highlight list.
        val textColorPicker = if (backgroundPickColorType == DEFAULT) findMatchedPickerColor(2, null) else findMatchedPickerColor(2, backgroundPickColorType)
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "getUseBackGroundColorPicker textColorPicker:$textColorPicker")
        return textColorPicker
    }

    fun getUseTextColorPicker(context: Context?): TextColorPicker? {
        if (context == null) {
            NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "getUseTextColorPicker context is null return null")
            return null
        }
        val textColorPickType = context.getSharedPreferences("note_mode", 0).getString(
            SP_TEXT_PICK_COLOR_TYPE,
            DEFAULT,
        )
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "getUseTextColorPicker textColorPickType:$textColorPickType")
        val textColorPicker = findMatchedPickerColor(1, textColorPickType)
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "getUseTextColorPicker textColorPicker:$textColorPicker")
        return textColorPicker
    }

    fun getUseUnderlineColorPicker(context: Context?): TextColorPicker? {
        if (context == null) {
            NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "getUseUnderLineColorPicker context is null return null")
            return null
        }
        // Falls back to the blue underline entry when nothing is saved.
        val textColorPickType = context.getSharedPreferences("note_mode", 0).getString(
            SP_UNDERLINE_PICK_COLOR_TYPE,
            "--underlineBlueColor",
        )
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "getUseUnderLineColorPicker textColorPickType:$textColorPickType")
        val textColorPicker = findMatchedPickerColor(3, textColorPickType)
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "getUseUnderLineColorPicker textColorPicker:$textColorPicker")
        return textColorPicker
    }

    fun getUseWavyLineColorPicker(context: Context?): TextColorPicker? {
        if (context == null) {
            NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "getUseWavyLineColorPicker context is null return null")
            return null
        }
        // Falls back to the green entry when nothing is saved; wavy-line types share the underline
        // strings.
        val textColorPickType = context.getSharedPreferences("note_mode", 0).getString(
            SP_WAVYLINE_PICK_COLOR_TYPE,
            "--underlineGreenColor",
        )
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "getUseWavyLineColorPicker textColorPickType:$textColorPickType")
        val textColorPicker = findMatchedPickerColor(4, textColorPickType)
        NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "getUseWavyLineColorPicker textColorPicker:$textColorPicker")
        return textColorPicker
    }

    /**
     * One colour swatch: color is the applied colour, iconBgColor an optional swatch background,
     * text the label, and type the string matched against stored choices and sent to the editor.
     */
    class TextColorPicker(
        @JvmField var color: Int,
        val iconBgColor: Int?,
        val text: String,
        val type: String,
    ) {
        override fun hashCode(): Int {
            // Combines the same four fields that equals compares; color is a mutable @JvmField, so
            // changing it while the picker is in a hashed collection breaks lookups.
            var result = text.hashCode()
            result = 31 * result + color
            result = 31 * result + type.hashCode()
            return 31 * result + (iconBgColor?.hashCode() ?: 0)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TextColorPicker) return false
            // Equality includes the colour, so pickers rebuilt after a skin or resource change are
            // unequal to the old ones even when the type is the same.
            return text == other.text && color == other.color && type == other.type && iconBgColor == other.iconBgColor
        }

        override fun toString(): String {
            return "TextColorPicker(text=$text, color=$color, type=$type, iconBgColor=$iconBgColor)"
        }
    }

    /**
     * Equality and hash use only size.
     */
    class TextSizePicker(val size: Int) {
        override fun hashCode(): Int {
            return size.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TextSizePicker) return false
            return size == other.size
        }

        override fun toString(): String {
            return "TextSizePicKer(size=$size)"
        }
    }
}
