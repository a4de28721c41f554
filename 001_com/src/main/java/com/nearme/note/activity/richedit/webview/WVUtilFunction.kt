/*
 * Holds four small functions chosen by kind. They build a floating menu panel on an activity's
 * decor view, shrink a matched run of <br> tags, pass a string to WVAttachmentUtils.handleResult,
 * or test whether a table color picker's type is light_green.
 */
package com.nearme.note.activity.richedit.webview

import android.app.Activity
import com.oplus.note.view.floatingmenu.FloatingMenuPanel
import com.oplus.richtext.editor.TableColorToolPanelViewModel
import kotlin.text.MatchResult

class WVUtilFunction(val id: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (id) {
            2 -> {
                val activity = p1 as Activity
                val decorView = activity.window.decorView
                return FloatingMenuPanel(activity, decorView)
            }
            1 -> {
                // A run of n <br> tags becomes n - 1 (the iOS note import's line break reduction).
                val match = p1 as MatchResult
                // Every '<' in the match is counted. For example, "<br><br><br>" gives 3 and
                // returns "<br><br>", while a lone "<br>" gives 1 and is returned unchanged.
                val brCount = match.value.count { it == '<' }
                return if (brCount < 2) match.value else "<br>".repeat(brCount - 1)
            }
            0 -> { return WVAttachmentUtils.handleResult(p1 as String) }

            else -> {
                return (p1 as TableColorToolPanelViewModel.TablePanelColorPicker).getType() ==
                    "light_green"
            }
        }
    }

}
