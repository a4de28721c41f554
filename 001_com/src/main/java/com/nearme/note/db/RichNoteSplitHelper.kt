/*
 * Splits an HTML rich-text note into parts that each stay within a text-length limit and a
 * media-node limit, then inserts every part as its own note inside one database transaction.
 * `splitHtmlContent` parses the HTML into text and media nodes and indexes them by position.
 * `handleNodes` chooses a cut point, splitting a text node in two if needed, emits the nodes up to
 * the cut as one HTML part, then recurses on the rest until no nodes remain.
 * `handleMediaAttachment` is a separate path: it copies each media source into new attachments and
 * rewrites the raw HTML so sources point at attachment ids. Both paths share the node-to-HTML
 * writers and `wrapCustomDiv`.
 */
package com.nearme.note.db

import android.content.ContentValues
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Path
import android.net.Uri
import android.text.SpannableStringBuilder
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.collection.ArrayMap
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.speech.utils.PresetNoteSpeechUtils
import com.nearme.note.util.FileUtil
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.MediaStoreHelper2
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.richtext.core.node.DataProvider
import com.oplus.richtext.core.node.MediaNode
import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.parser.HtmlSpanWriter
import com.oplus.richtext.core.parser.HtmlStandardParser
import com.oplus.richtext.transform.manager.htmlTransManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

object RichNoteSplitHelper {

    private const val TAG = "RichNoteSplitHelper"

    /**
     * Titles of this length or longer are left unchanged when part numbers are added.
     */
    private const val TITLE_MAX_LENGTH = 50

    /**
     * Largest number of text characters, summed over text nodes, that one split part may hold
     * before a text node is cut.
     */
    @VisibleForTesting
    internal const val CONTENT_LIMIT = 30000

    /**
     * Written into the shared ContentValues before each part is inserted: true only for the part
     * at index 0.
     */
    const val KEY_IS_FIRST_NOTE = "is_first_note"

    /**
     * Put into the ContentValues once for every split insert, even when the HTML yields a single
     * part.
     */
    const val KEY_SPLIT = "has_split"

    /**
     * Largest number of media nodes counted before the text cut point that one part may hold; past
     * this, the part ends just before the next media node.
     */
    @VisibleForTesting
    internal const val IMAGE_LIMIT = 50

