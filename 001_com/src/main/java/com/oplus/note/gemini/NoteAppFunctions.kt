/*
 * Exposes the note store to the AppFunctions interfaces for finding, creating, fetching and
 * opening notes. Each entry point first calls isAgreeUserInstructions, which asks the lazily
 * resolved repository. When that check fails, find, create and show throw
 * AppFunctionException(3500), while getNotes returns an empty list. Repository work runs on
 * Dispatchers.IO. A null repository gives empty results or skips the insert rather than raising an
 * error.
 */
package com.oplus.note.gemini

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.AppFunctionException
import com.google.android.appfunctions.schema.common.v1.notes.CreateNote
import com.google.android.appfunctions.schema.common.v1.notes.CreateNoteParams
import com.google.android.appfunctions.schema.common.v1.notes.FindNotes
import com.google.android.appfunctions.schema.common.v1.notes.FindNotesParams
import com.google.android.appfunctions.schema.common.v1.notes.GetNotes
import com.google.android.appfunctions.schema.common.v1.notes.Note
import com.google.android.appfunctions.schema.common.v1.notes.ShowNote
import com.nearme.note.activity.richedit.coverpaint.CoverPaintSupplier
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.NoteRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NoteAppFunctions : CreateNote, FindNotes, ShowNote, GetNotes {
    // Lazily resolved note repository; may be null. CoverPaintSupplier is a raw Java Function0,
    // so its lazy is typed to the repository that case 8 returns.
    @Suppress("UNCHECKED_CAST")
    private val noteRepoLazy: Lazy<NoteRepo?> = lazy(CoverPaintSupplier(8)) as Lazy<NoteRepo?>

    @SuppressLint("Range")
    override suspend fun findNotes(
        context: AppFunctionContext,
        params: FindNotesParams,
    ): List<Note> {
        // The whole body runs on IO, including the consent check, because that check resolves the
        // repository.
        return withContext(Dispatchers.IO) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteAppFunctions", "findNotes" + params.query)
            if (!isAgreeUserInstructions(context.context)) {
                throw AppFunctionException(3500)
            }
            val startTime = System.currentTimeMillis()
            // A null query or a null repository leaves db null, so the result is an empty list.
            val db = params.query?.run { noteRepoLazy.value?.findNotes(this) }
            val result = ArrayList<Note>()
            // use closes the cursor even if building a Note throws partway through.
            db?.use {
                // Column indexes are looked up once and reused for every row.
                val localIdIndex = it.getColumnIndex("local_id")
                val titleIndex = it.getColumnIndex("title")
                val textIndex = it.getColumnIndex("text")
                val folderIndex = it.getColumnIndex("folder_id")
                while (it.moveToNext()) {
                    val localId = it.getString(localIdIndex)
                    val title = it.getString(titleIndex)
                    // Only the text is trimmed. Title, id and folder are passed on unchanged and
                    // may be null.
                    val content = it.getString(textIndex)?.trim()
                    val folderId = it.getString(folderIndex)
                    val note = Note(
                        id = localId,
                        title = title,
                        content = content,
                        folderId = folderId
                    )
                    result.add(note)
                }
            }
            val findCostTime = System.currentTimeMillis() - startTime
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteAppFunctions", "findNotes findCostTime: $findCostTime result:${result.size}")
            return@withContext result.toList()
        }
    }

    override suspend fun createNote(
        context: AppFunctionContext,
        params: CreateNoteParams,
    ): Note {
        // Unlike findNotes, this check runs on the caller's dispatcher, before the switch to IO.
        if (!isAgreeUserInstructions(context.context)) {
            throw AppFunctionException(3500)
        }
        // A non-null externalId takes precedence. For example, externalId "ext-1" with id "abc"
        // gives the note id "ext-1".
        val id = params.externalId ?: params.id
        val note = Note(
            id = id,
            title = params.title,
            content = params.content,
            folderId = params.folderId,
        )
        // The insert runs on the IO dispatcher and completes before the note is returned; a failed
        // insert propagates to the caller.
        withContext(Dispatchers.IO) {
            // With a null repository no insert happens, yet the note is still returned. Null
            // content is stored as "" while the returned Note keeps null.
            noteRepoLazy.value?.createNote(
                note.id,
                note.title,
                note.content ?: "",
                note.folderId
            )
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteAppFunctions", "createNote createNoteParams:${params.id} -- ${params.externalId} noteId:${note.id}")
        return note
    }

    override suspend fun getNotes(
        context: AppFunctionContext,
        noteIds: List<String>,
    ): List<Note> {

        return withContext(Dispatchers.IO) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteAppFunctions", "getNotes noteIds:$noteIds")
            // An empty id list returns before the consent check, so the repository is never
            // touched.
            if(noteIds.isEmpty()){
                return@withContext emptyList();
            }
            if (!isAgreeUserInstructions(context.context)) {
                // Missing consent yields an empty list here rather than an exception.
                return@withContext emptyList()
            }
            // toSet removes duplicate ids, so ["a", "a", "b"] queries two ids.
            val noteInfos = noteRepoLazy.value?.getNotesByIds(context.context, noteIds.toSet())
            // A null title becomes "". A null repository or null result gives an empty list.
            noteInfos?.map { noteInfo ->
                Note(
                    id = noteInfo.localId,
                    title = noteInfo.title ?: "",
                    content = noteInfo.text,
                    folderId = noteInfo.folderGuid
                )
            } ?: emptyList()
        }
    }

    @SuppressLint("Range")
    override suspend fun showNote(
        context: AppFunctionContext,
        noteId: String,
    ): PendingIntent {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteAppFunctions", "showNote noteId:${noteId}")
        if (!isAgreeUserInstructions(context.context)) {
            throw AppFunctionException(3500)
        }
        // The package is set to this app, and the "guid" extra carries the note id for the
        // receiving activity. SINGLE_TOP reuses the activity instance if it is already on top.
        val intent = Intent().apply {
            setPackage(context.context.packageName)
            action = "action.nearme.note.textnote"
            addCategory(Intent.CATEGORY_DEFAULT)
            putExtra("guid", noteId)
            putExtra("view", true)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        // Every call uses request code 0 with the same intent shape, so the calls share one
        // PendingIntent slot. FLAG_CANCEL_CURRENT replaces the previous intent, so only the latest
        // noteId's intent stays valid.
        return PendingIntent.getActivity(
            context.context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT,
            null
        )
    }

    internal fun isAgreeUserInstructions(context: Context): Boolean {
        // Comparing with true treats a null repository as not agreed.
        val isAgree = noteRepoLazy.value?.checkAgreeUserInstructions(context) == true
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteAppFunctions", "isAgreeUserInstructions:$isAgree")
        return isAgree
    }
}
