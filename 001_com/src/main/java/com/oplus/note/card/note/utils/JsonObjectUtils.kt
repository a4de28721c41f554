/*
 * Builds the JSON objects and page paths that note widget cards render, from a folder with its
 * rich notes and paint notes. toNoteCardJson fills a single-note card, toListCardPair merges rich
 * and paint items into one time-sorted list, and toSummaryCardPair fills a summary card for the
 * first rich note. They write fields through putNoteInfo, putItemContent and putNoteContent, whose
 * style values come from buildTextStyle, maxLinesStyle and widthStyle as JSON text embedded in
 * string fields. In putNoteInfo and putItemContent, type 0 selects the RichNote and 1 the
 * PaintNoteSearchItem. isAgreeUserInstructions decides the tips strings and page path, and
 * toSummaryCardPair also records the shown note id in NoteSeedingCardManager.aigcCardId.
 */
package com.oplus.note.card.note.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.nearme.note.util.CalendarUtils
import com.oplus.note.baseres.R
import com.oplus.note.card.note.entity.NoteContentEntity
import com.oplus.note.card.note.manager.NoteSeedingCardManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderWithRichNote
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import org.json.JSONArray
import org.json.JSONObject
import java.text.BreakIterator
import java.util.Locale

/**
 * Writes "id" and "time" for one list row; with a type other than 0 or 1, no id is written and the
 * time is formatted from 0.
 */
fun putNoteInfo(
    context: Context,
    jsonObject: JSONObject,
    noteBean: RichNote? = null,
    paintBean: PaintNoteSearchItem? = null,
    isSortByCreateTime: Boolean,
    type: Int,
) {
    // Stays 0 when the bean for the chosen type is null.
    var time = 0L

    when (type) {
        0 -> {
            jsonObject.put("id", noteBean?.localId ?: "")
            time =
                if (isSortByCreateTime) (noteBean?.createTime ?: 0) else (noteBean?.updateTime
                    ?: 0)
        }

        1 -> {
            jsonObject.put("id", paintBean?.id ?: "")
            time = if (isSortByCreateTime) (paintBean?.createTime
                ?: 0) else (paintBean?.updateTime ?: 0)
        }
    }

    // Only the first component of the pair from getNoteTime is used.
    val (noteTime) = CalendarUtils.getNoteTime(context, time)
    jsonObject.put("time", noteTime)
}

/**
 * Writes text, image and style fields for one list row. isOneData is passed to buildTextStyle as
 * isFolder, and type is forwarded unchanged; toListCardPair passes its count here, so a count of 6
 * gives a 12-line title when the row has neither content nor image.
 */
fun putNoteContent(
    jsonObject: JSONObject,
    entity: NoteContentEntity,
    isOneData: Boolean,
    type: Int,
) {
    val content = entity.content
    // Unlike putItemContent, content made only of newlines or spaces still counts as present here.
    val isExistContent = content.isNotEmpty()
    val imgPath = entity.imgPath
    val isExistImg = imgPath.isNotEmpty()

    val style = buildTextStyle(type, isExistContent, isExistImg, isOneData)

    jsonObject.put("title", entity.title)
    jsonObject.put("content", content)
    jsonObject.put("img", imgPath)

    jsonObject.put("isShowContent", style.isShowContent)
    jsonObject.put("isShowImg", style.isShowImg)
    jsonObject.put("titleStyle", style.titleStyle)
    jsonObject.put("contentStyle", style.contentStyle)
}

/**
 * Fills a single-note card. An image takes priority over text: a note with an image shows only the
 * image and a one-line title, even if it has content.
 */
fun putItemContent(
    jsonObject: JSONObject,
    noteBean: RichNote? = null,
    paintBean: PaintNoteSearchItem? = null,
    entity: NoteContentEntity,
    time: String,
    type: Int,
) {
    when (type) {
        0 -> {
            jsonObject.put("id", noteBean?.localId ?: "")
        }

        1 -> {
            jsonObject.put("id", paintBean?.id ?: "")
        }
    }

    val content = entity.content
    // Newlines and surrounding whitespace are removed before the test, so "\n \n" counts as no
    // content.
    val isExistContent = content.replace("\n","").trim().isNotEmpty()
    val imgPath = entity.imgPath
    val isExistImg = imgPath.isNotEmpty()
    val title = entity.title

    jsonObject.put("title", title)
    jsonObject.put("content", content)
    jsonObject.put("img", imgPath)

    jsonObject.put("time", time)

    // These defaults remain when there is neither image nor content: a title of up to 3 lines and
    // no content or image.
    var maxLines = 3
    var isShowContent = true
    var isShowImg = false
    if (isExistImg) {
        maxLines = 1
        isShowContent = false
        isShowImg = true
    } else if (isExistContent) {
        maxLines = 1
        isShowImg = false
    } else {
        isShowContent = false
    }

    jsonObject.put("isShowContent", isShowContent)
    jsonObject.put("isShowImg", isShowImg)
    jsonObject.put("titleStyle", maxLinesStyle(maxLines))
}

