/*
 * Lazily inflates a mask view from a ViewStub the first time the mask is made visible, and wires
 * it to a click listener and a scroll child made of a WebView and a cover doodle presenter. The
 * listener and the scroll child may be set before inflation: they are stored and applied when the
 * view is created. Until inflation, visibility reads as GONE and non-VISIBLE values reach no view.
 */
package com.nearme.note.activity.richedit

import android.util.Log
import android.view.View
import android.view.ViewStub
import android.webkit.WebView
import com.nearme.note.activity.richedit.coverpaint.CoverDoodlePresenterCoverPaint
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.oplus.note.logger.NoteLoggers

class NoteDetailMaskHelper(private val viewStub: ViewStub) {
    private val tag = "NoteDetailMaskHelper"
    private var maskScreenCoverPaint: NoteDetailMaskView? = null
    private var maskScreen: NoteDetailMaskView? = null
    private var onClickListener: View.OnClickListener? = null
    private var webView: WebView? = null
    private var coverDoodlePresenter: CoverDoodlePresenter? = null
    private var coverDoodlePresenterCoverPaint: CoverDoodlePresenter? = null
    private var lastVisibility = View.GONE

    /**
     * Reads GONE while the mask has not been inflated.
     */
    var visibility: Int
        get() = maskScreen?.visibility ?: View.GONE
        set(value) {
            // Only VISIBLE triggers inflation, so hiding a mask that was never shown does nothing.
            when (value) {
                View.VISIBLE -> initMaskView()
                else -> {}
            }
            (maskScreen as? View)?.visibility = value
            lastVisibility = value
        }

    private fun initMaskView(): NoteDetailMaskView? {
        if (maskScreen == null) {
            try {
                // A ViewStub can inflate only once, and later calls throw, which the catch logs.
                // If the inflated view is not a NoteDetailMaskView, maskScreen stays null.
                maskScreen = (viewStub.inflate() as? NoteDetailMaskView)?.apply {
                    setOnClickListener {
                        // Reads the field at click time, so a listener set after inflation still
                        // takes effect.
                        onClickListener?.onClick(it)
                    }
                    // Applies the scroll child stored by setScrollChild before inflation.
                    setScrollChild(webView, coverDoodlePresenter)
                }
                NoteLoggers.common.log(Log.DEBUG, tag, "maskScreen = $maskScreen")
            } catch (e: Throwable) {
                NoteLoggers.common.log(Log.DEBUG, tag, "initMaskView ${e.message}")
            }
        }
        return maskScreen
    }

    fun setOnClickListener(onClickListener: View.OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setScrollChild(
        webView: WebView?,
        coverDoodlePresenter: CoverDoodlePresenter?
    ) {
        this.webView = webView
        this.coverDoodlePresenter = coverDoodlePresenter
        // Before inflation the safe call does nothing; initMaskView applies the stored values
        // later.
        maskScreen?.setScrollChild(webView, coverDoodlePresenter)
    }

    fun setScrollChildCoverPaint(
        webView: WebView?,
        coverDoodlePresenter: CoverDoodlePresenterCoverPaint?
    ) {
        this.webView = webView
        this.coverDoodlePresenter = coverDoodlePresenterCoverPaint
        maskScreenCoverPaint?.setScrollChild(webView, this.coverDoodlePresenter)
    }
}
