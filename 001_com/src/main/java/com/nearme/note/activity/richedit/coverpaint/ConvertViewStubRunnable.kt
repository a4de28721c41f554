/*
 * Adapts a call to paint.convertViewStubInflate into a Runnable.
 */
package com.nearme.note.activity.richedit.coverpaint

public class ConvertViewStubRunnable(private val paint: WVNoteViewEditFragmentCoverPaint) : Runnable {
    override fun run() {
        paint.convertViewStubInflate()
    }
}
