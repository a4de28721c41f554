package com.nearme.note.activity.richedit.webview

/**
 * The AI rewrite's insert and replace listener ([WVNoteViewEditAigcListener], which the fragment
 * creates in onCreate) in the form its Java dispatchers call it: WVNoteViewEditLoadFunction 3, the
 * rewrite's text put in place of the selection.
 */
object `WVNoteViewEditFragment$onCreate$5` {

    @JvmStatic
    fun replaceAigcText(fragment: WVNoteViewEditFragment, then: () -> Unit): Any {
        WVNoteViewEditAigcListener(fragment).replaceAigcText(then)
        return Unit
    }
}
