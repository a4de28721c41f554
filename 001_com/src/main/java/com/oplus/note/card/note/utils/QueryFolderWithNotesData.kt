/*
 * Builds the JSON for a folder card: it works out which notebook the card shows, stores that
 * choice for the card, and loads the folder with its rich and paint notes. It then describes the
 * folder and each note for display. Rich and paint notes are merged into one list of (item, type,
 * time) triples, with type 0 for a rich note and 1 for a paint note. That list is sorted, cut to
 * the limit and converted entry by entry. The result is null when no repository or folder is
 * available.
 */
package com.oplus.note.card.note.utils

import android.content.Context
import androidx.core.content.res.c
import com.nearme.note.util.CalendarUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun NotesRpkCardDataProviderHelper.queryFolderWithNotesData(
    context: Context,
    card: String?,
    oldCard: String?,
    limit: Int?,
    callingPackage: String?
): JSONObject? {
    // Takes the first saved entry whose key contains "&" and either contains oldCard or is
    // contained in it. A value containing "&" yields the first component from c.h, and any other
    // value is used whole. A null oldCard or no match gives an empty string.
    var oldNoteBook = oldCard?.let {
        NoteCardPrefs.getAllCards(context)?.entries?.find { it.key.contains("&") && (it.key.contains(oldCard) || oldCard.contains(it.key)) }
            ?.let {
                val value = it.value.toString()
                val noteBook = if (value.contains("&")) {
                    c.h(it.value.toString()).first
                } else {
                    value
                }
                NoteLoggers.untitledLogger.debug("NotesRpkCardDataProvider", "find old card sp info: $value")
                noteBook
            }
    } ?: ""
    // Falls back to the new card's own saved value when the old card gave nothing.
    if (card != null && oldNoteBook.isEmpty()) {
        oldNoteBook = NoteCardPrefs.getCardOrDefault(context, card, "") ?: ""
    }
    // Copies the resolved notebook to the new card id so later reads for that card find it; this
    // is skipped when either is empty.
    if (!card.isNullOrEmpty() && oldNoteBook.isNotEmpty()) {
        NoteCardPrefs.setCardNoteBookId(context, card, oldNoteBook)
    }

    // Every uncategorized folder id is mapped to one fixed id before the query.
    val notebookId = if (FolderFactory.isUncategorizedFolder(oldNoteBook)) {
        "10000000_0000_0000_0000_000000000000"
    } else {
        oldNoteBook
    }
    NoteLoggers.untitledLogger.debug(
        "NotesRpkCardDataProvider", "queryFolderWithNotes: notebookId = $notebookId"
    )

    // A null limit means 6, and larger limits are cut to 6; for example, 3 stays 3 and 10 becomes
    // 6.
    val maxNoteCount = minOf(limit ?: 6, 6)

    val folderWithNotes = noteRepo?.getFolderAndNoteList(context, notebookId, maxNoteCount)
    // No repository or no folder ends the query with null.
    val folderData = folderWithNotes?.folder ?: return null
    val data = JSONObject()
    data.put("id", folderData.guid ?: "")
    data.put("title", folderData.name ?: "")
    data.put("isShowAdd", isUserFolder(folderData.guid))
    val notes = folderWithNotes.noteList
    // True only when rich and paint notes together number exactly one. For example, one rich note
    // and no paint notes give true, and two notes give false. The value is sent as isOneData and
    // also passed to the card builders and buildTextStyle.
    val isHasMoreNote = (notes?.size ?: 0) + (folderWithNotes.paintNoteList?.size ?: 0) == 1
    data.put("isOneData", isHasMoreNote)
    data.put(
        "isNoPermissionsOrNotebook",
        !folderWithNotes.isAgreeUserInstructions || folderData == null
    )
    data.put("isNoNotebook", folderWithNotes.isAgreeUserInstructions && folderData == null)

    val noteList = JSONArray()
    // With no notes of either kind the card is flagged as empty, and an empty noteList is still
    // added.
    if (notes.isNullOrEmpty() && folderWithNotes.paintNoteList.isNullOrEmpty()) {
        data.put("isNoNote", true)
    } else {
        data.put("isNoNote", false)
        if (context != null) {
            // Each triple's time is the create time when the folder sorts by creation, otherwise
            // the update time.
            val recordList = mutableListOf<Triple<Any, Int, Long>>().apply {
                notes?.forEach {
                    val recordTime = if (folderWithNotes.isSortByCreateTime) {
                        it.richNote.createTime
                    } else {
                        it.richNote.updateTime
                    }
                    add(Triple(it, 0, recordTime))
                }
                folderWithNotes.paintNoteList?.forEach {
                    val recordTime = if (folderWithNotes.isSortByCreateTime) {
                        it.createTime
                    } else {
                        it.updateTime
                    }
                    add(Triple(it, 1, recordTime))
                }
                // Sorting is skipped for zero or one entry.
                if (size > 1) {
                    sortWith(TripleTimeComparator2<Any>())
                }
            }

            // The merged list can be longer than the limit, so only the first maxNoteCount sorted
            // entries are kept; for example, 4 rich and 4 paint notes with a limit of 6 keep 6.
            val resultNoteList = recordList.take(maxNoteCount)

            resultNoteList.forEachIndexed { index, triple ->
                val noteJSON = JSONObject()
                val item = triple.first
                val viewType = triple.second
                // Every entry except the last shows a divider line; for example, three entries
                // give true, true, false.
                val line = index < resultNoteList.size - 1
                when (viewType) {
                    0 -> {
                        val note = item as? RichNoteWithAttachments
                        val richNote = note?.richNote
                        noteJSON.put("id", richNote?.localId ?: "")
                        // File uris in the card are produced through getCardFileUri for the
                        // calling package.
                        val noteCardEntity = NoteCardFactory.buildFolderNoteCard(context, folderWithNotes, note,
                            isHasMoreNote, true) { ctx, uri -> NotesRpkCardDataProviderHelper.getCardFileUri(ctx, uri, callingPackage) }
                        val title = noteCardEntity.title
                        val titleIsValid = title
                        val curContent = noteCardEntity.content
                        val imagePaths = noteCardEntity.imgPaths
                        // A missing note or time falls back to 0.
                        val curTime = if (folderWithNotes.isSortByCreateTime) richNote?.createTime ?: 0L else richNote?.updateTime
                            ?: 0L

                        noteJSON.put("title", titleIsValid)
                        noteJSON.put("content", curContent)

                        // Only the first three image paths at most go into img, and with none the
                        // key is left out.
                        if (!imagePaths.isNullOrEmpty()) {
                            val imgJsonArray = JSONArray()
                            imagePaths.getOrNull(0)?.let { imgJsonArray.put(it) }
                            imagePaths.getOrNull(1)?.let { imgJsonArray.put(it) }
                            imagePaths.getOrNull(2)?.let { imgJsonArray.put(it) }
                            noteJSON.put("img", imgJsonArray)
                        }

                        val recordTime = CalendarUtils.getNoteTime(context, curTime).first
                        val isShowContent = curContent.isNotEmpty()
                        // isShowImg here comes from the single imgPath, not from the imgPaths list
                        // used for img.
                        val isShowImg = noteCardEntity.imgPath.isNotEmpty()
                        noteJSON.put("time", recordTime)
                        // The final show flags come from buildTextStyle, which also receives the
                        // note count limit and the single-note flag.
                        val contentShowConfig = buildTextStyle(maxNoteCount, isShowContent, isShowImg, isHasMoreNote)
                        noteJSON.put("isShowContent", contentShowConfig.isShowContent)
                        noteJSON.put("isShowImg", contentShowConfig.isShowImg)
                    }

                    1 -> {
                        val note: PaintNoteSearchItem? = item as? PaintNoteSearchItem
                        noteJSON.put("id", note?.id ?: "")
                        val paintNoteCard = NoteCardFactory.buildPaintNoteCard(context, note,
                            isHasMoreNote, true) { ctx, uri -> NotesRpkCardDataProviderHelper.getCardFileUri(ctx, uri, callingPackage) }
                        noteJSON.put("title", paintNoteCard.title)
                        val curContent = paintNoteCard.content
                        noteJSON.put("content", curContent)
                        val curImgPath = paintNoteCard.imgPath
                        // A paint note adds at most one image, and no img key when its path is
                        // empty.
                        if (curImgPath.isNotEmpty()) {
                            val array = JSONArray()
                            array.put(curImgPath)
                            noteJSON.put("img", array)
                        }
                        val curTime = if (folderWithNotes.isSortByCreateTime) note?.createTime ?: 0L else note?.updateTime
                            ?: 0L
                        val recordTime = CalendarUtils.getNoteTime(context, curTime).first
                        val isShowContent = curContent.isNotEmpty()
                        val isShowImg = curImgPath.isNotEmpty()
                        noteJSON.put("time", recordTime)
                        val contentShowConfig = buildTextStyle(maxNoteCount, isShowContent, isShowImg, isHasMoreNote)
                        noteJSON.put("isShowContent", contentShowConfig.isShowContent)
                        noteJSON.put("isShowImg", contentShowConfig.isShowImg)
                    }
                }

                noteJSON.put("isShowLine", line)
                noteList.put(noteJSON)
            }
        }
    }
    data.put("noteList", noteList)
    return data
}
