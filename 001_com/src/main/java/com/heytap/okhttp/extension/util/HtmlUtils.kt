/*
 * Collects standalone helpers: reading an Android system property through reflection, pruning
 * entries from a comma-separated response header, lowercasing and trimming strings, and rendering
 * a rich-text Editable as HTML. The helpers share no state and do not call one another. The HTML
 * renderer walks the text in three nested passes over span boundaries: block containers, then
 * per-line leading markers, then inline styles. Each pass opens tags for a run before its content
 * and closes them in reverse order afterwards.
 */
package com.heytap.okhttp.extension.util

import android.text.Editable
import android.text.Layout
import android.text.style.URLSpan
import com.oplus.notes.webviewcoverpaint.container.web.ComparatorAdapter
import com.oplus.notes.webviewcoverpaint.container.web.OrderComparator
import com.oplus.richtext.core.spans.AlignSpan
import com.oplus.richtext.core.spans.BoldStyleSpan
import com.oplus.richtext.core.spans.BulletListSpan
import com.oplus.richtext.core.spans.CheckboxGroupSpan
import com.oplus.richtext.core.spans.ElementSpan
import com.oplus.richtext.core.spans.ItalicStyleSpan
import com.oplus.richtext.core.spans.LeadingSpan
import com.oplus.richtext.core.spans.NumberListSpan
import com.oplus.richtext.core.spans.OrderedListSpan
import com.oplus.richtext.core.spans.PrioritySpan
import com.oplus.richtext.core.spans.TextSizeSpan
import com.oplus.richtext.core.spans.UnderlineSpan
import com.oplus.richtext.core.spans.UnorderedListSpan
import com.oplus.richtext.core.spans.background.BackgroundSpan
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan
import com.oplus.richtext.core.utils.RichTextMarkers
import okhttp3.Response
import org.jsoup.nodes.Entities
import java.util.Locale

internal object HtmlUtils {

    /**
     * Calls the platform's hidden SystemProperties.get through reflection, with an empty string as
     * its default. Any Throwable, such as the class or method not being reachable, is swallowed,
     * so callers get the empty string instead of an exception.
     */
    fun getSystemProperty(property: String?): String {
        var value = ""
        try {
            val spClz = Class.forName("android.os.SystemProperties")
            val method =
                spClz.getDeclaredMethod(
                    "get",
                    String::class.java,
                    String::class.java
                )
            value = method.invoke(null, property, "") as String
        } catch (iAE: Throwable) {
        } finally {
            // Returning from finally makes the empty default the result whenever the lookup
            // failed.
            return value
        }
    }


    /**
     * Drops from the TAP-APP-CONF-VER header each comma-separated entry that contains the part of
     * tapCloudHeader before its first colon, and returns a rebuilt response. Example: header
     * "a:1,b:2" with tapCloudHeader "a:9" gives prefix "a", removes "a:1" and yields header "b:2".
     * The match is a substring test. The response comes back unchanged when the header is absent,
     * tapCloudHeader or its prefix is empty, or no entry matches.
     */
    fun filterTapAppConfVersion(tapCloudHeader: String, response: Response): Response {
        val tapAppConfVersionStr: String? = response.header("TAP-APP-CONF-VER", null)
        var tapAppConfVersionList: MutableList<String>? = null
        if (null != tapAppConfVersionStr) {
            tapAppConfVersionList = tapAppConfVersionStr.split(",").toMutableList()
        }

        if (tapCloudHeader.length <= 0) {
            return response
        }

        // split always yields at least one element, so a header that starts with a colon gives an
        // empty prefix, not null.
        val filterSign = tapCloudHeader.split(":").firstOrNull()

        if (filterSign == null || filterSign.isEmpty()) {
            return response
        }
        val needRemove: Collection<String>? = tapAppConfVersionList?.filter {
            it.contains(filterSign)
        }

        if (needRemove.isNullOrEmpty()) {
            return response
        }

        val buffer = StringBuilder()
        tapAppConfVersionList?.removeAll(needRemove)

        // When every entry matched, the header is removed rather than left with an empty value.
        if (tapAppConfVersionList.isNullOrEmpty()) {
            return response.newBuilder().removeHeader("TAP-APP-CONF-VER").build()
        }

        tapAppConfVersionList.forEach { version ->
            buffer.append(",")
            buffer.append(version)
        }
        // Every entry was preceded by a comma, so dropping the first comma leaves the entries
        // joined by single commas.
        val mergeTapCloudVersion = buffer.toString().replaceFirst(",", "")
        return response.newBuilder().header("TAP-APP-CONF-VER", mergeTapCloudVersion).build()
    }


