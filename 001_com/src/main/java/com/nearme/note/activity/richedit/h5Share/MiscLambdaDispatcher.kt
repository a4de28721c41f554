/*
 * The dispatcher holds no state besides the index, and each invoke casts the incoming value and
 * applies one small conversion or lookup to it.
 */
package com.nearme.note.activity.richedit.h5Share

import android.app.Activity
import androidx.window.layout.WindowMetricsCalculator
import com.nearme.note.activity.richedit.webview.WVAttachmentUtils
import com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wire.SignatureChecker
import com.oplus.note.view.floatingmenu.FloatingMenuPanel
import com.oplus.richtext.editor.TableColorToolPanelViewModel

/** Runs one of several small callbacks, selected by [caseIndex]. */
class MiscLambdaDispatcher(val caseIndex: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (caseIndex) {
        0 -> joinEntry(value as Map.Entry<String, String>)
        1 -> WVAttachmentUtils.filterPath(value as String)
        2 -> SignatureChecker.hexCharOf(value as Byte)
        3 -> {
            val activity = value as Activity
            // A new panel is created on each call, attached to the activity's decor view.
            FloatingMenuPanel(activity, activity.window.decorView)
        }
        4 -> (value as TableColorToolPanelViewModel.TablePanelColorPicker).type == "light_grey"
        // This returns the pixel width of the activity's current window bounds.
        5 -> WindowMetricsCalculator.Companion.getOrCreate().computeCurrentWindowMetrics(value as Activity).bounds.width()
        // The input is ignored and 0 is returned.
        6 -> 0
        else -> kotlin.text.g.a(value as String)
    }
}
