/*
 * Splits an oversized shared rich note into several new notes and saves them. Long plain text is
 * cut into 30000-character chunks and file lists into groups of 50, while HTML goes through
 * splitHtml: it is converted and parsed into text and media nodes, and handleNodes cuts the node
 * list so that each segment stays under a text length and an image limit. Each segment is added to
 * the caller's result list as one HTML string. saveRichToNewNote turns one segment into a
 * RichNoteWithAttachments, copying each referenced media file into a new attachment.
 * createNoteInternal or createNotesInternal then insert the notes, refresh the card widget and
 * notify observers.
 */
package com.nearme.note.db

import androidx.annotation.VisibleForTesting
import androidx.collection.ArrayMap
import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.SpannableStringBuilder
import android.util.Log
import com.heytap.okhttp.extension.util.HtmlUtils
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.ShareData
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.isTitleEmpty
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.toRichNoteWithAttachments
import com.nearme.note.util.FileUtil
import com.oplus.cloud.sync.richnote.RichNoteFactory
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SourcePackage
import com.oplus.richtext.core.node.DataProvider
import com.oplus.richtext.core.node.MediaNode
import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.parser.HtmlStandardParser
import com.oplus.richtext.transform.manager.HtmlStandardConverter
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jsoup.Jsoup

/**
 * 处理富笔记超出上限时，对数据进行拆分的类
 *
 */
object ShareRichSplitHelper {
    const val TAG = "ShareRichSplitHelper"

    /**
     * Holds the index of the last note built by saveRichToNewNote; splitHtml resets it to 0 before
     * each new split, so it is only meaningful after a split.
     */
    var richNoteSize = 0
        private set
    @JvmStatic
    @VisibleForTesting
    fun clearRichNoteSize() {
        richNoteSize = 0
    }

