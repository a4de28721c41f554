/*
 * Turns clipboard contents into an HTML fragment for pasting into a rich note, plus a list that
 * describes each attachment. getClipBoardHtml walks each ClipData item. Plain text items become
 * paragraph elements. URI items are looked up as media files, filtered by size, support and a
 * count limit, then handed to the image, video, audio or file handler matching their media kind;
 * each handler's element goes into one shared Jsoup document and its base info goes into the list.
 * getClipBoardHtmlForImgText instead converts the first item's HTML text through markdown, image
 * and TipTap helpers. Both handle functions run their path on the IO dispatcher inside a
 * fragment's lifecycle scope and pass the result to a callback.
 */
package com.nearme.note.past

import android.content.ClipData
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.nearme.note.past.data.CLipBoardPastBaseInfo
import com.nearme.note.past.parse.ClipBoardAudioParseHandler
import com.nearme.note.past.parse.ClipBoardFileParseHandler
import com.nearme.note.past.parse.ClipBoardImageParseHandler
import com.nearme.note.past.parse.ClipBoardVideoParseHandler
import com.nearme.note.utils.CommonHtmlUtils
import com.nearme.note.utils.CommonMarkUtils
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

object ClipBoardHtmlParser {
    private const val TAG = "ClipBoardHtmlParser"
    private const val TAG_TEXT_NAME = "p"

    /**
     * addAttachElement writes this attribute, with the value PAST_STATUS, onto every attachment
     * element it appends.
     */
    const val ATTR_PAST_STATUS = "pastStatus"
    const val ATTR_ATTACH_ID = "attachid"
    const val ATTR_SRC = "src"
    const val TAG_IMG_NAME = "img"
    const val TAG_FILE_NAME = "filecard"
    const val TAG_VIDEO_NAME = "videocard"
    const val TAG_AUDIO_NAME = "record"
    const val PAST_STATUS = "0"

    /**
     * Each handler is built on first use and then reused by every later paste, because the
     * enclosing object is a singleton.
     */
    private val imageParseHandler: ClipBoardImageParseHandler by lazy { createTagPattern() }

    private val videoParseHandler: ClipBoardVideoParseHandler by lazy { sharedVideoParseHandler() }

    private val audioParseHandler: ClipBoardAudioParseHandler by lazy { sharedAudioParseHandler() }

    /** The lazy bodies of the image, video and audio handlers. */
    @JvmStatic
    fun createTagPattern(): ClipBoardImageParseHandler = ClipBoardImageParseHandler()

    @JvmStatic
    fun sharedVideoParseHandler(): ClipBoardVideoParseHandler = ClipBoardVideoParseHandler()

    @JvmStatic
    fun sharedAudioParseHandler(): ClipBoardAudioParseHandler = ClipBoardAudioParseHandler()

    private val fileParseHandler: ClipBoardFileParseHandler by lazy {
        ClipBoardFileParseHandler()
    }

    /**
     * Marks the element as pasted and appends it to the document body.
     *
     * @param document
     * @param element
     */
    private fun addAttachElement(document: Document, element: Element) {
        // The attribute is set before appending, so the element already carries it when the body
        // is serialized at the end of getClipBoardHtml.
        element.attr(ATTR_PAST_STATUS, PAST_STATUS)
        document.body().appendChild(element)
    }

    private fun addAttachInfo(
        list: MutableList<ClipBoardPastNodeInfo>,
        mediaFileInfo: MediaFileInfo,
        uri: Uri,
        tagName: String,
        baseInfo: CLipBoardPastBaseInfo
    ) {
        // The entry takes its attach id from the handler's base info, so it matches the element
        // that the same handler produced.
        list.add(
            ClipBoardPastNodeInfo(
                baseInfo.attachId,
                uri,
                tagName,
                mediaFileInfo,
                baseInfo
            )
        )
    }


