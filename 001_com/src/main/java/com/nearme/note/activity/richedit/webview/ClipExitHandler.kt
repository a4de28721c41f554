/*
 * Forwards the clip screen's exit callback to the edit fragment so it leaves that screen.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.richtext.editor.view.ClipExitListener

/** clip 界面退出处理 */
class ClipExitHandler(
    private val fragment: WVNoteViewEditFragment,
) : ClipExitListener {
    override fun onClipExit() {
        fragment.exitClipScreen()
    }
}