/**
 * Returns JSON text with the count quoted as a string, e.g. maxLinesStyle(2) gives
 * {"maxLines":"2"}, unlike widthStyle, which writes a bare number.
 */
fun maxLinesStyle(maxLines: Int) = "{\"maxLines\":\"$maxLines\"}"



/**
 * Chooses what to show from whether content and an image exist. When isFolder is true, styles only
 * limit lines; otherwise they also set a width. Example: content and image with isFolder false
 * shows both, with title and content styled {"width":"240px","maxLines":1}; neither, with isFolder
 * true and type 6, gives a 12-line title.
 */
fun buildTextStyle(
    type: Int,
    isExistContent: Boolean,
    isExistImg: Boolean,
    isFolder: Boolean,
): StyleEntity {
    // Fields that a branch does not set keep the values StyleEntity starts with.
    val style = StyleEntity()
    when {
        isExistContent && isExistImg -> {
            style.isShowContent = true
            when {
                isFolder -> {
                    style.titleStyle = maxLinesStyle(1)
                }

                else -> {
                    style.isShowImg = true
                    style.titleStyle = widthStyle(1, false)
                    // Content reuses the exact string built for the title.
                    style.contentStyle = style.titleStyle
                }
            }
        }

        // Image only: the title gets 2 lines beside the image, or 1 in the isFolder layout.
        !isExistContent && isExistImg -> {
            style.isShowImg = true
            val maxLines = if (isFolder) 1 else 2
            style.titleStyle = if (isFolder) maxLinesStyle(maxLines) else widthStyle(maxLines, false)
        }

        // Content only: the title may use the full width, because there is no image beside it.
        isExistContent -> {
            style.isShowContent = true
            when {
                isFolder -> {
                    style.titleStyle = maxLinesStyle(1)
                }

                else -> {
                    style.titleStyle = widthStyle(1, true)
                    style.contentStyle = style.titleStyle
                }
            }
        }

        else -> {
            // With neither content nor image, the title is the only text, so it gets the most
            // lines.
            when {
                isFolder -> {
                    style.titleStyle = if (type == 6) {
                        maxLinesStyle(12)
                    } else {
                        maxLinesStyle(4)
                    }
                }

                else -> {
                    val maxLines = 2
                    val isCanFullWidth = true
                    style.titleStyle = widthStyle(maxLines, isCanFullWidth)
                }
            }
        }
    }

    return style
}

/**
 * Width is 240px unless canWriteOnScreen is true, which gives 100%. Example: widthStyle(2, true)
 * returns {"width":"100%","maxLines":2}.
 */
fun widthStyle(maxLines: Int, canWriteOnScreen: Boolean): String {
    val contentWidthRatio = "100%"
    var titleWeidth = "240px"
    if (canWriteOnScreen) {
        titleWeidth = contentWidthRatio
    }
    return "{\"width\":\"$titleWeidth\",\"maxLines\":$maxLines}"
}

/**
 * Returns false for a null or empty id and for the recent-delete, summary, collection and paint
 * folders, and true for every other id; toListCardPair uses it to decide whether to show the add
 * button.
 */
fun isUserFolder(folderId: String?): Boolean {
    if (folderId.isNullOrEmpty()) {
        return false
    }
    if (FolderFactory.isRecentDeleteFolder(folderId) || FolderFactory.isSummaryFolder(folderId) ||
        FolderFactory.isCollectionFolder(folderId) || FolderFactory.isPaintFolder(folderId)
    ) {
        return false
    }
    return true
}

/**
 * Uses only the first rich note, or the first paint note when there is no rich note.
 */
