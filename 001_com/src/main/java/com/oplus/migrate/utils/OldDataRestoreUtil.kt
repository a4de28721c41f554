/*
 * Converts notes kept in an older format (OldNoteInfo) into RichNote rows with attachments and
 * stores them through RichNoteRepository. saveRichNotes drives the flow: for each old note,
 * convertToRichNotes cuts long content into at most four pieces, buildRichNote turns each piece
 * into a RichNote, and convertAttachments collects that piece's Attachment rows. Along the way it
 * checks, copies or moves image files into per-note folders under filesDir. The OldNoteInfo is
 * shared, mutable state: buildRichNote rewrites its richContent and may grow noteAttachments, and
 * convertToRichNotes swaps its richContent and title per piece. For that reason buildRichNote must
 * run before convertAttachments for the same piece. Every file path is checked with
 * isInsideFilesDir before anything is created, copied or deleted.
 */
package com.oplus.migrate.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log

import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.oplus.migrate.MigrateCallback
import com.oplus.migrate.old.CheckRange
import com.oplus.migrate.old.CheckRangeStartComparator
import com.oplus.migrate.old.ImageRange
import com.oplus.migrate.old.ItemRange
import com.oplus.migrate.old.ItemRangeStartComparator
import com.oplus.migrate.old.ListTagHelper
import com.oplus.migrate.old.OldNoteAttachmentInfo
import com.oplus.migrate.old.OldNoteInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.UUID
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Stateless helper; every method works only on its arguments, the application's filesDir and
 * RichNoteRepository.
 */
object OldDataRestoreUtil {

    private const val TAG = "OldDataRestoreUtil"

