/*
 * Maps one editor node or mark state, reported by name together with enable and active flags and a
 * string attribute map, onto the fragment's rich-text and table toolbar view models. A when branch
 * picks which fields receive those values, and a name with no branch changes nothing. Table
 * toolbar fields are touched only when isInTable is true. The font size picker is the one value
 * sent with postValue rather than setValue.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import android.view.View
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.RichTextToolPanelViewModel

internal fun applyNodeOrMarkActive(
    fragment: WVNoteViewEditFragment,
    nodeOrMarkName: String,
    blockSelection: Boolean,
    enable: Boolean,
    active: Boolean,
    isInTable: Boolean,
    attrsMap: Map<String, String>,
    fontFamilyEnable: Boolean
) {
    // A block selection hides the table toolbar before any branch runs, whatever the node name.
    if (blockSelection) {
        fragment.tableToolPanel?.setVisible(View.GONE)
    }
    when (nodeOrMarkName) {
        "titleStyle" -> {
            // For this name the enable flag drives horizontalRuleVisible, and the titleStyle
            // attribute goes to selectedText; a missing attribute yields an empty string.
            fragment.richTextToolPanelViewModel.horizontalRuleVisible.setValue(enable)
            fragment.richTextToolPanelViewModel.selectedText
                .setValue(attrsMap.getOrDefault("titleStyle", ""))
        }
        "horizontalRule" -> {
            // 分割线
            fragment.richTextToolPanelViewModel.tableVisible.setValue(enable)
            // The hrStyle attribute, or an empty string when it is absent, is written to linkUrl.
            fragment.richTextToolPanelViewModel.linkUrl
                .setValue(attrsMap.getOrDefault("hrStyle", ""))
        }
        "italic" -> {
            fragment.richTextToolPanelViewModel.audioVisible.setValue(enable)
            fragment.richTextToolPanelViewModel.italicActive.setValue(active)
            // Inside a table, the table toolbar's italic control mirrors the active state (its view
            // model's ...Enabled values are the controls' activated states).
            if (isInTable) {
                fragment.tableToolPanelViewModel.italicEnabled.setValue(active)
            }
        }
        "textAlign" -> {
            fragment.richTextToolPanelViewModel.paintEnabled.setValue(enable)
            // Alignment is updated only when the map carries an alignments entry; otherwise the
            // previous value stays.
            attrsMap["alignments"]?.let {
                fragment.richTextToolPanelViewModel.textAlign.setValue(it)
            }
        }
        "textStyle" -> {
            // Each attribute entry is handled on its own. Keys other than fontSize, color and
            // backgroundColor are ignored, and an empty map changes nothing in this branch.
            for ((key, value) in attrsMap) {
                when (key) {
                    "fontSize" -> {
                        fragment.richTextToolPanelViewModel.clearFormatEnabled.setValue(enable)
                        fragment.richTextToolPanelViewModel.formatPainterEnabled.setValue(fontFamilyEnable)
                        // The value must parse as an Int: "16" becomes TextSizePicker(16), while
                        // "16px" throws NumberFormatException out of this function. Because it is
                        // posted, this update lands asynchronously, after the setValue calls.
                        fragment.richTextToolPanelViewModel.textSizePicker.postValue(RichTextToolPanelViewModel.TextSizePicker(value.toInt()))
                    }
                    "color" -> {
                        val context = fragment.context
                        // Text colour is left untouched when there is no context, or while an AIGC
                        // or summary operation reports itself as in progress.
                        if (context != null && !fragment.checkIsDoingAigc() && !fragment.checkIsDoingSummary()) {
                            fragment.richTextToolPanelViewModel.activeTextColorType(context, value, enable, false)
                        }
                    }
                    "backgroundColor" -> {
                        // Background colour needs only a context and is not gated by AIGC or
                        // summary state.
                        fragment.context?.let { context ->
                            fragment.richTextToolPanelViewModel.setActiveBackgroundColorType(context, value, enable, false)
                        }
                    }
                }
            }
        }
        "bold" -> {
            fragment.richTextToolPanelViewModel.imageVisible.setValue(enable)
            fragment.richTextToolPanelViewModel.boldActive.setValue(active)
            if (isInTable) {
                fragment.tableToolPanelViewModel.boldEnabled.setValue(active)
            }
        }
        "underline" -> {
            NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "underLineAttrs:$attrsMap")
            // underLine
            attrsMap["color"].apply {
                fragment.context?.let { context ->
                    if (this == null) {
                        fragment.richTextToolPanelViewModel.setActiveUnderlineColorType(context, null, enable, false)
                    } else {
                        fragment.richTextToolPanelViewModel.setActiveUnderlineColorType(context, this, enable, false)
                    }
                }
            }
            if (isInTable) {    //Table工具栏中格式设置下划线
                fragment.tableToolPanelViewModel.underlineEnabled.setValue(active)
            }
        }
        "wavyline" -> { // 下划波浪
            NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "wavyLineAttrs:$attrsMap")
            // wavyLine
            attrsMap["color"].apply {
                fragment.context?.let { context ->
                    if (this == null) {
                        fragment.richTextToolPanelViewModel.setActiveWavyLineColorType(context, null, enable, false)
                    } else {
                        fragment.richTextToolPanelViewModel.setActiveWavyLineColorType(context, this, enable, false)
                    }
                }
            }
        }
        "strike" -> {
            fragment.richTextToolPanelViewModel.linkVisible.setValue(enable)
            fragment.richTextToolPanelViewModel.strikeActive.setValue(active)
            if (isInTable) {
                fragment.tableToolPanelViewModel.strikethroughEnabled.setValue(active)
            }
        }
        "bulletList" -> {
            fragment.richTextToolPanelViewModel.fontSizeVisible.setValue(enable)
            fragment.richTextToolPanelViewModel.bulletListActive.setValue(active)
        }
        "bulletListHX" -> {
            fragment.richTextToolPanelViewModel.fontFamilyVisible.setValue(enable)
            fragment.richTextToolPanelViewModel.highlightActive.setValue(active)
        }
        "textBlockStyle" -> {
            fragment.richTextToolPanelViewModel.currentFontFamily
                .setValue(attrsMap.getOrDefault("textBlockStyle", ""))
        }
        "orderedList" -> {
            fragment.richTextToolPanelViewModel.indentVisible.setValue(enable)
            fragment.richTextToolPanelViewModel.bulletActive.setValue(active)
        }
        "taskList" -> {
            fragment.richTextToolPanelViewModel.listVisible.setValue(enable)
            fragment.richTextToolPanelViewModel.numberedActive.setValue(active)
            // The toolbar's checkbox style tag follows the active flag; this is skipped when the
            // editor or its toolbar is null.
            fragment.mRichEditor?.mToolbar?.setCheckBoxStyleTag(active)
        }
        "textIndent" -> {
            // A single enable flag sets both redoEnabled and undoEnabled.
            fragment.richTextToolPanelViewModel.redoEnabled.setValue(enable)
            fragment.richTextToolPanelViewModel.undoEnabled.setValue(enable)
        }
    }
}