    /**
     * @param clipData ClipData
     * @param richNoteId String?
     * @param maxCount by file count before paste
     */
    suspend fun getClipBoardHtml(
        clipData: ClipData,
        richNoteId: String?,
        maxCount: Int,
        selectionInTable: Boolean = false
    ): ClipBoardHtmlInfo {
        val unSupportedType = arrayListOf<String>()
        val attachInfoList = arrayListOf<ClipBoardPastNodeInfo>()
        // The result is built up front, so the early return for a missing note id still yields
        // empty HTML and empty lists.
        var clipBoardHtmlInfo =
            ClipBoardHtmlInfo(
                htmlText = "",
                attachNodeList = attachInfoList,
                unSupportTypeList = unSupportedType
            )
        if (richNoteId == null || richNoteId.isEmpty()) {
            return clipBoardHtmlInfo
        }
        // Every item is appended to this one empty document. Pretty printing is off, so
        // body().html() returns the fragment without added indentation or line breaks.
        val document: Document = Jsoup.parse("")
        document.outputSettings().prettyPrint(false)
        // totalValidCount counts text items plus the URI items that reach the media lookup.
        // textItemCount counts only text items. addAttachCount counts attachments that passed
        // every filter, and it is the value compared with maxCount.
        var totalValidCount = 0
        var textItemCount = 0
        var limitPast = false
        var addAttachCount = 0
        var maxLimitAttachCount = 0 // 超过单个附件的最大限制大小的附件数量

        for (i in 0 until clipData.itemCount) {
            val item = clipData.getItemAt(i)
            if (item == null) {
                continue
            }
            NoteLoggers.untitledLogger
                .d(TAG, "getClipBoardHtml: uri=${item.uri}")
            // An item without a URI adds a paragraph only when it has text. Jsoup text() stores
            // that text as text, so any markup characters in it are escaped rather than parsed.
            if (item.uri == null) {
                if (item.text != null) {
                    totalValidCount += 1
                    textItemCount += 1
                    document.body().appendElement(TAG_TEXT_NAME).text(item.text.toString())
                }
                continue
            } else {
                // Inside a table selection, URI items are skipped and only flagged through
                // ignoreAttach, so they never add to totalValidCount.
                if (selectionInTable) {
                    NoteLoggers.untitledLogger
                        .d(TAG, "getClipBoardHtml: selectionInTable need ignoreAttach")
                    clipBoardHtmlInfo.ignoreAttach = true
                    continue
                } else {
                    totalValidCount += 1
                }
            }
            val mediaFileUriInfo = MediaFileUtils.queryMediaFileInfo(
                MyApplication.appContext,
                item.uri
            )
            // Items whose media info cannot be queried are skipped, although totalValidCount has
            // already counted them.
            if (mediaFileUriInfo == null) {
                NoteLoggers.untitledLogger
                    .d(TAG, "getClipBoardHtml:file type is not exit")
                continue
            }

            // The limit is 200 * 1024 * 1024 = 209,715,200 bytes. A file of exactly that size
            // passes; one byte more adds to maxLimitAttachCount and the item is skipped.
            if (mediaFileUriInfo.fileSize > 200 * 1024 * 1024) { // 200M以内
                NoteLoggers.untitledLogger
                    .d(TAG, "getClipBoardHtml:file size is large")
                maxLimitAttachCount += 1
                continue
            }

            val mimeType = mediaFileUriInfo.mimeType
            NoteLoggers.untitledLogger
                .d(TAG, "getClipBoardHtml: mimeType=$mimeType")

            // An item is rejected when its type is unsupported or the count budget is used up.
            // With maxCount 2, the first two supported items pass and the third sets limitPast.
            // With maxCount 0, every supported item sets limitPast. An unsupported item found
            // after the limit is reached both records its mime type and sets limitPast.
            if (!mediaFileUriInfo.isSupported() || maxCount<=0 || (maxCount > 0 && addAttachCount >= maxCount)) {
                if (!mediaFileUriInfo.isSupported()) {
                    NoteLoggers.untitledLogger
                        .d(TAG, "getClipBoardHtml: has unsupportedType")
                    unSupportedType.add(mimeType!!)
                }
                if (maxCount <= 0 || addAttachCount >= maxCount) {
                    NoteLoggers.untitledLogger
                        .d(TAG, "getClipBoardHtml: limitPast maxCount=$maxCount addAttachCount=$addAttachCount")
                    limitPast = true
                }
                continue
            }
            // The count rises before the handler runs, so an item whose handler returns null still
            // uses up part of maxCount.
            addAttachCount += 1

            // Kinds are checked in the order image, video, audio, document, and the first match
            // wins. An item that matches none is counted but adds no element.
            when {
                (mediaFileUriInfo.isImage()) -> {
                    // The handler result carries the element in first and the base info in second.
                    // A null result means nothing is added for this item.
                    val htmlElementInfo = imageParseHandler.createHtmlElement(richNoteId, mediaFileUriInfo, document, item.uri)
                    htmlElementInfo?.let {
                        addAttachElement(document, it.first)
                        addAttachInfo(attachInfoList, mediaFileUriInfo, item.uri, TAG_IMG_NAME, it.second)
                    }
                }

                (mediaFileUriInfo.isVideo()) -> {
                    val htmlElementInfo = videoParseHandler.createHtmlElement(richNoteId, mediaFileUriInfo, document, item.uri)
                    htmlElementInfo?.let {
                        addAttachElement(document, it.first)
                        addAttachInfo(attachInfoList, mediaFileUriInfo, item.uri, TAG_VIDEO_NAME, it.second)
                    }
                }

                (mediaFileUriInfo.isAudio()) -> {
                    val htmlElementInfo = audioParseHandler.createHtmlElement(richNoteId, mediaFileUriInfo, document, item.uri)
                    htmlElementInfo?.let {
                        addAttachElement(document, it.first)
                        addAttachInfo(attachInfoList, mediaFileUriInfo, item.uri, TAG_AUDIO_NAME, it.second)
                    }
                }

                (mediaFileUriInfo.isDocument()) -> {
                    val htmlElementInfo = fileParseHandler.createHtmlElement(richNoteId, mediaFileUriInfo, document, item.uri)
                    htmlElementInfo?.let {
                        addAttachElement(document, it.first)
                        addAttachInfo(attachInfoList, mediaFileUriInfo, item.uri, TAG_FILE_NAME, it.second)
                    }
                }
            }
        }
        // The body is serialized once after the loop, so text paragraphs and attachments appear in
        // htmlText in clipboard item order.
        clipBoardHtmlInfo.apply {
            htmlText = document.body().html()
            this.limitPast = limitPast
            this.totalValidCount = totalValidCount
            this.textItemCount = textItemCount
            this.maxLimitAttachCount = maxLimitAttachCount
        }
        return clipBoardHtmlInfo
    }

