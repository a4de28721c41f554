package com.nearme.note.activity.richedit.entity

import android.text.TextUtils
import com.heytap.usercenter.accountsdk.utils.GsonUtil
import com.nearme.note.util.StringUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.notes.webview.container.api.NoteDataInTipTap
import com.oplus.notes.webviewcoverpaint.container.api.NoteHtmlData

fun RichData.clearExternalItems() {
    extItems.clear()
}

fun RichData.findSpeechAudioItem(): Data? {
    return webItems.find { RichData.isSpeechAudioItem(it, subAttachments) }
}

fun RichData.findSpeechAudioItemIndex(): Int {
    // Searches a copy of webItems, so a change to the list during the search does not affect this
    // lookup.
    return ArrayList(webItems).indexOfFirst { RichData.isSpeechAudioItem(it, subAttachments) }
}

fun RichData.findVoiceItem(): Data? {
    return webItems.find { RichData.isVoiceItem(it, subAttachments) }
}

fun RichData.findVoiceItems(): MutableList<Data> {
    return webItems.filter { RichData.isVoiceItem(it, subAttachments) }.toMutableList()
}

fun RichData.findFirstIdentifyVoiceItem(): Data? {
    return webItems.find { RichData.isIdentityVoiceItem(it, subAttachments) }
}

fun RichData.findFirstIdentifyVoiceItemIndex(): Int {
    return webItems.indexOfFirst { RichData.isIdentityVoiceItem(it, subAttachments) }
}

fun RichData.findIdentifyVoiceItems(): MutableList<Data> {
    return webItems.filter { RichData.isIdentityVoiceItem(it, subAttachments) }.toMutableList()
}

fun RichData.findNewRecordItemIndex(): Int {
    return ArrayList(webItems).indexOfFirst { RichData.isSpeechAudioItem(it, subAttachments) }
}

fun RichData?.getAttachCount(): Int {
    return this?.let { getPicCount() + getCardCount() } ?: 0
}

fun RichData?.isTitleEmpty(): Boolean {
    return this?.metadata?.title?.trim()?.isEmpty() ?: true
}

fun RichData?.getContentCount(): Int {
    return this?.contentCharCount ?: 0
}

/**
 * Content here means counted text characters, type 2 items, or type 4 cards with a non-empty url
 * or no card object at all; a cover picture is not checked.
 */
fun RichData?.isContentEmptyWithoutCover(): Boolean {
    this?.let {
        if (getContentCount() > 0) {
            return false
        }
        it.webItems.forEach { item ->
            when (item.type) {
                2 -> {
                    return false
                }
                4 -> {
                    // 卡片没有链接时不算内容
                    item.card?.let { card ->
                        if (card.url.isNotEmpty()) {
                            return false
                        }
                    } ?: return false
                }
            }
        }
        return true
    }
    // A null receiver counts as empty, like every nullable check in this file.
    return true
}

fun RichData.countOfAudioVideoAndDoc() = subAttachments.count {
    it.type == 13 ||
            it.type == 10 ||
            it.type == 2 ||
            it.type == 5 ||
            it.type == 11 ||
            it.type == 14
}

fun RichData.getPageResults() = run {
    when {
        // A non-empty web_notes JSON takes priority over pageResults in extra, and its entries do
        // not get sourceLabel set.
        !TextUtils.isEmpty(metadata.web_notes) -> {
            GsonUtil.fromJson(metadata.web_notes, Array<PageResult>::class.java).toMutableList()
        }
        metadata.extra?.pageResults?.isNotEmpty() == true -> {
            metadata.extra?.pageResults
                ?.toList()
                ?.let { if (it is MutableList) it else null }
                ?.onEach { pageResult ->
                    pageResult.sourceLabel = metadata.extra?.sourcePackage?.label ?: ""
                }
        }
        else -> null
    }
}

fun RichData?.isContentEmpty(): Boolean {
    this?.let {
        // A cover picture alone makes the note non-empty, even with no text or items.
        if (it.coverPictureAttachment != null) return false
        // Text or horizontal count above zero ends the check early; otherwise the item scan in
        // isContentEmptyWithoutCover decides.
        if (getContentCount() <= 0 && getHorizontalCount() <= 0) {
            return isContentEmptyWithoutCover()
        } else {
            return false
        }
    }
    return true
}

fun RichData?.getHorizontalCount(): Int {
    return this?.horizontalCount ?: 0
}

fun RichData?.isEmpty(): Boolean {
    return isTitleEmpty() && isContentEmpty()
}

fun RichData?.isEmptyWithoutCover(): Boolean {
    // Any exception while checking is logged and treated as not empty, so the caller does not take
    // the note for empty and discard it by mistake.
    return runCatching {
        isTitleEmpty() && isContentEmptyWithoutCover()
    }.onFailure {
        NoteLoggers.untitledLogger.errorWithThrowable("RichData", "isEmptyWithoutCover error.", it)
    }.getOrDefault(false)
}

