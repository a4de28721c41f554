/*
 * Callback for the scale-switch animation. It applies font scale, read-only state, margins and
 * widths at the midpoint and editability at the end. The Ref holders are read when each callback
 * fires, so values the caller writes after construction are seen.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.view.ViewGroup
import com.heytap.tbl.webkit.WebView
import com.nearme.note.activity.richedit.webview.ScaleSwitchAnimatorHelper
import kotlin.jvm.internal.Ref

class ScaleAnimationCallbackImpl(
    private val paint: WVNoteViewEditFragmentCoverPaint,
    private val fontScale: Ref.FloatRef,
    private val isPaintEmpty: Ref.BooleanRef,
    private val firstIn: Boolean,
    private val webViewParams: ViewGroup.LayoutParams,
    private val contentWidth: Ref.IntRef,
    private val webView: WebView,
    private val switchToScale: Ref.BooleanRef,
) : ScaleSwitchAnimatorHelper.ScaleAnimationCallback {
    /**
     * Editing is disabled only when switching into scale mode; switching back leaves editability
     * unchanged here.
     */
    override fun onEnd() {
        if (switchToScale.element) {
            paint.webViewContainer?.setEditable(false)
        }
    }

    override fun onHalf() {
        paint.webViewContainer?.setFontScale(fontScale.element, null)
        paint.webViewContainer?.setReadOnly(isPaintEmpty.element)
        paint.setRichRecyclerViewMargin(firstIn)
        // The web view and the background get the same contentWidth so they stay aligned.
        webViewParams.width = contentWidth.element
        webView.layoutParams = webViewParams
        paint.mBackGround?.apply {
            val backgroundLayoutParams = layoutParams
            backgroundLayoutParams.width = contentWidth.element
            // Reassigning layoutParams, rather than only mutating them, makes the view request a
            // new layout.
            layoutParams = backgroundLayoutParams
        }
    }

}
