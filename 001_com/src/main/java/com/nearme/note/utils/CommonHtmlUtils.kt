package com.nearme.note.utils

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import com.nearme.note.MyApplication
import com.nearme.note.db.RichNoteSplitHelper
import com.nearme.note.past.ClipBoardImgTextHtmlInfo
import com.nearme.note.past.ClipBoardPastImgTextInfo
import com.nearme.note.util.FileUtil
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.richtext.core.node.MediaNode
import java.util.UUID
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

object CommonHtmlUtils {

    /**
     * Written as the class of every wrapper div made on save, and matched by the substring
     * selector in handleQuoteNestedImages, so both must change together.
     */
    private const val DIV_CLASS_MEDIA_ATTACHMENT = "media-attachment"

    /**
     * Only img sources with this prefix become attachments; images with any other src (http, data
     * and so on) are removed on both the save and paste paths.
     */
    private const val CONTENT_PREFIX = "content://"

    // 处理 html 中的 img 及其他附件
    @JvmStatic
    fun toHtmlWithImg(mdHtml: String?, noteId: String, maxAttachmentCount: Int = 50,
        attachmentList: MutableList<Attachment>? = null, isAccess: Boolean = false,
        clipBoardHtmlInfo: ClipBoardImgTextHtmlInfo? = null): String {
        // A null input gives an empty string, not null.
        if (mdHtml == null) {
            return ""
        }
        // This is a plain substring test, so any text containing "img" passes it. HTML without it
        // skips the file and audio conversion too, and an empty noteId skips everything because
        // attachments need an owning note.
        if (!mdHtml.contains("img") || noteId.isEmpty()) {
            return mdHtml
        }
        try {
            // With pretty printing off, Jsoup adds no indentation or newlines between elements
            // when the body is serialized.
            val settings = Document.OutputSettings()
            settings.prettyPrint(false)
            settings.indentAmount(0)
            val document = Jsoup.parse(mdHtml)
            document.outputSettings(settings)
            // 解决列表元素下存在不支持img的解析问题
            handleElementInList(document)
            // A clipboard info selects the paste path. Otherwise the save path runs, which alone
            // also converts file inputs and audio; list splitting runs first so images are already
            // out of list items.
            clipBoardHtmlInfo?.let {
                // 保存粘贴图文笔记
                handleHtmlWithImgForPaste(
                    document,
                    noteId,
                    maxAttachmentCount,
                    it.selectionInTable,
                    it
                )
            } ?: run {
                handleHtmlWithImgForSave(document, noteId, maxAttachmentCount, isAccess, attachmentList)
                handleHtmlWithOtherAttachment(document, noteId, attachmentList)
            }

            // 处理引用里的图片
            handleQuoteNestedImages(document)

            // Newlines are stripped after serialization, so line breaks inside text content are
            // lost as well.
            val html = document.body().html()
                .replace("\n", "")
                .replace("\r", "")
            return html
        } catch (e: Throwable) {
            e.printStackTrace()
            return mdHtml
        }
    }


