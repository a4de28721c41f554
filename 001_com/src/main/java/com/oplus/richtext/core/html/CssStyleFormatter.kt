/*
 * Pulls one CSS property value out of an element's inline style attribute. It returns an empty
 * string and logs at info level when the property is absent.
 */
package com.oplus.richtext.core.html

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import java.util.regex.Pattern

internal fun extractStyleValue(
    attributes: HtmlAttributes,
    styleAttributeName: String,
): String {
    val styleStr = (attributes.getValue("style") ?: "").replace("".toRegex(), "")
    // The lookbehind stops the name from matching inside a longer property: with name color,
    // "background-color:blue;color:red" yields "red". The lazy group ends at the first semicolon
    // or line end and is not trimmed, so "color: red" yields " red".
    val pattern = "(?<![\\w-])${styleAttributeName}:(.+?)(?:;|\$)"
    val matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE or Pattern.MULTILINE).matcher(styleStr)
    return if (matcher.find()) {
        matcher.group(1) ?: ""
    } else {
        NoteLoggers.untitledLogger.log(Log.INFO, "CssStyleFormatter", "$styleAttributeName not found, return \"\"")
        ""
    }
}
