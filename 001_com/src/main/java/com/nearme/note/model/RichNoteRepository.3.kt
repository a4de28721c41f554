package com.nearme.note.model

import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextUtils
import android.util.Log
import android.util.SparseBooleanArray

import com.google.gson.Gson
import com.heytap.okhttp.extension.util.HtmlUtils
import com.heytap.usercenter.accountsdk.utils.GsonUtil
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.coverpaint.AdaptationCoverPaintUtil
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.clearExternalItems
import com.nearme.note.activity.richedit.entity.isContentEmptyWithoutCover
import com.nearme.note.activity.richedit.entity.isTitleEmpty
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteExtra
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SourcePackage
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.richtext.core.entity.AlignFormat
import com.oplus.richtext.core.entity.BoldFormat
import com.oplus.richtext.core.entity.HighlightFormat
import com.oplus.richtext.core.entity.ItalicFormat
import com.oplus.richtext.core.entity.OrderedListFormat
import com.oplus.richtext.core.entity.RichTextEntity
import com.oplus.richtext.core.entity.TextDecorationFormat
import com.oplus.richtext.core.entity.TextSizeRelativeFormat
import com.oplus.richtext.core.entity.TodoListFormat
import com.oplus.richtext.core.entity.UnorderedListFormat
import com.oplus.richtext.core.entity.UnrecognizedFormat
import com.oplus.richtext.core.node.MediaNode
import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.parser.FunctionComparator
import com.oplus.richtext.core.parser.HtmlSpanWriter
import com.oplus.richtext.core.parser.HtmlStandardParser
import com.oplus.richtext.core.parser.RichTextHtmlVisitor
import com.oplus.richtext.core.parser.SortFunction
import com.oplus.richtext.core.spans.AlignSpan
import com.oplus.richtext.core.spans.AttributesSpan
import com.oplus.richtext.core.spans.BoldStyleSpan
import com.oplus.richtext.core.spans.BulletListSpan
import com.oplus.richtext.core.spans.CheckboxGroupSpan
import com.oplus.richtext.core.spans.ItalicStyleSpan
import com.oplus.richtext.core.spans.NumberListSpan
import com.oplus.richtext.core.spans.OrderedListSpan
import com.oplus.richtext.core.spans.TextSizeSpan
import com.oplus.richtext.core.spans.UnderlineSpan
import com.oplus.richtext.core.spans.UnorderedListSpan
import com.oplus.richtext.core.spans.background.BackgroundSpan
import com.oplus.richtext.core.spans.background.TextBackgroundSpan
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan
import com.oplus.richtext.core.utils.RichTextMarkers
import com.oplus.richtext.transform.manager.getInstance

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

import org.jsoup.Jsoup
import org.jsoup.select.NodeTraversor

/**
 * 下标 index - 1 记录第 index 项是否为附件, 即 typeMap[i] 表示下一项是否为附件
 */
fun getItemsTypes(items: List<Data>): SparseBooleanArray {
    // Key is index - 1, so typeMap[i] answers "is item i + 1 an attachment". For three items
    // [text, image, text] the keys become -1→false, 0→true, 1→false, so typeMap[0] is true and
    // text item 0 gets a trailing <br> before the image.
    val resInfo = SparseBooleanArray()
    items.forEachIndexed { index, data ->
        resInfo.put(index - 1, data.isAttachment)
    }
    return resInfo
}

/**
 * 从html转为RichDataFromHtml
 */
fun RichNoteWithAttachments.toRichData(): RichData {
    return toRichDataFromHtml()
}

/**
 * 根据媒体id，这里的id是存在标签里的媒体id, 查询媒体文件，并转化成Data
 */
private fun internalConvertToImageFromHtml(attachmentId: String, attachments: List<Attachment>?): Data? {
    return attachments?.find { it.attachmentId == attachmentId }?.run {
        Data(
            type = 2,
            attachment = this
        )
    }
}