    /**
     * With inJustDecodeBounds, decodeStream only fills outWidth and outHeight and allocates no
     * pixels. A stream that will not decode leaves them at -1 and yields Size(-1, -1); null comes
     * only from a null stream or an exception.
     */
    @JvmStatic
    private fun getImageSize(uri: Uri): Size? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true // 仅读取图片宽高
        }
        val context = MyApplication.getAppContext()
        val contentResolver = context.contentResolver
        return try {
            contentResolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input, null, options)
                Size(options.outWidth, options.outHeight)
            }
        } catch (e: Throwable) {
            null
        }
    }



    /**
     * The img pass runs over every ul and then every ol, and only after that the table pass. Each
     * select, nested lists included, is taken before its loop starts.
     */
    @JvmStatic
    private fun handleElementInList(doc: Document) {
        /**
         * 拆分不规则的 li 标签
         * 如：带图片的列表
         */
        doc.select("ul").forEach {
            handleListWithUnsupportedTag(it, "img")//拆分带图片的列表
        }
        doc.select("ol").forEach {
            handleListWithUnsupportedTag(it,"img")//拆分带图片的列表
        }

        /**
         * 拆分带表格的列表
         */
        doc.select("ul").forEach {
            handleListWithUnsupportedTag(it, "table")//拆分带表格的列表
        }
        doc.select("ol").forEach {
            handleListWithUnsupportedTag(it,"table")//拆分带表格的列表
        }
    }

    /**
     * 拆分不规则列表
     */
    @JvmStatic
    private fun handleListWithUnsupportedTag(list: Element, tagName: String) {
        try {
            val start = list
            var next: Element? = list
            while (next != null) {
                // select finds li descendants at every depth, so items of nested lists are counted
                // and moved too.
                val items = next.select("li")
                if (items.isEmpty()) break  // 如果没有 <li>，结束循环

                val extractedText = mutableListOf<Element>()
                val extractedTags = mutableListOf<Element>()
                var foundFirstLi = false
                var nextStartPoint = 0
                // 遍历每个<li>
                items.forEach { item ->
                    if (!foundFirstLi) {
                        // 把这个<li>的所有tag移到extractedTags中
                        val tags = item.select(tagName)
                        if (tags.isNotEmpty()) {
                            foundFirstLi = true
                            tags.forEach {
                                extractedTags.add(it)
                                it.remove()
                            }
                        }
                    } else {
                        // 把后面的<li>的所有元素移到extractedText中
                        extractedText.add(item)
                        item.remove()
                    }
                }

                // Removing descendants does not change this list's own position among its
                // siblings.
                val selfIndex = next.siblingIndex()// 当前列表的自身位置
                if (extractedTags.isNotEmpty()) {
                    // 将 extractedTags 的内容放在当前列表之后
                    extractedTags.forEachIndexed { index, element ->
                        // 依次插入到当前列表的 selfIndex 之后
                        next?.parent()?.insertChildren(selfIndex + 1 + index, element)
                    }
                    // Points at the last inserted tag, so the new list lands right after it. With
                    // selfIndex 2 and two tags, the tags sit at 3 and 4 and the list at 5.
                    nextStartPoint = extractedTags.size + selfIndex
                } else {
                    nextStartPoint = selfIndex
                }
                if (extractedText.isNotEmpty()) {
                    // 创建一个新的 <list> 标签，包含extractedText中的所有元素
                    val newList = Element(start.normalName())
                    extractedText.forEach { newList.appendChild(it) }
                    next.parent()?.insertChildren(nextStartPoint + 1, newList)
                    next = newList
                } else {
                    // 如果 extractedText 为空，结束循环
                    next = null
                }
            }
        } catch (e: Throwable) {
            // DO NOTHING
        }
    }

    @JvmStatic
    private fun handleQuoteNestedImages(doc: Document) {
        // 将引用中的图片移到引用之后，保持原有顺序
        doc.select("blockquote").forEach { quote ->
            val imageTags = quote.select("div[class*=\"media-attachment\"]")
            val imageList = arrayListOf<Element>()

            if (imageTags.isNotEmpty()) {
                // Each after() inserts directly behind the quote. Inserting in reverse order
                // therefore keeps the original order: with media A and B, inserting B and then A
                // gives quote, A, B.
                imageTags.reverse()
                imageTags.forEach {
                    imageList.add(it)
                    it.remove()
                }
            }
            imageList.forEach {
                quote.after(it)
            }
        }

    }

    @JvmStatic
    private fun handleHtmlWithImgForSave(doc: Document, noteId: String, maxAttachmentCount: Int, isAccess: Boolean
                                , attachmentList: MutableList<Attachment>? = null) {
        var attachNum = 0
        doc.select("img").forEach {
            try {
                val src = it.attr("src")
                if (attachNum < maxAttachmentCount && src.startsWith(CONTENT_PREFIX)) {
                    val alt = it.attr("alt")

                    val uri = Uri.parse(src)
                    val attachmentSrc = UUID.randomUUID().toString()
                    val attachment =
                        Attachment(attachmentSrc, noteId, type = 0, fileName = alt)
                    FileUtil.copyFileFromUri(
                        MyApplication.getAppContext(), uri, attachment.absolutePath(MyApplication.getAppContext())
                    )

                    if (isAccess) {
                        // 计算图片宽高
                        val widthHeight = RichNoteSplitHelper.calPictureAttr(attachment)
                        val width = widthHeight.first.toInt()
                        val height = widthHeight.second.toInt()
                        val picture = Picture(width, height)
                        attachment.picture = picture
                    }
                    attachNum++

                    try {
                        // The attachment is added to the list before its wrapper is built, so a
                        // failure while building the wrapper leaves an attachment with no tag in
                        // the HTML.
                        attachmentList?.add(attachment)
                        // 重新封装image标签
                        val img = Element("div")
                            .apply {
                                attr("class", DIV_CLASS_MEDIA_ATTACHMENT)
                                appendChild(Element("img").apply {
                                    attr("src", attachment.attachmentId)
                                })
                            }

                        it.before(img)

                    } catch (e: Throwable) {
                        // DO NOTHING
                    }
                }
            } catch (e: Throwable) {
                // DO NOTHING
            }
            it.remove()
        }
    }

    @JvmStatic
    private fun handleHtmlWithImgForPaste(doc: Document, noteId: String, maxAttachmentCount: Int,
          isPasteTable: Boolean, clipBoardHtmlInfo: ClipBoardImgTextHtmlInfo) {
        if (isPasteTable) {//表格内粘贴处理
            doc.select("img").forEach { it1 ->//移除图片
                it1.remove()
                clipBoardHtmlInfo.ignoreAttach = true
            }
            return
        }
        var attachNum = 0
        doc.select("img").forEach { it1 ->
            var shouldRemove = true
            try {
                if (attachNum < maxAttachmentCount) {
                    val src = it1.attr("src")
                    if (src.startsWith(CONTENT_PREFIX)) {
                        val uri = Uri.parse(src)
                        // An image whose stream cannot be opened is removed without consuming the
                        // limit.
                        getImageSize(uri)?.let { size ->
                            val alt = it1.attr("alt")
                            val attachment =
                                RichNoteSplitHelper.createImageAttachment(noteId, alt)

                            // 更新本地HTML中的src路径
                            val svgAttachUri = "/${noteId}/${attachment.attachmentId}_thumb.png"
                            // 重新封装image标签
                            it1.attr("attachid", attachment.attachmentId)
                            it1.attr("picwidth",size.width.toString())
                            it1.attr("picheight", size.height.toString())
                            it1.attr("srcexist", "false")
                            it1.attr("src",svgAttachUri)
                            it1.attr("pastStatus","0")
                            attachNum++

                            // 把附件信息放到 clipBoardHtmlInfo 中
                            try {
                                clipBoardHtmlInfo.imgTextInfoList.add(
                                    ClipBoardPastImgTextInfo(
                                        attachment.attachmentId, attachment.absolutePath(MyApplication.getAppContext()),
                                        Uri.parse(src),size.width, size.height)
                                )
                                // Only this line keeps the img; if adding the info throws, the
                                // image is removed even though the limit has already been
                                // consumed.
                                shouldRemove = false
                            } catch (e: Throwable) {
                                // DO NOTHING
                            }
                        }
                    }
                } else {
                    clipBoardHtmlInfo.maxLimitAttachCount++
                }
            } catch (e: Throwable) {
                // DO NOTHING
            }
            if (shouldRemove) {
                it1.remove()
            }
        }
    }

    @JvmStatic
    private fun handleHtmlWithOtherAttachment(doc: Document, noteId: String, attachmentList: MutableList<Attachment>? = null) {
        // Only inputs whose type is exactly "file" are converted; every audio element is
        // converted.
        doc.select("input").forEach {
            if (it.attr("type") == "file") {
                handleHtmlWithFile(it, noteId, attachmentList)
            }
        }
        doc.select("audio").forEach {
            handleHtmlWithAudio(it, noteId, attachmentList)
        }
    }

    /**
     * Audio becomes a type-1 MediaNode whose data is the raw src. Both attachments from the pair
     * go into the list, first then second, and the element's src becomes the first one's id. Any
     * failure leaves the element untouched.
     */
    @JvmStatic
    private fun handleHtmlWithAudio(audio: Element, noteId: String, attachmentList: MutableList<Attachment>? = null) {
        try {
            val audioSrc = audio.attr("src")
            val mediaNode = MediaNode(type = 1, data = audioSrc, alt = "")
            val parts: Pair<Attachment, Attachment> =
                RichNoteSplitHelper.createMediaAttachments(noteId, mediaNode)
            attachmentList?.add(parts.first)
            attachmentList?.add(parts.second)
            audio.attr("src", parts.first.attachmentId)
        } catch (e: Throwable) {
            // DO NOTHING
        }
    }

    /**
     * The file input is turned into an img tag that keeps its alt and points at the first
     * attachment id. Dropping type stops it from matching the input selector again.
     */
    @JvmStatic
    private fun handleHtmlWithFile(input: Element, noteId: String, attachmentList: MutableList<Attachment>? = null) {
        try {
            val inputSrc = input.attr("src")
            val alt = input.attr("alt")
            val mediaNode = MediaNode(type = 3, data = inputSrc, alt = alt)
            val parts: Pair<Attachment, Attachment> =
                RichNoteSplitHelper.createMediaAttachments(noteId, mediaNode)
            attachmentList?.add(parts.first)
            attachmentList?.add(parts.second)
            input.removeAttr("type")
            input.tagName("img")
            input.attr("src", parts.first.attachmentId)
        } catch (e: Throwable) {
            // DO NOTHING
        }
    }

    /**
     * Unlike toHtmlWithImg, this runs with no "img" pre-check and converts no images, so image
     * lists are still split but img tags pass through. Null gives an empty string even though the
     * return type allows null.
     */
    @JvmStatic
    fun toHtmlWithOtherAttachment(mdHtml: String?, noteId: String, attachmentList: MutableList<Attachment>? = null): String? {
        if (mdHtml == null) {
            return ""
        }
        if (noteId.isEmpty()) {
            return mdHtml
        }
        try {
            val settings = Document.OutputSettings()
            settings.prettyPrint(false)
            settings.indentAmount(0)
            val document = Jsoup.parse(mdHtml)
            document.outputSettings(settings)
            handleElementInList(document)
            handleHtmlWithOtherAttachment(document, noteId, attachmentList)
            val html = document.body().html()
                .replace("\n", "")
                .replace("\r", "")
            return html
        } catch (e: Throwable) {
            return mdHtml
        }
    }

    /**
     * 拆分列表下带表格的列表项
     */
    @JvmStatic
    fun toHtmlWithTableInList(mdHtml: String?): String? {
        // Needs no noteId and creates no attachments; it only splits lists at tables.
        if (mdHtml == null) {
            return ""
        }
        try {
            val settings = Document.OutputSettings()
            settings.prettyPrint(false)
            settings.indentAmount(0)
            val document = Jsoup.parse(mdHtml)
            document.outputSettings(settings)

            // With no table present, the original string is returned as given, not re-serialized,
            // so its line breaks survive.
            if (document.select("table").isEmpty()) {
                //不包含table标签，跳过
               return mdHtml
            }

            // 解决列表元素下存在不支持tag的解析问题
            document.select("ul").forEach {
                handleListWithUnsupportedTag(it,"table")//拆分带表格的列表
            }
            document.select("ol").forEach {
                handleListWithUnsupportedTag(it,"table")//拆分带表格的列表
            }
            val html = document.body().html()
                .replace("\n", "")
                .replace("\r", "")
            return html
        } catch (e: Throwable) {
            return mdHtml
        }
    }


}
