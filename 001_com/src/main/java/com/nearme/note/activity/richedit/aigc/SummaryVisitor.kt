package com.nearme.note.activity.richedit.aigc

import com.oplus.note.repo.note.entity.Attachment
import org.jsoup.nodes.Node

class SummaryVisitor(private val attachments: List<Attachment>?) :
    BaseNodeVisitor() {

    /**
     * Counters only grow during a walk and are read after parse returns; init sets them and every
     * flag back to their starting values.
     */
    var summaryKeyNum = 0
    var todoNum = 0
    var scheduleNum = 0
    var contactNum = 0
    var audioNum = 0
    private var isInUl = false; // 标记是否在ul标签中
    private var isTodo = false; // 标记是否在li标签的Todo中
    private var isSummaryKey = false; // 标记是否在li标签的SummaryKey中
    private var isHaveText = false; // 标记li标签中是否有文本

    companion object {
        private const val SRC = "src"
        private const val CLASS = "class"
        private const val CHECKED = "checked"
        private const val UNCHECKED = "unchecked"
    }

    override fun getResult(): String = ""

    override fun init() {
        summaryKeyNum = 0;
        todoNum = 0;
        scheduleNum = 0;
        contactNum = 0;
        audioNum = 0;
        isInUl = false;
        isTodo = false;
        isSummaryKey = false;
        isHaveText = false;
    }

    /**
     * On entry only text, img, ul and li nodes matter; all other tags are ignored.
     */
    override fun parseHead(node: Node) {
        with(node) {
            when (nodeName()) {
                "#text" -> {
                    parseText(node)
                }

                "img" -> {
                    parseImg(node)
                }

                "ul" -> {
                    isInUl = true
                }

                "li" -> {
                    parseLi(node)
                }
            }
        }
    }

    /**
     * Closing an li decides whether it counts. Closing any ul clears list mode, so after a nested
     * list closes, later items of the outer list are no longer counted.
     */
    override fun parseTail(node: Node) {
        with(node) {
            when (nodeName()) {
                "li" -> {
                    parseTailLi()
                }

                "ul" -> {
                    isInUl = false
                }
            }
        }
    }

    private fun parseImg(node: Node) {
        val id = node.attr(SRC);
        // An image matches the first attachment whose sub-attachment links to its src; unmatched
        // images and other attachment types add nothing. Types 5 and 11 both count as audio.
        val targetAttachment = attachments?.firstOrNull {
            it.subAttachment?.associateAttachmentId == id
        }
        if (targetAttachment != null) {
            when (targetAttachment.type) {
                7 -> {
                    contactNum++;
                }

                8 -> {
                    scheduleNum++;
                }

                5, 11 -> {
                    audioNum++;
                }
            }
        }
    }

    private fun parseLi(node: Node) {
        // An li that is not inside a ul is never counted.
        if (!isInUl) {
            return
        }
        val (classNameValue, isTodoPair) = isTodoPair(node)
        if (isTodoPair) {
            isTodo = classNameValue == UNCHECKED;
            isSummaryKey = false;
        } else {
            isSummaryKey = true;
            isTodo = false
        }
        // Cleared here so text seen before this item cannot make it count.
        isHaveText = false;
    }

    private fun parseTailLi() {
        // An item with no text, or only whitespace, adds nothing.
        if (!isHaveText) {
            return
        } else {
            if (isSummaryKey) {
                summaryKeyNum++;
                isSummaryKey = false;
            } else if (isTodo) {
                todoNum++;
                isTodo = false;
            }
            isHaveText = false;
        }
    }

    private fun parseText(node: Node) {
        val nodeText = node.toString()
        // isHaveText follows the latest text node, so an item whose last text node is blank is
        // skipped even if earlier text held characters.
        val isText = nodeText.trim().isNotEmpty()
        isHaveText = isText;
    }

    private fun isTodoPair(node: Node): Pair<String, Boolean> {
        val classNameValue = node.attr(CLASS);
        //判断是否是checkbox todo 列表
        val isTodo = classNameValue == CHECKED || classNameValue == UNCHECKED;
        return Pair(classNameValue, isTodo);
    }
}
