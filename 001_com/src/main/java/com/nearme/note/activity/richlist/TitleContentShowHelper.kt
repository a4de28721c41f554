/*
 * Splits note text into a title and a body. In list mode it takes separator-delimited words until
 * about fifty characters are collected; otherwise it takes the first two non-blank lines.
 */
package com.nearme.note.activity.richlist

object TitleContentShowHelper {

    private const val TAG = "TitleContentShowHelper"

    private const val TITLE_LEN = 50

    @JvmStatic
    fun getSuitablePair(input: String, isList: Boolean): Pair<String, String> {
        return if(isList) {
            takeByWordsCount(input)
        }else{
            takeByParagraph(input)
        }
    }

    @JvmStatic
    fun getWordsWithLength(words: List<Triple<Int, Int, String>>, count: Int): Int {
        var len = 0
        var word: Triple<Int, Int, String>
        var start = 0
        for (i in 0 until count) {
            if(i >= words.size) {
                break
            }
            word = words[i]
            // The word that reaches the limit is still taken into the title
            if(len + word.third.length >= TITLE_LEN) {
                start = word.second
                break
            }
            start = word.second
            len += word.third.length
        }
        return start
    }

    @JvmStatic
    fun takeByParagraph(input: String): Pair<String, String> {
        // Whitespace-only lines are skipped, so lines A, blank, B, C give (A, B), and a missing
        // line becomes an empty string.
        val list = mutableListOf<String>().apply{
            input.split('\n').forEach {
                if(it.isNullOrBlank()) {
                    return@forEach
                }
                add(it)
            }
        }
        return Pair(list.getOrElse(0) { "" }, list.getOrElse(1) { "" })
    }

    @JvmStatic
    fun takeByWordsCount(input: String): Pair<String, String> {
        val regex = "[\\s\\p{P}\\u3000-\\u303F\\uFF00-\\uFFEF\\uD83C-\\uDBFF\\uDC00-\\uDFFF]+".toRegex()
        val words = mutableListOf<Triple<Int, Int, String>>()

        // 记录分词的起始和结束位置
        var lastEnd = 0
        val matchResults = regex.findAll(input)

        // With no separator at all, the text is cut at fifty characters, even in the middle of a
        // word.
        if(matchResults.iterator().hasNext().not()){
            return if(input.length > TITLE_LEN) {
                val title = input.substring(0, TITLE_LEN).trim().toString()
                val text = input.substring(TITLE_LEN).trim().toString()
                Pair(title, text)
            } else {
                Pair(input, "")
            }
        }

        // Each word runs from the previous match end through this match, so it keeps its trailing
        // separators, and they count toward the limit.
        matchResults.forEach { matchResult ->
            val start = lastEnd
            val end = matchResult.range.last + 1
            val part = input.substring(start, end)
            words.add(Triple(start, end, part))
            lastEnd = matchResult.range.last + 1
        }
        if (lastEnd < input.length) {
            words.add(Triple(lastEnd, input.length, input.substring(lastEnd)))
        }
        val start = getWordsWithLength(words, TITLE_LEN)
        val left = input.substring(0 , start).trim().toString()
        val right = input.substring(start).trim().toString()
        return Pair(left, right)
    }
}
