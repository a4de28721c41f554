/*
 * Hosts the rich-text editor's web view inside a bounce layout for the cover-paint screen. The web
 * view gets a fixed width per device type, scaled by screen density, and its height matches the
 * parent. initRichRecyclerView must run first, because it sets the bounce view and the web view
 * that cancelScroll and webViewLayoutInflated rely on.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.util.Injector
import com.nearme.note.util.WindowInsetsUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.WVScrollbarView
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer
import com.oplus.notes.webviewcoverpaint.container.impl.WebViewContainerImpl
import com.oplus.notes.webviewcoverpaint.container.web.BounceLayout
import com.oplus.notes.webviewcoverpaint.container.web.WVJBWebView
import com.oplus.richtext.editor.RichEditor

class WVRichEditorCoverPaint : RichEditor {
    companion object {
        const val TAG = "WVRichEditorCoverPaint"
        /**
         * Fallback width in dp for any device type other than 1 to 4.
         */
        private const val DEFAULT_WIDTH = 384

        private const val DEFAULT_WIDTH_PHONE = 360
        private const val DEFAULT_WIDTH_PAD = 500
        private const val DEFAULT_WIDTH_FOLD = 403
    }

    /**
     * When injection gives null, a WebViewContainerImpl is created at setup instead.
     */
    val webViewContainer: WebEditorContainer? = Injector.injectFactory<WebEditorContainer>()

    override val engine: String = "oplus"

    /**
     * Dividing by 160, the baseline density, gives a dp-to-pixel factor; a value of 480 gives 3.
     * It is computed once, on first use.
     */
    private val defaultDensity: Float by lazy {
        WindowInsetsUtil.getDefaultDensity() / 160f
    }

    // Base web view width in dp for each cover device type
    private fun getWebViewDefaultWidth():Int{
        // Types 1 and 4 share the phone width.
        return when (CoverScaleRatio.getDeviceType()) {
            1 ->  DEFAULT_WIDTH_PHONE
            2 ->  DEFAULT_WIDTH_PAD
            3 ->  DEFAULT_WIDTH_FOLD
            4 ->  DEFAULT_WIDTH_PHONE
            else ->  DEFAULT_WIDTH
        }
    }

    /**
     * Width is dp times density, so a type 2 device at factor 3 gets 1500 px. The top, start and
     * end constraints pin it to the parent's top and centre it horizontally.
     */
    private fun getWebViewLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(
            (getWebViewDefaultWidth() * defaultDensity).toInt(),
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    /**
     * Throws if called before initRichRecyclerView has set the bounce view.
     */
    override fun cancelScroll() {
        bounceView.cancelScroll()
    }

    lateinit var bounceView: BounceLayout

    override fun initRichRecyclerView(backGroundView: View) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initRichRecyclerView: ")
        bounceView = findViewById(R.id.bounce_layout)
        wvScrollbarView = findViewById<WVScrollbarView>(R.id.wvScrollbarView)

        // If createWebView returns null, setup stops and mRichRecyclerView keeps its old value.
        mRichRecyclerView = (webViewContainer ?: WebViewContainerImpl())
            .createWebView(context, bounceView, getWebViewLayoutParams(), backGroundView) ?: return
    }


    /**
     * False when the view is missing or is not a WVJBWebView.
     */
    override fun webViewLayoutInflated(): Boolean {
        (mRichRecyclerView as? WVJBWebView).let {
            if (it != null) return it.layoutInflated
        }
        return false
    }



}
