/*
 * Base for privacy policy screens whose text is built in code rather than inflated. initView sets
 * the layout and edge-to-edge insets and reads the export policy and AI support flags. It then
 * calls the subclass's initData, builds the toolbar and hands the parent layout to fillContent, so
 * both hooks already see helper and isSupportAi. Each LinearLayoutCompat extension appends one
 * styled TextView and returns the container for chaining. appendHtmlText turns HTML into styled
 * spans and routes link taps to onUrlClick, and getMessage walks a string list through the shared
 * position cursor.
 */
package com.nearme.note.setting.privacypolicy

import android.content.res.Configuration
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.ViewCompat
import androidx.transition.PrivacyPolicyExportHolder

import com.garberex.appcompat.clickablespan.COUIClickableSpan
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.BaseActivity
import com.nearme.note.editor.parser.html.HtmlParser
import com.ixlalor.note.R
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.edgeToEdge.EdgeToEdgeInsetsListener
import com.oplus.note.privacypolicy.api.PrivacyPolicyProvider
import com.platform.usercenter.tools.ui.SizeUtils

abstract class PrivacyPolicyBaseActivity : BaseActivity() {
    companion object {
        private const val TAG: String = "PrivacyPolicyBaseActivity"

        private const val TEXT_SIZE_TITLE = 16f
        internal const val TEXT_SIZE_FIRST_HEADING = 16f
        private const val TEXT_SIZE_SECOND_HEADING = 14f
        private const val TEXT_SIZE_THIRD_HEADING = 13f
        private const val TEXT_SIZE_CONTENT = 14f

        /**
         * Margins in dp, passed to addSpace; addTitle uses them as 24 below and 8 above.
         */
        const val LINE_MARGIN_LARGE = 24f
        const val LINE_MARGIN_SMALL = 8f

        /**
         * Used in dp both as the default bottom padding of each text view and, through lineSpace,
         * as extra spacing between lines.
         */
        private const val LINE_SPACE_CONTENT = 5f
        private const val SANS_SERIF_MEDIUM = "sans-serif-medium"

        /** Styles [view] as a third-level heading, as addThirdHeading does. */
        @JvmStatic
        fun styleThirdHeading(activity: PrivacyPolicyBaseActivity, view: TextView?) {
            // A null view is ignored.
            view ?: return
            view.textSize = TEXT_SIZE_THIRD_HEADING
            with(activity) { view.medium() }
            view.gravity = Gravity.START
        }

    }

    /**
     * Set to the parent layout in initView; onConfigurationChanged pads it and does nothing while
     * it is still null.
     */
    var container: LinearLayoutCompat? = null

    var helper: PrivacyPolicyProvider? = null
    /**
     * Stays true until initView recomputes it.
     */
    var isSupportAi: Boolean = true

    /**
     * Cursor read and advanced by getMessage; it is shared by every list the method is called on.
     */
    private var position: Int = 0

    private fun createMedium(): Typeface = Typeface.create(SANS_SERIF_MEDIUM, Typeface.NORMAL)