    fun getClipBoardHtmlForImgText(
        clipData: ClipData,
        richNoteId: String?,
        maxCount: Int,
        selectionInTable: Boolean = false
    ): ClipBoardImgTextHtmlInfo {
        // Only the first item's HTML text is read. Its string form goes through
        // CommonMarkUtils.toHtml, then through toHtmlWithImg, which receives this result object to
        // fill and an empty string when the note id is null. convertToTipTap gives the final
        // htmlText.
        val clipBoardHtmlInfo = ClipBoardImgTextHtmlInfo("", selectionInTable = selectionInTable)
        if (clipData.itemCount > 0) {
            val htmlText = clipData.getItemAt(0).htmlText
            val htmlTextStr =
                CommonHtmlUtils.toHtmlWithImg(
                    CommonMarkUtils.toHtml(htmlText.toString()),
                    richNoteId ?: "",
                    maxCount,
                    clipBoardHtmlInfo = clipBoardHtmlInfo
                )
            clipBoardHtmlInfo.htmlText = CommonMarkUtils.convertToTipTap(htmlTextStr)
        }
        return clipBoardHtmlInfo
    }

    /**
     * Returns the run of word characters after the last dot at the end of the name, or an empty
     * string if there is none. For "a.tar.gz" it gives "gz". For "a.b-c" it gives an empty string,
     * because "-" is not a word character.
     */
    fun getFileFormatByName(fileName: String): String {
        if (fileName.isEmpty()) {
            return ""
        }
        val pattern = "\\.(\\w+)$".toRegex()
        val matchResult = pattern.find(fileName)
        return matchResult?.groupValues?.getOrNull(1) ?: ""
    }

    fun handleClipBoardHtml(
        clipData: ClipData,
        richNoteId: String?,
        fragment: Fragment,
        maxCount: Int,
        selectionInTable: Boolean = false,
        callback: (ClipBoardHtmlInfo) -> Unit
    ) {
        // The job belongs to the fragment's lifecycle scope. Both the parsing and the callback run
        // on the IO dispatcher, so the callback is not moved back to the main thread.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val clipBoardHtmlInfo = getClipBoardHtml(clipData, richNoteId, maxCount, selectionInTable)
            callback(clipBoardHtmlInfo)
        }
    }

    fun handleClipBoardHtmlForImgText(
        clipData: ClipData,
        richNoteId: String?,
        fragment: Fragment,
        maxCount: Int,
        selectionInTable: Boolean = false,
        callback: (ClipBoardImgTextHtmlInfo) -> Unit
    ) {
        // The threading is the same as in handleClipBoardHtml: the conversion and the callback
        // both run on the IO dispatcher, within the fragment's lifecycle scope.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val clipBoardHtmlInfo =
                getClipBoardHtmlForImgText(
                    clipData,
                    richNoteId,
                    maxCount,
                    selectionInTable
                )
            callback(clipBoardHtmlInfo)
        }
    }
}
