/*
 * Handler for one tag event. Returning true means it processed the tag.
 */
package com.oplus.richtext.core.html

import com.oplus.richtext.core.node.TextNode

internal interface TagHandler {
    fun handleTag(
        opening: Boolean,
        tag: String,
        editable: TextNode,
        attributes: HtmlAttributes,
    ): Boolean
}