fun RichData.getTextData(): Data? {
    return extItems.find { it.type == 0 }
}

fun RichData.getPhoneHintTextData(): Data? {
    return extItems.find { it.type == 1 }
}

fun RichData.getPictureAttachments(): List<Attachment> {
    return webItems
        .filter { RichData.isImageItem(it) }
        .mapNotNull { it.attachment }
}

fun RichData.updateMetaDataWithWebViewData(
    tipTapData: NoteDataInTipTap?,
    additionalNoteFeatures: List<Attachment>? = emptyList()
) {
    // Runs first so that metadata.text is already set when the removal check below reads it.
    updateText(this, tipTapData)
    val richMeta = metadata
    // An empty title or the bare "<div></div>" keeps the previous rawTitle rather than wiping it.
    if (!tipTapData?.htmlData?.title.isNullOrEmpty() && tipTapData?.htmlData?.title != "<div></div>") {
        richMeta.rawTitle = tipTapData?.htmlData?.title
    }
    tipTapData?.htmlData?.let { htmlData ->
        htmlData.content?.let { content ->
            richMeta.rawText = NoteFeatureUtil.updateFeatureListAndKeepOtherMeta(
                richMeta,
                richMeta.rawText,
                content,
                additionalNoteFeatures
            )
        }
    }
    // When the trimmed plain text is empty, type 0 items are dropped from webItems. A failure is
    // only logged, so the metadata already written stays.
    runCatching {
        if (richMeta.text.isEmpty()) {
            webItems.removeAll { it.type == 0 }
        }
    }.onFailure {
        NoteLoggers.untitledLogger.i("RichData", "updateMetaDataWithWebViewData ${it.message}")
    }
}

private fun updateText(richData: RichData, tipTapData: NoteDataInTipTap?) {
    val text = StringBuilder()
    val colorRanges = ArrayList<Pair<IntRange, Int>>()
    tipTapData?.textIncludePaint?.forEach {
        text.append(it.text)
    }
    // Trimmed, so text made only of whitespace becomes empty and triggers the type 0 removal.
    richData.metadata.text = text.toString().trim()
}

fun RichData?.reachImageLimit(): Boolean {
    // Uses the same count and limit as getAddAttachCount, so at 50 or more no further attachment
    // is allowed.
    return this?.getAttachCount()?.let { it >= 50 } ?: false
}

fun RichData?.getAddAttachCount(): Int {
    // The limit of 50 counts pictures and cards together. For example, 47 attached gives 3, and 52
    // gives 0, never a negative number.
    val count = 50 - getAttachCount()
    return if (count <= 0) {
        0
    } else {
        count
    }
}

/**
 * 子附件中是否有涂鸦附件
 */
fun RichData?.hasPaintAttachment(): Boolean {
    return this?.subAttachments?.let { attachments ->
        attachments.any { it.type == 1 }
    } ?: false
}

fun RichData?.getCardCount(): Int {
    return this?.webItems?.count { RichData.isCardType(it) } ?: 0
}

fun RichData?.getPicCount(): Int = this?.run {
    // Schedule and contact items are image items too, but they are left out of the picture count.
    ArrayList(webItems).count { item ->
        RichData.isImageItem(item) &&
                !RichData.isScheduleItem(item, subAttachments) &&
                !RichData.isContactItem(item, subAttachments)
    }
} ?: 0

fun RichData?.isDeleted() = this?.run {
    recycleTime > 0
} ?: false

fun RichData?.hasTableTag(): Boolean {
    return this?.metadata?.rawText?.let { StringUtils.hasTableTag(it) } ?: false
}

fun RichData?.hasDivider(): Boolean {
    return this?.metadata?.rawText?.let { StringUtils.hasDivider(it) } ?: false
}

fun RichData.updateMetaDataWithWebViewDataCoverPaint(
    plainText: String,
    noteHtmlData: NoteHtmlData?
) {
    val richMeta = metadata
    richMeta.text = plainText
    if (!noteHtmlData?.title.isNullOrEmpty() && noteHtmlData?.title != "<div></div>") {
        richMeta.rawTitle = noteHtmlData?.title
    }
    noteHtmlData?.let { htmlData ->
        htmlData.content?.let { content ->
            richMeta.rawText = NoteFeatureUtil.updateFeatureListAndKeepOtherMeta(richMeta, richMeta.rawText, content)
        }
    }
    runCatching {
        // Unlike the TipTap path, the untrimmed plainText decides here, so text of only spaces
        // keeps type 0 items.
        if (plainText.isEmpty()){
            webItems.removeAll { it.type == 0 }
        }
    }.onFailure {
        NoteLoggers.untitledLogger.i("RichData", "updateMetaDataWithWebViewDataCoverPaint ${it.message}")
    }
}
