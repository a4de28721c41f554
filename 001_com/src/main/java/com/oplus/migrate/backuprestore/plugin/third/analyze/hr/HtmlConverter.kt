/*
 * Converts an HTML note export, parsed with Jsoup, into NoteData groups and items and hands each
 * filled NoteData to a callback. convertToData resets the shared fields and then convertNode walks
 * the body recursively. It dispatches each tag to a handler that may open a DataGroup, derive a
 * styled TextItem for its children, or add text, wrap and image items. Whenever data.addItem
 * returns true, the current note goes to handleData and is replaced by data.new_(), so handlers
 * must read the field data again after every add. Leaf tags without a handler are collected by
 * name for statisticUnSupportFeature, which reports them after a conversion.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.hr

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.oplus.migrate.backuprestore.plugin.third.analyze.ConvertUtils
import com.oplus.migrate.backuprestore.plugin.third.analyze.DataGroup
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteData
import com.oplus.migrate.backuprestore.plugin.third.analyze.TextItem
import com.oplus.migrate.backuprestore.plugin.third.analyze.WrapItem
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.utils.OplusTrackReporter

import java.io.InputStream
import java.util.Base64
import java.util.UUID

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

/**
 * The fields below carry state from one handler call to the next, so the handlers depend on being
 * called in document order during a single walk.
 */
class HtmlConverter {

    /**
     * Assigned in convertToData; any handler reached before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var data: NoteData
    /**
     * Stays a no-op until convertToData stores the caller's callback.
     */
    private var handleData: (NoteData) -> Unit = {}
    /**
     * Set by handTr before a row's cells are walked and cleared by the first handTd. This way only
     * a row's first cell gets isTr = 1 and marks the previous row's last cell.
     */
    private var firstTdInTr = false

    /**
     * Comma-separated names of leaf tags with no handler, collected over one run and cleared at
     * each convertToData.
     */
    private val unSupportNodeStr = StringBuilder()

    companion object {
        private const val TAG = "HtmlConverter"
        // Text is read in its encoded HTML form, so a non-breaking space appears as this literal
        // and is replaced with a plain space.
        private const val SPACE = "&nbsp;"

        private const val NODE_B = "b"
        private const val NODE_BR = "br"
        private const val NODE_DIV = "div"
        private const val NODE_FONT = "font"
        private const val NODE_H1 = "h1"
        private const val NODE_H2 = "h2"
        private const val NODE_HR = "hr"
        private const val NODE_I = "i"
        private const val NODE_IMG = "img"
        private const val NODE_INPUT = "input"
        private const val NODE_LI = "li"
        private const val NODE_OL = "ol"
        private const val NODE_P = "p"
        private const val NODE_S = "s"
        private const val NODE_SPAN = "span"
        private const val NODE_TABLE = "table"
        private const val NODE_TD = "td"
        private const val NODE_TEXT = "#text"
        private const val NODE_TR = "tr"
        private const val NODE_U = "u"
        private const val NODE_UL = "ul"

        private const val ATTR_ALIGN = "align"
        private const val ATTR_ALIGN_CENTER = "center"
        private const val ATTR_ALIGN_RIGHT = "right"
        private const val ATTR_BACKGROUND_COLOR = "background-color"
        private const val ATTR_CHECKED = "checked"
        private const val ATTR_CLASS = "class"
        private const val ATTR_CLASS_TITLE = "title"
        private const val ATTR_FONT_COLOR = "color"
        private const val ATTR_FONT_SIZE = "font-size"
        private const val ATTR_FONT_STYLE = "font-style"
        private const val ATTR_FONT_WEIGHT = "font-weight"
        private const val ATTR_IMG_SRC = "src"
        private const val ATTR_LIST_LVL_FONT = "font"
        private const val ATTR_LIST_LVL_START = "start"
        private const val ATTR_LIST_LVL_TEXT = "lvlText" //lvlText
        private const val ATTR_LIST_NUM_FMT = "numFmt"
        private const val ATTR_LIST_TYPE = "type"
        private const val ATTR_LIST_TYPE_A = "a"
        private const val ATTR_LIST_TYPE_1 = "1"
        private const val ATTR_LIST_TYPE_DISC = "disc"
        private const val ATTR_LIST_TYPE_SQUARE = "square"
        private const val ATTR_LIST_VALUE = "value"
        private const val ATTR_STYLE = "style"
        private const val ATTR_TEXT_ALIGN = "text-align"
        private const val ATTR_TEXT_BOLD = "bold"
        private const val ATTR_TEXT_DECORATION = "text-decoration"
        private const val ATTR_TEXT_ITALIC = "italic"
        private const val ATTR_TEXT_LINE_THROUGH = "line-through"
        private const val ATTR_TEXT_UNDERLINE = "underline"

        private const val LIST_BULLET = "bullet"


        private const val COLOR_TRANSPARENT = "transparent"
        // Check-box markers kept in lvlText. handInput picks one by the checked attribute, and
        // handP treats a bullet with either marker in the check-box font as a check box.
        private const val UNCHECKED_CHAR = "o"
        private const val CHECKED_CHAR = "þ"
        private const val CHECK_BOX_FONT = "Wingdings"


        // Stripped from an img src before Base64 decoding; a src without this prefix is decoded as
        // it stands.
        private const val IMG_HEAD = "data:image/png;base64,"

        // Matched exactly against font-size values without a pt unit: small gives level 0, middle
        // 2, big 3 and large 4.
        private const val FONT_SIZE_BIG = "21"
        private const val FONT_SIZE_MIDDLE = "18"
        private const val FONT_SIZE_LARGE = "23"
        private const val FONT_SIZE_SMALL = "14"

        private const val FONT_SIZE_UNIT_PT = "pt"

        private const val FONT_SIZE_PERCENT_BIG = "130.0%"
        private const val FONT_SIZE_PERCENT_MIDDLE = "115.0%"
        private const val FONT_SIZE_PERCENT_LARGE = "145.0%"
        private const val FONT_SIZE_PERCENT_SMALL = "85.0%"
        // Upper bounds for the pt size levels. For example, 30pt is below 48.5 and gets level 1,
        // and 80pt reaches 75 but not 92 and gets level 3.
        private const val WORD_TEXT_SIZE_FOR_SAM_26 = 48.5
        private const val WORD_TEXT_SIZE_FOR_SAM_40 = 75
        private const val WORD_TEXT_SIZE_FOR_SAM_12 = 21.5
        private const val WORD_TEXT_SIZE_FOR_SAM_52 = 92

        /** What a converter does with a finished note when no one takes it: nothing. */
        @JvmStatic
        fun ignoreNoteData(data: NoteData) = Unit
    }

