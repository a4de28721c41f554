package com.oplus.richtext.core.parser

import com.oplus.richtext.core.node.TextNode

/** The nodes of this rich-text HTML, as HtmlStandardParser reads them (text and media nodes). */
fun String.parseHtml(): List<*> = HtmlStandardParser.parse(this)

/** The text of all text nodes in order; media nodes give none. */
fun List<*>.toText(): String = filterIsInstance<TextNode>().joinToString("")

/** A title is the text on one line. */
fun List<*>.toTitle(): String = toText().replace('\n', ' ').trim()
