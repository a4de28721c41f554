/*
 * Searches the rich-text format menu by keyword. A query string is checked against fixed English
 * and Chinese keyword lists, one list per format, and each list holding a keyword that contains
 * the query contributes its menu type string. query collects those types in a fixed order and
 * pulls every menu item whose type equals one of them. It then appends items whose own menuName
 * contains the query and that are not already present. queryType is the only public entry: it runs
 * query inside the caller's lifecycle coroutine scope and suspends until the result list is ready,
 * and no state changes between calls.
 */
package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.LifecycleCoroutineScope
import com.nearme.note.activity.richedit.entity.RichFormatMenuData
import kotlinx.coroutines.async

class RichTextFormatKeyWords {
    /**
     * Keywords are matched with a case-sensitive substring test, so the query must appear inside
     * one of these strings exactly as written; for example "Title" matches the queries "Tit" and
     * "itle" but not "title".
     */
    companion object {

        private const val TITLE = "Title"
        private const val BT = "bt"
        /**
         * Several Chinese keywords share a common ending, so a short query spans formats: "标题" is
         * inside "大标题", "子标题" and "段落标题", which adds the title, subtitle and small_title types
         * together.
         */
        private const val MAIN_TITLE = "大标题"
        private const val PRIMARY_TITLE = "主标题"
        private const val FIRST_LEVEL_TITLE = "一级标题"

        private const val SUBTITLE = "Subtitle"
        private const val SUBT = "Subt"
        private const val FBT = "fbt"
        private const val SECONDARY_TITLE = "子标题"
        private const val SECOND_LEVEL_TITLE = "二级标题"

        private const val SUBHEAD = "Subhead"
        private const val XBT = "xbt"
        private const val SECTION_TITLE = "段落标题"
        private const val THIRD_LEVEL_TITLE = "三级标题"

        private const val TEXT = "Text"
        private const val ZW = "zw"
        private const val PARAGRAPH = "段落"
        private const val MAIN_CONTENT = "主体内容"
        private const val TEXT_CONTENT = "文本内容"

        private const val NOTE = "Note"
        private const val ZS = "zs"
        private const val REMARK = "备注"
        private const val ANNOTATION = "批注"
        private const val DESCRIPTION = "说明"
        private const val SUPPLEMENT = "补充内容"

        private const val DOT = "Dot"
        private const val YDFH = "ydfh"
        private const val UNORDERED_LIST = "无序列表"
        private const val BULLET_POINT = "点号"
        private const val SOLID_CIRCLE = "实心圆点"
        private const val DOT_LIST = "圆点列表"

        private const val NUMBER = "Number"
        private const val NUM = "Num"
        private const val SZFH = "szfh"
        private const val ORDERED_LIST = "有序列表"
        private const val NUMBERED_LIST = "编号"
        private const val DIGIT_LIST = "数字列表"
        private const val SEQ_SYMBOL = "序号符号"

        private const val TODO = "Todo"
        private const val DBSFH = "dbsfh"
        private const val TODO_ITEM = "待办事项"
        private const val TASK_SYMBOL = "任务符号"
        private const val CHECKBOX = "勾选框"
        /**
         * Unlike the capitalised English keywords above, this one is lower case, so with the
         * case-sensitive match the query "Check" finds nothing here while "check" does.
         */
        private const val CHECKLIST = "checklist"

        /**
         * The lowercase word in "Increase indent" and "Decrease indent" means a query of "indent"
         * hits both indent lists, whereas "Indent" hits them through "InIndent" and "DeIndent".
         */
        private const val INCREASE_INDENT = "Increase indent"
        private const val ININDENT = "InIndent"
        private const val ZJSD = "zjsd"
        private const val RIGHT_INDENT = "向右缩进"
        private const val INDENT = "缩进"
        private const val INNER_INDENT = "内缩"

        private const val DECREASE_INDENT = "Decrease indent"
        private const val DEINDENT = "DeIndent"
        private const val JSDD = "jsdd"
        private const val LEFT_INDENT = "向左缩进"
        private const val OUTDENT = "取消缩进"
        private const val OUTER_INDENT = "外扩"

        private const val LEFT = "Left"
        private const val LEFT_ALIGN = "Left align"
        private const val JL = "jl"
        private const val LEFT_ALIGN_TEXT = "左对齐文本"
        private const val LEFT_JUSTIFY = "靠左"

        private const val CENTER = "Center"
        private const val JZ = "jz"
        private const val CENTER_ALIGN = "居中对齐"
        private const val HORIZONTAL_CENTER = "水平居中"

        private const val RIGHT = "Right"
        private const val RIGHT_ALIGN = "Right align"
        private const val JY = "jy"
        private const val RIGHT_ALIGN_TEXT = "右对齐文本"
        private const val RIGHT_JUSTIFY = "靠右"

        private const val SEPARATOR = "Separator"
        private const val SEP = "Sep"
        private const val FGF = "fgf"
        private const val DIVIDER_LINE = "分割线"
        private const val HORIZONTAL_LINE = "横线"
        private const val SEGMENT_DIVIDER = "分段符"

        /**
         * IMAGE, PHOTO and FIG are shared by the album and take_photo lists, and VIDEO by album
         * and take_video, so "视频" returns both album and take_video items.
         */
        private const val IMAGE = "图片"
        private const val PHOTO = "照片"
        private const val VIDEO = "视频"
        private const val FIG = "图"

        /**
         * FILE and DOC back two identical lists, so any query that hits one also hits the other,
         * giving both title_file and scan_document items.
         */
        private const val FILE = "文件"
        private const val DOC = "文档"
    }

