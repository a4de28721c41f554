/*
 * Turns parts of a parsed jsoup note into the target rich-text HTML: aligned div openings, image
 * source paths, checklist list items and span class lists. The functions keep no state and build
 * fragments from HwHtmlFormats constants. replaceToSpan reopens the class attribute of a span it
 * produced earlier, so feeding its output back in as format stacks several style classes on one
 * span; size and color for font tags come from HwTextAttrHelper.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.hw

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import org.jsoup.nodes.Node

object HwHtmlConvert {

    private const val TAG = "HwHtmlConvert"

    /**
     * <div align="center" style="text-align:center;"></div>
     *
     * <div class="align-center"></div>
     */
    fun analyzeDivAlign(node: Node): String {
        // jsoup returns an empty string for a missing attribute, so an absent align and any value
        // other than right or center both give the start-aligned div.
        val alignStr = node.attr(HwHtmlFormats.ALIGN)
        return when (alignStr) {
            HwHtmlFormats.RIGHT -> HwHtmlFormats.START_DIV_END
            HwHtmlFormats.CENTER -> HwHtmlFormats.START_DIV_CENTER
            else -> HwHtmlFormats.START_DIV_START
        }
    }

    fun getImgData(node: Node): String {
        val nodeStr = node.toString()
        var imgData = ""
        // Needs the serialized node to hold both src=" and ">; otherwise an empty string is
        // returned.
        if (nodeStr.contains(HwHtmlFormats.SRC) && nodeStr.contains(HwHtmlFormats.BRACKET)) {
            val startPos = nodeStr.indexOf(HwHtmlFormats.SRC) + HwHtmlFormats.SRC.length
            var tempStr = nodeStr.substring(startPos)
            // Cuts at the first quote after src, e.g. `<img src="a.png" width="10">` yields a.png.
            tempStr = tempStr.substring(0, tempStr.indexOf('"'))
            imgData = tempStr
        }
        return imgData
    }

    fun replaceToInput(node: Node): String {
        val attrStatus = node.attr(HwHtmlFormats.CHECKED)
        // The checked attribute value becomes the li class, or unchecked when it is empty. The
        // class quote and the tag are closed here, while the ul and li stay open for END_INPUT.
        val uncheckLi = "${HwHtmlFormats.START_INPUT}\"${attrStatus.ifEmpty { HwHtmlFormats.UNCHECKED }}\">"
        return uncheckLi
    }

    fun replaceToSpan(tags: String, format: String, divStyle: String, node: Any? = null): String {
        var tempStr = format
        if (!tempStr.contains(HwHtmlFormats.FIND_DIV)) {
            val startPortion = divStyle.ifEmpty { HwHtmlFormats.START_DIV }
            tempStr += startPortion
        }

        if (!tempStr.contains(HwHtmlFormats.START_SPAN)) {
            tempStr += HwHtmlFormats.START_SPAN
        }

        // Strips the closing "> so new classes land inside the same class attribute. For example,
        // <div><span class="text-weight-bold"> loses its "> and gains a trailing space, and a u
        // tag then yields <div><span class="text-weight-bold text-decoration-underline">.
        if (tempStr.endsWith(HwHtmlFormats.BRACKET)) {
            tempStr = tempStr.substring(0, tempStr.length - 2)
            tempStr = "$tempStr "
        }

        when {
            // Only the first true branch runs, and tags is matched as a substring. A b tag whose
            // bold class is already present falls through to the later checks.
            tags.contains(HwHtmlFormats.B) && !tempStr.contains(HwHtmlFormats.TEXT_WEIGHT_BOLD) -> {
                tempStr += "${HwHtmlFormats.TEXT_WEIGHT_BOLD} "
            }
            tags.contains(HwHtmlFormats.U) && !tempStr.contains(HwHtmlFormats.TEXT_DECORATION_UNDERLINE) -> {
                tempStr += "${HwHtmlFormats.TEXT_DECORATION_UNDERLINE} "
            }
            tags.contains(HwHtmlFormats.I) && !tempStr.contains(HwHtmlFormats.TEXT_ITALIC) -> {
                tempStr += "${HwHtmlFormats.TEXT_ITALIC} "
            }
            tags.contains(HwHtmlFormats.FONT) -> {
                if (node != null && node is Node) {
                    val fontSizeStr = HwTextAttrHelper.getSizeFormHuawei(node)
                    if (fontSizeStr != null) {
                        tempStr += "${HwHtmlFormats.TEXT_SIZE_PREFIX}$fontSizeStr "
                    }

                    val textSpanStr = HwTextAttrHelper.getTextColorOrHighlight(node)
                    if (textSpanStr != null) {
                        tempStr += "$textSpanStr "
                    }
                }
            }
            else -> NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "replaceToSpan else:$tags")
        }
        // Removes the trailing space left by the class appends before "> is added back.
        tempStr = tempStr.trim()

        tempStr += HwHtmlFormats.BRACKET
        return tempStr
    }
}