    /**
     * group is where new content goes, and null makes the handler create one; item is the text
     * style inherited from enclosing tags. Both flow down to children unchanged unless a handler
     * replaces them.
     */
    private fun convertNode(
        node: Node,
        group: DataGroup? = null,
        item: TextItem? = null
    ) {
        val nodeName = node.nodeName()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HtmlConverter", "--- nodeName=$nodeName")
        when(nodeName) {
            // hr draws no rule; it ends the line exactly like br.
            NODE_HR -> handleBr(group)
            NODE_IMG -> handleImg(node, group)
            NODE_TEXT -> handleText(node, group, item)
            NODE_DIV -> handDiv(node, group, item)
            NODE_BR -> handleBr(group)
            NODE_H1,
            NODE_H2 -> handH1H2(node, group, item)
            NODE_P -> handP(node, item)
            NODE_INPUT -> handInput(node, group)
            NODE_LI -> handLi(node, group)
            NODE_OL,
            NODE_UL -> handOlAndUl(node)
            NODE_TABLE -> handTable(node)
            NODE_TR -> handTr(node, group)
            NODE_TD -> handTd(node, group, item)
            NODE_S,
            NODE_U,
            NODE_I,
            NODE_B -> handBIUS(node, group, item)
            NODE_SPAN,
            NODE_FONT -> handSpanAndFont(node, group, item)
            else -> {
                // Unknown tags that have children are transparent, and their children see the same
                // group and item.
                val children = node.childNodes()
                if (children.isNotEmpty()) {
                    children.forEach{
                        convertNode(it, group, item)
                    }
                } else {
                    // The first name has no leading comma, so "video" then "audio" gives
                    // "video,audio"; repeated tags are appended again.
                    if (TextUtils.isEmpty(unSupportNodeStr)) {
                       unSupportNodeStr.append(nodeName)
                    } else {
                       unSupportNodeStr.append(",").append(nodeName)
                    }
                }
            }
        }
    }

