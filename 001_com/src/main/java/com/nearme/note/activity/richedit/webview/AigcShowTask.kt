/*
 * When run is called, forwards the stored isFromToolbar flag, ancher view, position string and
 * isNeedChangeEitorModeType flag unchanged to the fragment's aigcTextHelper.showAigcOrAiKit.
 */
package com.nearme.note.activity.richedit.webview

import android.view.View

internal class AigcShowTask(
    private val fragment: WVNoteViewEditFragment,
    private val isFromToolbar: Boolean,
    private val ancher: View?,
    private val posStr: String,
    private val isNeedChangeEitorModeType: Boolean
) {
    fun run() {
        fragment.aigcTextHelper.showAigcOrAiKit(
            isFromToolbar,
            ancher,
            posStr,
            isNeedChangeEitorModeType
        )
    }
}
