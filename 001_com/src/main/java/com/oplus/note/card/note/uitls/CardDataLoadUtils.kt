/*
 * Loads the data for note cards off the main thread and hands it to the caller's callback as a
 * CardData. Each public loader launches a coroutine on the IO dispatcher, picks a size code and
 * calls loadCardData. loadCardData routes that code to a private builder for a single note, a
 * notebook list or a smart summary. When NoteRepoFactory has no repository, each builder
 * serializes an empty FolderWithRichNote instead of failing. The callback runs on the IO worker
 * thread, not on the caller's thread.
 */
@file:JvmName("CardDataLoadUtils")

package com.oplus.note.card.note.uitls

import android.content.Context
import cardjson.json2Note
import cardjson.json2Notebook
import cardjson.json2Summary
import com.oplus.note.card.note.entity.CardData
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.note.entity.FolderWithRichNote
import com.oplus.pantanal.seedling.bean.SeedlingCardSizeEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

private const val TAG = "CardDataLoadUtils"

/**
 * Size code 1 selects the single-note builder; cardId is only copied into the result.
 */
fun loadCardNoteData(context: Context, cardId: String, noteId: String?, callback: (cardData: CardData?) -> Unit) {
    GlobalScope.launch(Dispatchers.IO) {
        val cardData = loadCardData(context, cardId, noteId, 1)
        callback.invoke(cardData)
    }
}

/**
 * Code 2 becomes a notebook list size of 2 inside loadCardData.
 */
fun loadCardNotebook2x4Data(
    context: Context,
    cardId: String,
    noteId: String?,
    callback: (cardData: CardData?) -> Unit
) {
    GlobalScope.launch(Dispatchers.IO) {
        val cardData = loadCardData(context, cardId, noteId, 2)
        callback.invoke(cardData)
    }
}

/**
 * Code 3 becomes a notebook list size of 6 inside loadCardData.
 */
fun loadCardNotebook4x4Data(
    context: Context,
    cardId: String,
    noteId: String?,
    callback: (cardData: CardData?) -> Unit
) {
    GlobalScope.launch(Dispatchers.IO) {
        val cardData = loadCardData(context, cardId, noteId, 3)
        callback.invoke(cardData)
    }
}

fun loadSmartSummaryData(
    context: Context,
    cardId: String,
    cardSize: SeedlingCardSizeEnum,
    callback: (cardData: CardData?) -> Unit
) {
    GlobalScope.launch(Dispatchers.IO) {
        // Only TwoXTwo maps to code 4; every other enum value falls to 5.
        val size = if (cardSize == SeedlingCardSizeEnum.TwoXTwo) {
            4
        } else {
            5
        }
        // noteId is passed as empty because the summary path never reads it.
        val cardData = loadCardData(context, cardId, "", size)
        callback.invoke(cardData)
    }
}

/**
 * Codes 1, 2 and 3 go to the note and notebook builders, and 4 and 5 are forwarded unchanged as
 * the summary size. Any other code, for example 0, returns a CardData holding an empty JSONObject
 * rather than null.
 */
suspend fun loadCardData(context: Context, cardId: String, noteId: String?, size: Int): CardData? {
    return when (size) {
        1 -> {
            loadCardNote2x2Data(context, cardId, noteId)
        }
        2 -> {
            loadCardNotebookData(context, cardId, noteId, 2)
        }
        3 -> {
            loadCardNotebookData(context, cardId, noteId, 6)
        }
        4, 5 -> {
            loadCardSmartSummaryData(context, cardId, size)
        }
        else -> {
            CardData(cardId = cardId, defaultNoteId = null, data = JSONObject())
        }
    }
}

private suspend fun loadCardNote2x2Data(context: Context, cardId: String, noteId: String?): CardData {
    val repo = NoteRepoFactory.getNoteRepo()
    return if (repo == null) {
        NoteLoggers.untitledLogger.debug(TAG, "loadCardNote2x2Data repo is null")
        // With no repository, an empty FolderWithRichNote and a null context still produce JSON,
        // so the card gets a payload.
        val json = FolderWithRichNote(null, null, false, "", null, true).json2Note(null, cardId)
        CardData(cardId = cardId, defaultNoteId = null, data = json)
    } else {
        // noteId is passed through as given, including null.
        val folderWithRichNote = repo.getNote(context, noteId)
        val json = folderWithRichNote.json2Note(context, cardId)
        CardData(cardId = cardId, defaultNoteId = null, data = json)
    }
}

private suspend fun loadCardNotebookData(context: Context, cardId: String, noteId: String?, size: Int): CardData {
    val repo = NoteRepoFactory.getNoteRepo()
    return if (repo == null) {
        NoteLoggers.untitledLogger.debug(TAG, "loadCardNotebookData size:$size repo is null")
        val data = FolderWithRichNote(null, null, false, "", null, true).json2Notebook(null, cardId, 0).first
        CardData(cardId = cardId, defaultNoteId = null, data = data)
    } else {
        // Null, empty or the listed placeholder id fall back to the fixed folder id, so the query
        // always has a folder to read.
        val defaultFolderId = when (noteId) {
            null, "", "00000000_0000_0000_0000_000000000000" -> {
                "10000000_0000_0000_0000_000000000000" //默认的文件夹id
            }

            else -> noteId
        }
        // The same size (2 or 6) goes to both the query and json2Notebook.
        val folderWithRichNoteList = repo.getFolderAndNoteList(context, defaultFolderId, size)
        val json = folderWithRichNoteList.json2Notebook(context, cardId, size)
        // json2Notebook returns a pair: the JSON in first and the default note id in second.
        CardData(cardId = cardId, defaultNoteId = json.second, data = json.first)
    }
}

private suspend fun loadCardSmartSummaryData(context: Context, cardId: String, size: Int): CardData? {
    val repo = NoteRepoFactory.getNoteRepo()
    return if (repo == null) {
        NoteLoggers.untitledLogger.debug(TAG, "loadCardSmartSummaryData repo is null")
        val data = FolderWithRichNote(null, null, false, "", null, true).json2Summary(context, size).first
        CardData(cardId = cardId, defaultNoteId = null, data = data)
    } else {
        val summaryNote: FolderWithRichNote? = repo.getLatestSummaryNote(context)
        val json = summaryNote?.json2Summary(context, size)
        // When there is no latest summary note, json is null, and this is the only path in the
        // file that returns a null CardData.
        if (json != null) {
            CardData(cardId = cardId, defaultNoteId = json.second, data = json.first)
        } else {
            NoteLoggers.untitledLogger.debug(TAG, "loadCardSmartSummaryData pair is null")
            null
        }
    }
}
