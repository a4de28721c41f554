package com.oplus.richtext.core.html

import org.xml.sax.Attributes
import org.xml.sax.helpers.AttributesImpl

/**
 * The attributes of one HTML element, copied from the parser's list so that a span can keep them
 * after the parser moves on. Names are matched by their qualified name, as the tags carry no
 * namespace.
 */
class HtmlAttributes(attributes: Attributes = AttributesImpl()) : AttributesImpl(attributes) {

    fun hasAttribute(name: String): Boolean = getIndex(name) >= 0

    operator fun contains(name: String): Boolean = hasAttribute(name)

    /**
     * Sets the value of [name], adding the attribute when the element does not have it yet.
     */
    fun put(name: String, value: String) {
        val index = getIndex(name)
        if (index >= 0) {
            setValue(index, value)
        } else {
            addAttribute("", name, name, "CDATA", value)
        }
    }

    operator fun set(name: String, value: String) = put(name, value)

    /**
     * The attributes as they stand in a start tag, for example `id="a" style="color:red"`.
     */
    override fun toString(): String {
        return (0 until length).joinToString(" ") { "${getQName(it)}=\"${escape(getValue(it))}\"" }
    }

    private fun escape(value: String): String = value
        .replace("&", "&amp;")
        .replace("\"", "&quot;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")
}
