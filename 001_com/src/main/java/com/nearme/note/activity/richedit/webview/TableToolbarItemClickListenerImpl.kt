package com.nearme.note.activity.richedit.webview

import android.content.Context
import com.nearme.note.MyApplication
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.utils.OplusTrackReporter
import com.oplus.richtext.editor.view.TextStyleListener
import com.oplus.statistics.OplusTrack

/**
 * Routes toolbar style toggles to the web view bridge and records a usage event for each toggle.
 */
class TableToolbarItemClickListenerImpl(
    private val webviewContainer: NoteWebViewBridge,
) : TextStyleListener {
    /**
     * Uses the application context, so events can be recorded without holding a reference to an
     * activity.
     */
    private val context = MyApplication.getAppContext()

    /**
     * The bold flag is passed to toggleBold with no callback. Each toggle records two
     * events, one for each event group id.
     */
    override fun setBold(isBold: Boolean) {
        webviewContainer.toggleBold(null, isBold)
        if (isBold) {
            OplusTrack.onCommon(context, "2001027", "event_selected_bold_btn", null)
            OplusTrack.onCommon(context, "2001032", "event_quick_note_selected_bold_btn", null)
        } else {
            OplusTrack.onCommon(context, "2001027", "event_unselected_bold_btn", null)
            OplusTrack.onCommon(context, "2001032", "event_quick_note_unselected_bold_btn", null)
        }
    }

    /**
     * The italic flag goes to toggleItalic, and the same pair of events is recorded as for
     * bold.
     */
    override fun setItalic(isItalic: Boolean) {
        webviewContainer.toggleItalic(null, isItalic)
        if (isItalic) {
            OplusTrack.onCommon(context, "2001027", "event_selected_italic_btn", null)
            OplusTrack.onCommon(context, "2001032", "event_quick_note_selected_italic_btn", null)
        } else {
            OplusTrack.onCommon(context, "2001027", "event_unselected_italic_btn", null)
            OplusTrack.onCommon(context, "2001032", "event_quick_note_unselected_italic_btn", null)
        }
    }

    /**
     * The strikethrough flag goes to toggleStrikethrough. Only one click event is sent, whatever the flag's
     * value.
     */
    override fun setStrikethrough(isStrikethrough: Boolean) {
        webviewContainer.toggleStrikethrough(null, isStrikethrough)
        OplusTrackReporter.trackEvent(context, "event_click_strike_through")
    }

    /**
     * Both branches call setUnderline with "solid". Turning underline on passes "default" as the
     * second argument, and turning it off passes null.
     */
    override fun setUnderline(isUnderline: Boolean) {
        if (isUnderline) {
            webviewContainer.setUnderline("solid", "default", null)
            OplusTrack.onCommon(context, "2001027", "event_selected_underline_btn", null)
            OplusTrack.onCommon(context, "2001032", "event_quick_note_selected_underline_btn", null)
        } else {
            webviewContainer.setUnderline("solid", null, null)
            OplusTrack.onCommon(context, "2001027", "event_unselected_underline_btn", null)
            OplusTrack.onCommon(context, "2001032", "event_quick_note_unselected_underline_btn", null)
        }
    }
}
