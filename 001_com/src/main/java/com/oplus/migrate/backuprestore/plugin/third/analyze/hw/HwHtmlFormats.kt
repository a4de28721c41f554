/*
 * Holds the tag names, attribute names and HTML fragments shared by the Huawei note converters,
 * including the class names of the target rich-text format.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.hw

internal object HwHtmlFormats {

    const val HTML = ".html"

    const val HTML_IMG_START = "<img src="

    const val UL = "ul"
    const val OL = "ol"
    const val LI = "li"
    const val BODY = "body"
    const val DIV = "div"
    const val IMG = "img"

    const val ALIGN = "align"
    const val CENTER = "center"
    const val RIGHT = "right"
    const val WIDTH = "width"
    const val HEIGHT = "height"

    const val START_OL = "<$OL>"
    const val START_LI = "<$LI>"
    const val START_DIV = "<$DIV>"
    const val START_DIV_CENTER = "<div class=\"align-center\">"
    const val START_DIV_END = "<div class=\"align-end\">"
    const val START_DIV_START = "<div class=\"align-start\">"
    const val END = ">"
    const val END_IMG = "/" + END
    const val END_LI = "</$LI>"
    const val END_OL = "</$OL>"
    const val END_UL = "</$UL>"

    /**
     * Leaves the class value open; callers append the value and BRACKET, and END_INPUT later
     * closes the li and ul.
     */
    const val START_INPUT = "<$UL><$LI class="
    const val INPUT = "input"
    const val CHECKED = "checked"

    const val START_BR = "<br>"
    const val BR = "br"

    const val B = "b"
    const val U = "u"
    const val I = "i"
    const val FONT = "font"
    /**
     * Matches the node name jsoup gives text nodes.
     */
    const val TEXT = "#text"

    /**
     * Two characters long; replaceToSpan removes exactly this many when reopening a class
     * attribute.
     */
    const val BRACKET = "\"" + END
    const val SRC = "src="  + "\""

    /**
     * Has no closing bracket, so it also matches div openings that carry attributes.
     */
    internal const val FIND_DIV = "<$DIV"
    internal const val END_DIV = "</$DIV" + END

    internal const val START_SPAN = "<span class="  + "\""
    /**
     * Closes the span and its enclosing div together.
     */
    internal const val END_SPAN = "</span></$DIV>"

    internal const val UNCHECKED = "unchecked"

    //html
    const val END_INPUT = END_LI + END_UL

    //text-statue
    const val TEXT_WEIGHT_BOLD = "text-weight-bold"
    const val TEXT_DECORATION_UNDERLINE = "text-decoration-underline"
    const val TEXT_ITALIC = "text-italic"
    const val TEXT_SIZE_PREFIX = "text-size-"

    const val TEXT_HIGHLIGHT_ACTIVE = "text-highlight-active"

}
