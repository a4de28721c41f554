/*
 * Extracts the CSS text from every <style> element of an HTML string, splits it into selector and
 * declaration blocks, and turns each block whose selector starts with p., span., table., td., ul.,
 * ol. or li. into a typed style record. Each record is stored in the map for its tag, keyed by the
 * lowercased selector, and blocks with any other selector are skipped. parseCss has to run before
 * the get methods, which lowercase their argument so lookups are case-insensitive. Properties a
 * rule leaves out get fixed defaults. A selector that appears again later replaces the earlier
 * entry.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless

import org.jsoup.Jsoup
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

class HtmlCssParser {
    // 标签样式缓存
    private val pStyles = ConcurrentHashMap<String, PStyle>()
    private val spanStyles = ConcurrentHashMap<String, SpanStyle>()
    private val tableStyles = ConcurrentHashMap<String, TableStyle>()
    private val tdStyles = ConcurrentHashMap<String, TdStyle>()
    private val ulStyles = ConcurrentHashMap<String, UlStyle>()
    private val olStyles = ConcurrentHashMap<String, OlStyle>()
    private val liStyles = ConcurrentHashMap<String, LiStyle>()

    // 样式属性常量
    private val MARGIN = "margin"
    private val FONT = "font"
    private val FONT_SIZE = "font-size"
    private val FONT_WEIGHT = "font-weight"
    private val FONT_STYLE = "font-style"
    private val TEXT_DECORATION = "text-decoration"
    private val COLOR = "color"
    private val BACKGROUND_COLOR = "background-color"
    private val BORDER_COLLAPSE = "border-collapse"
    private val PADDING = "padding"
    private val BORDER = "border"
    private val LIST_STYLE_TYPE = "list-style-type"
    private val MIN_HEIGHT = "min-height"

    // 提取属性值的工具方法
    private fun extractValue(declarations: String?, property: String): String? =
        if (declarations.isNullOrEmpty()) null else Pattern.compile("(?<![\\w-])$property\\s*:\\s*([^;]+)")
            .matcher(declarations).takeIf { it.find() }?.group(1)?.trim()

    // 解析边框属性
    private fun parseBorder(value: String?): Border = value?.takeIf { it.isNotEmpty() }?.let {
        // A three-token value is read as width, style, color: "1px solid #ccc" gives
        // Border("solid", 1f, "#ccc"). The width token must be numeric once "px" is removed, or
        // toFloat throws. Any other token count gives a 1px solid black border, and a missing
        // value gives "none" with width 0.
        it.split(" ").let { parts ->
            if (parts.size == 3) Border(parts[1], parts[0].replace("px", "").toFloat(), parts[2])
            else Border("solid", 1f, "#000000")
        }
    } ?: Border("none", 0f, "transparent")

    // 解析字体属性
    private fun parseFont(declarations: String?): Font = extractValue(declarations, FONT)?.let {
        // If a "font" shorthand is present it replaces all the longhand properties. Otherwise each
        // longhand is read on its own, and a missing font-size becomes 0 through parseSize, not
        // the 16 that the shorthand path uses.
        parseFontShorthand(it)
    } ?: Font(
        family = extractValue(declarations, "font-family") ?: "sans-serif",
        size = parseSize(extractValue(declarations, FONT_SIZE)),
        weight = extractValue(declarations, FONT_WEIGHT) ?: "normal",
        style = extractValue(declarations, FONT_STYLE) ?: "normal"
    )

    // 处理font简写属性
    private fun parseFontShorthand(value: String): Font {
        var size = 16f; var weight = "normal"; var style = "normal"; var family = "sans-serif"
        // Tokens are split on single spaces and sorted one by one: italic or oblique set style,
        // bold sets weight, a px token sets size, and anything else overwrites family with its
        // quotes removed. For example, "bold 12px Helvetica" gives weight bold, size 12 and family
        // Helvetica.
        value.split(" ").forEach {
            when {
                it == "italic" || it == "oblique" -> style = it
                it == "bold" -> weight = it
                it.endsWith("px") -> size = it.replace("px", "").toFloat()
                else -> family = it.replace("'", "").replace("\"", "")
            }
        }
        return Font(family, size, weight, style)
    }

    // 解析li元素样式
    private fun parseLiStyle(selector: String, declarations: String?) {
        // A li rule keeps only margin and font; other declarations are ignored.
        liStyles[selector] = LiStyle(
            margin = parseMargin(extractValue(declarations, MARGIN)),
            font = parseFont(declarations)
        )
    }

    // 解析边距属性
    private fun parseMargin(value: String?): Margin = value?.takeIf { it.isNotEmpty() }?.let {
        // This follows CSS shorthand order top, right, bottom, left. "4px 8px" gives (4, 8, 4, 8)
        // and "1px 2px 3px" gives (1, 2, 3, 2). Five or more tokens give all zeros. Each token
        // must parse as a float after "px" is removed.
        it.split(" ").map { size -> size.replace("px", "").toFloat() }.let { sizes ->
            when (sizes.size) {
                1 -> Margin(sizes[0], sizes[0], sizes[0], sizes[0])
                2 -> Margin(sizes[0], sizes[1], sizes[0], sizes[1])
                3 -> Margin(sizes[0], sizes[1], sizes[2], sizes[1])
                4 -> Margin(sizes[0], sizes[1], sizes[2], sizes[3])
                else -> Margin(0f, 0f, 0f, 0f)
            }
        }
    } ?: Margin(0f, 0f, 0f, 0f)

    // 解析ol元素样式
    private fun parseOlStyle(selector: String, declarations: String?) {
        // When list-style-type is missing, ordered lists default to "decimal".
        olStyles[selector] = OlStyle(
            listStyleType = extractValue(declarations, LIST_STYLE_TYPE) ?: "decimal",
            margin = parseMargin(extractValue(declarations, MARGIN))
        )
    }

    // 解析p元素样式
    private fun parsePStyle(selector: String, declarations: String?) {
        pStyles[selector] = PStyle(
            margin = parseMargin(extractValue(declarations, MARGIN)),
            font = parseFont(declarations),
            minHeight = parseSize(extractValue(declarations, MIN_HEIGHT))
        )
    }

    // 解析内边距属性
    private fun parsePadding(value: String?): Padding = value?.takeIf { it.isNotEmpty() }?.let {
        // Same expansion as parseMargin: "2px 6px" gives (2, 6, 2, 6).
        it.split(" ").map { size -> size.replace("px", "").toFloat() }.let { sizes ->
            when (sizes.size) {
                1 -> Padding(sizes[0], sizes[0], sizes[0], sizes[0])
                2 -> Padding(sizes[0], sizes[1], sizes[0], sizes[1])
                3 -> Padding(sizes[0], sizes[1], sizes[2], sizes[1])
                4 -> Padding(sizes[0], sizes[1], sizes[2], sizes[3])
                else -> Padding(0f, 0f, 0f, 0f)
            }
        }
    } ?: Padding(0f, 0f, 0f, 0f)

    // 解析尺寸
    private fun parseSize(value: String?): Float = value?.replace("px", "")?.toFloatOrNull() ?: 0f

    // 解析span元素样式
    private fun parseSpanStyle(selector: String, declarations: String?) {
        // Color defaults to "#000000" and background to "transparent" when they are missing.
        spanStyles[selector] = SpanStyle(
            font = parseFont(declarations),
            textDecoration = parseTextDecoration(extractValue(declarations, TEXT_DECORATION)),
            color = extractValue(declarations, COLOR) ?: "#000000",
            backgroundColor = extractValue(declarations, BACKGROUND_COLOR) ?: "transparent"
        )
    }

    // 解析表格样式
    private fun parseTableStyle(selector: String, declarations: String?) {
        // When border-collapse is missing it defaults to "separate".
        tableStyles[selector] = TableStyle(
            borderCollapse = extractValue(declarations, BORDER_COLLAPSE) ?: "separate",
            padding = parsePadding(extractValue(declarations, PADDING))
        )
    }

    // 解析td元素样式
    private fun parseTdStyle(selector: String, declarations: String?) {
        tdStyles[selector] = TdStyle(
            border = parseBorder(extractValue(declarations, BORDER)),
            padding = parsePadding(extractValue(declarations, PADDING))
        )
    }

    // 解析文字装饰属性
    private fun parseTextDecoration(value: String?): TextDecoration = value?.takeIf { it.isNotEmpty() }?.let {
        // The check uses substrings, so "underline line-through" sets both flags.
        TextDecoration(it.contains("underline"), it.contains("line-through"))
    } ?: TextDecoration(false, false)

    // 解析ul元素样式
    private fun parseUlStyle(selector: String, declarations: String?) {
        // When list-style-type is missing, unordered lists default to "disc".
        ulStyles[selector] = UlStyle(
            listStyleType = extractValue(declarations, LIST_STYLE_TYPE) ?: "disc",
            margin = parseMargin(extractValue(declarations, MARGIN))
        )
    }

    /**
     * Returns null if parseCss has not stored this selector, including before parseCss is first
     * called.
     */
    fun getLiStyle(selector: String): LiStyle? =
        liStyles[selector.lowercase()]

    fun getOlStyle(selector: String): OlStyle? =
        olStyles[selector.lowercase()]

    fun getPStyle(selector: String): PStyle? =
        pStyles[selector.lowercase()]

    fun getSpanStyle(selector: String): SpanStyle? =
        spanStyles[selector.lowercase()]

    fun getTableStyle(selector: String): TableStyle? =
        tableStyles[selector.lowercase()]

    fun getTdStyle(selector: String): TdStyle? =
        tdStyles[selector.lowercase()]

    fun getUlStyle(selector: String): UlStyle? =
        ulStyles[selector.lowercase()]

    fun parseCss(html: String) {
        val cssContent = Jsoup.parse(html)
            .select("style").html()
            .replace(Regex("/\\*.*?\\*/"), "") // 移除注释

        // Group 1 is the text before "{" and group 2 is the text up to the next "}". takeIf
        // handles CSS with no rules, and the do-while then walks every later block.
        Pattern.compile("([^{]+)\\s*\\{([^}]*)\\}")
            .matcher(cssContent)
            .takeIf { it.find() }
            ?.let { matcher ->
                do {
                    // The selector is lowercased here so that stored keys match the lowercased
                    // lookups in the get methods.
                    val selector = matcher.group(1)?.trim()?.lowercase()
                    val declarations = matcher.group(2)?.trim()
                    when {
                        // Only the first matching prefix is applied. A grouped selector such as
                        // "p.a, span.b" is stored whole under pStyles.
                        selector?.startsWith("p.") == true -> parsePStyle(selector, declarations)
                        selector?.startsWith("span.") == true -> parseSpanStyle(selector, declarations)
                        selector?.startsWith("table.") == true -> parseTableStyle(selector, declarations)
                        selector?.startsWith("td.") == true -> parseTdStyle(selector, declarations)
                        selector?.startsWith("ul.") == true -> parseUlStyle(selector, declarations)
                        selector?.startsWith("ol.") == true -> parseOlStyle(selector, declarations)
                        selector?.startsWith("li.") == true -> parseLiStyle(selector, declarations)
                    }
                } while (matcher.find())
            }

    }

    // 样式数据类定义
    data class Border(val style: String, val width: Float, val color: String)
    data class Font(val family: String, val size: Float, val weight: String, val style: String)
    data class LiStyle(val margin: Margin, val font: Font)
    data class Margin(val top: Float, val right: Float, val bottom: Float, val left: Float)
    data class OlStyle(val listStyleType: String, val margin: Margin)
    data class PStyle(val margin: Margin, val font: Font, val minHeight: Float = 0f)
    data class Padding(val top: Float, val right: Float, val bottom: Float, val left: Float)
    data class SpanStyle(val font: Font, val textDecoration: TextDecoration, val color: String, val backgroundColor: String)
    data class TableStyle(val borderCollapse: String, val padding: Padding)
    data class TdStyle(val border: Border, val padding: Padding)
    data class TextDecoration(val underline: Boolean, val lineThrough: Boolean)
    data class UlStyle(val listStyleType: String, val margin: Margin)
}
