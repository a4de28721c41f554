/*
 * Holds a default heading level of 0 and a pattern matching h1 to h6.
 */
package com.oplus.richtext.core.parser

import java.util.regex.Pattern

object HeadingPatterns {

    const val defaultLevel = 0

    val multiHeadPatternVal: Pattern = Pattern.compile("h[1-6]")

}