    @JvmStatic
    suspend fun createNoteInternal(context: Context?, note: RichNoteWithAttachments) {
        // Insert, widget refresh and change notification run as one block, so a failure in any
        // step stops the later steps; the exception is only logged and never reaches the caller.
        runCatching {
            RichNoteRepository.insert(note)
            NoteCardWidgetProvider.instance.postUIToCard(false)
            sendNotify(context)
        }.onSuccess {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "createNewNote success")
        }.onFailure {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "createNewNote failed")
        }
    }

    @JvmStatic
    suspend fun createNotesInternal(context: Context?, notes: List<RichNoteWithAttachments>) {
        // An empty list returns at once, so no insert, widget refresh or notification happens.
        if (notes.isEmpty()) return
        runCatching {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "createNewNote begin")
            RichNoteRepository.insertList(notes)
            NoteCardWidgetProvider.instance.postUIToCard(false)
            sendNotify(context)
        }.onSuccess {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "createNewNote success")
        }.onFailure {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "createNewNote failed")
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun sendNotify(context: Context?) {
        val contentUri = NotesProvider.NOTE_DATA_CHANGE_URI
        val contentNewUriHash = NotesProvider.NOTE_DATA_CHANGE_URI_NEW
        val notifyForDes = contentUri.getQueryParameter(PARAMETER_NOTIFY)
        val notifyForAll = contentNewUriHash.getQueryParameter(PARAMETER_NOTIFY)
        // Each URI is notified unless it carries a notify query parameter whose value is something
        // other than "true"; a missing parameter counts as a yes.
        if (null == notifyForDes || "true" == notifyForDes) {
            context?.contentResolver?.notifyChange(contentUri, null)
        }
        if (null == notifyForAll || "true" == notifyForAll) {
            context?.contentResolver?.notifyChange(contentNewUriHash, null)
        }
    }

    @JvmStatic
    @VisibleForTesting
    suspend fun createNewTextNote(
        context: Context?,
        newTitle: Data,
        content: Editable?,
        restCard: PageResult?,
        sourcePackage: SourcePackage?,
    ): RichNoteWithAttachments {
        val dataList: ArrayList<Data> = ArrayList()

        // A null content becomes an empty text entry, so the list always holds at least one entry,
        // followed by the card entry only when restCard is given.
        dataList.add(Data(0, SpannableStringBuilder(content ?: "")))
        if (restCard != null) {
            dataList.add(Data(4, null, null, restCard))
        }

        val note = RichNote(folderGuid = "00000000_0000_0000_0000_000000000000")
        note.updateTime = System.currentTimeMillis()

        // The folder is created in a separate coroutine that is not awaited, so it may still be
        // running after this function returns the note.
        CoroutineScope(Dispatchers.IO).launch {
            ThumbFileManager.ensureRichNoteFolderExist(note.localId)
        }

        val richNoteWithAttachments =
            RichData(note, newTitle, dataList, mutableListOf(), null, null, null, mutableListOf(), mutableListOf()).toRichNoteWithAttachments(
                sourcePackage = sourcePackage,
            )
        return richNoteWithAttachments
    }

    @JvmStatic
    fun splitTextData(text: String?): List<ShareData>? {
        if(text.isNullOrEmpty())return null
        // Each chunk holds at most 30000 characters, so 65000 characters give chunks of 30000,
        // 30000 and 5000; null or empty text gives null, not an empty list.
        return text.chunked(30000).map {
            ShareData(0, SpannableStringBuilder(it))
        }
    }

    @JvmStatic
    fun splitFilesData(listFiles: List<MediaFileInfo>): Set<List<MediaFileInfo>>? {
        if (listFiles.isEmpty()) return null
        // toSet keeps the chunk order, but chunks with equal contents collapse into one element;
        // an empty input gives null.
        return listFiles.chunked(50).toSet()
    }

    @JvmStatic
    fun getIndexedTitle(oldRichData: RichData, index: Int): Editable? {
        // An empty title stays empty and a title of 50 or more characters is kept as it is;
        // otherwise the 1-based number is appended, so "Trip" with index 1 becomes "Trip(2)".
        return if (oldRichData.isTitleEmpty()) {
            oldRichData.title.text
        } else if (oldRichData.title.text?.length?:0 >= 50) {
            oldRichData.title.text
        } else {
            SpannableStringBuilder(oldRichData.title.text).append("(${index + 1})")
        }
    }

    fun splitHtml(html: String?, maxLen: Int, maxImgCount: Int, result: ArrayList<String>) {
        if (html.isNullOrEmpty()) {
            return
        }
        // This resets the counter left over from an earlier split.
        clearRichNoteSize()
        //将html转换为txt文本
        val txt = HtmlStandardConverter.getInstance().htmlToTxt(html)
        val nodes = HtmlStandardParser.parse(txt, true).filterIsInstance<DataProvider<*>>()

        val spannedNodes = ArrayMap<Int, TextNode>()
        val mediaNodes = ArrayMap<Int, MediaNode>()

        // Both maps are keyed by the node's position in the parsed list, which handleNodes uses as
        // split positions.
        collectNodes(nodes) { span, media ->
            spannedNodes.putAll(span as Map<Int, TextNode>)
            mediaNodes.putAll(media as Map<Int, MediaNode>)
        }

        handleNodes(nodes.toMutableList(), result, spannedNodes, mediaNodes, maxLen, maxImgCount)
    }

    @JvmStatic
    @VisibleForTesting
    fun handleNodes(
        nodes: MutableList<DataProvider<*>>,
        result: ArrayList<String>,
        spannedNodes: ArrayMap<Int, TextNode>,
        mediaNodes: ArrayMap<Int, MediaNode>,
        maxLen: Int,
        maxImgCount: Int,
    ) {
        var needToSplit = false
        var needToSplitIndex = 0
        var needToSplitLength = 0
        // 遍历求出需要拆分的节点
        findSpannedNodeForSplit(spannedNodes, maxLen) { index, lengthToSplit, toSplit ->
            needToSplitIndex = index
            needToSplitLength = lengthToSplit
            needToSplit = toSplit
        }
        // The text limit gives a candidate position; findSplitIndex may move it to keep the image
        // count under maxImgCount or to pull in the images that directly follow.
        val splitIndex = findSplitIndex(mediaNodes, needToSplitIndex, needToSplit, maxImgCount)
        //需要拆分情况处理
        if (splitIndex == needToSplitIndex) {
            spannedNodes[needToSplitIndex]?.let {
                if(needToSplitLength != it.length) {
                    val result = nodes.remove(it)
                    NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "remove node success: $result")
                    val (firstHalf, secondHalf) = splitSpannedNode(it, needToSplitLength)
                    nodes.add(needToSplitIndex, firstHalf)
                    nodes.add(needToSplitIndex + 1, secondHalf)
                }
            }


        }
        // Nodes 0..splitIndex form the current segment; everything after it is split again.
        transNodesToHtml(result, nodes.take(splitIndex + 1))//第一段可以存储的节点转为HTML读取
        val otherList = nodes.drop(splitIndex + 1)//其余节点
        // 如果剩余节点为空
        if (otherList.isEmpty()) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "other list is empty")
            return
        }
        //剩余节点不为空
        val leftSpannedNodes = ArrayMap<Int, TextNode>()
        val leftMediaNodes = ArrayMap<Int, MediaNode>()

        collectNodes(otherList) { span, media ->
            leftSpannedNodes.putAll(span as Map<Int, TextNode>)
            leftMediaNodes.putAll(media as Map<Int, MediaNode>)
        }
        /**递归处理剩余节点中剩余的部分，使用固定的文字和图片上限。 */
        handleNodes(
            otherList.toMutableList(),
            result,
            leftSpannedNodes,
            leftMediaNodes,
            30000,
            50
        )
    }

    private inline fun findSpannedNodeForSplit(
        spannedNodes: ArrayMap<Int, TextNode>,
        maxLen: Int,
        crossinline block: (index: Int, lengthToSplit: Int, toSplit: Boolean) -> Unit,
    ) {
        var toSplit = false
        var needToSplitIndex = 0
        var needToSplitLength = 0
        var length = 0
        // Text lengths are summed until the total reaches maxLen. With maxLen 100 and text nodes
        // of 60 and 70 characters, the total becomes 130 at the second node, so toSplit is true
        // and 70 - 30 = 40 characters of that node fit.
        for ((index, value) in spannedNodes) {
            length += value.length
            needToSplitIndex = index
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "length: $length, value length: ${value.length}")
            if (length >= maxLen) {
                toSplit = length != maxLen
                needToSplitLength = value.length - (length - maxLen)
                break
            }
            needToSplitLength = value.length
        }
        // If the total never reaches maxLen, the last text node is reported with its full length
        // and toSplit false; with no text nodes at all the values are 0, 0 and false.
        block(needToSplitIndex, needToSplitLength, toSplit)
    }

    /**
     * 计算拆分位置的节点下标
     */
    private fun findSplitIndex(
        mediaNodes: ArrayMap<Int, MediaNode>,
        needToSplitIndex: Int,
        toSplit: Boolean,
        maxImgCount: Int
    ): Int {
        val indexes = mediaNodes.keys
        // Only images placed before the candidate text node count toward the limit.
        val mediaNodeCount = indexes.count { it < needToSplitIndex }//前部分图片个数
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "findSplitIndex, count :$mediaNodeCount")
        val splitIndex =
            if (mediaNodeCount <= maxImgCount) {//前部分图片个数没有达到上限
                if (toSplit) {
                    needToSplitIndex
                } else {
                    //把紧随其后的图片节点并入当前段
                    getFollowedImagesIndex(indexes, needToSplitIndex, maxImgCount - mediaNodeCount)
                }
            } else {
                // When too many images come first, the segment ends at the maxImgCount-th image,
                // taken in the map's key order; with a limit of 2 and images at 1, 3 and 5, it
                // ends at position 3.
                indexes.toList()[maxImgCount - 1]//文件下标
            }
        return splitIndex
    }

    @VisibleForTesting
    fun getFollowedImagesIndex(
        mediaNodeIndexes: Set<Int>,
        splitIndex: Int,
        remainCount: Int
    ): Int {
        var result = splitIndex
        var index = splitIndex
        // The function walks forward over adjacent image positions, taking at most remainCount of
        // them. From position 3 with images at 4 and 5, it gives 5 whether remainCount is 2 or 5,
        // because position 6 is not an image; a remainCount of 0 keeps the start position.
        for (i in 1..remainCount) {
            index += 1
            if (mediaNodeIndexes.contains(index)) {
                if (i == remainCount) {
                    result = index
                    break
                }
            } else {
                result = index - 1
                break
            }
        }
        return result
    }

    @VisibleForTesting
    inline fun collectNodes(
        nodes: List<DataProvider<*>>,
        block: (
            spanned: ArrayMap<Int, TextNode>,
            media: ArrayMap<Int, MediaNode>
        ) -> Unit
    ) {
        val spannedNodes = ArrayMap<Int, TextNode>()
        val mediaNodes = ArrayMap<Int, MediaNode>()
        // Positions come from the full list, so a node that is neither text nor media is logged
        // and dropped, but it still uses up an index.
        nodes.forEachIndexed { index: Int, node: DataProvider<*> ->
            when (node) {
                is TextNode -> {
                    spannedNodes[index] = node
                }

                is MediaNode -> {
                    mediaNodes[index] = node
                }

                else -> {
                    NoteLoggers.defaultLogger.error(TAG, "collectNodes:unknown node:$node")
                }
            }
        }
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "spannedNodes size: ${spannedNodes.size}, mediaNodes size: ${mediaNodes.size}")
        block(spannedNodes, mediaNodes)
    }


    @VisibleForTesting
    fun splitSpannedNode(
        node: TextNode,
        length: Int
    ): Pair<TextNode, TextNode> {
        // Both casts need subSequence to return a SpannableStringBuilder; any other type throws
        // ClassCastException. length must lie within 0..node.length.
        val firstHalf = node.subSequence(0, length) as SpannableStringBuilder
        val secondHalf = node.subSequence(length, node.length) as SpannableStringBuilder
        return Pair(createSpannedNode(firstHalf), createSpannedNode(secondHalf))
    }

    @VisibleForTesting
    internal fun createSpannedNode(text: CharSequence): TextNode {
        return TextNode(text)
    }

    @VisibleForTesting
    fun transNodesToHtml(result: ArrayList<String>, nodes: List<DataProvider<*>>) {
        val builder = StringBuilder()
        nodes.forEach {
            when (it) {
                is MediaNode -> {
                    HtmlStandardParser.appendMedia(builder, it)
                }

                is TextNode -> {
                    HtmlStandardParser.appendHtml(builder, it)
                }
            }
        }
        // Exactly one HTML string is appended per call, even for an empty node list; node types
        // other than text or media add nothing.
        result.add(builder.toString())
    }

    @JvmStatic
    fun createAttachment(localId: String): Attachment {
        return Attachment(
            UUID.randomUUID().toString(),
            localId, 0
        )
    }

    suspend fun saveRichToNewNote(context: Context?, changedHtml: String, oldRichData: RichData, index: Int = 0): RichNoteWithAttachments {
        // The index passed in is recorded here, and index - 1 is used for the title, so index 2
        // gives a title ending in "(2)".
        richNoteSize = index
        val attachments = ArrayList<Attachment>()
        val newTitle: Editable? = getIndexedTitle(oldRichData, index - 1)
        val localId = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        val buildRichNote = RichNoteFactory.createRichNote(localId, now)
        buildRichNote.title = newTitle.toString()
        buildRichNote.rawTitle = newTitle?.let { HtmlUtils.toHtml(it) }

        val attachmentMap = HashMap<String, Attachment>()//原链接和新附件
        //2. 复制附加文件
        var parseEditToHtml =
            HtmlStandardConverter.getInstance().htmlToTxt(changedHtml)
        val attachmentNodes = HtmlStandardParser
            .parse(parseEditToHtml)
            .filterIsInstance<MediaNode>()

        attachmentNodes.forEach { attachmentNode ->
            val originUrl = attachmentNode.src
            // A source used by several media nodes is copied only once, and all of them share one
            // attachment.
            if (attachmentMap.containsKey(originUrl)) return@forEach

            val newAttachment = createAttachment(buildRichNote.localId)
            FileUtil.copyFileFromUri(
                MyApplication.appContext,
                Uri.parse(originUrl),
                newAttachment.absolutePath(MyApplication.appContext)
            )
            attachments.add(newAttachment)
            attachmentMap[originUrl] = newAttachment
        }
        // Every original source string is replaced by its attachment id throughout the text, so
        // the saved HTML points to the copied files rather than to the shared URIs.
        attachmentMap.forEach { attachmentMap ->
            // 替换资源链接
            parseEditToHtml = parseEditToHtml.replace(attachmentMap.key, attachmentMap.value.attachmentId)
        }
        // rawText stores the cleaned HTML with attachment ids, while text stores only the plain
        // text that Jsoup extracts from that HTML.
        buildRichNote.rawText = HtmlStandardConverter.getInstance().cleanHtmlAndReplaceAttachmentId(parseEditToHtml)
        buildRichNote.text = Jsoup.parse(parseEditToHtml).text()
        buildRichNote.updateTime = now
        buildRichNote.state = 0
        buildRichNote.folderGuid = "00000000_0000_0000_0000_000000000000"
        buildRichNote.skinId = "color_skin_white"
        return RichNoteWithAttachments(buildRichNote, attachments)
    }

    const val PARAMETER_NOTIFY = "notify"
    const val CONTENT = "content"
    const val TITLE = "title"
}
