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
                    val spanText = _element.r0()
                    val span = Element("b").apply {
                        s0(spanText)
                    }
                    P(span)
                    i().a(_element.i())
                    N("td_bg_light_grey")
                }
                // The element is swapped in place for a td wrapping its text in bold, carrying
                // over the element's attributes.
                _element.replaceWith(td)
            }
        }
    }
}
