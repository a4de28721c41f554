/*
 * Turns rich-text toolbar commands into calls on the NoteWebViewBridge and then reports analytics
 * for most of them. Each method calls the bridge first and tracks afterwards, so a tracking call
 * never runs before the editor receives the command. The one piece of shared state is isBlock.
 * setBlock stores it, and every TextStyleTracker.reportBlockApply call reads it, so it must be set
 * before a command for that report to carry the right flag. Several toggles send their OplusTrack
 * events whether the style is turned on or off, but they send the style-apply report only when it
 * is turned on.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import com.nearme.note.MyApplication
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.core.utils.TodoStatusReporter
import com.oplus.richtext.editor.utils.OplusTrackReporter
import com.oplus.richtext.editor.utils.TextStyleTracker
import com.oplus.richtext.editor.view.RichTextCommands
import com.oplus.statistics.OplusTrack

/**
 * Implements RichTextCommands against the bridge given at construction. Many bridge calls pass
 * null for the arguments this class does not supply.
 */
class RichToolbarItemClickListenerImpl(private val webviewContainer: NoteWebViewBridge) :
    RichTextCommands {

    companion object {
        const val DEFAULT_BACKGROUND_COLOR = 0x80FFF049.toInt()
    }

    /**
     * Starts as false and changes only through setBlock. Its current value is sent as the last
     * argument of every reportBlockApply call.
     */
    private var isBlock = false
    /**
     * Taken once from the application when the object is built and used for every tracking call.
     * No Activity context is held.
     */
    private val context = MyApplication.getAppContext()

    /**
     * Forwards the toggle to the bridge and then sends two OplusTrack events, one under each of
     * two event ids, in both branches. The block-apply report runs only for bold == true.
     */
    override fun setBold(bold: Boolean) {
        webviewContainer.toggleBold(null, bold)
        if (bold) {
            TextStyleTracker.reportBlockApply(context, "bold", isBlock);
            OplusTrack.onCommon(context, "2001027",
                "event_selected_bold_btn", null)
            OplusTrack.onCommon(context, "2001032",
                "event_quick_note_selected_bold_btn", null)
        } else {
            OplusTrack.onCommon(context, "2001027",
                "event_unselected_bold_btn", null)
            OplusTrack.onCommon(context, "2001032",
                "event_quick_note_unselected_bold_btn", null)
        }
    }

    /**
     * Follows the same order and on/off split as setBold, with italic event names.
     */
    override fun setItalic(italic: Boolean) {
        webviewContainer.toggleItalic(null, italic)
        if (italic) {
            TextStyleTracker.reportBlockApply(context, "italic", isBlock);
            OplusTrack.onCommon(context, "2001027",
                "event_selected_italic_btn", null)
            OplusTrack.onCommon(context, "2001032",
                "event_quick_note_selected_italic_btn", null)
        } else {
            OplusTrack.onCommon(context, "2001027",
                "event_unselected_italic_btn", null)
            OplusTrack.onCommon(context, "2001032",
                "event_quick_note_unselected_italic_btn", null)
        }
    }

    /**
     * Follows the same pattern as setBold. Turning bullets off still sends both unselected events
     * but no block-apply report.
     */
    override fun setBulletList(bullet: Boolean) {
        webviewContainer.setBulletList(null, bullet, null)
        if (bullet) {
            TextStyleTracker.reportBlockApply(context, "bullet", isBlock);
            OplusTrack.onCommon(context, "2001027",
                "event_selected_bullet_btn", null)
            OplusTrack.onCommon(context, "2001032",
                "event_quick_note_selected_bullet_btn", null)
        } else {
            OplusTrack.onCommon(context, "2001027",
                "event_unselected_bullet_btn", null)
            OplusTrack.onCommon(context, "2001032",
                "event_quick_note_unselected_bullet_btn", null)
        }
    }

    /**
     * Follows the same pattern as setBold. The style name sent to the tracker is "numbered", while
     * the events use "number".
     */
    override fun setOrderedList(ordered: Boolean) {
        webviewContainer.setOrderedList(null, ordered, null)
        if (ordered) {
            TextStyleTracker.reportBlockApply(context, "numbered", isBlock);
            OplusTrack.onCommon(context, "2001027",
                "event_selected_number_btn", null)
            OplusTrack.onCommon(context, "2001032",
                "event_quick_note_selected_number_btn", null)
        } else {
            OplusTrack.onCommon(context, "2001027",
                "event_unselected_number_btn", null)
            OplusTrack.onCommon(context, "2001032",
                "event_quick_note_unselected_number_btn", null)
        }
    }

    /**
     * A null colorType is still forwarded to the bridge but is not reported. No OplusTrack event
     * is sent here in either case.
     */
    override fun setTextColorType(colorType: String?) {
        webviewContainer.setTextColorType(colorType, null)
        if (colorType != null) {
            TextStyleTracker.reportBlockApply(context, "text_color", isBlock);
        }
    }

    /**
     * The style report needs a non-null colorType and a lineType of exactly "wavy" or "solid". Any
     * other lineType is forwarded but not reported. The two selected-underline events are sent on
     * every call, including when colorType is null.
     */
    override fun setUnderline(lineType: String, colorType: String?) {
        webviewContainer.setUnderline(lineType, colorType, null)
        if (colorType != null) {
            if (lineType == "wavy") {
                TextStyleTracker.reportBlockApply(context, "wavy_line", isBlock);
            } else if (lineType == "solid") {
                TextStyleTracker.reportBlockApply(context, "under_line", isBlock);
            }
        }
        OplusTrack.onCommon(context, "2001027",
            "event_selected_underline_btn", null)
        OplusTrack.onCommon(context, "2001032",
            "event_quick_note_selected_underline_btn", null)
    }

    /**
     * As in setUnderline, the selected-highlight events are sent even when colorType is null, but
     * the style report is sent only for a non-null colour.
     */
    override fun setTextHighlight(colorType: String?) {
        webviewContainer.setTextHighlight(colorType, null)
        if (colorType != null) {
            TextStyleTracker.reportBlockApply(context, "highlight_color", isBlock);
        }
        OplusTrack.onCommon(context, "2001027",
            "event_selected_highlight_btn", null)
        OplusTrack.onCommon(context, "2001032",
            "event_quick_note_selected_highlight_btn", null)
    }

    /**
     * Only "start", "center" and "end" produce tracking. "start" sends an event but no block-apply
     * report. Any other string still reaches the bridge but nothing is tracked.
     */
    override fun setTextAlign(alignment: String) {
        webviewContainer.setTextAlign(alignment, null)
        when (alignment) {
            "start" -> {
                OplusTrack.onCommon(context, "2001027",
                    "event_selected_alignleft_btn", null)
            }

            "center" -> {
                OplusTrack.onCommon(context, "2001027",
                    "event_selected_aligncenter_btn", null)
                TextStyleTracker.reportBlockApply(context, "align_center", isBlock);
            }

            "end" -> {
                OplusTrack.onCommon(context, "2001027",
                    "event_selected_alignright_btn", null)
                TextStyleTracker.reportBlockApply(context, "align_right", isBlock);
            }
        }
    }

    /**
     * Forwarded to the bridge without any tracking.
     */
    override fun setTextSize(textSize: Int) {
        webviewContainer.setTextSize(textSize, null)
    }

    /**
     * Any style other than the four listed is ignored completely and is not even sent to the
     * bridge. The three heading styles pass the same string to setTitleStyle, and "body_text" goes
     * through setBodyText. Click events are sent whether the style is being activated or not.
     */
    override fun setTextStyle(style: String, isActive: Boolean) {
        when (style) {
            "title" -> {
                webviewContainer.setTitleStyle(style, isActive)
                OplusTrackReporter.trackEvent(context, "event_click_title")
                if (isActive) {
                    TextStyleTracker.reportBlockApply(context, "title", isBlock);
                }
            }
            "small_title" -> {
                webviewContainer.setTitleStyle(style, isActive)
                OplusTrackReporter.trackEvent(context, "event_click_small_title")
                if (isActive) {
                    // The tracker name differs from the style string: "small_title" is reported as
                    // "subheading".
                    TextStyleTracker.reportBlockApply(context, "subheading", isBlock);
                }
            }
            "subtitle" -> {
                webviewContainer.setTitleStyle(style, isActive)
                OplusTrackReporter.trackEvent(context, "event_click_sub_title")
                if (isActive) {
                    TextStyleTracker.reportBlockApply(context, "subtitle", isBlock);
                }
            }
            "body_text" -> {
                webviewContainer.setBodyText(null, isActive, null)
                OplusTrackReporter.trackEvent(context, "event_click_body_text")
                if (isActive) {
                    TextStyleTracker.reportBlockApply(context, "body", isBlock);
                }
            }
        }
    }

    override fun setFontFamily(fontName: String) {
        webviewContainer.setFontFamily(fontName, null)
        // The font name is reported exactly as received. This report does not use isBlock.
        TextStyleTracker.reportTextStyle(context, fontName);
    }

    override fun addHorizontalRule(hrStyle: String) {
        webviewContainer.addHorizontalRule(hrStyle, null, null)
    }

    override fun setParagraphStyle(paragraphStyle: String) {
        webviewContainer.setParagraphStyle(paragraphStyle, null)
        // The paragraph style string is passed straight to reportTextStyle, in the same way as
        // font names.
        TextStyleTracker.reportTextStyle(context, paragraphStyle);
    }

    /**
     * Sends the bridge indent and then both a block-apply report and a click event on every call.
     * No on/off state is involved.
     */
    override fun increaseIndent() {
        webviewContainer.indent(null)
        TextStyleTracker.reportBlockApply(context, "indent_left", isBlock);
        OplusTrackReporter.trackEvent(context, "event_click_add_indent")
    }

    override fun decreaseIndent() {
        webviewContainer.outdent(null)
        TextStyleTracker.reportBlockApply(context, "indent_right", isBlock);
        OplusTrackReporter.trackEvent(context, "event_click_decrease_indent")
    }

    override fun loadAllParaStyleFont() {
        webviewContainer.loadAllParaStyleFont()
    }

    override fun loadFontList(fontList: String) {
        webviewContainer.loadFontList(fontList, null)
    }

    /**
     * This method is not part of RichTextCommands, so callers need a reference to this concrete
     * class. It does no tracking.
     */
    fun loadParaStyleCssList(paraStyleCss: String) {
        webviewContainer.loadParaStyleCssList(paraStyleCss, null)
    }

    override fun setStrikethrough(strikethrough: Boolean) {
        webviewContainer.toggleStrikethrough(null, strikethrough)
        OplusTrackReporter.trackEvent(context, "event_click_strike_through")
        if(strikethrough){
            TextStyleTracker.reportBlockApply(context, "strikethrough", isBlock);
        }
    }

    /**
     * Only stores the flag. It affects reports sent after this call, not ones already sent.
     */
    override fun setBlock(isBlock: Boolean) {
        this.isBlock = isBlock
    }

    override fun setTaskList(task: Boolean) {
        webviewContainer.setTaskList(null, task, null)
        TextStyleTracker.reportBlockApply(context, "numbered", isBlock);
        TodoStatusReporter.reportTodoStatus(context, 2)
    }


    /**
     * The click event and the block-apply report are sent for both set == true and set == false.
     */
    override fun setBlockQuote(set: Boolean) {
        webviewContainer.setBlockQuote(null, set, null)
        OplusTrackReporter.trackEvent(context, "event_click_annotation_text")
        TextStyleTracker.reportBlockApply(context, "note", isBlock);
    }

    /**
     * This method is not part of RichTextCommands. It sends no TextStyleTracker report.
     */
    fun setBulletDashList(bulletDash: Boolean) {
        webviewContainer.setBulletDashList(null, bulletDash)
        OplusTrackReporter.trackEvent(context, "event_click_bullet_dash_list")
        OplusTrackReporter.trackEvent(context, "event_click_bullet_dash_list")
    }
}
