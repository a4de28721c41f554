/*
 * Serves as the base type for each formatted range. FormatParser turns a class name and its
 * offsets into the matching subclass. Each subclass overrides start and end as its own data-class
 * properties.
 */
package com.oplus.richtext.core.entity

abstract class SpanFormat (open val start: Int, open val end: Int){

    object FormatParser {
        fun parse(start: Int, end: Int, cls: String): SpanFormat {
            return when (cls) {
                "text-weight-bold" -> BoldFormat(start, end)
                "text-italic" -> ItalicFormat(start, end)
                "text-highlight-active" -> HighlightFormat(start, end)
                "text-decoration-line-through" -> TextDecorationFormat(cls, start, end)
                "text-decoration-underline" -> TextDecorationFormat(cls, start, end)
                "align-start" -> AlignFormat(cls, start, end)
                "align-center" -> AlignFormat(cls, start, end)
                "align-end" -> AlignFormat(cls, start, end)
                "unchecked" -> TodoItemFormat(false, start, end)
                "checked" -> TodoItemFormat(true, start, end)
                else -> {
                    if (cls.startsWith("text-size-")) {
                        // Reads the text after the prefix as a float, so text-size-1.5 yields 1.5;
                        // a suffix that won't parse falls back to 1.0.
                        val relativeSize = cls.removePrefix("text-size-").toFloatOrNull() ?: 1.0f
                        TextSizeRelativeFormat(relativeSize, start, end)
                    } else {
                        // Any other class name throws IllegalArgumentException instead of
                        // returning a format.
                        throw IllegalArgumentException("Unrecognized class attributes!")
                    }
                }
            }
        }
    }
}