    /**
     * Styles accumulate down nested tags: <b><i>x</i></b> gives x an item with both bold and
     * italic. copy leaves the parent's item untouched for siblings.
     */
    private fun handBIUS(node: Node, group: DataGroup?, item: TextItem?) {
        // Without an enclosing group, a group is added so that the styled text has a place to
        // land.
        val targetGroup = if (group == null) {
            data.addNewGroup()
        } else {
            group
        }

        val tempItem = when(node.nodeName()) {
            NODE_B -> {
                if (null == item) {
                    TextItem(isBold = true)
                } else {
                    item.copy(isBold = true)
                }
            }
            NODE_I -> {
                if (null == item) {
                    TextItem(isItalic =  true)
                } else {
                    item.copy(isItalic = true)
                }
            }
            NODE_S -> {
                if (null == item) {
                    TextItem(isStrikeThrough =  true)
                } else {
                    item.copy(isStrikeThrough = true)
                }
            }
            NODE_U -> {
                if (null == item) {
                    TextItem(underline =  true)
                } else {
                    item.copy(underline = true)
                }
            }
            else -> {
                TextItem()
            }
        }
        node.childNodes().forEach {
            convertNode(it, targetGroup, tempItem)
        }
    }

    //带align的div单独作为一个对齐的段落
    private fun handDiv(node: Node, group: DataGroup?, item: TextItem?) {
        // Any align value other than center or right gives an empty alignment.
        val align = node.attr(ATTR_ALIGN)
        if (align.isNotEmpty()) {
            // Always a fresh group, even inside another one. Children get no item, so the style
            // inherited from outside the div is dropped.
            val tmpGroup = data.addNewGroup()
            tmpGroup.alignment = when {
                align == ATTR_ALIGN_CENTER -> "center"
                align == ATTR_ALIGN_RIGHT -> "end"
                else -> ""
            }
            node.childNodes().forEach {
                convertNode(it, tmpGroup)
            }
            // A line break is added only after text content; when addItem reports the note full,
            // the note is delivered and replaced.
            if(tmpGroup.isTextGroup()) {
                if(data.addItem(WrapItem())) {
                    handleData.invoke(data)
                    data = data.new_()
                }
            }
        } else if (node is Element && NODE_INPUT == node.firstElementChild()?.nodeName()) {
            val tmpGroup = data.addNewGroup()
            tmpGroup.type = "check_box"
            node.childNodes().forEach {
                convertNode(it, tmpGroup)
            }
        } else {
            node.childNodes().forEach {
                convertNode(it, group, item)
            }
        }
    }

    private fun handH1H2(node: Node, group: DataGroup?, item: TextItem?) {
        // Other h1 and h2 tags add no heading style; their children inherit group and item
        // unchanged.
        if (node.attr(ATTR_CLASS) != ATTR_CLASS_TITLE) {
            node.childNodes().forEach {
                //笔记标题要去掉
                convertNode(it, group, item)
            }
        }
    }

    /**
     * A group passed by the caller is turned into a check box itself. The checked attribute counts
     * by its presence alone, whatever its value.
     */
    private fun handInput(node: Node, group: DataGroup?) {
        val targetGroup = group ?: data.addNewGroup()
        targetGroup.type = "check_box"
        targetGroup.lvlText = if (node.hasAttr(ATTR_CHECKED)) CHECKED_CHAR else UNCHECKED_CHAR
        node.childNodes().forEach {
            convertNode(it, targetGroup)
        }
    }

    /**
     * Each li gets its own group. It takes id and type from the ol/ul template group when there is
     * one, otherwise a random id and a type from its type attribute ("1" or "a" ordered, anything
     * else disordered). lvlText stores the raw type attribute and index the value attribute.
     */
    private fun handLi(node: Node, group: DataGroup?) {
        val type = node.attr(ATTR_LIST_TYPE)
        val value = node.attr(ATTR_LIST_VALUE)

        val tmpGroup = DataGroup().apply {
            this.groupId = group?.groupId ?: UUID.randomUUID().toString()
            this.type = group?.type ?: when (type) {
                ATTR_LIST_TYPE_1,
                ATTR_LIST_TYPE_A -> "ordered_list"
                else -> "disordered_list"
            }
            this.lvlText = type
            this.index = value
        }

        // When the id differs from the last group's id and isIndexIncrease holds against that
        // group, the item takes the last group's id and joins that list.
        if(tmpGroup.isList()) {
            val lastGroup = data.lastOrNull()
            if (lastGroup != null) {
                val isSameGroup = (tmpGroup.groupId != lastGroup.groupId)
                if (isSameGroup) {
                    if (tmpGroup.isIndexIncrease(lastGroup)) {
                        tmpGroup.groupId = lastGroup.groupId
                    }
                }
            }
        }
        // Added before the children are walked, so their text goes into this group.
        data.addGroup(tmpGroup)
        node.childNodes().forEach {
            convertNode(it, tmpGroup)
        }
    }