fun FolderWithRichNote.toNoteCardJson(context: Context?, cardId: String): JSONObject {
    val noteBean = noteList?.getOrNull(0)?.richNote
    val paintBean = paintNoteList?.getOrNull(0)

    val json = JSONObject()

    val isSortByCreateTime = isSortByCreateTime

    var isExistData = false
    // A null context sends even a folder that has notes to the placeholder branch, so the card
    // shows empty fields.
    if ((noteBean != null || paintBean != null) && context != null) {
        if (noteBean != null) {
            // The path lambda returns each path unchanged.
            val entity = NoteCardFactory.buildFolderNoteCard(
                context,
                this,
                noteList?.getOrNull(0),
                needVoice = true,
                isSingle = false
            ) { _, path -> path }
            val timeStr = if (isSortByCreateTime) {
                CalendarUtils.getNoteTime(context, noteBean.createTime).first
            } else {
                CalendarUtils.getNoteTime(context, noteBean.updateTime).first
            }
            putItemContent(json, noteBean, null, entity, timeStr, 0)
            isExistData = true
        } else if (paintBean != null) {
            val entity = NoteCardFactory.buildPaintNoteCard(context, paintBean, true, false) { _, path -> path }
            val timeStr = if (isSortByCreateTime) {
                CalendarUtils.getNoteTime(context, paintBean.createTime).first
            } else {
                CalendarUtils.getNoteTime(context, paintBean.updateTime).first
            }
            putItemContent(json, null, paintBean, entity, timeStr, 1)
            isExistData = true
        }
    } else {
        json.put("id", "")
        json.put("title", "")
        json.put("content", "")
        json.put("time", "")
        json.put("img", "")
        // Overwritten below once the permission state is known.
        json.put("isNoNote", true)
        json.put("isShowContent", false)
        json.put("isShowImg", false)
        json.put("titleStyle", maxLinesStyle(1))
    }

    json.put("cardId", cardId)

    val isAgree = isAgreeUserInstructions

    // True when the user has not agreed or when no note was written.
    val isNoPermissionsOrNote = !isAgree || !isExistData
    json.put("isNoPermissionsOrNote", isNoPermissionsOrNote)

    // Only an agreed user with no data sees the no-note state; without agreement, the permission
    // prompt takes precedence.
    val isNoNote = !isExistData && isAgree
    json.put("isNoNote", isNoNote)

    // Without a context, the tips, select and check strings are left out.
    val resources = context?.resources
    resources?.let {
        val tipsStr = if (isAgree) {
            resources.getString(R.string.click_select_note)
        } else {
            resources.getString(R.string.agree_statement_use_note)
        }
        json.put("tipsStr", tipsStr)
        json.put("selectStr", resources.getString(R.string.select))
        json.put("checkStr", resources.getString(R.string.check))
    }

    return json
}

/**
 * Builds a list card of at most count items from both note kinds, and returns it with the page
 * path that should render it.
 */
