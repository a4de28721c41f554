/*
 * Converts a note from the older note tables into a RichNote with its attachments, either one guid
 * at a time or for every note that has no rich-note row yet. Each conversion reads the Note row
 * and its NotesAttribute rows and uses the type-2 attribute's text. transformerRawText turns that
 * text into two strings: a plain text with image markers and box or item characters removed, and
 * an HTML text. The HTML pass escapes the text, swaps image markers for img tags, wraps the
 * remaining text in div blocks, and then turns box and item lines into li elements grouped in ul
 * lists.
 */
package com.nearme.note.model

import android.text.TextUtils
import android.util.Log
import com.nearme.note.activity.edit.NoteEntityUtils
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.entities.Note
import com.nearme.note.db.entities.NotesAttribute
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RichNoteTransformer {

    const val TAG = "RichNoteTransformer"
    private const val DIV_TAG_START = "<div>"
    private const val DIV_TAG_END = "</div>"

    /**
     * The three DAOs are taken from AppDatabase.getInstance() once, when this object is first
     * accessed, and are shared by every call.
     */
    private val noteDao = AppDatabase.getInstance().noteDao()
    private val noteAttributeDao = AppDatabase.getInstance().noteAttributeDao()
    private val richNoteDao = AppDatabase.getInstance().richNoteDao()

    /**
     * Runs the blocking conversion on the IO dispatcher; the result is stored through
     * RichNoteRepository and nothing is returned.
     */
    suspend fun transform(guid: String) = withContext(Dispatchers.IO) {
        transformInternal(guid)
    }

    /**
     * Does nothing when no note has this guid or when the note has no type-2 attribute; otherwise
     * it inserts the converted note.
     */
    fun transformInternal(guid: String) {
        val note = noteDao.findByGuid(guid) ?: return

        val list = noteAttributeDao.findByNoteGuid(note.guid)
        val transformerRichNote = transformRichNote(note, list.toMutableList())
        transformerRichNote?.let {
            RichNoteRepository.insert(it)
        }
    }

    suspend fun batchTransformSuspend() = withContext(Dispatchers.IO) {
        batchTransForm()
    }

    @JvmStatic
    fun batchTransForm() {
        val richNotes = ArrayList<RichNoteWithAttachments>()
        val notes = noteDao.findNotesByUnMarkDelete()
        val noteFromOldDbIds = notes.map { it.guid }
        val noteFromNewDbIds = richNoteDao.getAllRichNotes().map { it.localId }
        // A note needs migration when its guid is not already the localId of some rich note, so
        // calling this twice does not convert the same note again.
        val neeMigrationIds = noteFromOldDbIds.filter { !noteFromNewDbIds.contains(it) }
        val waitToMigrateNote = notes.filter { neeMigrationIds.contains(it.guid) }
        for (note in waitToMigrateNote) {
            val noteAttributes = noteAttributeDao.findByNoteGuid(note.guid)
            val transformerRichNote = transformRichNote(note, noteAttributes.toMutableList())
            transformerRichNote?.let {
                richNotes.add(it)
            }
        }
        // All converted notes go to RichNoteRepository in a single insertList call; notes with no
        // type-2 attribute are skipped and add nothing.
        RichNoteRepository.insertList(richNotes)
    }

    /**
     * Same conversion as transformInternal, but the result is returned to the caller and nothing
     * is stored.
     */
    fun getRichNoteFromTransform(guid: String): RichNoteWithAttachments? {
        val note = noteDao.findByGuid(guid)
        if (note == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "getRichNoteFromTransform note is null")
            return null
        }
        val attributes = noteAttributeDao.findByNoteGuid(note.guid)
        return transformRichNote(note, attributes.toMutableList())
    }

    private fun transformRichNote(
        note: Note,
        attributes: MutableList<NotesAttribute>
    ): RichNoteWithAttachments? {
        // the attribute of type 2 holds the note text
        val textAttribute = attributes.firstOrNull { it.type == 2 } ?: return null
        // The text attribute is removed from the caller's list, so every attribute left after this
        // line is treated as an image, both for the img markers and for the attachments.
        attributes.remove(textAttribute)
        // The first array element is the plain text and the second is the HTML text, which is the
        // order in which transformerRawText returns them.
        val (text, rawText) = transformerRawText(note.extra?.title, textAttribute.filename, attributes)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteTransformer input", textAttribute.filename)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteTransformer output text", text)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteTransformer output rawText", rawText)
        // Skin precedence is extra.skinId, then noteSkin, then "color_skin_white" when both are
        // empty.
        val skinId = if (!TextUtils.isEmpty(note.extra?.skinId)) {
            note.extra?.skinId!!
        } else if (!TextUtils.isEmpty(note.noteSkin)) {
            note.noteSkin.toString()
        } else {
            "color_skin_white"
        }

        // The plain title is kept in title, and rawTitle gets the same text wrapped in a div only
        // when it is non-empty, so an empty title stays "".
        var title: String? = note.extra?.title ?: ""
        if (title!!.isNotEmpty()) {
            title = "<div>$title</div>"
        }
        // Null dates become 0; deleted is true only when note.deleted equals 1; every converted
        // note starts in STATE_NEW.
        val richNote = RichNote(
            localId = note.guid,
            title = note.extra?.title ?: "",
            text = text,
            rawText = rawText,
            folderGuid = note.noteFolderGuid,
            createTime = note.created?.time ?: 0,
            updateTime = note.updated?.time ?: 0,
            topTime = note.topped?.time ?: 0,
            recycleTime = note.recycledTime?.time ?: 0,
            alarmTime = note.alarmTime?.time ?: 0,
            state = RichNote.STATE_NEW,
            deleted = note.deleted == "1".toInt(),
            skinId = skinId,
            rawTitle = title,
        )

        // globalId is left at RichNote's default unless the old note has a non-empty one.
        if (!TextUtils.isEmpty(note.globalId)) {
            richNote.globalId = note.globalId
        }

        // Each remaining attribute becomes one Attachment keyed by its filename, with the picture
        // size copied from the attribute.
        val attachments = attributes.map {
            Attachment(
                attachmentId = it.filename,
                richNoteId = it.noteGuid,
                md5 = it.attachmentMd5,
                url = it.attachmentSyncUrl,
                picture = Picture(
                    width = it.width,
                    height = it.height,
                )
            )
        }
        return RichNoteWithAttachments(
            richNote = richNote,
            attachments = attachments,
        )
    }

    /**
     * Returns [plain text, HTML text]. The HTML steps must run in this order: escaping, img tags,
     * div wrapping, check lists, item lists, and then "<br>". Each later step finds its ranges by
     * searching for '<' in markup added by an earlier step.
     */
    fun transformerRawText(
        title: String?,
        text: String,
        imageAttributes: List<NotesAttribute>,
    ): Array<String> {
        val result = StringBuilder()
        for (index in 0 until text.length) {
            val char = text[index]
            when {
                char == '\n' -> result.append(char) // keep the original '\n' char
                // Control characters other than '\n' become numeric entities, e.g. a tab (code 9)
                // becomes "&#9;"; '\n' is matched first and kept so it can become "<br>" at the
                // end.
                char.code in 0..31 -> result.append("&#").append(char.code).append(";") // less than space, escaping is required
                char == '<' -> result.append("&lt;") // less
                char == '>' -> result.append("&gt;") // greater
                // Escaping '&' here, before any tags are added, means the "&#" and "&lt;" entities
                // written by this loop and the later "<img>", "<div>", "<li>" and "<ul>" markup
                // are never escaped a second time.
                char == '&' -> result.append("&amp;") // and
                char.code == 127 -> result.append("&#").append(char.code).append(";") // 0x7F escaping is required
                char == '\u200B' -> Unit // remove ZERO WIDTH SPACE
                char == '\u200C' -> Unit // remove NO-WIDTH NON-JOINER
                else -> result.append(char)
            }
        }

        // plain text without image markers and list symbols
        val contentWithoutImages = StringBuilder(text)
        // For each image attribute, only the first occurrence of its marker is removed from the
        // plain text and replaced in the HTML text. Example: the marker for "a.jpg" becomes <img
        // src="a.jpg">.
        for (imageAttribute in imageAttributes) {
            val iamgeName = "__END_OF_PART__${imageAttribute.filename}__END_OF_PART__"
            val startIndex = contentWithoutImages.indexOf(iamgeName)
            if (startIndex != -1) {
                contentWithoutImages.delete(startIndex, startIndex + iamgeName.length)
            }
            val orgStartIndex = result.indexOf(iamgeName)
            if (orgStartIndex != -1) {
                result.replace(orgStartIndex, orgStartIndex + iamgeName.length, "<img src=\"${imageAttribute.filename}\">")
            }
        }

        // The plain text comes from the unescaped original, so it never holds entities; the
        // helpers delete box characters and three-character item markers from it.
        val noCheckBox = removeCheckBoxChar(contentWithoutImages)
        val outText = removeRedNoteCheckboxChar(StringBuilder(noCheckBox))
        val noItem = removeRedNoteItemChar(StringBuilder(outText))
        var finalText: String
        if (NoteEntityUtils.isNullOrEmpty(noItem)) {
            finalText = ""
        } else {
            finalText = noItem
        }

        //raw text add div label
        val imageRangeList = calculationImageRange(result)
        // Example: "ab<img src="x">cd" has one tag spanning 2..15 and becomes "<div>ab</div><img
        // src="x"><div>cd</div>". The closing div appended at the end also guarantees that a '<'
        // follows every body character, which the range scans below rely on.
        addDivTag(result, imageRangeList)
        val checkRangeList = mutableListOf<CheckRange>()
        // All four scans read the same unmodified buffer and add to one list, so every range index
        // refers to the same text.
        calculationCheckRange(result, false, checkRangeList)
        calculationCheckRange(result, true, checkRangeList)
        calculationRedNoteCheckRange(result, false, checkRangeList)
        calculationRedNoteCheckRange(result, true, checkRangeList)
        // Sorting by descending start lets later ranges be replaced first, so the indices of
        // earlier ranges stay valid.
        if (checkRangeList.size > 0) {
            if (checkRangeList.size > 1) {
                checkRangeList.sortByDescending { it.start }
            }
            calculationAndReplaceCheckRange(result, checkRangeList)
        }

        // Item ranges are computed only after the check-list markup is in place, so they are
        // scanned against the already rewritten buffer.
        handleRedNoteItem(result)
        var richText: String = result.toString()

        // Newlines that were not consumed inside li elements become line breaks here.
        richText = richText.replace("\n", "<br>")
        return arrayOf(finalText, richText)
    }

    /**
     * The ranges cover each '<'...'>' span, which at this point are the img tags written above.
     * require throws IllegalArgumentException if a '<' has no later '>'. The list is reversed so
     * that addDivTag inserts from the end backwards.
     */
    private fun calculationImageRange(sourceText: StringBuilder): MutableList<ImageRange> {
        var pos = 0
        val imageRangeList = mutableListOf<ImageRange>()

        var startPos = sourceText.indexOf('<', pos)
        while (startPos != -1) {
            val endPos = sourceText.indexOf('>', startPos)
            require(endPos != -1)

            pos = endPos + 1

            val text = sourceText.substring(startPos, pos)
            val itemRange = ImageRange(text, startPos, pos)
            imageRangeList.add(itemRange)

            startPos = sourceText.indexOf('<', pos)
        }
        imageRangeList.reverse()

        return imageRangeList
    }

    /**
     * Each tag gets "</div>" before it and "<div>" after it. Inserting at end before start, for
     * ranges in descending order, keeps the remaining indices correct.
     */
    private fun addDivTag(outRawText: StringBuilder, rangeList: MutableList<ImageRange>) {
        outRawText.append(DIV_TAG_END)
        for (itemRange in rangeList) {
            outRawText.insert(itemRange.end, DIV_TAG_START)
            outRawText.insert(itemRange.start, DIV_TAG_END)
        }
        outRawText.insert(0, DIV_TAG_START)
    }

    private fun removeRedNoteCheckboxChar(outText: StringBuilder): String {
        var pos = outText.indexOf("\u2611")
        while (pos != -1) {
            // After a deletion the next character slides into pos, so the search resumes at the
            // same index, which handles runs such as two box characters in a row.
            outText.deleteCharAt(pos)
            pos = outText.indexOf("\u2611", pos)
        }
        pos = outText.indexOf("\u2610")
        while (pos != -1) {
            outText.deleteCharAt(pos)
            pos = outText.indexOf("\u2610", pos)
        }

        return outText.toString()
    }

    private fun removeRedNoteItemChar(outText: StringBuilder): String {
        // Each match removes exactly three characters, the length of the marker.
        var checkBoxSpanPos = outText.indexOf("\u00a0\u2022\u00a0")
        while (checkBoxSpanPos != -1) {
            outText.replace(
                checkBoxSpanPos,
                checkBoxSpanPos + 3,
                ""
            )
            checkBoxSpanPos = outText.indexOf(
                "\u00a0\u2022\u00a0",
                checkBoxSpanPos
            )
        }

        return outText.toString()
    }

    private fun removeCheckBoxChar(outText: StringBuilder): String {
        // remove the checked box char
        var checkBoxSpanPos = outText.indexOf('\u25a0')
        // The checked box character is removed first, then the unchecked one, each scan restarting
        // at the deletion point.
        while (checkBoxSpanPos != -1) {
            outText.deleteCharAt(checkBoxSpanPos)
            checkBoxSpanPos = outText.indexOf(
                '\u25a0',
                checkBoxSpanPos
            )
        }
        checkBoxSpanPos = outText.indexOf('\u25a1')
        while (checkBoxSpanPos != -1) {
            outText.deleteCharAt(checkBoxSpanPos)
            checkBoxSpanPos = outText.indexOf(
                '\u25a1',
                checkBoxSpanPos
            )
        }
        return outText.toString()
    }

    private fun replaceRedNoteItemRangeList(
        source: StringBuilder,
        itemRangeList: MutableList<ItemRange>,
    ) {
        // The list holds one adjacent group in descending order, so index 0 is the last item in
        // the text and the last index is the first. A group of one gets both "<ul>" and "</ul>".
        // The list is cleared so the caller can reuse it for the next group.
        var listPos = 0
        for (itemRange in itemRangeList) {
            val results = "${if (listPos == itemRangeList.lastIndex) "<ul>" else ""}${itemRange.text}${if (listPos == 0) "</ul>" else ""}"
            source.replace(itemRange.start, itemRange.end, results)
            listPos++
        }
        itemRangeList.clear()
    }

    /**
     * 算出列表项的range
     */
    private fun calculationRedNoteItemRange(sourceText: StringBuilder, itemRangeList: MutableList<ItemRange>) {
        // An item runs from its marker to the nearer of the next newline or the next '<'. A
        // newline end is included and becomes "<br>" inside the li, while a '<' end stays outside
        // the range. The text starts at startPos + 3, so the marker itself is dropped.
        var startPos = sourceText.indexOf("\u00a0\u2022\u00a0")
        var endPos: Int
        while (startPos != -1) {
            val LFPos = sourceText.indexOf('\n', startPos)
            val RBPos = sourceText.indexOf('<', startPos)
            endPos = if (LFPos != -1 && RBPos != -1) {
                minOf(LFPos, RBPos)
            } else {
                maxOf(LFPos, RBPos)
            }
            if (sourceText[endPos] == '\n') {
                endPos += 1
                val text = sourceText.substring(startPos + 3, endPos)
                val replaceText = text.replace("\n", "<br>")
                val itemRange = ItemRange(
                    "<li>$replaceText</li>",
                    startPos,
                    endPos
                )
                itemRangeList.add(itemRange)
                startPos = sourceText.indexOf("\u00a0\u2022\u00a0", endPos)
            } else {
                val text = sourceText.substring(startPos + 3, endPos)
                val itemRange = ItemRange(
                    "<li>$text</li>",
                    startPos,
                    endPos
                )
                itemRangeList.add(itemRange)
                startPos = sourceText.indexOf("\u00a0\u2022\u00a0", endPos)
            }
        }
    }

    private fun calculationAndReplaceRedNoteItemRange(source: StringBuilder, itemRangeList: MutableList<ItemRange>) {
        val tmpList = mutableListOf<ItemRange>()
        for (index in itemRangeList.indices) {
            // In descending order, two items are adjacent when the previous item's start equals
            // this one's end. A gap closes the current group and replaces it before the next group
            // starts.
            if (tmpList.size > 0 && tmpList.last().start != itemRangeList[index].end) {
                replaceRedNoteItemRangeList(source, tmpList)
            }
            tmpList.add(itemRangeList[index])
        }

        if (tmpList.size > 0) {
            replaceRedNoteItemRangeList(source, tmpList)
        }
    }

    /**
     * Uses the same range, sort and group steps as the check lists, but produces li elements with
     * no class.
     */
    private fun handleRedNoteItem(result: java.lang.StringBuilder) {
        val itemRangeList = mutableListOf<ItemRange>()
        calculationRedNoteItemRange(result, itemRangeList)
        if (itemRangeList.size > 0) {
            if (itemRangeList.size > 1) {
                itemRangeList.sortByDescending { it.start }
            }
            calculationAndReplaceRedNoteItemRange(result, itemRangeList)
        }
    }

    private fun replaceCheckRangeList(
        source: StringBuilder,
        checkBoxRangeList: MutableList<CheckRange>,
    ) {
        var listPos = 0
        for (checkBoxRange in checkBoxRangeList) {
            val results = "${if (listPos == checkBoxRangeList.lastIndex) "<ul>" else ""}${checkBoxRange.text}${if (listPos == 0) "</ul>" else ""}"
            source.replace(checkBoxRange.start, checkBoxRange.end, results)
            listPos++
        }
        checkBoxRangeList.clear()
    }

    /**
     * 算出check的range
     */
    private fun calculationCheckRange(sourceText: StringBuilder, isCheck: Boolean, rangeList: MutableList<CheckRange>) {
        val checkBoxChar = if (isCheck) {
            '\u25a0'
        } else {
            '\u25a1'
        }
        var pos = sourceText.indexOf(checkBoxChar, 0)
        while (pos != -1) {
            val LFPos = sourceText.indexOf('\n', pos)
            val RBPos = sourceText.indexOf('<', pos)
            var LBPos: Int

            LBPos = if (LFPos != -1 && RBPos != -1) {
                minOf(LFPos, RBPos)
            } else {
                maxOf(LFPos, RBPos)
            }
            if (sourceText[LBPos] == '\n') {
                LBPos += 1
                val text = sourceText.substring(pos + 1, LBPos)
                val replaceText = text.replace("\n", "<br>")
                val checkRange = CheckRange(
                    "<li class=\"${if (isCheck) "checked" else "unchecked"}\">$replaceText</li>",
                    isCheck,
                    pos,
                    LBPos
                )
                rangeList.add(checkRange)
                pos = sourceText.indexOf(checkBoxChar, LBPos)
            } else {
                val text = sourceText.substring(pos + 1, LBPos)
                val checkRange = CheckRange(
                    "<li class=\"${if (isCheck) "checked" else "unchecked"}\">$text</li>",
                    isCheck,
                    pos,
                    LBPos
                )
                rangeList.add(checkRange)
                pos = sourceText.indexOf(checkBoxChar, LBPos)
            }
        }
    }

    private fun calculationRedNoteCheckRange(sourceText: StringBuilder, isCheck: Boolean, rangeList: MutableList<CheckRange>) {
        // Same scan as calculationCheckRange for the second pair of box characters, and both pairs
        // share one class naming, so all four kinds can end up in one ul.
        val checkBoxChar = if (isCheck) "\u2611" else "\u2610"
        var pos = sourceText.indexOf(checkBoxChar)
        while (pos != -1) {
            val LFPos = sourceText.indexOf('\n', pos)
            val RBPos = sourceText.indexOf('<', pos)
            var LBPos: Int

            LBPos = if(LFPos != -1 && RBPos != -1) {
                minOf(LFPos, RBPos)
            } else {
                maxOf(LFPos, RBPos)
            }
            if(sourceText[LBPos] == '\n') {
                LBPos += 1
                val text = sourceText.substring(pos + 1, LBPos)
                val replaceText = text.replace("\n", "<br>")
                val checkRange = CheckRange(
                    "<li class=\"${if(isCheck) "checked" else "unchecked"}\">${replaceText}</li>",
                    isCheck, pos, LBPos
                )
                rangeList.add(checkRange)
                pos = sourceText.indexOf(checkBoxChar, LBPos)
            } else {
                val text = sourceText.substring(pos + 1, LBPos)
                val checkRange = CheckRange(
                    "<li class=\"${if(isCheck) "checked" else "unchecked"}\">${text}</li>",
                    isCheck, pos, LBPos)
                rangeList.add(checkRange)
                pos = sourceText.indexOf(checkBoxChar, LBPos)
            }
        }
    }

    private fun calculationAndReplaceCheckRange(source: StringBuilder, checkBoxRangeList: MutableList<CheckRange>) {
        val tmpList = mutableListOf<CheckRange>()
        for (index in checkBoxRangeList.indices) {
            // Example, continuing the one above: ranges 10..15 and 5..10 are adjacent, so 10..15
            // becomes its li plus "</ul>" and 5..10 becomes "<ul>" plus its li, giving one list of
            // two items.
            if (tmpList.size > 0 && tmpList.last().start != checkBoxRangeList[index].end) {
                replaceCheckRangeList(source, tmpList)
            }
            tmpList.add(checkBoxRangeList[index])
        }

        if (tmpList.size > 0) {
            replaceCheckRangeList(source, tmpList)
        }
    }
}