    /**
     * The template group is never added to data; li children only copy its id and type. Only
     * element children are walked, so stray text directly inside ol/ul is dropped.
     */
    private fun handOlAndUl(node: Node) {
        val tmpGroup = DataGroup(UUID.randomUUID().toString()).apply {
            type = when (node.nodeName()) {
                NODE_OL -> "ordered_list"
                else -> "disordered_list"
            }
        }
        (if (node is Element) node.children() else emptyList<Element>()).forEach {
            convertNode(it, tmpGroup)
        }
    }

    //每个p作为一个group，结束时追加一个WrapItem换行
    private fun handP(node: Node, item: TextItem?) {
        //这里去掉多余的换行
        val preNode = node.nextSibling()
        // An empty p whose next sibling is the title h1 is skipped entirely.
        if(( null != preNode && preNode.nodeName() == NODE_H1 && preNode.attr(ATTR_CLASS) == ATTR_CLASS_TITLE && node is Element && node.text().isEmpty())) {
            return
        }

        // The style attribute is split on ";" and then ":". Keys and values are not trimmed, so
        // "text-align:center" matches but "text-align: center" yields " center" and does not.
        val styleMap = LinkedHashMap<String, String>()
        node.attr(ATTR_STYLE).split(";")
            .filter { it.isNotEmpty() }
            .map { it.split(":") }
            .filter { it.size >= 2 }
            .forEach {
                styleMap[it[0]] = it[1]
            }

        val group = DataGroup().apply {
            alignment = when (styleMap[ATTR_TEXT_ALIGN]) {
                    ATTR_ALIGN_CENTER -> "center"
                    ATTR_ALIGN_RIGHT -> "end"
                    else -> ""
            }

            val targetType = styleMap[ATTR_LIST_NUM_FMT]
            val lvlText = styleMap[ATTR_LIST_LVL_TEXT] ?: ""
            val lvlStart = styleMap[ATTR_LIST_LVL_START] ?: ""
            val isCheckBoxFont = CHECK_BOX_FONT == styleMap[ATTR_LIST_LVL_FONT]

            // No numFmt gives a plain paragraph. "bullet" with the check-box font and a check-box
            // marker gives check_box, any other bullet gives disordered_list, and any other numFmt
            // gives ordered_list.
            type = if (targetType.isNullOrEmpty()) {
                ""
            } else when (targetType) {
                LIST_BULLET -> {
                    when (isCheckBoxFont &&
                            (lvlText == UNCHECKED_CHAR || lvlText == CHECKED_CHAR)) {
                        true -> "check_box"
                        else -> "disordered_list"
                    }
                }
                else -> "ordered_list"
            }

            // List paragraphs get a fresh id, then take the last group's id when isSameList holds,
            // so consecutive list paragraphs form one list.
            this.groupId = if(isList()) UUID.randomUUID().toString() else ""
            this.lvlText = lvlText
            this.index = lvlStart

            if(isList()) {
                val lastGroup = data.lastOrNull()
                if (lastGroup != null) {
                    val currentGroup = this
                    if (lastGroup.isSameList(currentGroup)) {
                        groupId = lastGroup.groupId
                    }
                }
            }
        }

        // Added before the children are walked, so their content fills this group.
        data.addGroup(group)

        node.childNodes().forEach {
            convertNode(it, group, item)
        }
        // Each empty or text paragraph ends with a line break; a delivery may replace data here.
        if (group.isEmpty() || group.isTextGroup()) {
            if (data.addItem(WrapItem())) {
                handleData.invoke(data)
                data = data.new_()
            }
        }
    }