    /**
     * Streams the XML file at filePath and returns true as soon as a start tag named noteAppInfo
     * appears. It returns false when the document ends without one, when the file cannot be
     * opened, or when the XML is malformed; those errors are logged, not thrown.
     */
    @JvmStatic
    fun checkIfNoteAppVersionNodeExists(filePath: String): Boolean {
        var versionNodeExists = false
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(filePath)
            val factory = XmlPullParserFactory.newInstance()
            val xmlPullParser = factory.newPullParser()
            // A null encoding lets the parser detect the encoding from the document itself.
            xmlPullParser.setInput(inputStream, null)
            var event = xmlPullParser.eventType
            // The label lets the break inside the when leave the while loop, so parsing stops at
            // the first match instead of reading the rest of the file.
            loop@ while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        if ("noteAppInfo" == xmlPullParser.name) {
                            versionNodeExists = true
                            break@loop
                        }
                    }
                }
                event = xmlPullParser.next()
            }
        } catch (e: XmlPullParserException) {
            NoteLoggers.redNoteMigrationLogger.error(TAG, "checkIfNoteAppVersionNodeExists -> ${e.message}")
        } catch (e: IOException) {
            NoteLoggers.redNoteMigrationLogger.error(TAG, "checkIfNoteAppVersionNodeExists -> ${e.message}")
        } finally {
            try {
                // Closing in finally releases the stream on the success, break and exception paths
                // alike; a failure to close is only logged.
                inputStream?.close()
            } catch (e: IOException) {
                NoteLoggers.redNoteMigrationLogger.error(TAG, "checkIfNoteAppVersionNodeExists -> ${e.message}")
            }
        }
        return versionNodeExists
    }

    /**
     * Appends one Attachment to attachmentsList for each old attachment whose itemId occurs in the
     * note's current richContent. When checkAttachmentFile is set, null entries are skipped, and
     * so are entries whose thumbnail is missing from filesDir/<note
     * itemId>/<attachmentName>_thumb.png. For a split piece, whose overriddenNoteId differs from
     * itemId, the thumbnail is also moved into the piece's own folder.
     */
    @JvmStatic
    fun convertAttachments(
        oldNoteInfo: OldNoteInfo,
        attachmentsList: ArrayList<Attachment>,
        checkAttachmentFile: Boolean,
        overriddenNoteId: String?
    ) {
        // An empty array skips the loop. Inside forEach, return@forEach acts like continue for the
        // current attachment.
        oldNoteInfo.noteAttachments.takeUnless { it.isEmpty() }?.forEach {
            NoteLoggers.redNoteMigrationLogger.log(Log.INFO, TAG, "convertOldNoteAttachment $it")
            if (checkAttachmentFile) {
                if (it == null) {
                    return@forEach
                }
                // A missing attachmentName becomes a single space, so the checked name ends in "
                // _thumb.png".
                val thumbPath = MyApplication.appContext.filesDir.absolutePath + File.separator + oldNoteInfo.itemId +
                        File.separator + (it.attachmentName ?: " ") + "_thumb.png"
                val isExist = File(thumbPath).exists()
                NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, TAG, "isAttachmentFileExist PATH = $thumbPath, isExist = $isExist")
                if (!isExist) {
                    return@forEach
                }
            }
            // Only attachments mentioned in this richContent are kept. Because convertToRichNotes
            // sets richContent to one piece at a time, this check is what hands each attachment to
            // the piece that contains it. Null entries are dropped here even when
            // checkAttachmentFile is false.
            if (it != null && oldNoteInfo.richContent?.contains(it.itemId ?: " ") == true) {
                // The !! throws when both overriddenNoteId and itemId are null.
                val noteId: String = overriddenNoteId ?: oldNoteInfo.itemId!!
                // The picture size is fixed at 100 by 100 here. saveRichNotes replaces it with the
                // decoded thumbnail's real width and height when the thumbnail can be read.
                val attachment = Attachment(
                    it.itemId ?: " ",
                    noteId,
                    0,
                    0,
                    null,
                    (it.file_id ?: " ").trim(),
                    Picture(100, 100)
                )
                attachmentsList.add(attachment)
                // True only when a different id was passed in, which convertToRichNotes does for
                // every piece after the first.
                val isSplitNote = overriddenNoteId != null && !TextUtils.equals(overriddenNoteId, oldNoteInfo.itemId)
                if (checkAttachmentFile && isSplitNote) {
                    val oldNoteId = oldNoteInfo.itemId
                    val attachmentName = it.attachmentName ?: " "
                    // This branch runs only when checkAttachmentFile is set. It relies on the
                    // thumbnail having just been found under the old note id above.
                    if (oldNoteId != null && overriddenNoteId != null) {
                        createNoteDir(MyApplication.appContext, overriddenNoteId)
                        val absolutePath = MyApplication.appContext.filesDir.absolutePath
                        val oldPath = absolutePath + File.separator + oldNoteId + File.separator + attachmentName + "_thumb.png"
                        val targetPath = absolutePath + File.separator + overriddenNoteId + File.separator + attachmentName + "_thumb.png"
                        if (isInsideFilesDir(MyApplication.appContext, oldPath) &&
                            isInsideFilesDir(MyApplication.appContext, targetPath)
                        ) {
                            // Copying and then deleting the source turns this into a move.
                            // Afterwards the thumbnail lives only under the new piece id, which is
                            // where saveRichNotes looks for it.
                            FileCopyUtils.copyFile(oldPath, targetPath)
                            val oldFile = File(oldPath)
                            if (oldFile.exists() && oldFile.isFile) {
                                oldFile.delete()
                            }
                        }
                    }
                }
                NoteLoggers.redNoteMigrationLogger.log(Log.INFO, TAG, "convertOldNoteAttachment add ${attachment.attachmentId},isSplitNote=${isSplitNote}")
            }
        }
    }

    /**
     * Rewrites this note's richContent against the image files in filesDir, then builds a RichNote
     * from it. It returns null when both content and title are blank. The id is overriddenNoteId
     * when given, otherwise itemId (the !! throws if that is null). A status outside 0 to 3 throws
     * from error().
     */
    @JvmStatic
    fun OldNoteInfo.buildRichNote(overriddenNoteId: String?): RichNote? {
        val splitNote = overriddenNoteId != null && !TextUtils.equals(overriddenNoteId, this.itemId)
        // Blank content skips the rewrite and keeps its current value.
        this.richContent?.takeIf { text -> text.isNotBlank() }?.let { text ->
            var content = text
            // 直接用正则表达式从内容中读取图片文件名称，然后判断是否存在
            val pattern: Pattern = Pattern.compile("")
            val matcher: Matcher = pattern.matcher(content)
            // Only the first match is examined. The loop runs from group 0, the whole match, up to
            // groupCount() - 1.
            if (matcher.find()) {
                for (groupIndex in 0 until matcher.groupCount()) {
                    val fileName = matcher.group(groupIndex)
                    if (!fileName.isNullOrBlank()) {
                        val filePath = MyApplication.appContext.filesDir.absolutePath + File.separator + fileName
                        val file = File(filePath)
                        // An image counts as present only if its file exists directly in filesDir
                        // and is not empty.
                        val result = file.exists() && file.length() > 0L
                        NoteLoggers.redNoteMigrationLogger.log(Log.INFO, TAG, "checkIfHasAttachmentFile ${file.absolutePath}, result = $result")
                        if (result) {
                            // 内容中还没有该图片的占位符时才替换
                            if (!content.contains("" + fileName + "")) {
                                content = content.replace(fileName, "" + fileName + "")
                            }
                            // If no attachment already has this file name as its itemId, the array
                            // is grown by one slot. The new slot is filled with an info whose
                            // itemId and attachmentName are both the file name, so
                            // convertAttachments will later pick it up.
                            var existAttachment = false
                            // 看一下是否已经被记录在附件列表中
                            for (j in this.noteAttachments.indices) {
                                val attachmentInfo = this.noteAttachments[j]
                                val itemId = attachmentInfo?.itemId ?: " "
                                if (fileName == itemId) {
                                    existAttachment = true
                                }
                            }
                            if (!existAttachment) {
                                val attachmentInfo = OldNoteAttachmentInfo()
                                attachmentInfo.itemId = fileName
                                attachmentInfo.attachmentName = fileName
                                this.noteAttachments = this.noteAttachments.copyOf(this.noteAttachments.size + 1)
                                // 将新的 AttachmentInfo 添加到数组的末尾
                                this.noteAttachments[this.noteAttachments.size - 1] = attachmentInfo
                            }
                            // For a note that is not split, the image is copied from
                            // filesDir/<fileName> to filesDir/<itemId>/<fileName>_thumb.png. mkdir
                            // creates only that single folder level. Split pieces skip this step,
                            // because convertAttachments moves the thumbnail into the new id's
                            // folder instead.
                            if (!splitNote) {
                                val oldNoteId = this.itemId
                                val directoryFilePath = MyApplication.appContext.filesDir.toString() + File.separator + oldNoteId
                                val oldPath = MyApplication.appContext.filesDir.absolutePath + File.separator + fileName
                                val targetPath = MyApplication.appContext.filesDir.absolutePath + File.separator + oldNoteId +
                                        File.separator + fileName + "_thumb.png"
                                if (isInsideFilesDir(MyApplication.appContext, directoryFilePath) &&
                                    isInsideFilesDir(MyApplication.appContext, oldPath) &&
                                    isInsideFilesDir(MyApplication.appContext, targetPath)
                                ) {
                                    val folder = File(directoryFilePath)
                                    if (!folder.exists()) {
                                        folder.mkdir()
                                    }
                                    FileCopyUtils.copyFile(oldPath, targetPath)
                                }
                            }
                        } else {
                            // References to missing or empty image files are stripped out of the
                            // content.
                            content = content.replace(fileName, "")
                        }
                    }
                }
            }
            // Writes the rewritten text back onto the OldNoteInfo. getPlainText, the blank check
            // below and convertAttachments all read this updated value.
            this.richContent = content
        }
        // 内容为空，则不转换
        if (this.richContent.isNullOrBlank() && this.title.isNullOrBlank()) {
            return null
        }
        // 拆分的笔记使用传入的id，否则使用原来的id
        val id = overriddenNoteId ?: this.itemId!!
        return RichNote(
            id,
            this.globalId,
            // 纯文本内容
            getPlainText(this),
            // 富文本内容
            convertRichNoteContent(this.richContent ?: ""),
            "",
            "",
            // 创建时间
            this.modified,
            // 修改时间
            this.created,
            // 最后一次有效修改时间
            this.modified,
            // 置顶时间
            if (this.top == 1) this.setTopTime else 0L,
            // 删除时间
            0L,
            // 提醒时间
            this.remindTime,
            // 笔记类型
            when (this.status) {
                // The old status is mapped to the new note type: 0 becomes 1, 1 becomes 0, and
                // both 2 and 3 become 2. The boolean argument that follows is true only for status
                // 3.
                0 -> {
                    1
                }
                1 -> {
                    0
                }
                2, 3 -> {
                    2
                }
                else -> {
                    error("Unexpected value: ${this.status}")
                }
            },
            this.status == 3,
            // 颜色标识
            "color_skin_white",
            if (this.hasEditTitle == 1 && this.title != null) this.title!! else "",
            if (this.hasEditTitle == 1 && this.title != null) "<div>${this.title}</div>" else "",
            0L,
            0L,
            null,
            null,
            0
        )
    }

    // 依次去掉内容中的各类标记，得到纯文本
    private fun getPlainText(info: OldNoteInfo): String {
        // Removes the three ListTagHelper list patterns and then EMPTY_PATTERN, in that order. It
        // returns "" as soon as the text becomes blank after any step, and otherwise returns the
        // trimmed remainder. Calling find before replaceAll skips the rewrite when nothing
        // matches.
        var text = info.richContent
        if (text.isNullOrBlank()) {
            return ""
        }
        val firstMatcher = ListTagHelper.PLACEHOLDER_1_PATTERN.matcher(text)
        if (firstMatcher.find()) {
            text = firstMatcher.replaceAll("")
        }
        if (text.isNullOrBlank()) {
            return ""
        }
        val secondMatcher = ListTagHelper.PLACEHOLDER_2_PATTERN.matcher(text)
        if (secondMatcher.find()) {
            text = secondMatcher.replaceAll("")
        }
        if (text.isNullOrBlank()) {
            return ""
        }
        val thirdMatcher = ListTagHelper.PLACEHOLDER_3_PATTERN.matcher(text)
        if (thirdMatcher.find()) {
            text = thirdMatcher.replaceAll("")
        }
        if (text.isNullOrBlank()) {
            return ""
        }
        val fourthMatcher = ListTagHelper.EMPTY_PATTERN.matcher(text)
        if (fourthMatcher.find()) {
            text = fourthMatcher.replaceAll("")
        }
        if (text.isNullOrBlank()) {
            return ""
        }
        return text.trim()
    }

    // 将旧笔记内容转换为富文本 html
    private fun convertRichNoteContent(text: String): String {
        NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, "Transformer", "convertRichNoteContent RichContent =$text")
        val builder = StringBuilder()
        for (char in text) {
            if (char == '\n') {
                builder.append(char)
            } else if (char >= '\u0000' && char < ' ') {
                builder.append("&#")
                builder.append(char.code)
                builder.append(";")
            } else if (char == '<') {
                builder.append("")
            } else if (char == '>') {
                builder.append("")
            } else if (char == '&') {
                builder.append("")
            } else if (char == '\u007f') {
                builder.append("&#")
                builder.append(char.code)
                builder.append(";")
            } else if (char != '\u200b' && char != '\u200c') {
                builder.append(char)
            }
        }
        val textBuilder = StringBuilder(builder)
        val imageIds = ArrayList<String>()
        val imageMatcher = Pattern.compile("").matcher(text)
        while (imageMatcher.find()) {
            imageIds.add(imageMatcher.group(1))
        }
        // For each image id found in the raw text, the first "&#4;id&#5;" in builder is replaced
        // by <img src="id">. If the id has no such marker, builder is left unchanged.
        for (imageId in imageIds) {
            val mark = "&#4;" + imageId + "&#5;"
            val textIndex = textBuilder.indexOf(mark)
            if (textIndex != -1) {
                textBuilder.delete(textIndex, mark.length + textIndex)
            }
            val index = builder.indexOf(mark)
            if (index != -1) {
                builder.replace(index, mark.length + index, "<img src=\"" + imageId + "\">")
            }
        }
        var markIndex = textBuilder.indexOf("&#3;")
        while (markIndex != -1) {
            textBuilder.deleteCharAt(markIndex)
            markIndex = textBuilder.indexOf("&#3;", markIndex)
        }
        markIndex = textBuilder.indexOf("&#2;")
        while (markIndex != -1) {
            textBuilder.deleteCharAt(markIndex)
            markIndex = textBuilder.indexOf("&#2;", markIndex)
        }
        // 记录所有标签的位置，标签前后各自闭合、开启一个 div
        val tagRanges = ArrayList<ImageRange>()
        // Records every <...> span in builder. require throws IllegalArgumentException if a '<'
        // has no later '>'.
        var tagStart = builder.indexOf('<')
        while (tagStart != -1) {
            val tagEnd = builder.indexOf('>', tagStart)
            require(tagEnd != -1)
            val nextStart = tagEnd + 1
            tagRanges.add(ImageRange(builder.substring(tagStart, nextStart), tagStart, nextStart))
            tagStart = builder.indexOf('<', nextStart)
        }
        // Edits are applied from the last tag back to the first, and within a tag the end is
        // handled before the start, so each insert leaves the recorded offsets of earlier tags
        // valid. For example, ab<img src="x">c becomes <div>ab</div><img src="x"><div>c</div>.
        tagRanges.reverse()
        builder.append("</div>")
        for (range in tagRanges) {
            builder.insert(range.end, "<div>")
            builder.insert(range.start, "</div>")
        }
        builder.insert(0, "<div>")
        val checkRanges = ArrayList<CheckRange>()
        // Check-list ranges are collected in two passes, one with false and one with true, into
        // the same list. They are then sorted by start.
        ListTagHelper.parseCheckItems(builder, false, checkRanges)
        ListTagHelper.parseCheckItems(builder, true, checkRanges)
        if (checkRanges.size > 0) {
            if (checkRanges.size > 1) {
                checkRanges.sortWith(CheckRangeStartComparator())
            }
            // 相邻的区间合并处理
            val sameGroup = ArrayList<CheckRange>()
            // replaceCheckRanges is called each time the next range does not begin where the last
            // collected one ended, and once more after the loop.
            for (range in checkRanges) {
                if (sameGroup.size > 0 && sameGroup.last().end != range.start) {
                    ListTagHelper.replaceCheckRanges(builder, sameGroup)
                }
                sameGroup.add(range)
            }
            if (sameGroup.size > 0) {
                ListTagHelper.replaceCheckRanges(builder, sameGroup)
            }
        }
        val itemRanges = ArrayList<ItemRange>()
        // Each &#1; marker opens a list item that ends at the nearer of the next newline or the
        // next '<'. When only one of the two exists, max picks it, because the other is -1.
        var itemIndex = builder.indexOf("&#1;")
        while (itemIndex != -1) {
            val lineEnd = builder.indexOf('\n', itemIndex)
            val tagIndex = builder.indexOf('<', itemIndex)
            var itemEnd = if (lineEnd != -1 && tagIndex != -1) {
                Math.min(lineEnd, tagIndex)
            } else {
                Math.max(lineEnd, tagIndex)
            }
            // An item that ends at a newline has itemEnd moved past that newline, so the range
            // swallows it and the newline is removed from the item text. The offset +4 skips the
            // four characters of "&#1;".
            if (builder[itemEnd] == '\n') {
                itemEnd++
                val item = "" + builder.substring(itemIndex + 4, itemEnd).replace("\n", "") + ""
                itemRanges.add(ItemRange(item, itemIndex, itemEnd))
            } else {
                val item = "" + builder.substring(itemIndex + 4, itemEnd) + ""
                itemRanges.add(ItemRange(item, itemIndex, itemEnd))
            }
            // The search resumes at itemEnd, so each marker is read once and ranges never overlap.
            itemIndex = builder.indexOf("&#1;", itemEnd)
        }
        if (itemRanges.size > 0) {
            if (itemRanges.size > 1) {
                itemRanges.sortWith(ItemRangeStartComparator())
            }
            val sameGroup = ArrayList<ItemRange>()
            // Item ranges are grouped and passed to replaceItemRanges in the same way as the
            // check-list ranges above.
            for (range in itemRanges) {
                if (sameGroup.size > 0 && sameGroup.last().end != range.start) {
                    ListTagHelper.replaceItemRanges(builder, sameGroup)
                }
                sameGroup.add(range)
            }
            if (sameGroup.size > 0) {
                ListTagHelper.replaceItemRanges(builder, sameGroup)
            }
        }
        // Remaining newlines are removed, and a <br> directly before a closing div is dropped.
        val result = builder.toString()
            .replace("\n", "")
            .replace("", "")
            .replace("<br></div>", "</div>")
        NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, "Transformer", "convertRichNoteContent result =$result")
        return result
    }

    /**
     * 长文本 分割成多条笔记
     * 大于30000个字即需要分割，最多分割3次
     * @param oldNoteInfo OldNoteInfo
     * @param boolean 是否检查附件缩略图文件是否存在
     */
    @JvmStatic
    fun convertToRichNotes(oldNoteInfo: OldNoteInfo, boolean: Boolean): ArrayList<RichNoteWithAttachments>? {
        // When both content and title are blank, the method returns null. When only a title
        // exists, it returns a single note with a null attachment list.
        if (oldNoteInfo.richContent.isNullOrBlank() && oldNoteInfo.title.isNullOrBlank()) {
            return null
        }
        val richNoteList = ArrayList<RichNoteWithAttachments>()
        if (oldNoteInfo.richContent.isNullOrBlank() && !oldNoteInfo.title.isNullOrBlank()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "convertOldNoteToRichNote just has title")
            val note = oldNoteInfo.buildRichNote(null)
            if (note != null) {
                richNoteList.add(RichNoteWithAttachments(note, null))
            }
            return richNoteList
        }
        val oldNoteContent = oldNoteInfo.richContent!!
        val attachmentsList = ArrayList<String>()
        // 直接用正则表达式从内容中读取图片占位内容
        val pattern: Pattern = Pattern.compile("")
        val matcher: Matcher = pattern.matcher(oldNoteContent)
        while (matcher.find()) {
            val matchStr = matcher.group()
            attachmentsList.add(matchStr)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "attachments:$attachmentsList")
        // Each index is the first occurrence of its matched text. Repeated identical matches
        // therefore share the same index.
        val indexes: Array<Int?> = kotlin.arrayOfNulls(attachmentsList.size)
        for (attachmentIndex in attachmentsList.indices) {
            indexes[attachmentIndex] = oldNoteContent.indexOf(attachmentsList[attachmentIndex])
        }
        // 安全数字值，用来指定分割文本的大小，超过这个数字将分割文本
        val safeNumber = 30000
        // 剩余可分割的次数，最多为3次
        var m = 3
        val length = oldNoteContent.length
        // 用于存储分割后的文本的ArrayList
        val strList: ArrayList<String> = ArrayList<String>()
        // 下一个开始分割的位置
        var nextStart = 0
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "indexes.size:" + indexes.size)
        // 遍历原始文本中的每个字符
        for (i in 0 until length) {
            // 检查当前字符是否在(safeNumber - 1)的倍数位置，且还可以分割
            if (i > 0 && i % (safeNumber - 1) == 0 && m > 0) {
                var isPicture = false
                for (j in indexes.indices) {
                    // 检查当前位置是否落在图片占位内容中，是则在图片之前分割
                    if (i > indexes[j]!! && (i - indexes[j]!!) < 36) {
                        val result: String = oldNoteContent.substring(nextStart, indexes[j]!!)
                        strList.add(result)
                        nextStart = indexes[j]!!
                        isPicture = true
                        break
                    }
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isPicture:${isPicture}")
                // 不在图片中，直接在当前位置分割
                if (!isPicture) {
                    val result: String = oldNoteContent.substring(nextStart, i + 1)
                    strList.add(result)
                    nextStart = i + 1
                }
                // 分割次数减1
                m--
            }
        }
        // 处理原始文本末尾剩余的部分
        if (oldNoteContent.length > nextStart) {
            strList.add(oldNoteContent.substring(nextStart))
        }
        if (strList.size == 0) {
            val attachmentsList = ArrayList<Attachment>()
            val note = oldNoteInfo.buildRichNote(null)
            convertAttachments(oldNoteInfo, attachmentsList, boolean, null)
            if (note != null) {
                richNoteList.add(RichNoteWithAttachments(note, attachmentsList))
            }
        } else {
            // 将分割后的文本转换为RichNote并添加到列表中
            for (i in strList.indices) {
                // The first piece keeps itemId and the original title. Piece i > 0 gets a random
                // UUID and the title plus i, for example "Trip" becomes "Trip1". The title is
                // restored after each piece, but richContent is left as the last piece.
                val oldTitle = oldNoteInfo.title
                val oldId = if (i != 0) UUID.randomUUID().toString() else oldNoteInfo.itemId
                if (i != 0) oldNoteInfo.title = oldTitle + i
                oldNoteInfo.richContent = strList[i]
                val attachmentsList = ArrayList<Attachment>()
                // buildRichNote must run before convertAttachments, because it rewrites
                // richContent and may append attachment infos that convertAttachments then reads.
                val note = oldNoteInfo.buildRichNote(oldId)
                convertAttachments(oldNoteInfo, attachmentsList, boolean, oldId)
                val richNoteWithAttachments = note?.let { return@let RichNoteWithAttachments(it, attachmentsList) }
                // When buildRichNote returns null for a piece, the !! throws. saveRichNotes
                // catches that and logs it, and the whole old note is skipped.
                richNoteList.add(richNoteWithAttachments!!)
                oldNoteInfo.title = oldTitle
            }
        }
        return richNoteList
    }

    @JvmStatic
    fun copyAttachmentThumbnails(context: Context, oldNoteInfoList: ArrayList<OldNoteInfo>) {
        for (oldNoteInfo in oldNoteInfoList) {
            val oldNoteId = oldNoteInfo.itemId
            if (!oldNoteInfo.noteAttachments.isEmpty()) {
                oldNoteInfo.noteAttachments.forEach {
                    createNoteDir(context, oldNoteId)
                    val oldPath = context.filesDir.absolutePath + File.separator + (it!!.attachmentName ?: " ")
                    val targetPath = context.filesDir.absolutePath + File.separator + oldNoteId + File.separator +
                            (it.attachmentName ?: " ") + "_thumb.png"
                    if (isInsideFilesDir(context, oldPath) && isInsideFilesDir(context, targetPath)) {
                        FileCopyUtils.copyFile(oldPath, targetPath)
                    }
                }
            }
        }
    }

    /**
     * Converts every old note, corrects attachment sizes from the thumbnails, and compares each
     * result with notes queued earlier in this call or already stored. Matches are then collected
     * for update and everything else for insert. A conversion exception skips only that old note.
     * Progress is reported after each old note as (i + 1, total), even when that note produced
     * nothing.
     */
    @JvmStatic
    fun saveRichNotes(
        context: Context,
        oldNoteInfoList: ArrayList<OldNoteInfo>,
        progressCallback: MigrateCallback?
    ) {
        val finalRichNotes = ArrayList<RichNoteWithAttachments>()
        val existRichNotes = ArrayList<RichNoteWithAttachments>()
        for (i in oldNoteInfoList.indices) {
            //将旧笔记转换成新笔记
            var richNoteWithAttachments: MutableList<RichNoteWithAttachments>? = null
            try {
                richNoteWithAttachments = convertToRichNotes(oldNoteInfoList[i], true)
            } catch (e: Exception) {
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "convertOldNoteToRichNote error.", e)
            }
            if (richNoteWithAttachments != null) {
                richNoteWithAttachments.forEach { noteWithAttachment ->
                    //根据缩略图重新读取图片大小
                    val attachments = noteWithAttachment.attachments
                    if (attachments != null) {
                        if (attachments.isNotEmpty()) {
                            for (index in attachments.indices) {
                                val attachment = attachments[index]
                                val noteId = noteWithAttachment.richNote.localId
                                val attachmentId = attachment.attachmentId
                                val path = context.filesDir.absolutePath + File.separator + noteId +
                                        File.separator + attachmentId + "_thumb.png"
                                // decodeFile returns null for a missing or unreadable file, and in
                                // that case the earlier picture size stays.
                                val decodeFile = BitmapFactory.decodeFile(path)
                                decodeFile?.let {
                                    attachment.picture = Picture(it.width, it.height)
                                }
                            }
                        }
                    }
                    // A note whose localId is already queued in this call is passed through
                    // RichNoteRepository.reNewRichNote before being queued. The database is
                    // queried only when no such queued note exists.
                    val existRichNoteWithAttachment = finalRichNotes.find {
                        return@find it.richNote.localId == noteWithAttachment.richNote.localId
                    }
                    val savedRichNoteWithAttachment = if (existRichNoteWithAttachment == null) {
                        RichNoteRepository.getRichNoteWithAttachments(noteWithAttachment.richNote.localId)
                    } else {
                        null
                    }
                    if (existRichNoteWithAttachment != null) {
                        finalRichNotes.add(RichNoteRepository.reNewRichNote(noteWithAttachment, false))
                    } else if (savedRichNoteWithAttachment != null) {
                        // Comparing hash codes first gives a quick mismatch; TextUtils.equals then
                        // confirms an actual match, and two null titles count as equal.
                        val isTitleEqual = noteWithAttachment.richNote.rawTitle.hashCode() ==
                                savedRichNoteWithAttachment.richNote.rawTitle.hashCode() &&
                                TextUtils.equals(noteWithAttachment.richNote.rawTitle, savedRichNoteWithAttachment.richNote.rawTitle)
                        val isTextEqual = noteWithAttachment.richNote.rawText.hashCode() ==
                                savedRichNoteWithAttachment.richNote.rawText.hashCode() &&
                                TextUtils.equals(noteWithAttachment.richNote.rawText, savedRichNoteWithAttachment.richNote.rawText)
                        // Alarm times count as equal when they are identical or when both are zero
                        // or negative.
                        val isTimeEqual = ((noteWithAttachment.richNote.alarmTime <= 0L
                                && savedRichNoteWithAttachment.richNote.alarmTime <= 0L
                                ) ||
                                noteWithAttachment.richNote.alarmTime ==
                                savedRichNoteWithAttachment.richNote.alarmTime)
                        val isFolderGuidEqual =
                            noteWithAttachment.richNote.folderGuid == savedRichNoteWithAttachment.richNote.folderGuid
                        //标题、内容、提醒时间和文件夹都相同于一个已存在的笔记，视为同一条笔记，直接跳过
                        if (isTitleEqual && isTextEqual && isTimeEqual && isFolderGuidEqual) {
                            // 已存在，无需保存
                        } else {
                            // When only the text differs, the trailing </div> is removed before
                            // testing containment. For example, stored "<div>a</div>" becomes
                            // "<div>a", which is contained in the new "<div>a</div><div>b</div>",
                            // so the stored note takes the new text. If the stored text contains
                            // the new text, nothing is done.
                            if (isTitleEqual && isTimeEqual && isFolderGuidEqual) {
                                //内容与已存在笔记不同但包含已存在内容，使用新内容更新已存在笔记
                                if (noteWithAttachment.richNote.rawText.contains(
                                        savedRichNoteWithAttachment.richNote.rawText.removeSuffix("</div>")
                                    )
                                ) {
                                    savedRichNoteWithAttachment.richNote.rawText = noteWithAttachment.richNote.rawText
                                    existRichNotes.add(savedRichNoteWithAttachment)
                                } else if (!savedRichNoteWithAttachment.richNote.rawText.contains(
                                        noteWithAttachment.richNote.rawText.removeSuffix("</div>")
                                    )
                                ) {
                                    //已存在笔记内容不包含待还原笔记内容，作为新笔记保存
                                    finalRichNotes.add(RichNoteRepository.reNewRichNote(noteWithAttachment, false))
                                }
                            } else {
                                finalRichNotes.add(RichNoteRepository.reNewRichNote(noteWithAttachment, false))
                            }
                        }
                    } else {
                        //表里不存在，需要保存
                        finalRichNotes.add(noteWithAttachment)
                    }
                }
            }
            progressCallback?.publishProgress(i + 1, oldNoteInfoList.size)
        }
        // Updates are written before inserts, and each batch is written only when it is non-empty.
        if (existRichNotes.isNotEmpty()) {
            RichNoteRepository.updateList(existRichNotes)
        }
        if (finalRichNotes.isNotEmpty()) {
            RichNoteRepository.insertList(finalRichNotes)
        }
    }

    @JvmStatic
    fun createNoteDir(context: Context, localId: String?) {
        val oldNoteId = localId
        val directoryFilePath = context.filesDir.absolutePath + File.separator + oldNoteId
        if (!isInsideFilesDir(context, directoryFilePath)) {
            return
        }
        val directory = File(directoryFilePath)
        if (!directory.exists()) {
            directory.mkdir()
        }
    }

    /**
     * Both paths are canonicalized, which resolves ".." segments and symbolic links. Kotlin's
     * File.startsWith then compares whole path components, so filesDir itself counts as inside
     * while a sibling such as files2 does not. An IOException during resolution yields false.
     */
    private fun isInsideFilesDir(context: Context, path: String): Boolean {
        return try {
            val baseDir = context.filesDir.canonicalFile
            File(path).canonicalFile.startsWith(baseDir)
        } catch (e: IOException) {
            NoteLoggers.redNoteMigrationLogger.error(TAG, "isInsideFilesDir -> ${e.message}")
            false
        }
    }
}
