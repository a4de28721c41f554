/*
 * Turns migrated note content into HTML markup through StringBuilder extension functions. Most of
 * them insert an opening tag at index 0 and append the closing tag, so each call wraps everything
 * already in the builder. Wrapping goes outside-in by call order, so the first call ends up
 * innermost: bold(true) then italic(true) on "a" gives <span class="text-italic"><span
 * class="text-weight-bold">a</span></span>. The br and img functions only append, and tr adds just
 * one side of a row. Each function returns the same builder so calls chain, and values written
 * inside attributes pass through escapeAttribute first.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze

object NoteStyle {

    private const val BR = "<br>"
    private const val DIV = "<div>"
    private const val DIV_END = "</div>"

     private const val ALIGN_CENTER = "<div class=\"align-center\">"
     private const val ALIGN_END = "<div class=\"align-end\">"

    private const val TEXT_BOLD = "<span class=\"text-weight-bold\">"
    private const val TEXT_HIGHLIGHT = "<span class=\"text-highlight-active\">"
    private const val TEXT_ITALIC = "<span class=\"text-italic\">"
    private const val TEXT_LINE_THROUGH = "<span class=\"text-line-through\">"
    private const val TEXT_UNDERLINE = "<span class=\"text-decoration-underline\">"

    private const val SPAN_END = "</span>"
    private const val LIST_START = "<li>"
    private const val LIST_END = "</li>"
    private const val LIST_ORDERED_START = "<ol>"
    private const val LIST_ORDERED_END = "</ol>"
    private const val LIST_BULLET_START = "<ul>"
    private const val LIST_BULLET_END = "</ul>"

    private const val TEXT_SIZE_SMALL = "<span class=\"text-size-0.875\">"
    private const val TEXT_SIZE_MIDDLE = "<span class=\"text-size-1.0625\">"
    private const val TEXT_SIZE_BIG = "<span class=\"text-size-1.125\">"
    private const val TEXT_SIZE_LARGE = "<span class=\"text-size-1.25\">"
    private const val IMG = "<img src=\""
    private const val IMG_END = "\">"
    private const val WIDTH = "\" width=\""
    private const val HEIGHT = "\" height=\""
    private const val TABLE_START = "<table>"
    private const val TABLE_END = "</table>"
    private const val TR_START = "<tr>"
    private const val TR_END = "</tr>"
    private const val TD_START = "<td>"
    private const val TD_END = "</td>"
    private const val CHECK_BOX_START = "<li class=\"checked\">"
    private const val UNCHECK_BOX_START = "<li class=\"unchecked\">"

    private const val TEXT_COLOR_PREFIX = "<span class=\""
    private const val TEXT_COLOR_SUFFIX = "\">"

    /**
     * Only "center" and "end" add a wrapper; any other alignment string, including an empty one,
     * leaves the builder unchanged.
     */
    fun StringBuilder.align(alignment: String): StringBuilder {
        if (alignment == "center") {
            insert(0, ALIGN_CENTER)
            append(DIV_END)
        } else if (alignment == "end") {
            insert(0, ALIGN_END)
            append(DIV_END)
        }
        return this
    }

    fun StringBuilder.br(): StringBuilder {
        append(BR)
        return this
    }

    /**
     * Unlike the other wrappers, div has no condition and always encloses the current content.
     */
    fun StringBuilder.div(): StringBuilder {
        insert(0, DIV)
        append(DIV_END)
        return this
    }

    fun StringBuilder.bold(isShow: Boolean): StringBuilder {
        if (isShow) {
            insert(0, TEXT_BOLD)
            append(SPAN_END)
        }
        return this
    }

    fun StringBuilder.highlight(isShow: Boolean): StringBuilder {
        if (isShow) {
            insert(0, TEXT_HIGHLIGHT)
            append(SPAN_END)
        }
        return this
    }

    fun StringBuilder.italic(isShow: Boolean): StringBuilder {
        if (isShow) {
            insert(0, TEXT_ITALIC)
            append(SPAN_END)
        }
        return this
    }

    fun StringBuilder.strikeThrough(isShow: Boolean): StringBuilder {
        if (isShow) {
            insert(0, TEXT_LINE_THROUGH)
            append(SPAN_END)
        }
        return this
    }

    fun StringBuilder.underline(isShow: Boolean): StringBuilder {
        if (isShow) {
            insert(0, TEXT_UNDERLINE)
            append(SPAN_END)
        }
        return this
    }

    /**
     * Produces a single list item only; the enclosing <ol> or <ul> comes from listEnd, which has
     * to run afterwards on the builder holding the items so the list tag ends up outside them.
     */
    fun StringBuilder.list(type: String): StringBuilder {
        if (type == "ordered_list" || type == "disordered_list") {
            insert(0, LIST_START)
            append(LIST_END)
        }
        return this
    }

    /**
     * A type other than the two list names adds nothing, so items built by list stay without an
     * enclosing list tag.
     */
    fun StringBuilder.listEnd(type: String): StringBuilder {
        if (type == "disordered_list") {
            insert(0, LIST_BULLET_START)
            append(LIST_BULLET_END)
        } else if (type == "ordered_list") {
            insert(0, LIST_ORDERED_START)
            append(LIST_ORDERED_END)
        }
        return this
    }

    /**
     * A null colorType adds nothing; otherwise the escaped value becomes the span's class name, so
     * "red" gives <span class="red">…</span>.
     */
    fun StringBuilder.textColor(colorType: String?): StringBuilder {
        colorType?.let {
            insert(0, TEXT_COLOR_PREFIX + escapeAttribute(colorType) + TEXT_COLOR_SUFFIX)
            append(SPAN_END)
        }
        return this
    }

    /**
     * Size 1, and any value outside 0, 2, 3 and 4, leaves the text without a size span.
     */
    fun StringBuilder.textSize(size: Int): StringBuilder {
        when (size) {
            0 -> {
                insert(0, TEXT_SIZE_SMALL)
                append(SPAN_END)
            }
            2 -> {
                insert(0, TEXT_SIZE_MIDDLE)
                append(SPAN_END)
            }
            3 -> {
                insert(0, TEXT_SIZE_BIG)
                append(SPAN_END)
            }
            4 -> {
                insert(0, TEXT_SIZE_LARGE)
                append(SPAN_END)
            }
            else -> {}
        }
        return this
    }

    /**
     * Appends rather than wraps, so the image follows existing content; img("a.png", "10", "20")
     * appends <img src="a.png" width="10" height="20">.
     */
    fun StringBuilder.img(name: String, width: String, height: String): StringBuilder {
        append(IMG)
        append(escapeAttribute(name))
        append(WIDTH)
        append(escapeAttribute(width))
        append(HEIGHT)
        append(escapeAttribute(height))
        append(IMG_END)
        return this
    }

    /**
     * Characters are mapped in a single pass, so the "&" in an output entity is never escaped
     * again: a"b becomes a&quot;b, not a&amp;quot;b.
     */
    private fun escapeAttribute(value: String): String {
        // The capacity is only a starting size; escaped output grows past it whenever an entity
        // replaces a single character.
        val out = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '&' -> out.append("&amp;")
                '"' -> out.append("&quot;")
                '\'' -> out.append("&#39;")
                '<' -> out.append("&lt;")
                '>' -> out.append("&gt;")
                else -> out.append(c)
            }
        }
        return out.toString()
    }

    fun StringBuilder.table(type: String): StringBuilder {
        // Only the exact string "table" wraps the content; rows and cells are expected to be built
        // inside it before this call.
        if (type == "table") {
            insert(0, TABLE_START)
            append(TABLE_END)
        }
        return this
    }

    // 1 opens a table row, 2 closes it
    fun StringBuilder.tr(isTr: Int): StringBuilder {
        // Opening and closing a row are separate calls, so a row needs tr(1) on content that
        // starts it and tr(2) on content that ends it; any other value adds nothing.
        when (isTr) {
            1 -> {
                insert(0, TR_START)
            }
            2 -> {
                append(TR_END)
            }
        }
        return this
    }

    fun StringBuilder.td(isTd: Boolean): StringBuilder {
        // With false the cell content is left bare, with no <td> around it.
        if (isTd) {
            insert(0, TD_START)
            append(TD_END)
        }
        return this
    }

    // "þ" marks a checked box, "o" an unchecked one
    fun StringBuilder.check(type: String, text: String): StringBuilder {
        // Each branch yields a complete one-item bullet list, so "x" becomes <ul><li
        // class="checked">x</li></ul>; a check_box with any other text, or any other type, adds
        // nothing.
        if (type == "check_box" && text == "þ") {
            // Order matters here: the item tag is inserted first, so the later insert of <ul> at
            // index 0 lands in front of it.
            insert(0, CHECK_BOX_START).append(LIST_END).insert(0, LIST_BULLET_START)
            append(LIST_BULLET_END)
        } else if (type == "check_box" && text == "o") {
            insert(0, UNCHECK_BOX_START).append(LIST_END).insert(0, LIST_BULLET_START)
            append(LIST_BULLET_END)
        }
        return this
    }
}
