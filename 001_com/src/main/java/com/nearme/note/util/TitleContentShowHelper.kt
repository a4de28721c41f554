/*
 * Splits note text into a title and the remaining content, either by cutting at word boundaries
 * near TITLE_LEN characters or by taking the first non-blank paragraph. getSuitablePair chooses
 * the strategy. getTableContentPair first tries a table cell's text and otherwise falls back to
 * getSuitablePair. takeByWordsCount asks getWordsWithLength where to cut.
 */
package com.nearme.note.util

import android.text.TextUtils
import com.oplus.note.logger.NoteLoggers
import org.jsoup.Jsoup
import java.util.regex.Pattern

object TitleContentShowHelper {

    private const val TAG = "TitleContentShowHelper"
    /**
     * Title character budget, which TitleVisitor also uses to truncate its title.
     */
    const val TITLE_LEN = 50
    private val tdPattern = Pattern.compile("")
    private val invisibleChars = "".toRegex()

    @JvmStatic
    fun getSuitablePair(
        input: String,
        isOnlyOneParagraph: Boolean,
        showForList: Boolean = true
    ): Pair<String, String> {
        return if (isOnlyOneParagraph) {
            takeByWordsCount(input)
        } else {
            takeByParagraph(input, showForList)
        }
    }

    @JvmStatic
    fun getTableContentPair(rawText: String, text: String): Pair<String, String> {
        var title: String = ""
        val matcher = tdPattern.matcher(rawText)
        // The loop stops once a cell yields non-empty text.
        while (matcher.find() && TextUtils.isEmpty(title)) {
            val start = matcher.start()
            val end = rawText.indexOf("", start)
            // Skips a closing marker found before the match ends, which would otherwise make
            // substring fail.
            if (end != -1 && start + matcher.group().length <= end) {
                val td = rawText.substring(start + matcher.group().length, end)
                val pretreated = td.replace("", "")
                if (pretreated.isNotBlank()) {
                    val doc = Jsoup.parse(pretreated)
                    title = doc.text()
                    title = title.replace("", " ").replace("", "<").replace("", ">")
                }
            }
        }

        val titleStartIndex = text.indexOf(title, 0)
        if (titleStartIndex > -1 && !TextUtils.isEmpty(title)) {
            val titleLength = title.length
            // The +1 skips one separator after the title; when the title ends the text, substring
            // throws and the content becomes empty.
            return title to try {
                text.substring(titleStartIndex + titleLength + 1)
            } catch (e: Throwable) {
                ""
            }
        }

        // Single-line text is split by word count, and anything else by paragraph.
        return getSuitablePair(text, !text.trim().contains("\n"))
    }

    @JvmStatic
    fun getWordsWithLength(words: List<Triple<Int, Int, String>>, max: Int): Int {
        var currentWordsLength = 0
        var index = 0
        // The word that reaches TITLE_LEN is included: word lengths 30 and 25 return the second
        // word's end, since 30 + 25 >= 50, and an empty list returns 0.
        for (current in 0 until max) {
            if (current >= words.size) {
                break
            }
            if (currentWordsLength + words[current].third.length >= TITLE_LEN) {
                index = words[current].second
                break
            }
            currentWordsLength += words[current].third.length
            index = words[current].second
        }
        return index
    }

    @JvmStatic
    fun takeByParagraph(input: String, showForList: Boolean = true): Pair<String, String> {
        val paragraph = input.split("\n")
            .map { it.replace(invisibleChars, "").trim() }
            .filter { it.isNotEmpty() }
        var title = paragraph.getOrNull(0).orEmpty()
        return if (showForList) {
            // List mode keeps the raw text after the cleaned title, with newlines flattened to
            // spaces; if the cleaned title is not found verbatim, the whole input is kept
            // unflattened.
            var shortContent = input
            if (input.contains(title)) {
                shortContent = input.substring(input.indexOf(title) + title.length)
                shortContent = shortContent.replace("\n", " ").trim()
            }
            title to shortContent
        } else {
            var shortContent = ""
            // Otherwise the content is the remaining non-empty paragraphs joined by newlines, or
            // empty when there is only one paragraph.
            if (paragraph.size > 1) {
                paragraph.subList(1, paragraph.size).let {
                    shortContent = it.joinToString(separator = "\n", limit = it.size)
                }
            }
            title to shortContent
        }
    }

    // content start with title
    @JvmStatic
    fun takeByWordsCount(input: String): Pair<String, String> {
        val wordList = ArrayList<Triple<Int, Int, String>>()
        val pattern = "".toRegex()
        var tempIndex = 0
        val matchResult = pattern.findAll(input, 0)
        // Without any match, text longer than TITLE_LEN is cut hard at that offset.
        if (matchResult.none()) {
            return if (input.length > TITLE_LEN) {
                val left = input.substring(0, TITLE_LEN).trim()
                val right = input.substring(TITLE_LEN).trim()
                left to right
            } else {
                input to ""
            }
        }

        for (result in matchResult) {
            val end = result.range.last + 1
            wordList.add(Triple(tempIndex, end, input.substring(tempIndex, end)))
            tempIndex = end
        }

        // Trailing text after the last match becomes a final word so the offsets reach the input's
        // end.
        if (tempIndex < input.length) {
            wordList.add(Triple(tempIndex, input.length, input.substring(tempIndex)))
        }

        NoteLoggers.intervalLogger.d(TAG, wordList.toString())

        val index = getWordsWithLength(wordList, TITLE_LEN)

        val title = input.substring(0, index).trim()
        val content2 = input.substring(index).trim()
        return title to content2
    }
}
