package com.nearme.note.activity.richedit.webview

import android.app.Activity
import com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wire.HtmlAnalyzeUtil
import com.oplus.note.view.floatingmenu.FloatingMenuPanel
import com.oplus.richtext.editor.TableColorToolPanelViewModel
import kotlin.text.MatchResult

/**
 * id selects an unrelated helper; any id other than 0, 1 or 2 tests a table colour picker.
 */
class WVUtilFunction(val id: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (id) {
            2 -> {
                val activity = p1 as Activity
                val decorView = activity.window.decorView
                // The panel is anchored to the activity's decor view.
                return FloatingMenuPanel(activity, decorView)
            }
            1 -> {
                return HtmlAnalyzeUtil.replaceMatch(p1 as MatchResult)
            }
            0 -> { return WVAttachmentUtils.handleResult(p1 as String) }

            else -> {
                // True only when the picker type is exactly "light_green".
                return (p1 as TableColorToolPanelViewModel.TablePanelColorPicker).type ==
                    "light_green"
            }
        }
    }

}
