/*
 * Reads and rewrites the `feature_list` meta tag in a note's HTML head, using Jsoup to parse the
 * markup and plain string search to splice text back in. It checks the listed features against
 * `SUPPORT_FEATURE_LIST` to find unsupported or "high version" content.
 * `updateFeatureListIfNoMeta` is the central writer: it builds the list, stores it on the
 * `RichNote` extra, and returns the rewritten raw text. `updateFeatureListAndKeepOtherMeta` wraps
 * it so that the other head tags from an earlier text survive. A per-note paint flag links calls
 * in order: `setPaintFrameUpdated` marks a note, and the next feature-list update adds
 * `FEATURE_PAINT_FRAME_UPDATE` and clears the mark.
 */
package com.oplus.note.repo.note.util

import android.text.TextUtils
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteExtra
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlin.jvm.JvmStatic
import org.jsoup.Jsoup

/**
 * 特征列表的工具类
 *
 * 1.获取笔记的featurelist列表
 *
 * 2.更新
 *
 * 3.获取笔记中不支持的featurelist
 */
object NoteFeatureUtil {

    private const val TAG = "NoteFeatureUtil"

    const val HEAD_TAG = "head"

    const val META_TAG = "meta"

    const val FEATURE_LIST_NAME = "feature_list"

    const val FEATURE_META_TAG = "meta[name=feature_list]"

    const val FEATURE_LIST_CONTENT_ATTRIBUTE = "content"

    const val FEATURE_META_TAG_TEMPLATE = "<meta name=\"feature_list\" content=\"%s\">"

    const val HEAD_TAG_TEMPLATE = "<head>%s</head>"

    const val HEAD_START_TAG = "<head>"
    const val HEAD_CLOSE_TAG = "</head>"

    const val FEATURE_VIDEO = "video"

    const val FEATURE_EXTERNAL_AUDIO = "external_audio"

    const val FEATURE_DIVIDER1 = "dividerStyle1"

    const val FEATURE_QUOTE1 = "quoteStyle1"

    const val FEATURE_CLONE_COMBINED_CARD = "copyCombinedCard"

    const val FEATURE_UNDERLINE_WAVY = "wavyLine"

    const val FEATURE_PAINT_VERSION_1 = "paint1"
    
    // Paint frame updated marker, written into the feature list when the paint frame was updated
    const val FEATURE_PAINT_FRAME_UPDATE = "paint_frame_update1"

    /**
     * A feature counts as supported only if it is in these nine entries; anything else makes
     * `filterNotSupportFeature` and `isHighVersion` report it. `FEATURE_RECORD_MARK` is a const,
     * so using it here before its declaration still gives its value.
     */
    val SUPPORT_FEATURE_LIST = listOf(
        FEATURE_VIDEO,
        FEATURE_EXTERNAL_AUDIO,
        FEATURE_DIVIDER1,
        FEATURE_QUOTE1,
        FEATURE_UNDERLINE_WAVY,
        FEATURE_CLONE_COMBINED_CARD,
        FEATURE_PAINT_VERSION_1,
        FEATURE_PAINT_FRAME_UPDATE,
        FEATURE_RECORD_MARK
    )

