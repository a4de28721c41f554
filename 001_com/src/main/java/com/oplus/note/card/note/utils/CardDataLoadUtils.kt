/*
 * Builds the JSON payloads for note, notebook and smart-summary cards and wraps each one in a
 * CardPostEntity keyed by the card id. The callback entry points launch loadCardData on the IO
 * dispatcher with a fixed type code, and loadCardData sends that code to a repository-backed
 * loader. When NoteRepoFactory has no repository, each loader builds a placeholder
 * FolderWithRichNote that carries only the user-instructions flag. When a loader throws or returns
 * null, loadCardData retries with that same placeholder content. Callers therefore get real data,
 * placeholder data, or null when the type is unknown or the fallback also fails.
 */
package com.oplus.note.card.note.utils

import android.content.Context
import android.util.Log
import com.nearme.note.activity.list.ListFunctionDispatcher
import com.nearme.note.activity.richedit.aigc.ConverterFunction
import com.nearme.note.paint.popup.ActionRouter
import com.oplus.note.card.note.entity.CardPostEntity
import com.oplus.note.card.note.manager.CardDispatchFunction
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.note.entity.FolderWithRichNote
import com.oplus.pantanal.seedling.bean.SeedlingCardSizeEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object CardDataLoadUtils {

    private const val TAG = "CardDataLoadUtils"

    /**
     * Asks the repository whether the user has agreed to the instructions. With no repository it
     * returns true, and every placeholder folder receives that value as its flag.
     */
    @JvmStatic
    fun checkAgreeUserInstructions(context: Context): Boolean {
        val repo = NoteRepoFactory.getNoteRepo()
        if (repo == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAgreeUserInstructions repo is null")
            return true
        }
        return repo.checkAgreeUserInstructions(context)
    }

    @JvmStatic
    fun buildNotebookJson(context: Context, cardId: String): JSONObject {
        // Builds a placeholder folder with card size 0 and keeps only the JSON half of the pair.
        // The second half is dropped, so callers pass null as the entity's second argument.
        val folder = FolderWithRichNote(null, null, false, "", null, checkAgreeUserInstructions(context))
        return folder.toListCardPair(0, context, cardId).first
    }

    /**
     * type: 1 note, 2 and 3 notebook, 4 and 5 smart summary.
     * Falls back to default data when loading fails or yields nothing.
     */
    @JvmStatic
    suspend fun loadCardData(
        context: Context,
        cardId: String,
        noteId: String?,
        type: Int
    ): CardPostEntity? {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadCardData start cardId = $cardId, noteId = $noteId, type = $type")
        // Each primary loader runs inside runCatching, so a thrown error is logged and becomes
        // null instead of propagating, and control moves to the fallback below. Type 2 queries the
        // notebook with card size 2, and type 3 with card size 6.
        var data: CardPostEntity? = runCatching {
            when(type) {
                1 -> loadCardNote2x2Data(context, cardId, noteId)
                2 -> loadCardNotebookData(context, cardId, noteId, 2)
                3 -> loadCardNotebookData(context, cardId, noteId, 6)
                4,
                5 -> loadCardSmartSummaryData(context, cardId, type)
                else -> null
            }
        }.onFailure { error ->
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "loadCardData onFailure cardId = $cardId, noteId = $noteId, type = $type, error", error)
        }.getOrNull()
        // Null here means the loader threw, the type was unknown, or the summary loader found no
        // summary note. The fallback builds the same placeholder JSON the loaders use when the
        // repository is missing, with a null second argument. An unknown type still ends as null.
        if (data == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadDefaultCardData start cardId = $cardId, noteId = $noteId, type = $type")
            data = runCatching {
                when(type) {
                    1 -> {
                        val folder = FolderWithRichNote(null, null, false, "", null, checkAgreeUserInstructions(context))
                        CardPostEntity(cardId, null, folder.toNoteCardJson(context, cardId))
                    }
                    2,
                    3 -> {
                        CardPostEntity(cardId, null, buildNotebookJson(context, cardId))
                    }
                    4,
                    5 -> {
                        val folder = FolderWithRichNote(null, null, false, "", null, checkAgreeUserInstructions(context))
                        CardPostEntity(
                            cardId, null, folder.toSummaryCardPair(context, type).first
                        )
                    }
                    else -> null
                }
            }.onFailure { error ->
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "loadDefaultCardData onFailure cardId = $cardId, noteId = $noteId, type = $type, error", error)
            }.getOrNull()
        }
        if (data == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadCardData end cardId = $cardId, type = $type, noteId = $noteId, data is null")
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadCardData end cardId = $cardId, type = $type, noteId = $noteId, pageId = ${data.pageId}")
        }
        return data
    }

    @JvmStatic
    suspend fun loadCardNote2x2Data(context: Context , cardId : String, noteId: String?): CardPostEntity {
        val repo = NoteRepoFactory.getNoteRepo()
        if (repo == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadCardNote2x2Data repo is null")
            val folder = FolderWithRichNote(null, null, false, "", null, checkAgreeUserInstructions(context))
            return CardPostEntity(
                cardId, null, folder.toNoteCardJson(context, cardId)
            )
        }
        // noteId may be null here; it is passed to the repository as given, and the returned
        // folder is turned into the note card JSON.
        val folder: FolderWithRichNote = repo.getNote(context, noteId)
        val json: JSONObject = folder.toNoteCardJson(context, cardId)
        return CardPostEntity(cardId, null, json)
    }

    @JvmStatic
    fun loadCardNoteData(
        context: Context,
        cardId: String,
        noteId: String?,
        callback: ActionRouter
    ) {
        // The load runs on GlobalScope with the IO dispatcher, so this method returns at once. The
        // callback is invoked later on an IO thread and may receive null.
        GlobalScope.launch(Dispatchers.IO) {
            val data: CardPostEntity? = loadCardData(
                context, cardId, noteId, 1
            )
            callback.invoke(data)
        }
    }

    @JvmStatic
    fun loadCardNotebook2x4Data(
        context: Context,
        cardId: String,
        noteId: String?,
        callback: ListFunctionDispatcher
    ) {
        // Follows the same pattern with type 2, which loads the notebook list at card size 2.
        GlobalScope.launch(Dispatchers.IO) {
            val data = loadCardData(context, cardId, noteId, 2)
            callback.invoke(data)
        }
    }

    @JvmStatic
    fun loadCardNotebook4x4Data(
        context: Context,
        cardId: String,
        noteId: String?,
        callback: CardDispatchFunction
    ) {
        // Uses type 3, which loads the notebook list at card size 6.
        GlobalScope.launch(Dispatchers.IO) {
            val data: CardPostEntity? = loadCardData(
                context, cardId, noteId, 3
            )
            callback.invoke(data)
        }
    }

    @JvmStatic
    suspend fun loadCardNotebookData(
        context: Context,
        cardId: String,
        noteId: String?,
        cardSize: Int
    ): CardPostEntity {
        val repo = NoteRepoFactory.getNoteRepo()
        if (repo == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadCardNotebookData size:$cardSize repo is null")
            val data = buildNotebookJson(context, cardId)
            return CardPostEntity(cardId, null, data)
        }
        // A missing or all-zero folder id is replaced by the fixed default folder id
        val folderUUID = if (noteId.isNullOrEmpty()
            || noteId == "00000000_0000_0000_0000_000000000000") {
            "10000000_0000_0000_0000_000000000000"
        } else {
            noteId
        }
        // cardSize is passed to both the repository query and the JSON conversion. The resulting
        // pair supplies the JSON (first) and the entity's second constructor argument (second).
        val folder: FolderWithRichNote = repo.getFolderAndNoteList(context, folderUUID, cardSize)
        val pair = folder.toListCardPair(cardSize, context, cardId)
        return CardPostEntity(cardId, pair.second, pair.first)
    }

    @JvmStatic
    suspend fun loadCardSmartSummaryData(context: Context, cardId: String, type: Int): CardPostEntity? {
        val repo = NoteRepoFactory.getNoteRepo()
        if (repo == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadCardSmartSummaryData repo is null")
            val folder = FolderWithRichNote(null, null, false, "", null, checkAgreeUserInstructions(context))
            val data = folder.toSummaryCardPair(context, type).first
            return CardPostEntity(cardId, null, data)
        }
        // A null result means no summary note exists. Returning null instead of building a
        // placeholder lets loadCardData fall back to the default summary card.
        val note: FolderWithRichNote? = repo.getLatestSummaryNote(context)
        val pair = note?.let { it.toSummaryCardPair(context, type) }
        if (pair == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadCardSmartSummaryData pair is null")
            return null
        }
        return CardPostEntity(cardId, pair.second, pair.first)
    }

    @JvmStatic
    fun loadSmartSummaryData(
        context: Context,
        cardId: String,
        cardSize: SeedlingCardSizeEnum,
        callback: ConverterFunction
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // Only TwoXTwo maps to type 4; every other size value becomes type 5.
            val type = if (cardSize == SeedlingCardSizeEnum.TwoXTwo) {
                4
            } else {
                5
            }
            // The empty noteId only appears in the log lines, because the summary loader never
            // reads it.
            val data = loadCardData(context, cardId, "", type)
            callback.invoke(data)
        }
    }
}
