/*
 * Renders commonmark ListItem nodes to HTML. A task item, whose first child is a
 * TaskListItemMarker, is written as its own ul holding one li with class checked or unchecked. In
 * every item, paragraph children are unwrapped so their inline content is written without p tags,
 * and other children go back to the context for normal rendering.
 */
package com.nearme.note.utils

import org.commonmark.ext.task.list.items.TaskListItemMarker
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.Paragraph
import org.commonmark.renderer.NodeRenderer
import org.commonmark.renderer.html.HtmlNodeRendererContext
import org.commonmark.renderer.html.HtmlWriter

class TaskListNodeRenderer(context: HtmlNodeRendererContext): NodeRenderer {
    private val writer: HtmlWriter = context.writer

    private val htmlNodeRendererContext: HtmlNodeRendererContext = context

    /**
     * TaskListItemMarker is claimed too, and render writes nothing for it, so markers produce no
     * output.
     */
    override fun getNodeTypes(): Set<Class<out Node>> {
        return setOf<Class<out Node>>(
            ListItem::class.java,
            TaskListItemMarker::class.java
        )
    }

    override fun render(node: Node) {
        if(node is ListItem) {
            val isTaskItem = node.firstChild is TaskListItemMarker
            if (isTaskItem) {
                val isChecked = (node.firstChild as TaskListItemMarker).isChecked
                writer.tag("ul")
                writer.tag("li", mapOf("class" to if (isChecked) "checked" else "unchecked"), false)

            } else {
                writer.tag("li")
            }

            // Task items skip their marker child.
            var child: Node? = if (isTaskItem) node.firstChild.next else node.firstChild
            while (child != null) {
                if(child is Paragraph) {
                    var c = child.firstChild
                    while(c!=null) {
                        htmlNodeRendererContext.render(c)
                        c = c.next
                    }
                }else{
                    htmlNodeRendererContext.render(child)
                }
                child = child.next
            }

            writer.tag("/li")
            if (isTaskItem) {
                writer.tag("/ul")
            }

        }
    }


    /**
     * No wrapper output before or after the document.
     */
    override fun beforeRoot(rootNode: Node?) {

    }

    override fun afterRoot(rootNode: Node?) {

    }



}
