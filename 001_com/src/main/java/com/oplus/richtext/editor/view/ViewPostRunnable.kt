package com.oplus.richtext.editor.view

/**
 * The recycler view's posted follow-ups. Kind 1, posted 100 ms after a touch reaches the list
 * while AI text streams in, records that the user scrolled during streaming; the others (0 after a
 * height change, 2 and 3 after a focused text's caret was brought on screen) redraw the list once
 * the scroll and layout have run.
 */
class ViewPostRunnable(private val recyclerView: RichRecyclerView, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) {
            recyclerView.userScrollWhenStreaming = true
        } else {
            recyclerView.invalidate()
        }
    }
}
