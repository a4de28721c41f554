package com.oplus.richtext.transform.visitor

import android.text.TextUtils
import android.util.Log
import com.oplus.note.common.NoteConstants
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.transform.constant.Constants
import com.oplus.richtext.transform.trans.tags.DefaultTagHandler
import com.oplus.richtext.transform.trans.tags.ListItemTagHandler
import com.oplus.richtext.transform.trans.tags.TagHandler
import com.oplus.richtext.transform.trans.tags.TextColorTagHandler
import com.oplus.richtext.transform.trans.tags.TextSizeTagHandler
import java.util.UUID
import org.jsoup.nodes.Element

class HtmlTextTransformVisitor : BaseHtmlVisitor() {

    override fun getLogTag(): String = "HtmlTextTransformVisitor"

    override fun onElementClosed(node: Element, nodeIndex: Int) {
        when (node.d_3.a) {
            "a" -> {
                // <a href="xxx">text</a>
                val attr = node.f("href")
                val attrStr = if (attr.isNotEmpty()) "href=\"${TextUtils.htmlEncode(attr)}\"" else ""
                output.insert(nodeIndex, "<a ${attrStr}>").append("</a>")
            }
            "br" -> {
                // <br>
                output.append("<br>")
            }
            "span" -> {
                // <span style="..."> text </span>
                val attr = node.f("style")
                if (attr.isEmpty()) {
                    output.insert(nodeIndex, "<span>").append("</span>")
                } else {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "HtmlTagTransformManager", "handleSpanTrans attr=$attr")
                    if (attr.contains(";")) {
                        val attrList = attr.split(";")
                        val spanTagHandlers = mutableListOf<TagHandler>()
                        for (item in attrList) {
                            when {
                                item.contains("color:var(--") -> {
                                    var color = item.substringAfterLast("color:var(--")
                                        .substringBefore("Color)")
                                    if (color.isBlank()) {
                                        color = "default"
                                    }

                                    spanTagHandlers.add(TextColorTagHandler(TextUtils.htmlEncode(color)))
                                }

                                item.startsWith("font-size:") -> {
                                    var size = item.substringAfterLast("font-size:")
                                        .substringBefore("em")
                                    if (size.isBlank()) {
                                        size = "1.0"
                                    }
                                    spanTagHandlers.add(TextSizeTagHandler(TextUtils.htmlEncode(size)))
                                }

                                item.startsWith("background-color:rgba") -> {
                                    spanTagHandlers.add(DefaultTagHandler())
                                }
                            }
                        }

                        if (spanTagHandlers.isNotEmpty()) {
                            val builder = StringBuilder()
                            builder.append("<span class=\"")
                            for (index in spanTagHandlers.indices) {
                                val spanTagHandler = spanTagHandlers[index]
                                if (spanTagHandler is TextColorTagHandler) {
                                    builder.append("color_${spanTagHandler.textColor}")
                                    if (spanTagHandlers.lastIndex != index) {
                                        builder.append(' ')
                                    }
                                } else if (spanTagHandler is TextSizeTagHandler) {
                                    builder.append("text-size-${spanTagHandler.textSize}")
                                    if (spanTagHandlers.lastIndex != index) {
                                        builder.append(' ')
                                    }
                                } else if (spanTagHandler is DefaultTagHandler) {
                                    builder.append("text-highlight-active")
                                    if (spanTagHandlers.lastIndex != index) {
                                        builder.append(' ')
                                    }
                                }

                            }
                            builder.append("\">")
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HtmlTagTransformManager", "handleMultiSpanAttrTrans text=$builder")
                            output.insert(nodeIndex, builder).append("</span>")
                        }

                    } else {
                        if (attr.contains("color:var(--")) {
                            var color = attr.substringAfterLast("color:var(--")
                                .substringBefore("Color)")
                            if (color.isBlank()) {
                                color = "default"
                            }

                            output.insert(nodeIndex, "<span class=\"color_${TextUtils.htmlEncode(color)}\">")
                                .append("</span>")
                        } else if (attr.startsWith("font-size:")) {
                            var size = attr.substringAfterLast("font-size:")
                                .substringBefore("em")
                            if (size.isBlank()) {
                                size = "1.0"
                            }
                            output.insert(nodeIndex, "<span class=\"text-size-${TextUtils.htmlEncode(size)}\">")
                                .append("</span>")
                        } else if (attr.startsWith("background-color:rgba")) {
                            output.insert(nodeIndex, "<span class=\"text-highlight-active\">")
                                .append("</span>")
                        } else {
                            NoteLoggers.untitledLogger.log(Log.WARN, "HtmlTagTransformManager", "Unknown span attr $attr.")
                            output.insert(nodeIndex, "<span>").append("</span>") // 回填
                        }
                    }
                }
            }
            "strong" ->{
                //<strong style="font-weight:bold;color:#FF9500">dddddddd</strong>
                output.insert(nodeIndex, "<span class=\"text-weight-bold\">").append("</span>")
            }
            "div" ->{
                val divStyle = node.f("style")
                val divId = node.f("id")
                val divClass = node.f("class")

                val div = "div"
                val target = if (divId=="checkbox-group"){
                    "ul"
                }else{
                    div
                }

                var divStyles= arrayListOf<String>()
                if(divStyle.isNotEmpty()){
                    val attrs = divStyle.split(" ")
                    for (attr in attrs) {
                        when (attr) {
                            "text-align:end;" -> {
                                divStyles.add("align-${Constants.AlignGravity.END.aliasName}")
                            }
                            "text-align:center;" -> {
                                divStyles.add("align-${Constants.AlignGravity.CENTER.aliasName}")
                            }
                            "text-align:start;" ->{
                                divStyles.add("align-${Constants.AlignGravity.START.aliasName}")
                            }
                            else -> {
                                NoteLoggers.untitledLogger.log(Log.WARN, "HtmlTagTransformManager", "Unknown div attr $attr.")
                            }
                        }
                    }
                }

                if(divClass.isNotEmpty()){
                    val attrs = divClass.split(" ")
                    for (attr in attrs) {
                        when {
                            attr == "summary" ->{
                                divStyles.add("summary")
                            }
                            attr == "quote" ->{
                                divStyles.add("quote")
                            }
                            attr.startsWith(  "ql-indent-" )->{
                                divStyles.add(attr)
                            }
                            attr.startsWith(  "content-style-" )->{
                                divStyles.add(attr)
                            }
                            attr.startsWith(  "quote-style-" )->{
                                divStyles.add(attr)
                            }
                            attr == "media-attachment" ->{
                                NoteLoggers.untitledLogger.log(Log.DEBUG, "HtmlTagTransformManager", "Ignore div tag for class MEDIA")
                                return
                            }
                        }
                    }
                }
                output.insert(nodeIndex,"<$target"+ (if (divStyles.isEmpty()) "" else " class=\"${TextUtils.htmlEncode(divStyles.joinToString(" ").trim())}\"") + ">")
                    .append("</$target>")
            }
            "h1","h2","h3" ->{
                val hnAttr = node.f("style")
                val hnClass = node.f("class")

                var hnStyles= mutableListOf(node.d_3.a)
                if(hnAttr.isNotEmpty()){
                    val attrs = hnAttr.split(" ")
                    for (attr in attrs) {
                        when (attr) {
                            "text-align:end;" -> {
                                hnStyles.add("align-${Constants.AlignGravity.END.aliasName}")
                            }
                            "text-align:center;" -> {
                                hnStyles.add("align-${Constants.AlignGravity.CENTER.aliasName}")
                            }
                            "text-align:start;" ->{
                                hnStyles.add("align-${Constants.AlignGravity.START.aliasName}")
                            }
                            else -> {
                                NoteLoggers.untitledLogger.log(Log.WARN, "HeadingTagTransform", "Unknown heading attr $attr.")
                            }
                        }
                    }
                }
                if(hnClass.isNotEmpty()){
                    val attrs = hnClass.split(" ")
                    for (attr in attrs){
                        when{
                            attr.startsWith(  "heading-style-" )->{
                                hnStyles.add(attr)
                            }
                            attr.startsWith(  "ql-indent-" )->{
                                hnStyles.add(attr)
                            }
                            else -> {
                                NoteLoggers.untitledLogger.log(Log.WARN, "HeadingTagTransform", "Unknown heading attr $attr.")
                            }
                        }
                    }
                }

                output.insert(nodeIndex,"<div class=\"${TextUtils.htmlEncode(hnStyles.joinToString(" ").trim())}\">")
                if(!output.endsWith("<br>")){
                    output.append("</br>")
                }
                output.append("</div>")
            }
            "hr" -> {
                //<hr class="solid spread">
                val hrClassAttrs = node.f("class")
                var hrClassAttrsStyles= arrayListOf<String>()
                if(hrClassAttrs.isNotEmpty()){
                    val attrs = hrClassAttrs.split(" ")
                    for (attr in attrs){
                        when(attr){
                            "solid","dashed","freehand","double" ->{
                                hrClassAttrsStyles.add( "hr-style-$attr")
                            }
                            else->{
                                hrClassAttrsStyles.add(attr)
                                NoteLoggers.untitledLogger.log(Log.WARN, "HrTagTransform", "Unknown hr class $attr.")
                            }
                        }
                    }
                }else{
                    hrClassAttrsStyles.add("hr-style-solid")
                }

                output.insert(nodeIndex,"<div "+  "class=\"${TextUtils.htmlEncode(hrClassAttrsStyles.joinToString(" ").trim())}\"" + " />" )
            }
            "input" -> {
                val type = node.f( "type" )
                when( type ){
                    "checkbox" -> {
                        ListItemTagHandler().insertListItem(node, output, nodeIndex)
                    }
                    else -> {
                        NoteLoggers.untitledLogger.log(Log.WARN, "HtmlTagTransformManager", "Unknown input type $type.")
                        NoteLoggers.untitledLogger.log(Log.WARN, "UnknownTagTransform", "Do nothing for unknown tag : ${node.d_3.a}.")
                    }
                }
            }
            "li" ->{
                ListItemTagHandler().insertListItem(node, output, nodeIndex)
            }
            "label" ->{
                val isCheckboxText = node.f("class") == "checkbox-text"
                val preElement = node.F()
                val isCheckbox = preElement?.x() =="input" && preElement.f("type")=="checkbox"

                NoteLoggers.untitledLogger.log(Log.DEBUG, "LabelTagTransform", "isCheckboxLabel: $isCheckboxText, isCheckbox: $isCheckbox, preNode: ${preElement?.x()}")
                if(isCheckbox && isCheckboxText){
                    val liEndTag = "</li>"
                    val index = output.lastIndexOf(liEndTag)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "LabelTagTransform", "toRawText index: $index")
                    if(index >= 0 && index <= nodeIndex) {
                        // drop everything from the last </li> up to the label and close the item after the label text
                        output.delete(index, nodeIndex).append(liEndTag)
                    }
                }
            }
            "th","td" ->{
                var cellAttr = node.f("style")
                val divMerged = org.jsoup.a_2.b("<div style='${TextUtils.htmlEncode(cellAttr)}'></div>")
                val divElement = divMerged.n0("div").first()

                divElement?.let {
                    val styles = it.f("style")

                    if (styles != null) {
                        val textBackColorOrFontColors = styles.split(";").map { it.trim() }
                        val finalColors = mutableListOf<String>()
                        for (c in textBackColorOrFontColors) {
                            val sin = c.split(":").map { it.trim() }
                            if (sin.size == 2) {
                                val key = sin[0]
                                val value = sin[1]
                                if (key == "background") {
                                    val targetColor =
                                        NoteConstants.colorNames.firstOrNull { value == ("var(--${it}_table_cell_background)") }
                                    targetColor?.let {
                                        finalColors.add("td_bg_${it}")
                                    }

                                } else if (key == "color") {
                                    if (value == "var(--whiteColor)") {
                                        finalColors.add("color_white")
                                    } else if (value == "var(--inherit)") {
                                        finalColors.add("color_inherit")
                                    }
                                }
                            }
                        }
                        cellAttr = finalColors.joinToString(separator = " ")
                    }
                }

                if(cellAttr.isNullOrEmpty().not()){
                    output.insert(nodeIndex, "<td class=\"${TextUtils.htmlEncode(cellAttr)}\">")
                }else{
                    output.insert(nodeIndex, "<td>")
                }

                output.append("</td>")
            }
            "s","del" ->{
                output.insert(nodeIndex, "<span class=\"text-line-through\">").append("</span>")
            }
            "table" -> {
                var attachId = node.f("attachid")
                if (attachId.isEmpty()) {
                    attachId = UUID.randomUUID().toString()
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "TableTagTransform", "toRawText, create attachId")
                }

