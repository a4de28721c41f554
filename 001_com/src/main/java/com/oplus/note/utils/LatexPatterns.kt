package com.oplus.note.utils

import com.nearme.note.past.PastLazyInitializer

object LatexPatterns {
    @JvmField
    val latexRegexes = listOf(
        "\\\\(pm|times|div|cdot|leq|geq|neq|approx|equiv|ll|gg)",
        "([\\^_])([\\w\\\\]+|\\{[^}]*\\})", // Subscript and superscript: ^{\text{rd}}
        "\\\\frac\\{[^}]*\\}\\{[^}]*\\}", // Fractions: \frac{a}{b}
        "\\\\sqrt(\\[[^]]*])?\\{[^}]*\\}", // Square root: \sqrt{x}
        "\\\\(sum|int|prod|lim|oint|bigcup|bigcap)", // Summation and other commands: \sum, \int, etc.
        "\\\\(sin|cos|tan|csc|sec|cot|log|ln|exp|min|max)h?" // Trigonometric, logarithmic, exponential functions, and min/max operations
    ).map { it.toRegex() }

    @JvmField
    val lazyInstance = lazy(PastLazyInitializer(5))

    /**
     * Maps LaTeX arrow commands to their Unicode arrow characters.
     */
    @JvmField
    val arrowSymbols = mapOf(
        "\\uparrow" to "\u2191",
        "\\downarrow" to "\u2193",
        "\\leftarrow" to "\u2190",
        "\\rightarrow" to "\u2192",
        "\\longrightarrow" to "\u27f6",
        "\\longleftarrow" to "\u27f5"
    )

    /**
     * The LaTeX commands in [text], in the order they start: the start and end of each, and the text
     * that stands for it (an arrow's Unicode character), or null where the command is dropped. A
     * command that overlaps an earlier one is left out.
     */
    fun findLatexOrChemical(text: String): List<Triple<Int, Int, String?>> {
        val found = mutableListOf<Triple<Int, Int, String?>>()
        arrowSymbols.forEach { (command, arrow) ->
            Regex(Regex.escape(command) + "(?![a-zA-Z])").findAll(text).forEach {
                found.add(Triple(it.range.first, it.range.last + 1, arrow))
            }
        }
        latexRegexes.forEach { regex ->
            regex.findAll(text).forEach { found.add(Triple(it.range.first, it.range.last + 1, null)) }
        }
        found.sortWith(compareBy({ it.first }, { -it.second }))
        var end = 0
        return found.filter { (start, stop) -> (start >= end).also { if (it) end = stop } }
    }
}