private fun internalConvertToText(k1: RichTextEntity, i1: Int = 0): Data {
    val spannableStringBuilder = SpannableStringBuilder(k1.text)
    k1.formats.forEach { c1 ->
        val start: Int = (c1.start - i1).coerceAtLeast(0)
        val end: Int = (c1.end - i1).coerceAtMost(spannableStringBuilder.length)
        // Offsets are shifted by i1 and clamped to the builder. A format that lies wholly before
        // i1, or starts past the text end, leaves start > end and is skipped instead of making
        // setSpan throw.
        if (start > end) return@forEach
        when(c1) {
            is BoldFormat -> {
                spannableStringBuilder.setSpan(BoldStyleSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            is ItalicFormat -> {
                spannableStringBuilder.setSpan(ItalicStyleSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            is TextDecorationFormat -> {
                when (c1.type) {
                    "text-decoration-underline" -> {
                        spannableStringBuilder.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    }
                    "text-decoration-line-through" -> {
                        // 删除线不设置样式
                    }
                }
            }
            is HighlightFormat -> {
                spannableStringBuilder.setSpan(
                    BackgroundSpan(),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // Only one TextBackgroundSpan is kept. Each highlight format removes the previous
                // one and re-adds a transparent background over the whole text, so several
                // highlights never stack background spans.
                spannableStringBuilder.getSpans(0, spannableStringBuilder.length, TextBackgroundSpan::class.java).forEach {
                    spannableStringBuilder.removeSpan(it)
                }
                // This span is INCLUSIVE_INCLUSIVE over 0..length, so text typed at either edge
                // stays covered.
                spannableStringBuilder.setSpan(TextBackgroundSpan(Color.TRANSPARENT), 0, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            is TextSizeRelativeFormat -> {
                spannableStringBuilder.setSpan(
                    TextSizeSpan(c1.size),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            is OrderedListFormat -> {
                spannableStringBuilder.setSpan(
                    OrderedListSpan(),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // List item offsets are shifted but not clamped at zero, unlike start. An item
                // that begins before i1 gives a negative start, which setSpan rejects.
                c1.items.forEachIndexed { index, h1 ->
                    spannableStringBuilder.setSpan(
                        NumberListSpan(indentNumber = index + 1),
                        h1.start - i1,
                        (h1.end - i1).coerceAtMost(spannableStringBuilder.length),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
            is UnorderedListFormat -> {
                spannableStringBuilder.setSpan(
                    UnorderedListSpan(),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                c1.items.forEach { h1 ->
                    spannableStringBuilder.setSpan(
                        BulletListSpan(),
                        h1.start - i1,
                        (h1.end - i1).coerceAtMost(spannableStringBuilder.length),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
            is TodoListFormat -> {
                spannableStringBuilder.setSpan(
                    CheckboxGroupSpan(),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                c1.items.forEach { n1 ->
                    spannableStringBuilder.setSpan(
                        CheckBoxSpan(checked = n1.checked),
                        n1.start - i1,
                        (n1.end - i1).coerceAtMost(spannableStringBuilder.length),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
            is AlignFormat -> {
                when(c1.type) {
                    "align-center" -> {
                        spannableStringBuilder.setSpan(
                            AlignSpan(Layout.Alignment.ALIGN_CENTER),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                    "align-start" -> {
                        spannableStringBuilder.setSpan(
                            AlignSpan(Layout.Alignment.ALIGN_NORMAL),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                    "align-end" -> {
                        spannableStringBuilder.setSpan(
                            AlignSpan(Layout.Alignment.ALIGN_OPPOSITE),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                }
            }
            is UnrecognizedFormat -> {
                spannableStringBuilder.setSpan(AttributesSpan(0), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
    }
    // Type 0 is a plain text item. Type 2 marks an attachment and type 4 a web card, the same
    // codes that resolveItems switches on.
    return Data(type = 0, text = spannableStringBuilder)
}

/**
 * html转为RichDataFromHtml
 */
private fun RichNoteWithAttachments.toRichDataFromHtml(): RichData {
    val items = mutableListOf<Data>()
    // Raw text is first normalised by the transform manager. An empty result gives no nodes, and
    // the trailing empty-text rule below still yields one item.
    val htmlString = getInstance().transform(this.richNote.rawText)
    val nodes = if (htmlString.isNotEmpty()) {
        HtmlStandardParser.parse(htmlString, true)
    } else {
        emptyList()
    }
    // web_notes JSON takes precedence over extra.pageResults. A copy-on-write list is used because
    // matched cards are removed from it while the node loop runs.
    val listLocal = if (!richNote.web_notes.isNullOrEmpty()) {
        val array: Array<PageResult> = GsonUtil.fromJson(richNote.web_notes, Array<PageResult>::class.java)
        CopyOnWriteArrayList(array)
    } else {
        if (richNote.extra != null) {
            richNote.extra?.pageResults?.run {
                if (isNotEmpty()) {
                    CopyOnWriteArrayList(toList())
                } else null
            }
        } else null
    }
    NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteRepository", "ItemNodeSize=" + nodes.size)
    val uuids = arrayListOf<String>() //一页可能生成多张卡片, 每张卡片需要单独的uuid, 在进编辑时对uuid进行去重处理
    nodes.forEach {
        when(it) {
            is TextNode -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteRepository", "iItemNode=" + it.level)
                // Level 2 text is a web-card candidate matched by URL, level 3 is a summary
                // paragraph, level 4 becomes an empty record attachment item, and any other level
                // is plain text.
                when(it.level) {
                    1 -> {
                        val spannableStringBuilder = SpannableStringBuilder(it)
                        items.add(Data(type = 0, text = spannableStringBuilder))
                    }
                    2 -> {
                        val text = it.toString()
                        val pageResult = isPageCard(listLocal, text)
                        if( pageResult != null ) { //若匹配到card, 对应的文本不显示, 直接转换为Data
                            // Each card is consumed once, so two level-2 nodes with the same URL
                            // map to two different cards in order. A URL that appears more often
                            // than there are cards falls back to plain text.
                            listLocal?.remove(pageResult)
                            var newItemId = pageResult.item_id
                            // Two cards with the same item_id would collide in the editor, so
                            // later duplicates get a fresh random UUID written back into the
                            // PageResult.
                            if (uuids.contains(newItemId)) {
                                newItemId = UUID.randomUUID().toString() //并且需要重新生成itemId
                                pageResult.item_id = newItemId
                            }
                            uuids.add(newItemId)
                            items.add(Data(type = 4, card = pageResult))
                        }else{
                            val spannableStringBuilder = SpannableStringBuilder(text)
                            items.add(Data(type = 0, text = spannableStringBuilder))
                        }
                    }
                    3 -> {
                        val spannableStringBuilder = SpannableStringBuilder(it)
                        items.add(Data(type = 0, text = spannableStringBuilder, isSummary = true))
                    }
                    4 -> {
                        val spannableStringBuilder = SpannableStringBuilder("")
                        items.add(Data(type = 2, text = spannableStringBuilder, isRecord = true))
                    }
                    else -> {
                        val spannableStringBuilder = SpannableStringBuilder(it)
                        items.add(Data(type = 0, text = spannableStringBuilder))
                    }
                }
            }
            is MediaNode -> {
                internalConvertToImageFromHtml(it.src.replace("file://", ""), attachments)?.let { data ->
                    items.add(data)
                }
            }
        }
    }

    val title = richNote.rawTitle?.let { str ->
        // 解析html
        val parse = Jsoup.parse(str)
        val visitor = RichTextHtmlVisitor()
        NodeTraversor.traverse(visitor, parse.body().children())
        val text = visitor.htmlBuilder.toString()
        // 解析样式
        val formatList = visitor.entities.sortedWith(FunctionComparator(SortFunction(0))).toMutableList()
        // 生成数据
        val data = internalConvertToText(RichTextEntity(text, formatList))
        data ?: Data.emptyInstance()
    } ?: Data.emptyInstance()

    val audioAttachmentsSources =
        attachments?.filter { it.type in listOf(1, 2, 5, 4, 7, 8, 9, 10, 11, 12, 13, 14, 16, 18, 19, 15, 22, 21) }
            ?.toMutableList() ?: mutableListOf()
    val coverPictureSource = attachments?.find { it.type == 3 }
    val itemIds = items.mapNotNull { it.attachment?.attachmentId }.toSet()
    // Type-0 attachments that never appear inline in the body are still kept with the
    // sub-attachments, so they are not lost on the next save.
    attachments?.filter{ it.type == 0 && it.attachmentId !in itemIds }?.let { audioAttachmentsSources.addAll(it) }
    // A type 6 attachment is preferred as the lyric source, with type 21 as fallback. Type 21 is
    // also in the sub-attachment list, so it can appear in both.
    val lrcSource = attachments?.find { it.type == 6 } ?: attachments?.find { it.type == 21 }
    // The list must end with a text item so the editor always has a place for the cursor after a
    // trailing image or card, and an empty note still gets one editable line.
    if (items.isEmpty() || items[items.size - 1].type != 0) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteRepository", "Should add item via items is null :" + items.size)
        items.add(Data(type = 0, text = SpannableStringBuilder("")))
    }

    // Unless the cover paint check applies, the title is merged into the body and title and
    // rawTitle are cleared. Note that prependTitleToRichNote mutates richNote in place.
    val note =
        if (AdaptationCoverPaintUtil.isCoverPaintNotCharCount(this)) richNote else prependTitleToRichNote(richNote)
    return RichData(note, title, items, audioAttachmentsSources, coverPictureSource, lrcSource, speechLogInfo, items)
}

/**
 * 从RichData转为RichNoteWithAttachments
 */
fun RichData.toRichNoteWithAttachments(copyMetadata: Boolean = false, sourcePackage: SourcePackage? = null): RichNoteWithAttachments {
    return toRichNoteWithAttachmentsFromHtml(copyMetadata, sourcePackage)
}

/**
 * merge两部分内容:RichData转RichNoteWithAttachments
 * Data list转HTML
 * Data list转纯文本
 * @param copyMetadata 可选, 为true时先复制metadata再处理
 */
fun RichData.toRichNoteWithAttachmentsFromHtml(copyMetadata: Boolean = false, sourcePackage: SourcePackage? = null): RichNoteWithAttachments {
    val richNote = if (copyMetadata) this.metadata.copy() else this.metadata
    val attachments = ArrayList<Attachment>()
    val textDiv = StringBuilder()
    val htmlBuilder = StringBuilder()
    val pageList = ArrayList<PageResult>()

    val textOtherDiv = StringBuilder()  //额外展示item文本仅用于构造Text
    val htmlOtherBuilder = StringBuilder()  //额外展示item文添加到html

    val title = StringBuilder()
    val rawTitle = StringBuilder()
    if (!this.isTitleEmpty()) {
        val text = this.metadata.title.toString()
        val str = text.filterNot { it in RichTextMarkers.markChar }
        title.append(str)
        if (this.metadata.rawTitle.isNullOrEmpty()){
            rawTitle.append("<div>$title</div>")
        } else {
            rawTitle.append(this.metadata.rawTitle)
        }
    } else {
        // A note with only a cover picture gets the localized cover label as its title, so it is
        // not saved without a title.
        if (coverPictureAttachment != null && this.isContentEmptyWithoutCover() && this.isTitleEmpty()) {
            val coverString = MyApplication.getAppContext().getString(R.string.memo_cover)
            title.append(coverString)
            rawTitle.append(HtmlUtils.toHtml(SpannableStringBuilder(coverString)))
        }
    }
    richNote.title = title.toString()
    richNote.rawTitle = rawTitle.toString()
    // When the body holds only attachments and there is no title, an empty h1 placeholder div goes
    // in front of the media.
    if (richNote.rawText.isEmpty() && isOnlyAttachment(webItems)) {
        if (richNote.rawTitle.isNullOrEmpty() && richNote.title.isNullOrEmpty()) {
            htmlBuilder.append("<div class=\"h1\"></br></div>")
        }
    }
    //解析主要item
    resolveItems(webItems, attachments, htmlBuilder, textDiv, pageList, sourcePackage)
    //解析额外item
    val insertIndex: Int = richNote.rawText.lastIndexOf("</div>")
    val extItemsEmpty = this.extItems.isEmpty()
    if (!extItemsEmpty) {
        resolveItems(this.extItems, attachments, htmlOtherBuilder, textOtherDiv, pageList, sourcePackage)
        val stringBuilder = StringBuilder()
        if (richNote.text.isNotEmpty()) {
            stringBuilder.append(richNote.text)
            stringBuilder.append('\n')
        }
        stringBuilder.append(textOtherDiv)
        richNote.text = stringBuilder.toString()
        // External items are cleared once serialized, so calling this again does not append them
        // twice.
        clearExternalItems()
    }

    coverPictureAttachment?.let {
        attachments.add(it)
    }

    if (subAttachments.isNotEmpty()) {
        attachments.addAll(subAttachments)
    }

    lrcAttachment?.run {
        attachments.add(this)
    }

    val isHighVersion = NoteFeatureUtil.isHighVersion(richNote.extra?.featureList)
    NoteLoggers.untitledLogger.log(Log.DEBUG, "toRichNoteWithAttachmentsFromHtml", " deal richNote isHigherVersion$isHighVersion")
    // An empty body, meaning only a head or an empty div, is rebuilt from the generated HTML,
    // which wraps both main and extra item HTML in one div.
    if (isNoteEmpty(richNote.rawText)) {
        richNote.rawText =
            "<div>${htmlBuilder.append(htmlOtherBuilder)}</div>"//有可能全是附件的笔记
    } else if (!extItemsEmpty) {
        // 将额外item的html插入到最后一个</div>之前
        richNote.rawText = StringBuilder(richNote.rawText).insert(insertIndex, htmlOtherBuilder).toString()
    }

    // Cards are written both as web_notes JSON and into extra.pageResults. The reader checks
    // web_notes first.
    if (pageList.isNotEmpty()) {
        richNote.web_notes = Gson().toJson(pageList)
        if (richNote.extra == null) {
            richNote.extra = RichNoteExtra()
        }
        richNote.extra?.pageResults = (pageList)
    }
    if (sourcePackage != null) {
        if (richNote.extra == null) {
            richNote.extra = RichNoteExtra()
        }
        richNote.extra?.sourcePackage = sourcePackage
    }
    return RichNoteWithAttachments(richNote, attachments, this.speechLogInfo)
}

/**
 * 处理标题镜像到正文
 */
fun prependTitleToRichNote(richNote: RichNote): RichNote {
    val originalRichNote = richNote
    val summaryStatus = ThirdLogNoteManager.getInstance().summaryStatusMap[originalRichNote.localId]
    val rawTitle = originalRichNote.rawTitle
    // The merge is skipped when the summary status for this note is 1, so the title stays separate
    // while that status holds.
    if (!rawTitle.isNullOrBlank() && (summaryStatus == null || summaryStatus != 1)) {
        // 初始化解析工具类
        val document = Jsoup.parse(originalRichNote.rawText).apply {
            this.outputSettings().prettyPrint(false)
        }
        document.body().apply {
            // The body is wrapped in one root div, so the title can be appended inside the first
            // div instead of becoming a sibling.
            if (children().size != 1 || !children()[0].tagName().equals("div", ignoreCase = true)) { // 如果只有一个子元素且就是div，就不包装了
                val str = "<div>${html()}</div>"
                empty()
                append(str)
            }
        }
        document.outputSettings().prettyPrint(false)
        // 解析标题
        val titleDoc = Jsoup.parse(originalRichNote.rawTitle).apply {
            this.outputSettings().prettyPrint(false)
        }
        // 提取标题内容到正文上(merge)
        val current = document.getElementsByTag("div").first()
        val titleElement = titleDoc.getElementsByTag("div").first()
        if (current != null && titleElement != null) {
            val attr = titleElement.attr("class")
            // The title gets class h1 in front of any existing classes and a leading <br>, so it
            // reads as a heading line within the body.
            titleElement.attr("class", if(!attr.isNullOrEmpty()) "h1 ".plus(attr) else "h1")
            titleElement.prependChild(Jsoup.parse("<br>").body().children().get(0))
            current.appendChild(titleElement)
        }
        // 合并后的内容生成RawText(merge)
        originalRichNote.rawText = Jsoup.parse(originalRichNote.rawText).getElementsByTag("head").outerHtml() + document.body().html()

        // 重新解析正文,用于生成text字段
        val doc = Jsoup.parse(originalRichNote.rawText)
        val visitor = RichTextHtmlVisitor()
        NodeTraversor.traverse(visitor, doc.body().children())
        var text = visitor.htmlBuilder.toString()
        val formatList = visitor.entities.sortedWith(FunctionComparator(SortFunction(0))).toMutableList()
        val stringBuilder = StringBuilder()
        for (indexOrElement: Char in text) {
            // Object replacement characters, the placeholders for embedded media, are dropped so
            // the plain text holds only readable characters.
            if (indexOrElement != '\ufffc') {
                stringBuilder.append(indexOrElement)
            }
        }
        text = stringBuilder.toString()
        originalRichNote.text = text

        // 置空Title和RawTitle
        originalRichNote.rawTitle = null
        originalRichNote.title =null
    }
    return originalRichNote
}

fun isNoteEmpty(rawText: String): Boolean{
    var str = rawText
    val headSuffix = "</head>"
    val emptyDiv = "<div><br></div>"
    val emptyDiv2 = "<div></div>"
    val headSuffixIndex = str.indexOf(headSuffix)
    if (headSuffixIndex != -1) {
        str = str.substring(headSuffixIndex + headSuffix.length)
    }
    // Only a head followed by nothing, "<div><br></div>" or "<div></div>" counts as empty.
    // Whitespace or other empty markup does not.
    return str.isEmpty() || str == emptyDiv || str == emptyDiv2
}

/**
 * 是否全部为附件
 */
fun isOnlyAttachment(webItems: List<Data>): Boolean {
    // An empty list also counts as all attachments and returns true.
    var onlyAttachment = true
    for (data in webItems) {
        if (!data.isAttachment) {
            onlyAttachment = false
        }
    }
    return onlyAttachment
}

/**
 * 解析富文本fileItem
 * @param items From HtmlItems
 * @param attachments To into attachments
 * @param rawTextOut To into raw text html
 * @param textOut To into notes text
 * @param webNotes To into notes formats
 */
private fun resolveItems(
    items: List<Data>,
    attachments: ArrayList<Attachment>,
    rawTextOut: java.lang.StringBuilder,
    textOut: java.lang.StringBuilder,
    webNotes : ArrayList<PageResult>,
    sourcePackage: SourcePackage? = null
) {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteRepository", "resolveItems itemsSize=" + items.size)
    // The item list is locked for the whole pass. Any error is swallowed after printing, so the
    // output builders may end up holding partial content.
    synchronized(items) {
        try {
            val typeMap = getItemsTypes(items)
            items.forEachIndexed { index, data ->
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteRepository", "resolveItems index=" + index + ",data=" + data.type)
                when(data.type) {
                    0 -> {
                        val isAttachment = typeMap[index]
                        if (data.isSummary) {
                            rawTextOut.append("<div class=\"summary\">")
                        }
                        // Empty text in a list of more than one item becomes an empty div, plus a
                        // <br> when the next item is an attachment. A lone empty item goes through
                        // the span writer instead.
                        if (data.text?.isEmpty() != false && items.size > 1) {
                            rawTextOut.append("<div></div>")
                            rawTextOut.append(if (isAttachment) "<br>" else "")
                        } else {
                            data.text?.let { HtmlSpanWriter.appendAlignedText(rawTextOut, it, isAttachment) }
                        }
                        if (data.isSummary) {
                            rawTextOut.append("</div>")
                        }
                        // This throws when text is null, but the catch below ends the whole pass
                        // there.
                        textOut.append(data.text!!.toString())
                    }
                    2 -> {
                        data.attachment?.let {
                            attachments.add(it)
                            val density = MyApplication.getAppContext().resources.displayMetrics.density
                            HtmlSpanWriter.appendMediaAttachment(density, rawTextOut, it.attachmentId, it.picture?.width ?: 0, it.picture?.height ?: 0,  data.backgroundType)
                        }
                    }
                    1 -> {
                        val value = data.text!!
                        // Type 1 text always ends with a newline, and this step changes the stored
                        // builder itself.
                        if (!value.endsWith("\n")) { value.append('\n') }
                        val isAttachment = typeMap[index]
                        if (data.text?.isEmpty() != false && items.size > 1) {
                            rawTextOut.append("<div></div>")
                            rawTextOut.append(if (isAttachment) "<br>" else "")
                        } else {
                            data.text?.let { HtmlSpanWriter.appendAlignedText(rawTextOut, it, isAttachment) }
                        }
                        textOut.append(value)
                    }
                    4 -> {
                        data.card?.run {
                            val textContent = url //html 通过 Text Handle 之后, 只用到了 url 属性
                            // Cards without a source package or label take them from the caller's
                            // sourcePackage, or from an empty string.
                            if (TextUtils.isEmpty(package_name)) {
                                package_name = sourcePackage?.packageName ?: ""
                            }
                            if (TextUtils.isEmpty(sourceLabel)) {
                                sourceLabel = sourcePackage?.label ?: ""
                            }
                            rawTextOut.append("<div>")
                            val span = SpannedString(textContent.toString())
                            HtmlSpanWriter.appendAlignedText(rawTextOut, span, false)
                            rawTextOut.append("</div>")
                            webNotes.add(this)
                        } ?: NoteLoggers.untitledLogger.e("RichNoteRepository", "card is null")
                    }
                }
            }
        } catch (e:Throwable) {
            e.printStackTrace()
        }
    }
}

/**
 * 根据url查找对应的卡片
 */
private fun isPageCard(listLocal: CopyOnWriteArrayList<PageResult>?, attachmentId: String?): PageResult? {
    if (listLocal == null) return null
    var item: PageResult? = null
    for (r: PageResult in listLocal) {
        if (attachmentId == r.url) {
            item = r
            break
        }
    }
    return item
}