    /**
     * 获取笔记中featurelist不支持的item
     */
    @JvmStatic
    fun filterNotSupportFeature(note: RichNote): Set<String> {
        // A null extra, a null list or an empty list all return an empty set.
        val noteFeatureList = note.extra?.featureList
        if (noteFeatureList.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "filterNotSupportFeature featureList is empty")
            return emptySet()
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "filterNotSupportFeature: noteFeatureList = $noteFeatureList")
        // `subtract` keeps the note's order and collapses duplicates, so ["video","foo","foo"]
        // gives {"foo"}.
        return noteFeatureList.subtract(SUPPORT_FEATURE_LIST.toSet())
    }

    /** 录音标记特征列表标识 */
    const val FEATURE_RECORD_MARK = "record_mark"

    /**
     * 从HTML head中解析特征列表
     */
    @JvmStatic
    fun getFeatureListFromHead(rawText: String): List<String> {
        val soup = Jsoup.parse(rawText)
        val featureListElements = soup.select(FEATURE_META_TAG)
        // Only the first matching meta is read; later `feature_list` metas are ignored.
        val featureListElement = featureListElements.first()
        if (featureListElement != null) {
            val content = featureListElement.attr(FEATURE_LIST_CONTENT_ATTRIBUTE)
            if (content.isNotBlank()) {
                // The content is split on commas and each piece is trimmed, so "video, paint1"
                // gives ["video","paint1"]; an empty segment such as in "a,,b" stays in the list
                // as "".
                return content.split(",").map { it.trim() }
            }
        }
        return emptyList()
    }

    /**
     * 根据标签和附件数据解析特征列表（支持Rich笔记）
     */
    @JvmStatic
    private fun parseFeatureListFromRawText(rawContent: String, attachments: List<Attachment>? = emptyList()): List<String> {
        return FeatureContentParser.parseContentTags(rawContent, attachments)
    }

    @JvmStatic
    private fun updateFeatureList(richNote: RichNote, featureList: List<String>) {
        // 确保 extra 对象已初始化
        if (richNote.extra == null) {
            // When extra is missing it is created with the list; the assignment after it runs in
            // both cases. `updateSourceFromFields` is then called so the extra can refresh from
            // its fields.
            richNote.extra = RichNoteExtra(featureList = featureList)
        }
        richNote.extra?.featureList = featureList
        richNote.extra?.updateSourceFromFields()
    }

    /**
     * 更新feature list，如果没有meta则更新，如果有则更新，返回处理后的rawText 和 featureList
     * @param richNote 笔记对象
     * @param rawText 笔记原始文本
     * @param attachments 附件列表（用于支持Rich笔记，从Attachment解析特征），默认为空列表
     * @return Pair(处理后的rawText, 当前featureList的meta)
     */
    @JvmStatic
    fun updateFeatureListIfNoMeta(richNote: RichNote, rawText: String, attachments: List<Attachment>? = emptyList()): Pair<String, String> {
        val soup = Jsoup.parse(rawText)
        val headElement = soup.selectFirst(HEAD_TAG)
        // The meta is captured as Jsoup's re-serialized HTML, not the exact source text, and that
        // string is later the search target for the literal `replace`.
        val featureListItem = headElement?.selectFirst(FEATURE_META_TAG)?.outerHtml()
        val noteLocalId = richNote.localId
        // Reads the pending per-note paint mark; it is cleared further down once it has been
        // written into the list.
        val shouldAddPaintFrameUpdate = getPaintFrameUpdated(noteLocalId)
        
        // 检查附件中是否有video/record/quote等类型，如果有则需要添加对应的特征ID
        val attachmentFeatures = if (!attachments.isNullOrEmpty()) {
            TagMatchUtil.parseAttachmentTypes(attachments)
        } else {
            emptyList()
        }
        val hasAttachmentFeatures = attachmentFeatures.isNotEmpty()
        
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "updateFeatureListIfNoMeta noteId=$noteLocalId, shouldAddPaintFrameUpdate=$shouldAddPaintFrameUpdate, featureMeta=$featureListItem, attachments.size=${attachments?.size ?: 0}, attachmentFeatures=$attachmentFeatures"
        )
        
        // 如果有feature list meta，但有标记需要更新，或者有附件需要添加特征ID，需要重新处理
        if (featureListItem != null && !shouldAddPaintFrameUpdate && !hasAttachmentFeatures) {
            return Pair(rawText, featureListItem)
        }
        
        // 解析标签，支持Rich笔记
        val existingFeatures = if (featureListItem != null) {
            // 如果有meta，获取现有列表
            getFeatureListFromHead(rawText).toMutableList()
        } else {
            // 如果没有meta，需要计算 featureList
            parseFeatureListFromRawText(rawText, attachments).toMutableList()
        }
        
        // 如果有meta且有附件特征需要添加，将它们合并到已有的特征列表中，避免重复
        val newFeatureList = if (featureListItem != null && hasAttachmentFeatures) {
            (existingFeatures + attachmentFeatures).distinct().toMutableList()
        } else {
            existingFeatures
        }
        
        // 如果有画笔标记，添加FEATURE_PAINT_FRAME_UPDATE并清除标记
        if (shouldAddPaintFrameUpdate) {
            if (!newFeatureList.contains(FEATURE_PAINT_FRAME_UPDATE)) {
                newFeatureList.add(FEATURE_PAINT_FRAME_UPDATE)
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "Added FEATURE_PAINT_FRAME_UPDATE to featureList for noteId=$noteLocalId"
                )
            }
            // The mark is cleared even when the feature was already in the list, so it is used at
            // most once per set.
            clearPaintFrameUpdated(noteLocalId)
        }
        
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "updateFeatureListIfNoMeta noteId=$noteLocalId, existingFeatures=$existingFeatures, mergedFeatures=$newFeatureList"
        )
        
        // 添加feature list meta并返回
        updateFeatureList(richNote, newFeatureList)
        // Example: ["video","paint1"] gives <meta name="feature_list" content="video,paint1">, and
        // `headContent` wraps it as <head>…</head>.
        val featureListMeta = String.format(FEATURE_META_TAG_TEMPLATE, newFeatureList.joinToString(","))
        val headContent = String.format(HEAD_TAG_TEMPLATE, featureListMeta)

        if (headElement == null) {
            // no head tag
            return Pair(headContent + rawText, featureListMeta)
        }
        // This search runs on the raw text, not the parsed DOM. If no literal "</head>" exists, a
        // new head holding only the meta is put in front of the whole text.
        val endHeadIndex = rawText.indexOf(HEAD_CLOSE_TAG)
        if (endHeadIndex == -1) {
            // no end head tag
            return Pair(headContent + rawText, featureListMeta)
        }
        if (featureListItem != null) {
            // has feature item in header
            val updatedContent = rawText.replace(featureListItem, featureListMeta)
            return Pair(updatedContent, featureListMeta)
        }
        // has remain head tag
        val updatedContent = StringBuilder(rawText).insert(endHeadIndex, featureListMeta).toString()
        return Pair(updatedContent, featureListMeta)
    }

    /**
     * 更新feature list并保留其他meta信息，返回处理后的rawText
     * @param richNote 笔记对象
     * @param preRawText 原始文本（用于提取需要保留的meta信息）
     * @param currentRawText 当前文本（用于更新featureList）
     * @param attachments 附件列表（用于支持Rich笔记，从Attachment解析特征），默认为空列表
     * @return 处理后的rawText
     */
    @JvmStatic
    fun updateFeatureListAndKeepOtherMeta(richNote: RichNote, preRawText: String, currentRawText: String, attachments: List<Attachment>? = emptyList()): String {
        // 检查 preRawText 中是否有 FEATURE_PAINT_FRAME_UPDATE，如果有，需要保留
        val preRawTextFeatureList = getFeatureListFromHead(preRawText)
        // Re-arms the paint mark so that the following `updateFeatureListIfNoMeta` call writes
        // `FEATURE_PAINT_FRAME_UPDATE` into the new list and then clears the mark.
        if (preRawTextFeatureList.contains(FEATURE_PAINT_FRAME_UPDATE)) {
            // 在 currentRawText 之前更新 featureList，以便保留这个标记
            setPaintFrameUpdated(richNote.localId, true)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "updateFeatureListAndKeepOtherMeta: preserving FEATURE_PAINT_FRAME_UPDATE from preRawText"
            )
        }
        
        // The new list comes from `currentRawText`, while the head tags kept below come from
        // `preRawText`.
        val (newRawText, featureMeta) = updateFeatureListIfNoMeta(richNote, currentRawText, attachments)
        val soup = Jsoup.parse(preRawText)
        val headElement = soup.selectFirst(HEAD_TAG)
            
        if (headElement != null) {
            // 找到 head 标签，从旧的 head 中提取所有标签
            val allElements = headElement.children()
                
            // 移除旧的 feature_list
            val needRemoveIndex = mutableListOf<Int>()
            for (i in allElements.indices) {
                // A child is dropped whenever its name attribute is `feature_list`, whatever its
                // tag, so the old list cannot sit next to the new one.
                if (allElements[i].attr("name") == FEATURE_LIST_NAME) {
                    needRemoveIndex.add(i)
                }
            }
            // Removing from the highest index down keeps the lower stored indices valid; removing
            // ascending would shift later elements and remove the wrong ones.
            for (i in needRemoveIndex.indices.reversed()) {  // 从后往前删除，避免索引失效
                val index = needRemoveIndex[i]
                allElements.removeAt(index)
            }
                
            // 组合 head 内容
            val headContent = String.format(HEAD_TAG_TEMPLATE, allElements.outerHtml().replace("\n", "") + featureMeta)
            val headEnd = newRawText.indexOf(HEAD_CLOSE_TAG)
            return if (headEnd == -1) {
                headContent + newRawText
            } else {
                // Everything in `newRawText` up to and including its first "</head>" is discarded.
                // That includes the head written by `updateFeatureListIfNoMeta`, so only one head
                // remains.
                headContent + newRawText.substring(headEnd + HEAD_CLOSE_TAG.length)
            }
            
        }
        // Reached when no head element is found in `preRawText`; the text from
        // `updateFeatureListIfNoMeta` is returned as is.
        return newRawText
    }

    /**
     * 只保留rawText的featurelist中支持的feature，返回更新后的html和支持的feature列表
     */
    fun getFeatureListInRawTextInEdit(rawText: String): Pair<String, List<String>> {
        val soup = Jsoup.parse(rawText)
        val featureListItem = soup.select(FEATURE_META_TAG).first()
        val newFeatureList = if (featureListItem != null) {
            val checkFeatureList = getFeatureListFromHead(rawText)
            // Example: a list of ["foo","paint1","video"] keeps ["video","paint1"], ordered as in
            // `SUPPORT_FEATURE_LIST`.
            val supportedFeatureList = findSubsetsInList(SUPPORT_FEATURE_LIST, checkFeatureList)
            val result = supportedFeatureList.joinToString(",")
            // The meta is rewritten in the parsed DOM, so `soup.html()` below returns the edited
            // document.
            featureListItem.attr(FEATURE_LIST_CONTENT_ATTRIBUTE, result)
            supportedFeatureList
        } else {
            emptyList()
        }
        // The whole document is re-serialized by Jsoup, so the returned HTML can differ in
        // formatting from the input even when no feature was dropped.
        return Pair(soup.html(), newFeatureList)
    }

    @JvmStatic
    fun isRawTextSame(relatedData: RichNoteWithAttachments, remoteData: RichNoteWithAttachments): Boolean {
        val localRawText = relatedData.richNote.rawText
        val remoteRawText = remoteData.richNote.rawText
        // Comparing hashes first lets different texts usually exit without a full comparison;
        // `TextUtils.equals` settles hash collisions.
        if (remoteRawText.hashCode() == localRawText.hashCode() &&
            TextUtils.equals(remoteRawText, localRawText)
        ) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isRawTextSame localRawText==remoteRawText return")
            return true
        }
        val localStartIndex = localRawText.indexOf(HEAD_START_TAG)
        val localEndIndex = localRawText.indexOf(HEAD_CLOSE_TAG)
        var subLocalRawText = localRawText
        // The head is stripped only when "<head>" appears before the first "</head>". The removal
        // runs through the end of "</head>", so "<head>X</head>abc" becomes "abc".
        if (localStartIndex in 0..<localEndIndex) {
            subLocalRawText = localRawText.removeRange(localStartIndex, localEndIndex + HEAD_CLOSE_TAG.length)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "isRawTextSame localRawText after=${subLocalRawText.length}"
            )
        }
        val remoteStartIndex = remoteRawText.indexOf(HEAD_START_TAG)
        val remoteEndIndex = remoteRawText.indexOf(HEAD_CLOSE_TAG)
        var subRemoteRawText = remoteRawText
        // Same stripping for the remote text. Two notes that differ only in their head, such as
        // the feature list, therefore compare equal.
        if (remoteStartIndex in 0..<remoteEndIndex) {
            subRemoteRawText = remoteRawText.removeRange(remoteStartIndex, remoteEndIndex + HEAD_CLOSE_TAG.length)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "isRawTextSame remoteRawText after=${subRemoteRawText.length}"
            )
        }
        val equals = subRemoteRawText.hashCode() == subLocalRawText.hashCode() &&
                TextUtils.equals(subRemoteRawText, subLocalRawText)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isRawTextSame equals=$equals")
        return equals
    }

    /**
     * Returns the intersection in the order of `superset`, with duplicates removed.
     */
    fun findSubsetsInList(superset: List<String>, subsetList: List<String>): List<String> {
        val supersetSet = superset.toSet()
        val subsetSet = subsetList.toSet()
        val commonElements = supersetSet.intersect(subsetSet)
        return commonElements.toList()
    }

    /**
     * These three flags are plain process-wide values on the singleton. They are only read and
     * written through the accessors below, and nothing in this code resets them.
     */
    private var isCurrentFolderHasHigherOnlyFirst = false

    private var isFirstInApp = false

    private var isIgnoreDiffVersion = false

    fun getCurrentFolderHasHigherOnlyFirst(): Boolean {
        return isCurrentFolderHasHigherOnlyFirst
    }

    fun setCurrentFolderHasHighOnlyFirst(currentFolderHasHigher: Boolean) {
        isCurrentFolderHasHigherOnlyFirst = currentFolderHasHigher
    }

    fun getIsFirstInApp(): Boolean {
        return isFirstInApp
    }

    fun setIsFirstInApp(firstInApp: Boolean) {
        isFirstInApp = firstInApp
    }

    fun getIsIgnoreDiffVersion(): Boolean {
        return isIgnoreDiffVersion
    }

    fun setIsIgnoreDiffVersion(isIgnoreDiffVersionIn: Boolean) {
        isIgnoreDiffVersion = isIgnoreDiffVersionIn
    }

    /**
     * 判断featureList中是否含有当前不支持的feature
     */
    fun isHighVersion(contentList: List<String>?): Boolean {
        // A null or empty list returns false.
        if (contentList?.isEmpty() != false) {
            return false
        }
        val sortedList1 = contentList.sorted()
        val sortedList2 = SUPPORT_FEATURE_LIST.sorted()

        // Returns true as soon as any listed feature is outside `SUPPORT_FEATURE_LIST`; for
        // example, ["video","x"] returns true.
        for (elem1 in sortedList1) {
            if (elem1 !in sortedList2) {
                return true
            }
        }

        return false
    }

    /**
     * 判断笔记是否是高版本的笔记
     */
    fun isHighVersion(rawText: String): Boolean {
        // Only the first `feature_list` meta is considered, through `getFeatureListFromHead`.
        val featureList = getFeatureListFromHead(rawText)
        return isHighVersion(featureList)
    }

    /**
     * Checks if the paint frame update feature exists in the current rich raw text
     */
    @JvmStatic
    fun hasPaintCompatFeature(rawText: String): Boolean {
        val featureList = getFeatureListFromHead(rawText)
        // True only when the exact "paint_frame_update1" entry is present after trimming.
        return FEATURE_PAINT_FRAME_UPDATE in featureList
    }

    /**
     * 存储每个 noteId 对应的画笔更新状态
     */
    private val paintFrameUpdatedMap: MutableMap<String, Boolean> = mutableMapOf()

    /**
     * 设置画笔更新标记，下次更新 featureList 时会加入 FEATURE_PAINT_FRAME_UPDATE
     */
    @JvmStatic
    fun setPaintFrameUpdated(noteId: String, updated: Boolean) {
        // Passing false is the same as `clearPaintFrameUpdated`, apart from the log text.
        if (updated) {
            paintFrameUpdatedMap[noteId] = true
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "setPaintFrameUpdated noteId=$noteId, updated=true"
            )
        } else {
            paintFrameUpdatedMap.remove(noteId)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "setPaintFrameUpdated noteId=$noteId, cleared"
            )
        }
    }

    /**
     * 获取画笔更新标记
     */
    @JvmStatic
    fun getPaintFrameUpdated(noteId: String): Boolean {
        // A note with no entry reads as false.
        return paintFrameUpdatedMap[noteId] ?: false
    }

    /**
     * 清除画笔更新标记（在更新 featureList 后清除）
     */
    @JvmStatic
    fun clearPaintFrameUpdated(noteId: String) {
        // Called by `updateFeatureListIfNoMeta` after the mark is consumed, so the next update
        // does not add the feature again unless the note is marked again.
        paintFrameUpdatedMap.remove(noteId)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "clearPaintFrameUpdated noteId=$noteId"
        )
    }
}