    //标题(大标题)
    private val titleKeyWord = listOf(TITLE, BT, MAIN_TITLE, PRIMARY_TITLE, FIRST_LEVEL_TITLE)

    //标题(子标题)
    private val subtitleKeyWord = listOf(SUBTITLE, SUBT, FBT, SECONDARY_TITLE, SECOND_LEVEL_TITLE)

    //标题(小标题)
    private val subheadKeyWord = listOf(SUBHEAD, XBT, SECTION_TITLE, THIRD_LEVEL_TITLE)

    //正文
    private val textKeyWord = listOf(TEXT, ZW, PARAGRAPH, MAIN_CONTENT, TEXT_CONTENT)

    //备注
    private val noteKeyWord = listOf(NOTE, ZS, REMARK, ANNOTATION, DESCRIPTION, SUPPLEMENT)

    //无序列表
    private val dotKeyWord = listOf(DOT, YDFH, UNORDERED_LIST, BULLET_POINT, SOLID_CIRCLE, DOT_LIST)

    //有序列表
    private val numKeyWord = listOf(NUMBER, NUM, SZFH, ORDERED_LIST, NUMBERED_LIST, DIGIT_LIST, SEQ_SYMBOL)

    //待办事项
    private val todoKeyWord = listOf(TODO, DBSFH, TODO_ITEM, TASK_SYMBOL, CHECKBOX, CHECKLIST)

    //向右缩进
    private val increaseIndentKeyWord = listOf(INCREASE_INDENT, ININDENT, ZJSD, RIGHT_INDENT, INDENT, INNER_INDENT)

    //向左缩进
    private val decreaseIndentKeyWord = listOf(DECREASE_INDENT, DEINDENT, JSDD, LEFT_INDENT, OUTDENT, OUTER_INDENT)

    //左对齐
    private val leftKeyWord = listOf(LEFT, LEFT_ALIGN, JL, LEFT_ALIGN_TEXT, LEFT_JUSTIFY)

    //居中对齐
    private val centerKeyWord = listOf(CENTER, JZ, CENTER_ALIGN, HORIZONTAL_CENTER)

    //右对齐
    private val rightKeyWord = listOf(RIGHT, RIGHT_ALIGN, JY, RIGHT_ALIGN_TEXT, RIGHT_JUSTIFY)

    //分割线
    private val separatorKeyWord = listOf(SEPARATOR, SEP, FGF, DIVIDER_LINE, HORIZONTAL_LINE, SEGMENT_DIVIDER)

    //图片
    private val photoKeyWord = listOf(IMAGE, PHOTO, VIDEO, FIG)

    //拍照
    private val takePhotoKeyWord = listOf(IMAGE, PHOTO, FIG)

    //拍视频
    private val takeVideoKeyWord = listOf(VIDEO)

    //文件
    private val fileKeyWord = listOf(FILE, DOC)

    //扫描文档
    private val scanDocKeyWord = listOf(FILE, DOC)

    /**
     * Each map holds a single entry from a menu type string to its keyword list; the key must
     * equal RichFormatMenuData.type exactly, or a keyword hit adds a type that filters to no
     * items.
     */
    private val titleKeyWordMap = HashMap<String, List<String>>().apply {
        put("title", titleKeyWord)
    }

    private val subtitleKeyWordMap = HashMap<String, List<String>>().apply {
        put("subtitle", subtitleKeyWord)
    }

    private val subheadKeyWordMap = HashMap<String, List<String>>().apply {
        put("small_title", subheadKeyWord)
    }

    private val textKeyWordMap = HashMap<String, List<String>>().apply {
        put("body_text", textKeyWord)
    }

    private val noteKeyWordMap = HashMap<String, List<String>>().apply {
        put("block_quote", noteKeyWord)
    }

    private val dotKeyWordMap = HashMap<String, List<String>>().apply {
        put("bullet", dotKeyWord)
    }

    private val numKeyWordMap = HashMap<String, List<String>>().apply {
        put("numbered", numKeyWord)
    }

    private val todoKeyWordMap = HashMap<String, List<String>>().apply {
        put("to_do_symbol", todoKeyWord)
    }

    private val increaseIndentKeyWordMap = HashMap<String, List<String>>().apply {
        put("increaseIndent", increaseIndentKeyWord)
    }

    private val decreaseIndentKeyWordMap = HashMap<String, List<String>>().apply {
        put("decreaseIndent", decreaseIndentKeyWord)
    }

