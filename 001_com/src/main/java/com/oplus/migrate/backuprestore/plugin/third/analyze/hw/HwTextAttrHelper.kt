/*
 * Translates Huawei font attributes on a jsoup node into target style values. Font-size
 * percentages become relative size strings, and a color attribute becomes a color type or the
 * highlight class. HwHtmlConvert.replaceToSpan calls getSizeFormHuawei and getTextColorOrHighlight
 * for font tags, and the private helpers scan the node's attributes linearly.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.hw

import com.oplus.migrate.backuprestore.plugin.third.analyze.ConvertUtils
import org.jsoup.nodes.Attribute
import org.jsoup.nodes.Attributes
import org.jsoup.nodes.Node

object HwTextAttrHelper {

    private const val HUAWEI_FONT_COLOR = "color"
    private const val HUAWEI_FONT_SIZE = "font-size"
    private const val HUAWEI_SIZE_SMALL = "font-size:85.0%;"
    private const val HUAWEI_SIZE_BIG = "font-size:115.0%;"
    private const val HUAWEI_SIZE_OVER_BIG = "font-size:130.0%;"
    private const val HUAWEI_SIZE_MAX_BIG = "font-size:145.0%;"

    private const val SIZE_SMALL = "0.875"
    private const val SIZE_NORMAL = "1.0"
    private const val SIZE_BIG = "1.0625"
    private const val SIZE_OVER_BIG = "1.125"
    private const val SIZE_MAX_BIG = "1.25"

    /**
     * Returns the first attribute whose key equals attrName exactly, or null.
     */
    private fun getAttribute(attrs: Attributes, attrName: String): Attribute? {
        for (obj in attrs) {
            if (obj.key == attrName) {
                return obj
            }
        }
        return null
    }

    /**
     * Matches on the attribute value, not the key, and returns the first value of any attribute
     * that starts with number.
     */
    private fun getSizeFromAttr(attrs: Attributes, number: String): String? {
        val iterator: Iterator<Attribute> = attrs.iterator()
        while (iterator.hasNext()) {
            val attr: Attribute = iterator.next()
            val pair = attr.value
            if (pair.startsWith(number)) {
                return pair
            }
        }
        return null
    }

    private fun haveColor(node: Node): Boolean {
        val attrs: Attributes = node.attributes()
        val colorAttri = getAttribute(attrs, HUAWEI_FONT_COLOR)
        if (colorAttri == null) {
            return false
        }
        return true
    }

    fun getSizeFormHuawei(node: Node): String? {
        val attrs: Attributes = node.attributes()
        // With no attribute value starting with font-size, null is returned and no size class is
        // added.
        val sizeNum = getSizeFromAttr(attrs, HUAWEI_FONT_SIZE) ?: return null
        // A match needs the exact text including the semicolon. For example, font-size:115.0%;
        // gives 1.0625, while font-size:100%; or any unknown percentage falls to 1.0.
        return if (sizeNum.contains(HUAWEI_SIZE_SMALL)) {
            SIZE_SMALL
        } else if (sizeNum.contains(HUAWEI_SIZE_BIG)) {
            SIZE_BIG
        } else if (sizeNum.contains(HUAWEI_SIZE_OVER_BIG)) {
            SIZE_OVER_BIG
        }else if (sizeNum.contains(HUAWEI_SIZE_MAX_BIG)) {
            SIZE_MAX_BIG
        } else {
            SIZE_NORMAL
        }
    }

    fun getTextColorOrHighlight(node: Node): String? {
        val attrs: Attributes = node.attributes()
        val colorAttr: Attribute? = getAttribute(attrs, HUAWEI_FONT_COLOR)
        if (colorAttr != null) {
            // Null only when there is no color attribute; if the color cannot be converted, the
            // highlight class is used instead.
            return ConvertUtils.convertTextColorToColorType(colorAttr.value) ?: HwHtmlFormats.TEXT_HIGHLIGHT_ACTIVE
        }
        return null
    }

}