fun FolderWithRichNote.toListCardPair(count: Int, context: Context?, cardId: String): Pair<JSONObject, String> {
    val json = JSONObject()

    json.put("id", folder?.guid ?: "")
    json.put("title", folder?.name ?: "")
    json.put("cardId", cardId)
    json.put("isShowAdd", isUserFolder(folder?.guid))

    // True only when exactly one rich or paint item exists in total.
    val isOneData = (noteList?.size ?: 0) + (paintNoteList?.size ?: 0) == 1
    json.put("isOneData", isOneData)

    // A missing folder is treated as no notebook.
    val isAlive = folder != null
    val noPermissionsOrNotebook = !isAgreeUserInstructions || !isAlive
    json.put("isNoPermissionsOrNotebook", noPermissionsOrNotebook)

    val isNoNotebook = !isAlive && isAgreeUserInstructions
    json.put("isNoNotebook", isNoNotebook)

    val resources = context?.resources
    resources?.let {
        json.put("noNoteStr", it.getString(R.string.memo_sync_toast_no_note))
        val tipsStr = if (isAgreeUserInstructions) {
            it.getString(R.string.click_select_notebook)
        } else {
            it.getString(R.string.agree_statement_use_note)
        }
        json.put("tipsStr", tipsStr)
        json.put("checkStr", it.getString(R.string.check))
        json.put("noteStr", it.getString(R.string.app_name))
    }
    val dir = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
    val isRTL = dir == View.LAYOUT_DIRECTION_RTL
    // The add button sits 12px from the right edge, or from the left edge in right-to-left
    // locales.
    val addStyle = if (isRTL) {
        "{\"left\":\"12px\"}"
    } else {
        "{\"right\":\"12px\"}"
    }
    json.put("addStyle", addStyle)

    val noteListArray = JSONArray()
    val noData = noteList.isNullOrEmpty() && paintNoteList.isNullOrEmpty()
    json.put("isNoNote", noData)
    // With a null context the list stays empty even though isNoNote is false.
    if (!noData && context != null) {
        val isSortByCreateTime = isSortByCreateTime

        // Each entry holds the item, its type (0 rich, 1 paint) and the time used for sorting.
        val mergedList = mutableListOf<Triple<Any, Int, Long>>()

        noteList?.forEach { noteWithAttachments ->
            val time = if (isSortByCreateTime) {
                noteWithAttachments.richNote.createTime
            } else {
                noteWithAttachments.richNote.updateTime
            }
            mergedList.add(Triple(noteWithAttachments, 0, time))
        }

        paintNoteList?.forEach { paintItem ->
            val time = if (isSortByCreateTime) {
                paintItem.createTime
            } else {
                paintItem.updateTime
            }
            mergedList.add(Triple(paintItem, 1, time))
        }

        if (mergedList.size > 1) {
            // Sorts newest first. sortWith is stable, so at equal times rich notes stay ahead of
            // paint items.
            mergedList.sortWith(compareByDescending { it.third })
        }

        // count must not be negative, because take throws for negative values.
        val filteredList = mergedList.take(count)
        for ((index, triple) in filteredList.withIndex()) {
            val (item, type, _) = triple

            val listJson = JSONObject()
            // Every row except the last gets a divider line.
            val isShowLine = index < filteredList.size - 1

            when (type) {
                0 -> {
                    // If the cast fails, the entity is built from null and putNoteInfo writes an
                    // empty id.
                    val noteWithAttachments = item as? RichNoteWithAttachments
                    val entity = NoteCardFactory.buildFolderNoteCard(
                        context, this, noteWithAttachments, isOneData, true
                    ) { _, path -> path }
                    putNoteInfo(
                        context, listJson, noteWithAttachments?.richNote,
                        null, isSortByCreateTime, type
                    )
                    putNoteContent(listJson, entity, isOneData, count)
                }

                1 -> {
                    val paintItem = item as? PaintNoteSearchItem
                    val entity =
                        NoteCardFactory.buildPaintNoteCard(context, paintItem, isOneData, true) { _, path -> path }
                    putNoteInfo(context, listJson, null, paintItem, isSortByCreateTime, type)
                    putNoteContent(listJson, entity, isOneData, count)
                }
            }
            listJson.put("isShowLine", isShowLine)
            noteListArray.put(listJson)
        }
    }
    json.put("noteList", noteListArray)
    // Permission or missing-notebook state wins over the single-item layout.
    val pagePath = when {
        noPermissionsOrNotebook -> "pages/index"
        isOneData -> "pages/indexOneData"
        else -> "pages/indexList"
    }

    NoteLoggers.untitledLogger.log(
        Log.DEBUG, "JsonObjectUtils",
        "to2x4x4ListJSONObjectPair isNoPermissionsOrNotebook = ${json.optBoolean("isNoPermissionsOrNotebook")}, isNoNotebook = ${json.optBoolean("isNoNotebook")}, noteList = ${json.optBoolean("noteList")}"
    )
    return Pair(json, pagePath)
}

/**
 * Builds a summary card from the first rich note only and ignores paint notes. A cardSize of 4
 * selects the 2x2 pages and the smaller font; any other value selects the 2x4 pages.
 */