    override fun initView() {
        setContentView(R.layout.activity_privacy_policy)
        val rootView = findViewById<View>(R.id.rootView)
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, EdgeToEdgeInsetsListener())
        }
        val parent = findViewById<LinearLayoutCompat>(R.id.parent)
        container = parent

        // helper stays null when PrivacyPolicyExportHolder.provider is null.
        helper = PrivacyPolicyExportHolder.provider?.getExportPolicy()
        // True when either rewrite or summary support reports 1, or when the deferred value is
        // true.
        isSupportAi = AIGCSupportManager.getAiRewriteSupport() == 1 ||
            AIGCSupportManager.getAiSummarySupport() == 1 ||
            AIGCSupportManager.deferredHelper.value
        // Runs before fillContent so a subclass can prepare data from helper and isSupportAi
        // first.
        initData()

        initToolbar()
        fillContent(parent)
    }

    private fun initToolbar() {
        val toolbar = findViewById<COUIToolbar>(R.id.toolbar)
        toolbar.title = ""
        toolbar.setIsTitleCenterStyle(false)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    abstract fun initData()

    abstract fun fillContent(container: LinearLayoutCompat)

    open fun onUrlClick(url: String?) {}

    fun LinearLayoutCompat.addTitle(txt: String): LinearLayoutCompat =
        addText(txt) {
            textSize = TEXT_SIZE_TITLE
            medium()
            gravity = Gravity.CENTER
            addSpace(this, LINE_MARGIN_LARGE, LINE_MARGIN_SMALL)
        }

    fun LinearLayoutCompat.addFirstHeading(txt: String): LinearLayoutCompat =
        addText(txt) {
            textSize = TEXT_SIZE_FIRST_HEADING
            medium()
            gravity = Gravity.START
        }

    fun LinearLayoutCompat.addSecondHeading(txt: String): LinearLayoutCompat =
        addText(txt) { styleSecondHeading(this) }

    fun styleSecondHeading(view: TextView) {
        view.textSize = TEXT_SIZE_SECOND_HEADING
        view.medium()
        view.gravity = Gravity.START
    }

    fun LinearLayoutCompat.addThirdHeading(txt: String): LinearLayoutCompat =
        addText(txt) {
            textSize = TEXT_SIZE_THIRD_HEADING
            medium()
            gravity = Gravity.START
        }

    fun LinearLayoutCompat.addText(
        txt: CharSequence? = null,
        styleCallback: (TextView.() -> Unit)? = null
    ): LinearLayoutCompat {
        val textView = TextView(context)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        textView.layoutParams =
            ViewGroup.LayoutParams(-1, -2)
        textView.text = txt
        textView.textSize = TEXT_SIZE_CONTENT
        textView.textDirection = View.TEXT_DIRECTION_LOCALE
        textView.setTextColor(textView.resources.getColor(R.color.text_black, null))
        textView.includeFontPadding = false
        textView.lineSpace(LINE_SPACE_CONTENT)
        // Pads the text view, not the container: 5dp below and 0 above; a style callback such as
        // addTitle's may overwrite this.
        addSpace(textView, LINE_SPACE_CONTENT)
        // The callback runs after the defaults, so anything it sets wins over them.
        styleCallback?.invoke(textView)
        addView(textView)
        return this
    }

    fun LinearLayoutCompat.addSpace(view: View, bottom: Float, top: Float = 0f): LinearLayoutCompat {
        // Only top and bottom change; the dp values are converted to pixels, and the left and
        // right padding are kept.
        view.setPadding(view.paddingLeft, SizeUtils.dp2px(top), view.paddingRight, SizeUtils.dp2px(bottom))
        return this
    }

    fun TextView.appendHtmlText(txt: String) {
        val result = HtmlParser.fromHtml(txt, 0, null, null) as SpannableStringBuilder

        // Keeps the TypefaceSpans whose typeface equals the sans-serif-medium face that medium()
        // applies.
        val medium = result.getSpans(0, result.length, TypefaceSpan::class.java).filter { it.typeface == createMedium() }
        val fontColorSpan = resources.getColor(R.color.text_black, null)
        medium.forEach {
            var start = result.getSpanStart(it)
            val end = result.getSpanEnd(it)
            val flags = result.getSpanFlags(it)
            // Color the medium text, leaving out the ranges covered by clickable spans
            val clickableSpans = result.getSpans(start, end, ClickableSpan::class.java)
            // With no link inside, the whole medium range gets the text color in one span.
            if (clickableSpans.isEmpty()) {
                result.setSpan(
                    ForegroundColorSpan(fontColorSpan),
                    start,
                    end,
                    flags
                )
                return@forEach
            }
            // Walks the clickable spans inside the medium range, coloring each gap before one and
            // moving start past its end; for a medium span 0..20 with one link at 5..10 this
            // colors 0..5, sets start to 10, and the check below colors 10..20.
            clickableSpans.forEach { clickableSpan ->
                val clickableStart = maxOf(result.getSpanStart(clickableSpan), start)
                val clickableEnd = minOf(result.getSpanEnd(clickableSpan), end)
                if (clickableStart > start) {
                    result.setSpan(ForegroundColorSpan(fontColorSpan), start, clickableStart, flags)
                }
                start = maxOf(start, clickableEnd)
            }
            if (start < end) {
                result.setSpan(ForegroundColorSpan(fontColorSpan), start, end, flags)
            }
        }
        // Each URL span is swapped for a COUIClickableSpan over the same range and flags, so a tap
        // calls onUrlClick with the span's url instead of opening it directly.
        val urlSpans = result.getSpans(0, result.length, URLSpan::class.java)
        urlSpans.forEach { span ->
            val start = result.getSpanStart(span)
            val end = result.getSpanEnd(span)
            val flags = result.getSpanFlags(span)
            val clickableSpan = COUIClickableSpan(context)
            clickableSpan.setStatusBarClickListener { onUrlClick(span.url) }
            result.removeSpan(span)
            result.setSpan(clickableSpan, start, end, flags)
        }
        val result2 = result
        val underlineSpans = result2.getSpans(0, result2.length, UnderlineSpan::class.java)
        underlineSpans.forEach {
            result2.setSpan(it, result2.getSpanStart(it), result2.getSpanEnd(it), result2.getSpanFlags(it))
        }
        this@appendHtmlText.append(result2)
        // Without LinkMovementMethod the TextView would not deliver taps to the clickable spans.
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun TextView.appendText(txt: String) {
        append(txt)
    }

    fun TextView.appendLine() {
        append("\n")
    }

    /** The same builders with the receiver as their first argument, as the policy pages call them. */
    @JvmName("addTitleOf")
    fun addTitle(container: LinearLayoutCompat, txt: String) = container.addTitle(txt)
    @JvmName("addFirstHeadingOf")
    fun addFirstHeading(container: LinearLayoutCompat, txt: String) = container.addFirstHeading(txt)
    @JvmName("addSecondHeadingOf")
    fun addSecondHeading(container: LinearLayoutCompat, txt: String) = container.addSecondHeading(txt)
    @JvmName("addThirdHeadingOf")
    fun addThirdHeading(container: LinearLayoutCompat, txt: String) = container.addThirdHeading(txt)
    @JvmName("appendHtmlTextOf")
    fun appendHtmlText(view: TextView, txt: String) = view.appendHtmlText(txt)
    @JvmName("appendTextOf")
    fun appendText(view: TextView, txt: String) = view.appendText(txt)
    @JvmName("appendLineOf")
    fun appendLine(view: TextView) = view.appendLine()

    fun TextView.medium() {
        typeface = createMedium()
    }

    fun TextView.lineSpace(sp: Float) {
        // Extra spacing in pixels scales with density and font scale: 5 at density 3 and font
        // scale 1.0 adds 15 px per line, with the multiplier left at 1.
        val scale = resources.configuration.fontScale
        setLineSpacing(
            sp * resources.displayMetrics.density * scale,
            1.0f
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Padding is applied only here, on a configuration change: 24dp on each side in free-form
        // windows, the privacy_policy_margin dimension otherwise.
        val horizontalPadding = if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)) {
            resources.getDimensionPixelOffset(R.dimen.dp_24)
        } else {
            resources.getDimensionPixelOffset(R.dimen.privacy_policy_margin)
        }
        container?.setPadding(horizontalPadding, 0, horizontalPadding, 0)
    }

    /**
     * Returns the first message when [isStart] is set, otherwise the next one; empty once the list is exhausted.
     */
    fun List<String>.getMessage(isStart: Boolean = false): String {
        // For a two-item list, getMessage(true) returns item 0, the next call returns item 1, and
        // the call after that moves position to 2 and returns an empty string.
        position = if (isStart) 0 else position + 1
        return if (position >= size) "" else get(position)
    }

}