                output.insert(nodeIndex, "<table " + "attachid=\"${TextUtils.htmlEncode(attachId)}\"" + ">")
                    .append("</table>")
            }
            "tbody" -> {
                output.insert(nodeIndex, "<tbody>").append("</tbody>")
            }
            "thead" -> {
                output.insert(nodeIndex, "<tbody>").append("</tbody>")
            }
            "ul" ->{
                val isListStyleLine = node.f("class")=="list-style-line"
                NoteLoggers.untitledLogger.log(Log.DEBUG, "HtmlTagTransformManager", "$isListStyleLine  node attr class:${node.f("class")}")
                if(isListStyleLine){
                    output.insert(nodeIndex, "<ul class=\"list-style-line\">").append("</ul>")
                }else{
                    output.insert(nodeIndex, "<ul>").append("</ul>")
                }

            }
            "ol" ->{
                val start = node.f("start")
                if(!TextUtils.isEmpty(start)){
                    output.insert(nodeIndex, "<ol start=\"${TextUtils.htmlEncode(start)}\">").append("</ol>")
                }else{
                    output.insert(nodeIndex, "<ol>").append("</ol>")
                }
            }
            "i","em" ->{
                output.insert(nodeIndex, "<span class=\"text-italic\">").append("</span>")
            }
            "b" ->{
                output.insert(nodeIndex, "<span class=\"text-weight-bold\">").append("</span>")
            }
            "u" ->{
                val attr = node.f("style")
                output.insert(nodeIndex, "<span class=\"text-decoration-underline\""+ (if(attr.isNotEmpty()) " style=\"${TextUtils.htmlEncode(attr)}\"" else "") + ">").append("</span>")
            }
            "img" ->{
                output.append(node.z())
            }
            "blockquote" ->{
                output.insert(nodeIndex, "<div class=\"quote\">").append("</div>")
            }
            "tr" ->{
                output.insert(nodeIndex, "<tr>").append("</tr>")
            }
            "p" ->{
                val multi = node.f("multi-heading")
                if(multi.isEmpty()){
                    output.insert(nodeIndex, "<p>").append("</p>")
                }else{
                    output.insert(nodeIndex, "<p multi-heading=\"${TextUtils.htmlEncode(multi)}\">").append("</p>")
                }
            }
            else -> {
                NoteLoggers.untitledLogger.log(
                    Log.WARN,
                    "UnknownTagTransform",
                    "Do nothing for unknown tag : ${node.d_3.a}."
                )
            }
        }
    }

}
