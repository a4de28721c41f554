/*
 * Declares the events the hand-paint list reports: load, destroy, scroll stop, pull-up completion.
 */
package com.nearme.note.paint.writing

import com.oplus.notes.webview.container.api.PaintInfo

interface HandPaintListCallback {

    fun onLoadPaint(paint: List<PaintInfo>)

    fun onDestroyPaint(paint: List<PaintInfo>)

    fun onScrollStopped(paint: List<PaintInfo>)

    fun onPullUpAnimationComplete()

}
