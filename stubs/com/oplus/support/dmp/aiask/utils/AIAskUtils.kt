// Stand-in for the AI ask SDK's view and text helpers (com.oplus.support.dmp.aiask.utils.AIAskUtils), written from its callers.
package com.oplus.support.dmp.aiask.utils

import com.oplus.anim.EffectiveAnimationView
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.SystemClock
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.aiask.data.StringHighlight
import com.oplus.support.dmp.aiask.viewmodel.AIAskUIState
import java.text.DateFormat
import java.util.Date

object AIAskUtils {
    /** Taps on one view closer together than this are dropped. */
    private const val THROTTLE_INTERVAL_MS = 500L
    private const val ELLIPSIS = "…"
    private val BOLD_MARKDOWN = Regex("\\*\\*(.+?)\\*\\*")

    @JvmStatic
    fun dipToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

    @JvmStatic
    fun dpToPx(dp: Float): Float = dipToPx(dp)

    @JvmStatic
    fun dipToPxInt(dp: Int): Int = Math.round(dipToPx(dp.toFloat()))

    /** Sets [visibility] on [view] only when it differs, so no layout pass is asked for in vain. */
    @JvmStatic
    fun setVisibilityIfChanged(visibility: Int, view: View?) {
        if (view != null && view.visibility != visibility) {
            view.visibility = visibility
        }
    }

    @JvmStatic
    fun setVisibility(visibility: Int, view: View?) {
        view?.visibility = visibility
    }

    /** Line breaks become spaces, so the text fits one row. */
    @JvmStatic
    fun flattenLineBreaks(text: String?): String = text?.replace(Regex("\\s*[\\r\\n]+\\s*"), " ") ?: ""

    /**
     * The highlight's content with its words coloured in the theme's accent; with [withEllipsis], an
     * ellipsis marks text cut before or after it. Null when there is no content.
     */
    @JvmStatic
    fun toHighlightedSpannable(highlight: StringHighlight?, context: Context, withEllipsis: Boolean): CharSequence? {
        val content = highlight?.content
        if (content.isNullOrBlank()) {
            return null
        }
        val prefix = if (withEllipsis && highlight.hasPrefix) ELLIPSIS else ""
        val text = SpannableString(prefix + flattenLineBreaks(content) + if (withEllipsis && highlight.hasSuffix) ELLIPSIS else "")
        val color = TypedValue().let {
            if (context.theme.resolveAttribute(android.R.attr.colorAccent, it, true)) it.data else 0xFF2F7BF5.toInt()
        }
        val position = highlight.position.orEmpty()
        for (index in 0..position.size - 2 step 2) {
            val start = position[index]
            val end = position[index + 1]
            if (start in 0..end && end <= content.length) {
                text.setSpan(ForegroundColorSpan(color), start + prefix.length, end + prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return text
    }

    /** Text between double asterisks is set in bold and the asterisks dropped; [removeEmptyLines] drops blank lines. */
    @JvmStatic
    fun applyBoldMarkdown(text: String, removeEmptyLines: Boolean): CharSequence {
        val source = if (removeEmptyLines) text.lines().filter { it.isNotBlank() }.joinToString("\n") else text
        val builder = SpannableStringBuilder()
        var last = 0
        for (match in BOLD_MARKDOWN.findAll(source)) {
            builder.append(source, last, match.range.first)
            val start = builder.length
            builder.append(match.groupValues[1])
            builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            last = match.range.last + 1
        }
        builder.append(source, last, source.length)
        return builder
    }

    /** Time relative to now, such as "5 minutes ago" or "in 2 days". */
    @JvmStatic
    fun formatRelativeTime(context: Context, time: Long): String =
        DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()

    @JvmStatic
    fun formatDate(time: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(time))

    @JvmStatic
    fun formatDateTime(time: Long): String =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(time))

    /** References by their class name, the key the result adapters read sections under, in first-seen order. */
    @JvmStatic
    fun groupReferencesByType(references: List<Reference>): Map<String, List<Reference>> =
        references.groupBy { it.javaClass.name }

    /** The AI memory app is not on this host, so it has no label. */
    @JvmStatic
    fun getAimemoryAppLabel(context: Context): String? = null

    @JvmStatic
    fun initViewClick(view: View, action: () -> Unit) {
        setThrottledClickListener(view) { action() }
    }

    /** Clicks on [view] reach [listener] at most once per throttle interval. */
    @JvmStatic
    fun setThrottledClickListener(view: View, listener: View.OnClickListener) {
        var lastClick = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClick >= THROTTLE_INTERVAL_MS) {
                lastClick = now
                listener.onClick(it)
            }
        }
    }

    @JvmName("setThrottledClickListenerOn")
    fun View.setThrottledClickListener(listener: View.OnClickListener) {
        setThrottledClickListener(this, listener)
    }

    @JvmStatic
    fun playAnimationIfIdle(view: EffectiveAnimationView) {
        if (!view.isAnimating) {
            view.playAnimation()
        }
    }

    /** Stops [view]'s animation where it stands; in the hint state it also goes back to its first frame. */
    @JvmStatic
    @JvmOverloads
    fun stopAnimationSafely(view: EffectiveAnimationView, state: AIAskUIState? = null) {
        if (view.isAnimating) {
            view.pauseAnimation()
        }
        if (state == AIAskUIState.HINT) {
            view.progress = 0f
        }
    }
}
