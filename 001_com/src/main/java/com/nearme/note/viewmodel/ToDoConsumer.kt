package com.nearme.note.viewmodel

import com.oplus.note.repo.todo.entity.ToDo
import java.util.function.Consumer
import org.jsoup.nodes.Element

class ToDoConsumer(private val kind: Int) : Consumer<Any> {

    override fun accept(element: Any) {
        when (kind) {
            0 -> {
                val todo = element as ToDo
                if (todo.hasSyncedToCloud()) {
                    todo.status = ToDo.StatusEnum.MODIFIED
                }
            }
            else -> {
                val _element = element as Element
                val td = Element("td").apply {
                    val spanText = _element.text()
                    val span = Element("b").apply {
                        text(spanText)
                    }
                    appendChild(span)
                    // The old attributes are copied before addClass, so the new class is added to
                    // any class the element already had.
                    attributes().addAll(_element.attributes())
                    addClass("td_bg_light_grey")
                }
                _element.replaceWith(td)
            }
        }
    }
}