    private val leftKeyWordMap = HashMap<String, List<String>>().apply {
        put("start", leftKeyWord)
    }

    private val centerKeyWordMap = HashMap<String, List<String>>().apply {
        put("center", centerKeyWord)
    }

    private val rightKeyWordMap = HashMap<String, List<String>>().apply {
        put("end", rightKeyWord)
    }

    private val separatorKeyWordMap = HashMap<String, List<String>>().apply {
        put("divider_style", separatorKeyWord)
    }

    private val photoKeyWordMap = HashMap<String, List<String>>().apply {
        put("album", photoKeyWord)
    }

    private val takePhotoKeyWordMap = HashMap<String, List<String>>().apply {
        put("take_photo", takePhotoKeyWord)
    }

    private val takeVideoKeyWordMap = HashMap<String, List<String>>().apply {
        put("take_video", takeVideoKeyWord)
    }

    private val fileKeyWordMap = HashMap<String, List<String>>().apply {
        put("title_file", fileKeyWord)
    }

    private val scanDocKeyWordMap = HashMap<String, List<String>>().apply {
        put("scan_document", scanDocKeyWord)
    }

    /**
     * Adds the key of the first entry whose keyword list has a keyword containing queryStr, then
     * stops, so one map contributes at most one type. An empty queryStr is contained in every
     * string and therefore matches every map.
     */
    private fun findType(keyWordMap: HashMap<String, List<String>>, queryStr: String, typeList: ArrayList<String>) {
        for ((formatType, keyWordList) in keyWordMap) {
            if (keyWordList.any { it.contains(queryStr) }) {
                typeList.add(formatType)
                break
            }
        }
    }

    /**
     * Builds the result in two passes, keyword hits by type first and direct name hits second. For
     * "缩进", increaseIndent and decreaseIndent are added in that order, so items of the first type
     * come before items of the second, each keeping the order of allMenuDataList.
     */
    private fun query(queryStr: String, allMenuDataList: List<RichFormatMenuData>): List<RichFormatMenuData> {
        val typeList = ArrayList<String>()
        val dataList = ArrayList<RichFormatMenuData>()
        // The order of these calls fixes the order of types in typeList and therefore the grouping
        // order of the returned items; reordering the calls reorders the menu results.
        findType(titleKeyWordMap, queryStr, typeList)
        findType(subtitleKeyWordMap, queryStr, typeList)
        findType(subheadKeyWordMap, queryStr, typeList)
        findType(textKeyWordMap, queryStr, typeList)
        findType(noteKeyWordMap, queryStr, typeList)
        findType(dotKeyWordMap, queryStr, typeList)
        findType(numKeyWordMap, queryStr, typeList)
        findType(todoKeyWordMap, queryStr, typeList)
        findType(increaseIndentKeyWordMap, queryStr, typeList)
        findType(decreaseIndentKeyWordMap, queryStr, typeList)
        findType(leftKeyWordMap, queryStr, typeList)
        findType(centerKeyWordMap, queryStr, typeList)
        findType(rightKeyWordMap, queryStr, typeList)
        findType(separatorKeyWordMap, queryStr, typeList)
        findType(photoKeyWordMap, queryStr, typeList)
        findType(takePhotoKeyWordMap, queryStr, typeList)
        findType(takeVideoKeyWordMap, queryStr, typeList)
        findType(fileKeyWordMap, queryStr, typeList)
        findType(scanDocKeyWordMap, queryStr, typeList)
        if (typeList.isNotEmpty()) {
            // Each type is filtered separately, so an item lands here once as long as it carries a
            // single type and no type repeats in typeList, which holds because every map key is
            // distinct.
            typeList.forEach { typeStr ->
                val filterMenuData = allMenuDataList.filter { it.type == typeStr }
                dataList.addAll(filterMenuData)
            }
        }

        // Second pass: menu items found by their displayed name, again with a case-sensitive
        // substring test, which catches entries that no keyword list covers.
        val matchList = allMenuDataList.filter {
            it.menuName.contains(queryStr)
        }

        // Name hits are appended after all keyword hits, and the contains check, which relies on
        // RichFormatMenuData equality, keeps an item already added by type from appearing twice.
        matchList.forEach {
            if (!dataList.contains(it)) {
                dataList.add(it)
            }
        }
        // An empty list means neither pass found anything. An empty queryStr returns every item:
        // first those whose type is a map key, grouped in call order, then the rest in their
        // original order.
        return dataList
    }

    /**
     * Runs query in an async block in lifecycleScope and awaits it, so the caller suspends until
     * the list is ready. Because the work belongs to that scope rather than the caller's
     * coroutine, cancelling the scope, as happens when its lifecycle is destroyed, makes await
     * throw CancellationException.
     */
    suspend fun queryType(queryStr: String, lifecycleScope: LifecycleCoroutineScope, allMenuDataList: List<RichFormatMenuData>): List<RichFormatMenuData> {
        return lifecycleScope.async {
            query(queryStr, allMenuDataList)
        }.await()
    }
}