fun FolderWithRichNote.toSummaryCardPair(context: Context, cardSize: Int): Pair<JSONObject, String> {
    val noteBean = noteList?.getOrNull(0)?.richNote

    val json = JSONObject()
    json.put("isSummaryErr", false)

    // Without a note, every field the page reads is still written, as an empty value.
    if (noteBean == null) {
        json.put("titleStyle", "")
        json.put("contentStyle", "")
        json.put("textSummaryStyle", "")
        json.put("itemSummaryStyle", "")
        json.put("timeStyle", "")
        json.put("title", "")
        json.put("content", "")
        json.put("time", "")
        json.put("isShowContent", false)
        json.put("summaryOneStr", "")
        json.put("summaryOneImg", "")
        json.put("summaryTwoStr", "")
        json.put("summaryTwoImg", "")
        json.put("summaryThreeStr", "")
        json.put("summaryThreeImg", "")
    } else {
        val entity = NoteCardFactory.buildFolderNoteCard(
            context,
            this,
            noteList?.getOrNull(0),
            needVoice = false,
            isSingle = false
        ) { _, path -> path }

        val title = entity.title
        // Prefix every user-perceived character with a zero-width space
        val titleSp = if (title.isNullOrEmpty()) {
            ""
        } else {
            val sb = StringBuilder(title.length * 2)
            val iterator = BreakIterator.getCharacterInstance()
            iterator.setText(title)
            var start = iterator.first()
            var end = iterator.next()
            while (end != BreakIterator.DONE) {
                sb.append('\u200B')
                sb.append(title, start, end)
                start = end
                end = iterator.next()
            }
            sb.toString()
        }
        json.put("title", titleSp)
        json.put("content", entity.content)

        val isSortByCreateTime = isSortByCreateTime
        val timeStr = CalendarUtils.getNoteTime(
            context,
            if (isSortByCreateTime) noteBean.createTime else noteBean.updateTime
        ).first
        json.put("time", timeStr)

        // A missing repo gives an empty list, which shows the content instead of summaries.
        val summaryList = NoteRepoFactory.noteRepo?.getSummaryList(context, noteList?.getOrNull(0)) ?: arrayListOf()
        // With three or more summaries, only the first three are shown and the title gets 3 lines;
        // with fewer, the content is shown and the title gets 2 lines.
        val isShowContent = summaryList.size < 3
        json.put("isShowContent", isShowContent)
        if (isShowContent) {
            json.put("titleStyle", maxLinesStyle(2))
            json.put("summaryOneStr", "")
            json.put("summaryOneImg", "")
            json.put("summaryTwoStr", "")
            json.put("summaryTwoImg", "")
            json.put("summaryThreeStr", "")
            json.put("summaryThreeImg", "")
        } else {
            json.put("titleStyle", maxLinesStyle(3))
            json.put("summaryOneStr", summaryList[0].first)
            json.put("summaryOneImg", summaryList[0].second)
            json.put("summaryTwoStr", summaryList[1].first)
            json.put("summaryTwoImg", summaryList[1].second)
            json.put("summaryThreeStr", summaryList[2].first)
            json.put("summaryThreeImg", summaryList[2].second)
        }

        val font: String = if (cardSize == 4) {
            "19px"
        } else {
            "28px"
        }
        val dir = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
        val isRTL = dir == View.LAYOUT_DIRECTION_RTL
        // Right-to-left locales swap the left and right offsets.
        if (isRTL) {
            json.put("contentStyle", "{\"left\":\"16px\"}")
            json.put("timeStyle", "{\"right\":\"20px\"}")
            json.put("itemSummaryStyle", "{\"left\":\"16px\"}")
            json.put("textSummaryStyle", "{\"right\":\"$font\"}")
        } else {
            json.put("contentStyle", "{\"right\":\"16px\"}")
            json.put("timeStyle", "{\"left\":\"20px\"}")
            json.put("itemSummaryStyle", "{\"right\":\"16px\"}")
            json.put("textSummaryStyle", "{\"left\":\"$font\"}")
        }
    }

    val isAgree = isAgreeUserInstructions
    val isNoPermissions = !isAgree
    // A missing note sets isNoPermissionsOrNote, but isNoPermissions reflects agreement only.
    val noPermissionsOrNote = isNoPermissions || (noteBean == null)
    if(noPermissionsOrNote) {
        json.put("isNoPermissionsOrNote", true)
        json.put("isNoPermissions", isNoPermissions)
    } else {
        json.put("isNoPermissionsOrNote", false)
        json.put("isNoPermissions", false)
    }

    json.put("id", noteBean?.localId ?: "")

    // Every call overwrites this shared field, and it becomes "" when there is no note.
    NoteSeedingCardManager.aigcCardId = noteBean?.localId ?: ""

    // Moves the tips up only for the permission prompt.
    val tipsStyle = if (isNoPermissions) {
        "{\"transform\":\"translateY(-17px)\"}"
    } else {
        ""
    }
    json.put("tipsStyle", tipsStyle)

    val resources = context.resources
    val tipsStr = if (isNoPermissions) {
        resources.getString(R.string.agree_statement_use_note)
    } else {
        resources.getString(R.string.memo_sync_toast_no_note)
    }
    json.put("tipsStr", tipsStr)
    json.put("checkStr", resources.getString(R.string.check))

    // Data pages are used only when the user has agreed and a note exists.
    val pagePath = if (cardSize == 4) {
        if (!noPermissionsOrNote) "pages/index2x2Data" else "pages/index"
    } else {
        if (!noPermissionsOrNote) "pages/index2x4Data" else "pages/index2x4"
    }

    return Pair(json, pagePath)
}
