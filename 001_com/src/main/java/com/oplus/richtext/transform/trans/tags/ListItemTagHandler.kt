/*
 * Wraps the text written since a given index in an li tag, carrying over only the list-related
 * classes of the source element.
 */
package com.oplus.richtext.transform.trans.tags

import org.jsoup.nodes.Element

class ListItemTagHandler : TagHandler {
    /**
     * Inserts the opening tag at index and appends the closing tag at the end, so rawText from
     * index to the end must be the item's content. For example, an li with class "ql-indent-1 foo
     * checked" gives <li class="ql-indent-1 checked">, and if no class is kept the result is a
     * bare <li>.
     */
    fun insertListItem(
        node: Element,
        rawText: StringBuilder,
        index: Int,
    ) {

        val elementClass = node.attr(
            "class"
        )
        val classList = arrayListOf<String>()
        if (elementClass.isNotEmpty()) {
            for (item in elementClass.split(" ")) {
                when {
                    item.startsWith("ql-indent-") -> {
                        classList.add(item)
                    }

                    item.startsWith("heading-style-") -> {
                        classList.add(item)
                    }

                    setOf("checked", "unchecked").contains(item) && node.tagName() == "li" -> {
                        classList.add(item)
                    }
                }
            }
        }
        //checkbox类型特殊处理
        if (node.tagName() == "input" && node.attr("type") == "checkbox") {
            // A checkbox input always adds exactly one state class: checked when the attribute is
            // present, otherwise unchecked.
            val attr = if (node.hasAttr("checked")) "checked" else ""
            classList.add(attr.ifEmpty { "unchecked" })
        }
        rawText
            .insert(
                index,
                "<li${
                    if (classList.isEmpty()) "" else {
                        " class=\"" + classList.joinToString(
                            " "
                        ).trim() + "\""
                    }
                }>",
            ).append("</li>")
    }
}
