package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.util.Injector
import com.nearme.note.util.WindowInsetsUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.impl.WebViewContainerImpl
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.richtext.editor.RichEditor

class WVRichEditor : RichEditor {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(
        context,
        attributeSet,
        i
    )

    /**
     * Converts the default density to a scale factor against the 160 dpi baseline. For example,
     * 480 dpi gives 3.0.
     */
    private val defaultDensity: Float by lazy {
        WindowInsetsUtil.getDefaultDensity() / DisplayMetrics.DENSITY_DEFAULT.toFloat()
    }

    // Null when the injector fails; initRichRecyclerView then falls back to WebViewContainerImpl
    val webViewContainer: NoteWebViewBridge? = Injector.injectFactory<NoteWebViewBridge>()

    /**
     * Base width in dp for each device type. Types 1 and 4 share the phone width, and any unlisted
     * type uses 384.
     */
    private val webViewDefaultWidth: Int
        get() = when (CoverScaleRatio.getDeviceType()) {
            1, 4 -> {
                DEFAULT_WIDTH_PHONE
            }

            2 -> {
                DEFAULT_WIDTH_PAD
            }

            3 -> {
                DEFAULT_WIDTH_FOLD
            }

            else -> {
                DEFAULT_WIDTH
            }
        }

    /**
     * Builds new params on every read. With a 3.0 factor, the phone width becomes 360 * 3.0 = 1080
     * px and the height fills the parent.
     */
    private val webViewLayoutParams: ConstraintLayout.LayoutParams
        get() {
            val params = ConstraintLayout.LayoutParams(
                (webViewDefaultWidth * defaultDensity).toInt(),
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            // A value of 0 is the parent id, so the web view is pinned to the parent's top and
            // centred horizontally by start and end.
            params.apply {
                topToTop = 0
                startToStart = 0
                endToEnd = 0
            }
            return params
        }

    lateinit var bounceView: BounceLayout

    /**
     * bounceView is only assigned in initRichRecyclerView, so calling this earlier throws an
     * uninitialized lateinit exception.
     */
    override fun cancelScroll() {
        bounceView.cancelScroll()
    }

    override fun initRichRecyclerView(backGroundView: View) {
        NoteLoggers.logger.d(TAG, "initRichRecyclerView: ")
        // bounceView must be found before the web view is created, because it is passed in as the
        // parent container.
        bounceView = findViewById(R.id.bounce_layout)
        wvScrollbarView = findViewById(R.id.wvScrollbarView)

        (webViewContainer ?: WebViewContainerImpl()).createWebView(
            context,
            bounceView,
            webViewLayoutParams,
            backGroundView
        )?.let { mRichRecyclerView = it }
    }

    /**
     * Any editor that is not a WVJBWebView, including null, reports as not inflated.
     */
    override fun webViewLayoutInflated(): Boolean {
        val editor = mRichRecyclerView

        return if (editor is WVJBWebView) {
            editor.layoutInflated
        } else {
            false
        }
    }

    /**
     * The tool panel's views on the editor's screen (null before the editor is laid into it): the
     * container the panel stands in, which also keeps the panel's place.
     */
    val toolbarPanelUi: ToolbarPanelUi
        get() = (parent as? ViewGroup)?.findViewById<View>(R.id.tool_panel_container).let { ToolbarPanelUi(it, it) }

    class ToolbarPanelUi(val panelContainerLayoutView: View?, val mPlaceHolderView: View?)

    /** Asks the page to point out the picture [attachId]; it answers with onShowPictureGuideTips. */
    fun showImageSelectionGuide(attachId: String) {
        webViewContainer?.showImageSelectionGuide(attachId)
    }

    /**
     * A note opened from the search list keeps the search keyword highlighted while it is selected;
     * when it is no longer selected the page drops the highlights.
     */
    fun parseShowKeyword(show: Boolean) {
        if (!show) {
            webViewContainer?.clearSearchHighlight()
        }
    }

    /** Stops the media that the page plays (the web view's FFmpeg player) when the note is left. */
    fun closeFFMPeg() {
        webViewContainer?.mediaPause()
    }

    companion object {
        const val TAG = "WVRichEditor"
        private const val DEFAULT_WIDTH = 384
        private const val DEFAULT_WIDTH_FOLD = 403
        private const val DEFAULT_WIDTH_PAD = 768
        private const val DEFAULT_WIDTH_PHONE = 360
    }
}
