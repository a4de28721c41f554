/*
 * Holds a paragraph list, its count and a current paragraph, and maps a text offset to a paragraph
 * index. A companion pattern matches CRLF, CR or LF line breaks.
 */
package com.oplus.richtext.editor.utils

import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern

class ParagraphLocator {
    companion object {
        @JvmField
        val lineBreakPattern: Pattern = Pattern.compile("\\r\\n|\\r|\\n")
    }

    @JvmField
    var currentParagraph = Paragraph(-1, -1, false, false)
    @JvmField
    var paragraphCount: Int = 0
    @JvmField
    val paragraphs = CopyOnWriteArrayList<Paragraph>()

    /**
     * Scans to the first paragraph whose end() is above offset, clamped to the list. With ends 5
     * and 10, offset 7 gives 1 and offset 12 gives 1. An empty list returns -1.
     */
    fun findParagraphIndex(offset: Int): Int {
        var index = 0
        while (true) {
            val count = paragraphCount
            if (index >= count) {
                break
            }
            if (offset < paragraphs[index].end()) {
                break
            }
            index++
        }
        return Math.min(Math.max(0, index), paragraphs.size - 1)
    }
}
