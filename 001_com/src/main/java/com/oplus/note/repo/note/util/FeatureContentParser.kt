/*
 * Derives a list of feature names from one row of note HTML and its attachments. parseContentTags
 * walks every element of the first div and sends span, div and img elements to matchers that test
 * their class and style attributes. It then appends attachment-based types from TagMatchUtil. The
 * img path receives the list built so far, so features found earlier can suppress the doodle
 * lookup. The result is logged and returned with duplicates removed.
 */
package com.oplus.note.repo.note.util

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

object FeatureContentParser {

    const val TAG = "FeatureContentParser"

    @JvmStatic
    fun parseContentTags(rowText: String, attachments: List<Attachment>? = emptyList()): List<String> {
        // Only the first div is scanned. Input with no div returns an empty list right away, so
        // attachment types are not added either.
        val row = Jsoup.parse(rowText).selectFirst("div") ?: return emptyList()
        val resultList = mutableListOf<String>()
        // select("*") includes the row div itself, followed by its descendants in document order,
        // so the row's own class is matched too.
        row.select("*").forEach { element ->
            val list = when (element.tagName()) {
                HtmlTags.SPAN -> parseSpanTags(element)
                HtmlTags.DIV -> parseDivTags(element)
                // resultList is passed so that parsePaint can see the features already found by
                // earlier elements.
                HtmlTags.IMG -> parseImgTags(element, attachments, resultList)
                else -> emptyList()
            }
            resultList.addAll(list)
        }
        // 其他附件特性匹配
        TagMatchUtil.parseAttachmentTypes(attachments).apply {
            if (this.isNotEmpty()) {
                resultList.addAll(this)
            }
        }
        NoteLoggers.intervalLogger.d(TAG, resultList.toSet().toList().toString())
        // toSet keeps first-occurrence order, so ["video", "wavyLine", "video"] becomes ["video",
        // "wavyLine"].
        return resultList.toSet().toList()
    }

    @JvmStatic
    private fun parseDivTags(element: Element): List<String> {
        val classContent = element.attr(HtmlTags.CLASS)
        // The hr prefix is checked first, so a div whose class carries both prefixes reports only
        // dividerStyle1.
        return when {
            TagMatchUtil.matchClasses(
                classString = classContent,
                exactClasses = emptyList(),
                fuzzyPrefixes = listOf(HtmlTags.HR_STYLE)
            ) -> listOf("dividerStyle1")
            TagMatchUtil.matchClasses(
                classString = classContent,
                exactClasses = emptyList(),
                fuzzyPrefixes = listOf(HtmlTags.QUOTE_STYLE)
            ) ->
                listOf("quoteStyle1")
            else -> emptyList()
        }
    }

    @JvmStatic
    private fun parseImgTags(element: Element, attachments: List<Attachment>?, featureList: MutableList<String>): List<String> {
        val classContent = element.attr(HtmlTags.CLASS)
        // Video wins over external audio when both classes are present. An img that matches
        // neither falls through to the doodle check.
        return when {
            // 视频
            TagMatchUtil.matchClasses(classString = classContent, exactClasses = listOf(HtmlTags.CLASS_VIDEO)) ->
                listOf("video")
            TagMatchUtil.matchClasses(classString = classContent, exactClasses = listOf(HtmlTags.CLASS_EXTERNAL_AUDIO)) ->
                listOf("external_audio")
            else -> parsePaint(element, attachments, featureList)
        }
    }

    private fun parsePaint(element: Element, attachments: List<Attachment>?, featureList: MutableList<String>): List<String> {
        // Without attachments there is no file to match the name against. Once PaintFeatureUtils
        // finds a feature already in featureList, later images are skipped.
        if (attachments.isNullOrEmpty() || PaintFeatureUtils.isContainsFeature(featureList)) {
            return emptyList()
        }
        // 涂鸦特性
        val fileName = element.attr(HtmlTags.SRC)
        // Jsoup returns an empty string for a missing attribute, so an image without src yields
        // nothing.
        return if (fileName.isNullOrEmpty()) emptyList() else PaintFeatureUtils.getFeatureIsHave(attachments, fileName)
    }

    @JvmStatic
    private fun parseSpanTags(element: Element): List<String> {
        val classContent = element.attr(HtmlTags.CLASS)
        val styleContent = element.attr(HtmlTags.STYLE)
        // A match needs both the underline class and a wavy text-decoration-style. Either one
        // alone yields nothing.
        return when {
            // 波浪下划线
            TagMatchUtil.matchClasses(
                classString = classContent,
                exactClasses = listOf(HtmlTags.TAG_UNDERLINE),
                fuzzyPrefixes = emptyList()
            ) &&
                TagMatchUtil.matchStyleProperty(
                    styleContent,
                    HtmlTags.TEXT_DECORATION_STYLE_PROPERTY,
                    HtmlTags.TEXT_DECORATION_STYLE_VALUE_WAVY
                ) ->
                listOf("wavyLine")
            else -> emptyList()
        }
    }
}
