package com.oplus.richtext.transform.model

/**
 * value is a plain constructor parameter, not a property, so it cannot be read back.
 */
enum class HtmlType(value: String) {
    STANDARD_HTML("standard_html"),
    HTML("html"),
    SIMILAR_HTML("similar_html"),
    TYPE_UNKNOWN("type_unknown"),
    TYPE_NULL("type_null");

    /**
     * The meta element that marks a document as this type, read back by the transform manager.
     */
    fun headStr(): String = "<meta name=\"html_type\" content=\"$name\">"
}
