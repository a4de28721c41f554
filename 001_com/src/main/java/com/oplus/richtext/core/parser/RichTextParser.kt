package com.oplus.richtext.core.parser

/**
 * The note's rich-text classes for the style tags of an imported HTML file (HtmlAnalyzeUtil): a
 * style is the opening markup written before each text run, which "</span></div>" closes.
 */
object RichTextParser {
    /** The heading sizes h1 to h6, as the editor's heading tags scale them. */
    private val headingScales = floatArrayOf(1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f)
    private val classPattern = Regex("class=\"([^\"]*)\"")

    /** [style] with the class of [tag] added: one div and one span holding every class so far. */
    @JvmStatic
    fun applyStyle(tag: String, style: String): String {
        val classes = classPattern.find(style)?.groupValues?.get(1)
            ?.split(' ')?.filter { it.isNotEmpty() }?.toMutableList() ?: mutableListOf()
        val newClass = when {
            tag == "b" -> "text-weight-bold"
            tag == "i" -> "text-italic"
            tag == "u" -> "text-decoration-underline"
            tag == "del" -> "text-decoration-line-through"
            HeadingPatterns.multiHeadPatternVal.matcher(tag).matches() -> {
                // A heading inside another heading takes the inner size.
                classes.removeAll { it.startsWith("text-size-") }
                "text-size-${headingScales[tag[1] - '1']}"
            }
            else -> null
        }
        if (newClass != null && newClass !in classes) {
            classes.add(newClass)
        }
        return "<div><span class=\"${classes.joinToString(" ")}\">"
    }
}