    private fun handSpanAndFont(node: Node, group: DataGroup?, item: TextItem?) {

        // Style flags start from the inherited item, and this node's style can override them. A
        // font-weight other than bold turns bold off, but decoration can only turn underline or
        // strike-through on.
        var isBold = item?.isBold ?: false
        var isItalic = item?.isItalic ?: false
        var underline = item?.underline ?: false
        var delete = item?.isStrikeThrough ?: false
        var fontsizeLevel = 1
        var color: String? = null
        var hasBackground = false

        node.attr(ATTR_STYLE)
            .split(";")
            .filter { it.isNotEmpty() }
            .map { it.split(":") }
            .filter { it.size >= 2 }
            .forEach {
                when (it[0]) {
                    ATTR_FONT_WEIGHT -> isBold = it[1] == ATTR_TEXT_BOLD

                    ATTR_FONT_STYLE -> isItalic = it[1] == ATTR_TEXT_ITALIC

                    ATTR_FONT_SIZE -> {
                        //有两种
                        if(it[1].endsWith(FONT_SIZE_UNIT_PT)) {
                            // Drops the two-character "pt" suffix. An unparseable number becomes
                            // 0, which falls into level 1.
                            val size = it[1].substring(0, it[1].length - 2).toFloatOrNull() ?: 0f
                            fontsizeLevel = when
                            {
                                size < 1 ->  1 //不设置默认是中字号
                                size.toDouble() < WORD_TEXT_SIZE_FOR_SAM_12 -> 0
                                size.toDouble() < WORD_TEXT_SIZE_FOR_SAM_26 -> 1
                                size < WORD_TEXT_SIZE_FOR_SAM_40 -> 2
                                size < WORD_TEXT_SIZE_FOR_SAM_52 -> 3
                                else -> 4
                            }
                        } else {
                            // Any other value, such as "16px", falls back to level 1.
                            fontsizeLevel = when (it[1]) {
                                FONT_SIZE_SMALL,
                                FONT_SIZE_PERCENT_SMALL -> 0

                                FONT_SIZE_BIG,
                                FONT_SIZE_PERCENT_BIG -> 3

                                FONT_SIZE_LARGE,
                                FONT_SIZE_PERCENT_LARGE -> 4

                                FONT_SIZE_MIDDLE,
                                FONT_SIZE_PERCENT_MIDDLE -> 2

                                else -> 1 //不设置默认是中字号
                            }
                        }
                    }

                    ATTR_FONT_COLOR ->  color = it[1]

                    // Any background other than empty or transparent marks the text as
                    // highlighted.
                    ATTR_BACKGROUND_COLOR -> hasBackground = (it[1].isNotEmpty() && COLOR_TRANSPARENT != it[1])

                    ATTR_TEXT_DECORATION -> {
                        // Only the exact single values count; a combined value such as "underline
                        // line-through" sets neither flag.
                        when(it[1]) {
                            ATTR_TEXT_UNDERLINE -> underline = true//下划线
                            ATTR_TEXT_LINE_THROUGH -> delete = true//删除线
                        }
                    }
                }
            }

        // Falls back to the color attribute. Jsoup's attr returns "" when the attribute is absent,
        // so the item's color comes from this node alone and replaces any inherited color.
        color = color ?: node.attr(ATTR_FONT_COLOR)

        val targetGroup =  if (null == group) {
            data.addNewGroup()
        } else {
            group
        }

        val targetItem = if (item == null) {
            TextItem(isBold, isItalic, underline, delete, fontsizeLevel, textColor = color ?: "", textHighlight = hasBackground)
        } else {
            item.copy(isBold, isItalic, underline, delete, fontsizeLevel, textColor = color ?: "", textHighlight = hasBackground)
        }

        node.childNodes().forEach {
            convertNode(it, targetGroup, targetItem)
        }
    }

    /**
     * Rows put their cells into this group. Combined with handTd's marking on each new row, the
     * step below also marks the end of the final row.
     */
    private fun handTable(node: Node) {
        val tmpGroup = data.addNewGroup().apply {
            type = "table"
        }

        node.childNodes().forEach  {
            convertNode(it, tmpGroup)
        }

        //表格最后一个td的tr标记为2
        tmpGroup.lastTdItem()?.apply {
            isTr = 2
        }
    }

    private fun handTd(node: Node, group: DataGroup?, item: TextItem?) {
        // The cell's text is taken flat through text(), so markup inside a cell is not dispatched
        // and images in a cell are not converted.
        if (node !is Element) {
            return
        }
        //新的一行开始时，把上一行最后一个td的tr标记为2
        if (firstTdInTr && group != null) {
            val lastTd = group.lastTdItem()
            lastTd?.let {
                it.isTr = 2
            }
        }
        //td不存在group需要主动创建
        if (node.text().trim().isNotBlank()) {
            if (group == null) {
                data.addNewGroup()
            }

            val textStr = node.text().replace("\n", "").replace(SPACE, " ")
            val targetItem = item ?: TextItem()
            // When the caller passed an item, isTd and isTr are set on that same object rather
            // than on a copy.
            targetItem.isTd = true
            if (firstTdInTr) {
                targetItem.isTr = 1
            }
            // ConvertUtils.handleText may deliver and replace the note, so its returned NoteData
            // becomes the current one.
            data = ConvertUtils.handleText(textStr, data, targetItem, handleData)
        }
        firstTdInTr = false
    }