    /**
     * Locale.ENGLISH keeps the result independent of the device locale, and null maps to the empty
     * string.
     */
    private fun String?.toLowerCaseLocale(): String {
        return this?.lowercase(Locale.ENGLISH) ?: ""
    }

    fun String?.normalize(): String {
        return toLowerCaseLocale().trim()
    }

    /**
     * The whole result sits inside one outer div. Example: "Hi" carrying one bold span and no list
     * or alignment spans renders as <div><span class="text-weight-bold">Hi</span></div>.
     */
    fun toHtml(spanned: Editable): String{
        var output = StringBuilder("<div>")

        var start = 0
        // Outer pass: each run between ElementSpan boundaries opens ul or ol containers for its
        // checkbox-group and list spans before its lines, and closes them in reverse order after.
        while (start < spanned.length) {
            val nextSpanTransition =
                spanned.nextSpanTransition(start, spanned.length, ElementSpan::class.java)
            val allElementSpans =
                spanned.getSpans(start, nextSpanTransition, ElementSpan::class.java)
            allElementSpans?.forEach {
                when (it) {
                    is CheckboxGroupSpan -> output.append("<ul>")
                    is OrderedListSpan -> output.append("<ol>")
                    is UnorderedListSpan -> output.append("<ul>")
                }
            }
            // Middle pass: within the container run, each LeadingSpan run opens li items and
            // alignment divs. Checkbox items get a checked or unchecked class. The run is then
            // split further into inline runs.
            while (start < nextSpanTransition) {
                val nextSpanTransition =
                    spanned.nextSpanTransition(start, nextSpanTransition, LeadingSpan::class.java)
                val allSpans = spanned.getSpans(start, nextSpanTransition, LeadingSpan::class.java)
                allSpans?.forEach {
                    when (it) {
                        is CheckBoxSpan -> output.append(
                            "<li class=\"${if (it.state.checked) "checked" else "unchecked"}\">"
                        )
                        is NumberListSpan -> output.append("<li>")
                        is BulletListSpan -> output.append("<li>")
                        is AlignSpan -> {
                            when (it.alignment) {
                                Layout.Alignment.ALIGN_CENTER -> {
                                    output.append("<div class=\"align-center\">")
                                }
                                Layout.Alignment.ALIGN_OPPOSITE -> {
                                    output.append("<div class=\"align-end\">")
                                }
                                Layout.Alignment.ALIGN_NORMAL -> {
                                    output.append("<div class=\"align-start\">")
                                }
                                else -> {}
                            }
                        }
                    }
                }

                // Inner pass: each PrioritySpan run becomes its escaped text, wrapped in at most
                // one styled span and in any link anchors.
                while (start < nextSpanTransition) {
                    var nextSpanTransition = spanned.nextSpanTransition(
                        start,
                        nextSpanTransition,
                        PrioritySpan::class.java
                    )
                    // Clamps the boundary to the text length so the slices below never reach past
                    // the end.
                    nextSpanTransition = nextSpanTransition.takeIf {
                        it < spanned.length
                    } ?: spanned.length

                    // Runs made up only of rich-text marker characters produce no output
                    val onlyZero = spanned.subSequence(start, nextSpanTransition).all {
                        it in RichTextMarkers.markerChars
                    }
                    if (!onlyZero) {
                        val usedSpans =
                            spanned.getSpans(start, nextSpanTransition, PrioritySpan::class.java)
                        // Sorting fixes the order in which class names are collected and anchors
                        // are opened. The closing loop below walks the same array backwards so the
                        // anchors nest.
                        usedSpans?.sortWith(ComparatorAdapter(OrderComparator(1), 1))

                        var styleName = ""
                        usedSpans.forEach {
                            // A zero-length span covers none of this run's text and adds no class
                            // or anchor.
                            val isEmptySpan =
                                spanned.getSpanStart(it) == spanned.getSpanEnd(it)
                            if (isEmptySpan) {
                                return@forEach
                            }
                            when (it) {
                                is BoldStyleSpan -> {
                                    // Class names are de-duplicated with a substring check, so
                                    // overlapping spans of one kind add their class once. For text
                                    // size, only the first span in sorted order sets the size
                                    // class.
                                    if (!styleName.contains("text-weight-bold")) {
                                        styleName += "text-weight-bold "
                                    }
                                }
                                is ItalicStyleSpan -> {
                                    if (!styleName.contains("text-italic")) {
                                        styleName += "text-italic "
                                    }
                                }
                                is UnderlineSpan -> {
                                    if (!styleName.contains("text-decoration-underline")) {
                                        styleName += "text-decoration-underline "
                                    }
                                }
                                is BackgroundSpan -> {
                                    if (!styleName.contains("text-highlight-active")) {
                                        styleName += "text-highlight-active "
                                    }
                                }
                                is TextSizeSpan -> {
                                    if (!styleName.contains("text-size-")) {
                                        styleName += "text-size-${it.sizeChange} "
                                    }
                                }
                                is URLSpan -> {
                                    // The URL is escaped for a double-quoted attribute, with &
                                    // handled first so the new &quot; entities are not escaped
                                    // again.
                                    output.append("<a href=\"${it.url?.replace("&", "&amp;")?.replace("\"", "&quot;")}\">")
                                }
                            }
                        }
                        // Each collected name ends with a space, so the list is trimmed, and no
                        // span element is written when no style applied.
                        val tagSpan = styleName.trim().takeIf { it.isNotEmpty() }

                        if (tagSpan != null) {
                            output.append("<span class=\"$tagSpan\">")
                        }

                        if (spanned.isNotEmpty()) {
                            // Marker characters are stripped, the remaining text is entity-escaped
                            // with jsoup so characters such as < and & appear as entities, and
                            // newlines become br tags.
                            var content = spanned.subSequence(start, nextSpanTransition).toString()
                                .filter { it !in RichTextMarkers.markerChars }
                            content = Entities.escape(content)
                            output.append(content.replace("\n", "<br>"))
                        }
                        if (tagSpan != null) {
                            output.append("</span>")
                        }
                        // Anchors close after the styled span, so each a element wraps the span
                        // that was opened after it.
                        for (usedSpan in usedSpans.reversed()) {
                            when (usedSpan) {
                                is URLSpan -> {
                                    output.append("</a>")
                                }
                            }
                        }
                    }
                    start = nextSpanTransition
                }
                // Closing tags come in reverse of the opening order so li and div elements nest
                // properly.
                allSpans.reversed().forEach {
                    when (it) {
                        is AlignSpan -> {
                            output.append("</div>")
                        }
                        is CheckBoxSpan -> output.append("</li>")
                        is NumberListSpan -> output.append("</li>")
                        is BulletListSpan -> output.append("</li>")
                    }
                }
                start = nextSpanTransition
            }
            allElementSpans.reversed().forEach {
                when (it) {
                    is CheckboxGroupSpan -> output.append("</ul>")
                    is OrderedListSpan -> output.append("</ol>")
                    is UnorderedListSpan -> output.append("</ul>")
                }
            }
            // The inner loops have already moved start to this boundary, so this assignment leaves
            // it at the end of the container run.
            start = nextSpanTransition
        }
        output.append("</div>")
        return output.toString()
    }
}