    /**
     * handle [MediaNode]
     * @param html html content + local path
     * @param isAccess force access pictureAttr flag
     * @return html content + uuid
     */
    internal fun handleMediaAttachment(
        html: String,
        localId: String,
        attachmentList: MutableList<Attachment>,
        isAccess: Boolean = false,
    ): String {
        // Keyed by media `src`, so a source that appears several times is copied only once and
        // every occurrence is later rewritten to the same attachment id.
        val attachmentMap = HashMap<String, Attachment>()
        val nodes = HtmlStandardParser.parse(html).filterIsInstance<DataProvider<*>>()
        val mediaNodes = nodes.filterTo(ArrayList()) {
            it is MediaNode
        }
        mediaNodes.forEach {
            it as MediaNode
            val path = it.src
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleMediaAttachment uri: $path - type:${it.type}")
            // A repeated source is skipped here, but its tag still appears in the raw text and
            // gets its id from the first copy.
            if (attachmentMap.containsKey(path)) {
                return@forEach
            }
            val type = it.type
            when (type) {
                // image
                0 -> {
                    // Image case: one type-0 attachment whose file is a direct copy of the source
                    // URI.
                    val createImageAttachment = createImageAttachment(localId, it.alt)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "save pic attachment to note: $localId")
                    FileUtil.copyFileFromUri(
                        MyApplication.appContext,
                        Uri.parse(path),
                        createImageAttachment.absolutePath(MyApplication.appContext)
                    )
                    // Dimensions are computed only on request, by decoding the bounds of the file
                    // just copied.
                    if (isAccess) {
                        val pictureAttrWidth :Int
                        val pictureAttrHeight:Int
                        calPictureAttr(createImageAttachment).apply {
                            pictureAttrWidth = first
                            pictureAttrHeight = second
                        }
                        createImageAttachment.picture = Picture(pictureAttrWidth, pictureAttrHeight)
                    }
                    attachmentList.add(createImageAttachment)
                    attachmentMap[path] = createImageAttachment
                }
                // audio, file
                1, 3 -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "save file attachment to note: $localId")
                    // Audio and file nodes produce two attachments: a thumbnail built from a
                    // preset asset, and a child that holds the copied media. The map stores the
                    // thumbnail, so the HTML refers to the thumbnail's id.
                    val pairAttachment = createMediaAttachments(localId, it)
                    val subAttachment = pairAttachment.first
                    attachmentList.add(subAttachment)
                    attachmentMap[path] = subAttachment
                    attachmentList.add(pairAttachment.second)
                }
                else -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "not support:$type")
                }
            }
        }
        // The raw text still holds the original sources. Plain string replacement swaps each one
        // for its attachment id, so any other text equal to a source would be replaced as well.
        var rawText = transToRawText(nodes)
        attachmentMap.entries.forEach {
            rawText = rawText.replace(it.key, it.value.attachmentId)
        }
        return rawText
    }

    /**
     * Returns the stored picture size when either dimension is non-zero. Only when both are 0 does
     * it decode the image bounds from `picAttrPath`, if given, or from the attachment's own path.
     * For example, a stored 0x0 with a 1080x1920 file on disk returns (1080, 1920).
     */
    fun calPictureAttr(
        picAttachment: Attachment,
        picAttrPath: Path? = null,
    ): Pair<Int, Int> {
        var pictureAttrWidth = picAttachment.picture?.width ?: 0
        var pictureAttrHeight = picAttachment.picture?.height ?: 0
        val pathStr = picAttrPath ?: picAttachment.absolutePath(MyApplication.appContext)
        // 如果width & height 都没有值， 解析原图进行赋值
        if (pictureAttrWidth == 0 && pictureAttrHeight == 0) {
            val options = BitmapFactory.Options()
            // Bounds-only decoding reads the width and height without allocating pixels. If
            // decoding fails, BitmapFactory leaves the outputs at -1, and those values are
            // returned.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(pathStr.toString(), options)
            pictureAttrWidth = options.outWidth
            pictureAttrHeight = options.outHeight
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "handleMediaAttachment  pictureAttrWidth:$pictureAttrWidth  pictureAttrHeight:$pictureAttrHeight"
            )
        }
        return Pair(pictureAttrWidth, pictureAttrHeight)
    }

    /**
     * Blocks the calling thread while it builds a thumbnail attachment (type 0) and a child
     * attachment (type 2 for audio/video, 10 for file) that points back to the thumbnail through
     * `SubAttachment`. Any other node type throws IllegalStateException.
     */
    @VisibleForTesting
    internal fun createMediaAttachments(localId: String, mediaNode: MediaNode): Pair<Attachment, Attachment> = runBlocking {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createAttachment_ start: ${Thread.currentThread().name}")

        val startTime = System.currentTimeMillis()
        val preAlt = mediaNode.alt ?: ""
        val type = mediaNode.type
        val mediaNodeUri = mediaNode.src
        val preAttachment = Attachment(UUID.randomUUID().toString(), localId, 0)
            val attachmentType: Int
            val presetNoteFileCardAttachment:  String
            when (type) {
                // audio, video
                1, 2 -> {
                    attachmentType = 2
                    presetNoteFileCardAttachment = PresetNoteSpeechUtils.PRESET_NOTE_SPEECH_VOICE_ATTACHMENT
                }
                // file
                3 -> {
                    attachmentType = 10
                    presetNoteFileCardAttachment = PresetNoteSpeechUtils.PRESET_NOTE_FILE_CARD_ATTACHMENT
                }
                else -> {
                    throw IllegalStateException("not support type:$type")
                }
            }

            val preChildAttachment = Attachment(UUID.randomUUID().toString(), localId, attachmentType, fileName = preAlt)
            preChildAttachment.subAttachment = SubAttachment(preAttachment.attachmentId)
            preChildAttachment.extra = CommonExtra(createTime = System.currentTimeMillis())
            // File work runs on the IO dispatcher. Opening the preset asset sits outside
            // `runCatching`, so a failure there propagates. A failed thumbnail save or media copy
            // is only logged, and both attachments are still returned.
            withContext(Dispatchers.IO) {
                val open =
                    MyApplication.appContext.assets.open(presetNoteFileCardAttachment)
                val bitmap = MediaUtils.getThumbBitmapFromInputStream(open)
                bitmap?.run {
                    // The thumbnail size comes from the preset asset bitmap, not from the copied
                    // media.
                    preAttachment.picture = Picture(bitmap.width, bitmap.height)
                }
                runCatching {
                    FileUtil.saveBmpToFile(bitmap,
                        preAttachment.absolutePath(MyApplication.appContext)
                    )
                    MediaStoreHelper2.copyAttachmentFromUri(
                        MyApplication.appContext,
                        Uri.parse(mediaNodeUri),
                        preChildAttachment.absolutePath(MyApplication.appContext)
                    )
                }.onFailure {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "copyAttFromUri error:" + it.message)
                }
                    .onSuccess {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "copyAttFromUri end.")
                    }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createAttachment_ end ,cost = ${System.currentTimeMillis() - startTime}ms")
            Pair(preAttachment, preChildAttachment)
    }

    @VisibleForTesting
    internal fun createImageAttachment(localId: String, alt: String?): Attachment {
        val createImageAttachment =
            Attachment(UUID.randomUUID().toString(), localId, 0, fileName = alt)
        val pictureAttrHeight = createImageAttachment.picture?.height ?: 0
        return createImageAttachment
    }

    /**
     * Returns the URI of the first inserted part with a `count` query parameter holding the number
     * of parts. `handleNodes` always adds at least one part, so `first()` has an element.
     */
    fun insertHtmlNote(
        context: Context?,
        uri: Uri,
        values: ContentValues,
        callingPackage: String?,
        html: String,
    ): Uri {
        val contents = ArrayList<String>()
        // split
        splitHtmlContent(contents, html)

        // insert
        val resultUri = ArrayList<Uri>()
        // The same ContentValues instance is reused and changed for every part, so keys set for
        // one part carry over to the next unless overwritten.
        values.put(KEY_SPLIT, true)
        val size = contents.size
        // All part inserts run in a single transaction, so the parts are written together.
        AppDatabase.getInstance().runInTransaction {
            // oldTitle
            val title: String? = values.getAsString("title")
            // split insert. then get inset result
            contents.forEachIndexed { index, htmlPart ->
                values.put(KEY_IS_FIRST_NOTE, index == 0)
                // The title is read once before the loop, so each part gets a numbered suffix on
                // the original title rather than on the previous part's suffixed title.
                updateTitle(title, values, index, size)
                resultUri.add(handleHtmlPart(context, uri, values, callingPackage, htmlPart))
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insert html count: $size")
        StatisticsUtils.setSpeechNumberOfNotes(size)
        return resultUri.first().buildUpon()
            .appendQueryParameter("count", size.toString())
            .build()
    }

    /**
     * Normalises one part's HTML, removes every `br` element inside an `ol` or `ul`, and inserts
     * the result as `html_content` after removing `content` from the shared values.
     */
    @VisibleForTesting
    internal fun handleHtmlPart(
        context: Context?,
        uri: Uri,
        values: ContentValues,
        callingPackage: String?,
        htmlPart: String,
    ): Uri {
        val contentHtml = getStandardHtmlContent(htmlPart)
        val doc = Jsoup.parse(contentHtml)
        val selects = doc.select("ol br, ul br")
        selects.forEach {
            it.remove()
        }
        values.remove("content")
        // Jsoup's `html()` on a parsed document writes out the whole document, including the html,
        // head and body wrappers it adds.
        values.put("html_content", doc.html())
        return NoteProviderHelper.insertTextNote(
            context = context,
            uri = uri,
            arg = values,
            callingPackage = callingPackage
        )
    }

    @VisibleForTesting
    internal fun getStandardHtmlContent(htmlPart: String): String {
        val contentHtml = htmlTransManager.convertToHtml(htmlPart)
        return contentHtml
    }

    /**
     * Builds raw HTML where each media node becomes a bare `img` tag whatever its type, with width
     * and height written only when positive. Text nodes are written with alignment. The result is
     * wrapped in one outer div, and the media `src` strings are the values `handleMediaAttachment`
     * later replaces.
     */
    @JvmStatic
    @VisibleForTesting
    internal fun transToRawText(nodes: List<DataProvider<*>>): String {
        val sb = StringBuilder()
        for (node: DataProvider<*> in nodes) {
            when (node) {
                is MediaNode -> {
                    val nodeUrl = node.src
                    sb.append("<img src=\"$nodeUrl\"")
                    val w = node.width
                    if (w > 0) {
                        sb.append(" width=\"$w\"")
                    }
                    val h = node.height
                    if (h > 0) {
                        sb.append(" height=\"$h\"")
                    }
                    sb.append("/>")
                }
                is TextNode -> {
                    wrapCustomDiv(node, sb) {
                        HtmlSpanWriter.appendAlignedText(sb, node, false)
                    }
                }
            }
        }
        return "<div>$sb</div>"
    }

    /**
     * Unlike `transToRawText`, each media node gets its own `media-attachment` div, and the tag
     * depends on type: 1 gives audio, 2 gives video, and 0 or 3 give img. The joined string is
     * normalised before it is returned.
     */
    @JvmStatic
    @VisibleForTesting
    internal fun transToHtmlText(nodes: List<DataProvider<*>>): String {
        val sb = StringBuilder()
        for (node: DataProvider<*> in nodes) {
            when (node) {
                is MediaNode -> {
                    val url: String = node.src
                    sb.append("<div class=\"media-attachment\">")
                    when (node.type) {
                        1 -> sb.append("<audio src=\"$url\"")
                        2 -> sb.append("<video src=\"$url\"")
                        0 -> sb.append("<img src=\"$url\"")
                        3 -> sb.append("<img src=\"$url\"")
                    }
                    val w: Int = node.width
                    if (w > 0) {
                        sb.append(" width=\"$w\"")
                    }
                    val h: Int = node.height
                    if (h > 0) {
                        sb.append(" height=\"$h\"")
                    }
                    sb.append("/>")
                    sb.append("</div>")
                }
                is TextNode -> {
                    wrapCustomDiv(node, sb) {
                        HtmlStandardParser.appendHtml(sb, node)
                    }
                }
            }
        }
        val htmlContent = sb.toString()
        val contentHtml = getStandardHtmlContent(htmlContent)
        return contentHtml
    }

    /**
     * Entry point for splitting. Keys in both maps are positions in the full node list, which
     * `handleNodes` uses as cut indexes. Statistics are reported once for the whole text, before
     * any split.
     */
    @VisibleForTesting
    internal fun splitHtmlContent(contents: ArrayList<String>, html: String) {
        val nodes = HtmlStandardParser.parse(html).filterIsInstance<DataProvider<*>>()
        val spannedNodes = ArrayMap<Int, TextNode>()
        val mediaNodes = ArrayMap<Int, MediaNode>()
        nodes.forEachIndexed { index, node ->
            when (node) {
                is TextNode -> spannedNodes[index] = node
                is MediaNode -> mediaNodes[index] = node
                else -> NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "unknown node: $node")
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,  "spannedNodes size: ${spannedNodes.size}, mediaNodes size: ${mediaNodes.size}")
        handleStatistics(spannedNodes)
        handleNodes(nodes.toMutableList(), contents, spannedNodes, mediaNodes)
    }

    // Sorts the nodes by kind, keyed by their position in the list
    private inline fun collectNodes(
        nodes: List<DataProvider<*>>,
        block: (ArrayMap<Int, TextNode>, ArrayMap<Int, MediaNode>) -> Unit
    ) {
        val spannedNodes = ArrayMap<Int, TextNode>()
        val mediaNodes = ArrayMap<Int, MediaNode>()
        nodes.forEachIndexed { index, node ->
            when (node) {
                is TextNode -> spannedNodes[index] = node
                is MediaNode -> mediaNodes[index] = node
                else -> NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "unknown node: $node")
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,  "spannedNodes size: ${spannedNodes.size}, mediaNodes size: ${mediaNodes.size}")
        block(spannedNodes, mediaNodes)
    }

    /**
     * Works out one cut point, adds the HTML for the nodes up to and including `finalIndex` as one
     * part, then recurses on the remainder. For example, with text lengths 20000 at key 0 and
     * 15000 at key 2 and no media, the cut lands in node 2 at offset 10000. Part one is nodes 0–2
     * with the first half of node 2, and the second half starts the next round.
     */
    @VisibleForTesting
    internal fun handleNodes(nodes: MutableList<DataProvider<*>>, contents: ArrayList<String>, spannedNodes: ArrayMap<Int, TextNode>, mediaNodes: ArrayMap<Int, MediaNode>) {
        var offset = 0
        var index = 0
        var needToSplit = false
        findSpannedNodeForSplit(spannedNodes) { i, o, b ->
            index = i
            offset = o
            needToSplit = b
        }

        // 获取最后要切分的 [MediaNode]
        val finalIndex = findSplitIndex(mediaNodes, index, needToSplit)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,  "index: $index, offset: $offset, finalIndex: $finalIndex")

        // A text node is split only when the cut lands on it. When images push `finalIndex` before
        // or after `index`, the text node stays whole.
        if (finalIndex == index) {
            handleSplitSpannedNode(nodes, index, offset, spannedNodes, needToSplit)
        }
        // Because a split inserts the second half at `index + 1`, taking `finalIndex + 1` nodes
        // includes only the first half.
        transNodesToHtml(contents, nodes.take(finalIndex + 1))
        handleOtherNodes(nodes, contents, finalIndex)
    }

    /**
     * Adds exactly one string to `contents` for the given nodes, even when that list is empty.
     */
    @VisibleForTesting
    internal fun transNodesToHtml(contents: ArrayList<String>, nodes: List<DataProvider<*>>) {
        val sb = StringBuilder()
        nodes.forEach { node ->
            when (node) {
                is MediaNode -> HtmlStandardParser.appendMedia(sb, node)
                is TextNode -> {
                    wrapCustomDiv(node, sb) {
                        HtmlStandardParser.appendHtml(sb, node)
                    }
                }
            }
        }
        contents.add(sb.toString())
    }

    /**
     * Nodes after the cut are re-indexed from 0 by `collectNodes`, so later rounds see positions
     * relative to the remainder. Each round also adds one level of recursion.
     */
    @VisibleForTesting
    internal fun handleOtherNodes(nodes: MutableList<DataProvider<*>>, contents: ArrayList<String>, finalIndex: Int) {
        val other = nodes.drop(finalIndex + 1)
        if (other.isEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "other list is empty")
            return
        }
        collectNodes(other) { spannedNodes, mediaNodes ->
            handleNodes(other.toMutableList(), contents, spannedNodes, mediaNodes)
        }
    }

    /**
     * Replaces the node at `index` with the first half and places the second half right after it,
     * so the remainder begins with the leftover text. Nothing changes unless a text node exists at
     * `index` and a split is needed.
     */
    @VisibleForTesting
    internal fun handleSplitSpannedNode(nodes: MutableList<DataProvider<*>>, index: Int, offset: Int, spannedNodes: ArrayMap<Int, TextNode>, needToSplit: Boolean) {
        val targetNode = spannedNodes[index]
        if (targetNode != null && needToSplit) {
            // do split span to two span
            val splitNode = splitSpannedNode(targetNode, offset)
            nodes[index] = splitNode.first
            if (index + 1 > nodes.size) {
                nodes.add(splitNode.second)
            } else {
                nodes.add(index + 1, splitNode.second)

            }
        }
    }

    @VisibleForTesting
    internal fun splitSpannedNode(node: TextNode, offset: Int): Pair<TextNode, TextNode> {
        // `offset` is the length of the first half. For a node of length 15000 and offset 10000,
        // the halves have lengths 10000 and 5000.
        val text1 = node.subSequence(0, offset) as SpannableStringBuilder
        val text2 = node.subSequence(offset, node.length) as SpannableStringBuilder
        return Pair(createSpannedNode(text1), createSpannedNode(text2))
    }

    @VisibleForTesting
    internal fun createSpannedNode(charSequence: CharSequence): TextNode {
        return TextNode(charSequence)
    }

    /**
     * Adds up text node lengths in map iteration order, which the cut logic assumes is ascending
     * position. If the running total reaches the limit, it reports that node's key and how many of
     * its characters still fit; otherwise it reports the last text node and its full length. With
     * no text nodes, it reports (0, 0, false).
     */
    private inline fun findSpannedNodeForSplit(spannedNodes: ArrayMap<Int, TextNode>, block: (Int, Int, Boolean) -> Unit) {
        var length = 0
        var index = 0
        var offset = 0
        var needToSplit = false
        for ((key, value) in spannedNodes) {
            length += value.length
            index = key
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "length: $length, value length: ${value.length}")
            if (length >= CONTENT_LIMIT) {
                // Characters of this node that fit under the limit. For example, 20000 already
                // counted plus 15000 here makes 35000, so offset = 15000 - 5000 = 10000.
                offset = value.length - (length - CONTENT_LIMIT)
                // When the total lands exactly on the limit, the whole node fits and no split is
                // needed.
                needToSplit = length != CONTENT_LIMIT
                break
            } else {
                offset = value.length
            }
        }
        block(index, offset, needToSplit)
    }

    /**
     * Counts media nodes positioned before the text cut. If there are more than the limit, the
     * part ends just before the media node at list position `IMAGE_LIMIT`, so it holds exactly
     * that many of them. A text split keeps the text cut. Otherwise the cut moves forward over
     * images that directly follow it.
     */
    @VisibleForTesting
    internal fun findSplitIndex(mediaNodes: ArrayMap<Int, MediaNode>, index: Int, needToSplit: Boolean): Int {
        val mediaNodeIndexes = mediaNodes.keys
        val count = mediaNodeIndexes.count { it < index }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "findSplitIndex count: $count")
        if (count > IMAGE_LIMIT) {
            // With 60 media nodes before the cut and the 51st at position 80, the part ends at 79.
            return mediaNodeIndexes.toList()[IMAGE_LIMIT] - 1
        }
        return if (needToSplit) {
            index
        } else {
            getFollowedImagesIndex(mediaNodeIndexes, index, IMAGE_LIMIT - count)
        }
    }

    /**
     * 默认了 [mediaNodeIndexes] 为有序的集合
     */
    @VisibleForTesting
    internal fun getFollowedImagesIndex(mediaNodeIndexes: Set<Int>, index: Int, count: Int): Int {
        // Moves forward one position at a time while the next position is a media node, stopping
        // at the first gap or after `count` steps. For example, index 10, count 47 and media at
        // 11, 12 and 14 give 12.
        var lastIndex = index
        for (offset in 1..count) {
            if (mediaNodeIndexes.contains(index + offset)) {
                lastIndex = index + offset
            } else {
                break
            }
        }
        return lastIndex
    }

    @VisibleForTesting
    internal fun handleStatistics(spannedNodes: ArrayMap<Int, TextNode>) {
        // Adds up the lengths of all text nodes and reports the total. Media nodes do not count.
        var textCount = 0
        spannedNodes.values.forEach {
            textCount += it.length
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "text count: $textCount")
        StatisticsUtils.setSpeechToTextWords(textCount)
    }

    /**
     * Appends the part number to the title when the note is split into several parts.
     */
    @VisibleForTesting
    internal fun updateTitle(title: String?, values: ContentValues, index: Int, size: Int) {
        // For title "Meeting" and three parts, the parts get "Meeting(1)", "Meeting(2)" and
        // "Meeting(3)". For a single part, an empty title, or a title of 50 or more characters,
        // the existing title value is left in place.
        if (title.isNullOrEmpty() || size <= 1 || title.length >= TITLE_MAX_LENGTH) {
            return
        }
        values.put("title", "$title(${index + 1})")
    }

    /**
     * Text nodes with level 3 have their output wrapped in a `summary` div. All other levels are
     * written by `block` with no wrapper.
     */
    @VisibleForTesting
    inline fun wrapCustomDiv(node: TextNode, out: StringBuilder, block: () -> Unit) {
        if (node.level == 3) {
            out.append("<div class=\"summary\">")
            block()
            out.append("</div>")
        } else {
            block()
        }
    }
}