    /**
     * Only element children are walked, so whitespace text between cells is ignored. Each row then
     * ends with one line break.
     */
    private fun handTr(node: Node, group: DataGroup?) {
        if (node !is Element) {
            return
        }
        val tmpGroup =  group ?: data.addNewGroup()
        firstTdInTr = true
        node.children().forEach {
            convertNode(it, tmpGroup)
        }

        if (data.addItem(WrapItem())) { //tr项主动加了一个wrapItem
            handleData.invoke(data)
            data = data.new_()
        }
    }

    /**
     * Without an enclosing group, a group is added only when data has no non-list group at all.
     */
    private fun handleBr(group: DataGroup?) {
        if (group == null) {
            val last = data.lastNotListGroupOrNull()
            if (null == last) {
                data.addNewGroup()
            }
        }
        val item = WrapItem()
        if (data.addItem(item)) {
            handleData.invoke(data)
            data = data.new_()
        }
    }

    /**
     * The MIME decoder accepts line breaks inside the Base64 text.
     */
    private fun handleImg(node: Node, group: DataGroup?) {
        if (group == null) {
            data.addNewGroup()
        }
        var imageData: String = node.attr(ATTR_IMG_SRC)
        if (imageData.startsWith(IMG_HEAD)) {
            imageData = imageData.substring(IMG_HEAD.length)
        }
        val imagePng = try {
            Base64.getMimeDecoder().decode(imageData)
        } catch (e: IllegalArgumentException) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "picture decode failed")
            // On bad Base64 the conversion goes on without the image; a group added above remains.
            return
        }
        val image = ConvertUtils.saveImagePng(imagePng, data.id)
        // When saving fails and returns null, no image item is added and nothing is logged.
        if (image != null) {
            if (data.addItem(image)) {
                handleData.invoke(data)
                data = data.new_()
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "picture=$image")
        }
    }

    /**
     * Whitespace-only text nodes are skipped. Newlines are removed, and text with no enclosing
     * style gets a default TextItem.
     */
    private fun handleText(node: Node, group: DataGroup?, item: TextItem?){
        // Uses the text node's HTML form, so entities stay encoded. &nbsp; is then turned into a
        // plain space below.
        if (node.toString().trim().isNotBlank()) {
            if (group == null) {
                data.addNewGroup()
            }
            val textStr = node.toString().replace("\n", "").replace(SPACE, " ")
            data = ConvertUtils.handleText(textStr, data, item ?: TextItem(), handleData)
        }
    }

    /**
     * Resets the per-run state, parses the stream as UTF-8 with an empty base URI and walks the
     * body. Notes that fill up along the way are delivered during the walk.
     */
    fun convertToData(
        inputStream: InputStream,
        noteData: NoteData,
        handleData: (NoteData) -> Unit
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "convertHtmlToData")
        data = noteData
        this.handleData = handleData
        unSupportNodeStr.clear()

        val document: Document = Jsoup.parse(inputStream, "UTF-8", "")

        val root = document.body()
        convertNode(root)

        // The last partial note is delivered only when isContent reports something in it;
        // otherwise it is dropped without a callback.
        if (data.isContent()){
            handleData.invoke(data)
        }
    }

    /**
     * Reports the tag names collected by the last convertToData, so it must be called after it.
     * Nothing is reported when no names were collected or brand is empty.
     */
    fun statisticUnSupportFeature(context: Context, brand: String, model: String?, osVersion : String?, protocalVersion: String?, moveType: String?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "statisticUnSupportFeature brand=${brand} unSupportNodeStr=${unSupportNodeStr}")
        if (!TextUtils.isEmpty(unSupportNodeStr) && !TextUtils.isEmpty(brand)) {
            OplusTrackReporter.trackMoverUnsupportedFeature(context, brand, model, osVersion, protocalVersion, moveType, unSupportNodeStr.toString())
        }
    }
}
