/*
 * Coordinates the cover doodle canvas with the surrounding WebView's scrolling. A touch-down stops
 * any running WebView fling and the editor's scroll, so the canvas gets the gesture. Lifting the
 * finger, or ending a canvas scroll, triggers the fragment's time-bar adsorption with a direction.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.richtext.editor.view.CoverPaintView
import com.nearme.note.newpaint.OnPaintScrollListener

/**
 * WebView 中封面涂鸦区域的触摸与滚动协调。
 *
 * @param paintView 封面涂鸦占位 View
 * @param fragment 所属 Fragment
 */
class NewPaintScrollListener(
    private val paintView: CoverPaintView,
    private val fragment: WVNoteViewEditFragment
) : OnPaintScrollListener {

    override fun onPaintScrollEnd(dir: Int?) {
        fragment.automaticAdsorptionTimeInformationBar(dir)
    }

    override fun onTouchCanvas(down: Boolean) {
        if (down) {
            paintView.setScroRect(false)
            (fragment.mRichRecyclerView as? WVJBWebView)?.let { webView ->
                webView.scroller.let { scroller ->
                    NoteLoggers.untitledLogger.d("WVJBWebView") { "forceFinishScroll, finished:${scroller.isFinished}" }
                    // Only an unfinished fling is force-stopped and followed by
                    // scrollFromGestureEnd, so a touch with no fling leaves the paint view's
                    // scroll state alone.
                    if (!scroller.isFinished) {
                        scroller.forceFinished(true)
                        fragment.mPaintView?.scrollFromGestureEnd()
                    }
                }
            }
            fragment.mRichEditor?.cancelScroll()
        } else {
            // On release, a fixed direction of 1 is passed instead of a measured one.
            fragment.automaticAdsorptionTimeInformationBar(1)
        }
    }
}
