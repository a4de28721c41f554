package com.oplus.note.utils

import com.nearme.note.past.PastLazyInitializer

internal val latexRegexes = listOf(
    "\\\\(pm|times|div|cdot|leq|geq|neq|approx|equiv|ll|gg)",
    "([\\^_])([\\w\\\\]+|\\{[^}]*\\})", // Subscript and superscript: ^{\text{rd}}
    "\\\\frac\\{[^}]*\\}\\{[^}]*\\}", // Fractions: \frac{a}{b}
    "\\\\sqrt(\\[[^]]*])?\\{[^}]*\\}", // Square root: \sqrt{x}
    "\\\\(sum|int|prod|lim|oint|bigcup|bigcap)", // Summation and other commands: \sum, \int, etc.
    "\\\\(sin|cos|tan|csc|sec|cot|log|ln|exp|min|max)h?" // Trigonometric, logarithmic, exponential functions, and min/max operations
).map { it.toRegex() }

internal val lazyInstance = lazy(PastLazyInitializer(5))

/**
 * Maps LaTeX arrow commands to their Unicode arrow characters.
 */
internal val arrowSymbols = mapOf(
    "\\uparrow" to "\u2191",
    "\\downarrow" to "\u2193",
    "\\leftarrow" to "\u2190",
    "\\rightarrow" to "\u2192",
    "\\longrightarrow" to "\u27f6",
    "\\longleftarrow" to "\u27f5"
)
