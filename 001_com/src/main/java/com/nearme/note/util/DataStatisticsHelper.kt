/*
 * Builds comma-separated operation records for notes, to-dos, folders and content provider calls,
 * and writes them at debug level through the ops logger. Records carry only ids cut to their first
 * eight characters and the lengths of titles and text, never the text itself. User and cloud
 * operations call setRelationId, which stores a short random id under the truncated local id in a
 * shared map. Later database operations call getRelationId, which removes and prints that id, so
 * both records carry the same relation id. The list overloads split their input into records of at
 * most twenty ids, and saveRelationId writes any pairs still pending to shared preferences.
 */
package com.nearme.note.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Log
import com.nearme.note.MyApplication
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.todo.entity.ToDo
import java.util.UUID
import kotlin.jvm.JvmName

object DataStatisticsHelper {
    /**
     * Number of leading characters kept from every local id, relation id and map key; a
     * 36-character UUID string, for example, is cut to its first 8.
     */
    private const val ID_LENGTH = 8
    private const val TAG = "DataStatisticsHelper"
    /**
     * Maximum number of ids placed in one record by the list overloads.
     */
    private const val LIST_LENGTH = 20
    /**
     * Pending relation ids keyed by the truncated local id; setRelationId fills it and
     * getRelationId drains it, so two notes whose ids share their first eight characters share one
     * entry.
     */
    private val relationMap: HashMap<String, String> = HashMap()

    /**
     * Only the lengths of title and text are logged; for example, title "Hi" with 10 characters of
     * text gives "(2 10)". Calling this also registers a new relation id for the note.
     */
    private fun noteOpsRecord(type: String, id: String, note: RichNote): String {
        val localId = note.localId.take(ID_LENGTH)
        val relationId = setRelationId(note.localId)
        val titleLength = note.title?.length ?: 0
        val textLength = note.text.length

        // Every caller passes an empty type, so the record starts with a comma.
        return "$type,$id,0,($localId),($relationId),($titleLength $textLength)"
    }

    /**
     * To-do variant: the local id is turned into a string before it is cut, only the content
     * length is logged, and the second field is 2 instead of 0.
     */
    private fun todoOpsRecord(type: String, id: String, todo: ToDo): String {
        val localId = todo.localId.toString().take(ID_LENGTH)
        val relationId = setRelationId(todo.localId.toString())
        val contentLength = todo.content?.length ?: 0
        return "$type,$id,2,($localId),($relationId),($contentLength)"
    }

    fun commonOps(tag: String, opsId: String, extra: String) {
        NoteLoggers.opsLogger.log(Log.DEBUG, tag, "$opsId,($extra)")
    }

    fun folderCloudOps(tag: String, opsId: String, guid: String?, name: String?) {
        val nameLength = name?.length ?: 0
        NoteLoggers.opsLogger.log(Log.DEBUG, tag, "$opsId,1,($guid),($nameLength")
    }

    fun folderUserOps(tag: String, opsId: String, guid: String?, name: String?) {
        val nameLength = name?.length ?: 0
        NoteLoggers.opsLogger.log(Log.DEBUG, tag, "$opsId,1,($guid),($nameLength")
    }

    /**
     * Consumes the pending id: because the entry is removed, a second lookup for the same note
     * returns "" until setRelationId runs again; an empty id returns "" without touching the map.
     */
    fun getRelationId(noteLocalId: String): String {
        if (noteLocalId.isEmpty()) {
            return ""
        }
        val key = noteLocalId.take(ID_LENGTH)
        return relationMap.remove(key) ?: ""
    }

    fun noteCloudOps(tag: String, opsId: String, note: RichNote?) {
        note?.let {
            NoteLoggers.opsLogger.log(Log.DEBUG, tag, noteOpsRecord("", opsId, it))
        }
    }

    /**
     * Database-side record for one note; it prints the relation id stored by the preceding user or
     * cloud operation, or an empty value when none is pending.
     */
    fun noteDbOps(tag: String, ops: String, data: RichNote) {
        val localId = data.localId.take(ID_LENGTH)
        val relationId = getRelationId(data.localId)

        NoteLoggers.opsLogger.log(Log.DEBUG, tag, "$ops,0,($localId),($relationId),1")
    }

    fun noteDbOpsWithMsg(tag: String, ops: String, msg: String) {
        NoteLoggers.opsLogger.log(Log.DEBUG, tag, "$ops,0,(),1,$msg")
    }

    @JvmName("noteDbOps_RichNoteWithAttachments")
    fun noteDbOps(tag: String, ops: String, notes: List<RichNoteWithAttachments>) {
        if (notes.isEmpty()) {
            return
        }

        val noteList = notes.toMutableList()

        // Emits full records of twenty while more than twenty remain, so the remainder holds
        // between one and twenty; 45 notes log 20, 20, then 5, and exactly 20 notes skip this
        // loop.
        while (noteList.size > LIST_LENGTH) {
            val localIds = ArrayList<String>()
            val relationIds = ArrayList<String>()

            for (i in 0 until LIST_LENGTH) {
                // Taking from the front keeps each full chunk in input order; the list still holds
                // more than twenty entries here, so the null branch is not reached.
                noteList.removeFirstOrNull()?.let { note ->
                    localIds.add(note.richNote.localId.take(ID_LENGTH))
                    relationIds.add(getRelationId(note.richNote.localId))
                }
            }

            NoteLoggers.opsLogger.log(
                3,
                tag,
                "$ops,0,(${localIds.size} $localIds), ($relationIds),1"
            )
        }

        // The final chunk is listed in reverse input order, and each getRelationId call removes
        // that note's entry from the map.
        val localIds = noteList.map { it.richNote.localId.take(ID_LENGTH) }.reversed()
        val relationIds = noteList.map { getRelationId(it.richNote.localId) }.reversed()

        NoteLoggers.opsLogger.log(
            3,
            tag,
            "$ops,0,(${localIds.size} $localIds), ($relationIds),1"
        )
    }

    @JvmName("noteDbOps_RichNotes")
    fun noteDbOps(tag: String, ops: String, notes: List<RichNote>) {
        notes.forEach {
            noteDbOps(tag, ops, it)
        }
    }

    fun noteUserOps(tag: String, opsId: String, note: RichNote?) {
        note?.let {
            NoteLoggers.opsLogger.log(Log.DEBUG, tag, noteOpsRecord("", opsId, it))
        }
    }

    /**
     * Logs the names of the ContentValues keys joined by "|", not their values, along with the
     * selection, its arguments and the calling package; null values or null arguments print as
     * "null".
     */
    fun providerOps(tag: String, opsId: String, uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?, callingPkg: String?) {
        val filed = values?.keySet()?.joinToString("|") ?: "null"
        val arg = selectionArgs?.joinToString("|") ?: "null"
        val sb = StringBuilder()
        sb.append(opsId).append(",($uri),").append(callingPkg).append(",($filed").append(" ").append(selection).append(" ").append(arg).append(")")
        NoteLoggers.opsLogger.log(Log.DEBUG, tag, sb.toString())
    }

    /**
     * Each leftover pair is written to the "DataStatisticsHelper" preferences file with a
     * synchronous commit, and then an error is logged; the map itself is not cleared.
     */
    fun saveRelationId() {
        if (relationMap.isNotEmpty()) {
            relationMap.forEach {
                val editor = MyApplication.appContext
                    .getSharedPreferences("DataStatisticsHelper", Context.MODE_PRIVATE).edit()
                editor.putString(it.key, it.value)
                editor.commit()
            }
            NoteLoggers.untitledLogger.error("DataStatisticsHelper", "relationMap not empty,maybe data loss.")
        }
    }

    /**
     * Creates a fresh 8-character random id, replaces any id still pending under the same key, and
     * returns it for the caller's record.
     */
    fun setRelationId(noteLocalId: String): String {
        if (noteLocalId.isEmpty()) {
            return ""
        }
        val id = UUID.randomUUID().toString().take(ID_LENGTH)
        val key = noteLocalId.take(ID_LENGTH)
        relationMap[key] = id
        return id
    }

    fun todoCloudOps(tag: String, opsId: String, todo: ToDo) {
        NoteLoggers.opsLogger.log(Log.DEBUG, tag, todoOpsRecord("", opsId, todo))
    }

    fun todoDbOps(tag: String, ops: String, todo: ToDo?) {
        todo?.let {
            val localId = it.localId.toString().take(ID_LENGTH)
            val relationId = getRelationId(it.localId.toString())
            NoteLoggers.opsLogger.log(Log.DEBUG, tag, "$ops,2,($localId),($relationId),1")
        }
    }

    fun todoUserOps(tag: String, opsId: String, todo: ToDo) {
        NoteLoggers.opsLogger.log(Log.DEBUG, tag, todoOpsRecord("", opsId, todo))
    }

    /**
     * Overload for callers that have only the local id; its record has no length fields.
     */
    fun noteUserOps(tag: String, opsId: String, noteLocalId: String?) {
        noteLocalId?.let {
            NoteLoggers.opsLogger.log(Log.DEBUG, tag, noteOpsRecord("", opsId, it))
        }
    }

    private fun noteOpsRecord(type: String, id: String, noteLocalId: String): String {
        val localId = noteLocalId.take(ID_LENGTH)
        val relationId = setRelationId(noteLocalId)

        return "$type,$id,0,($localId),($relationId)"
    }

    fun noteDbOps(tag: String, ops: String, note: RichNoteWithAttachments) {
        noteDbOps(tag, ops, note.richNote)
    }

    fun todoDbOps(tag: String, ops: String, todoLocalId: String) {
        val localId = todoLocalId.take(ID_LENGTH)
        val relationId = getRelationId(todoLocalId)
        NoteLoggers.opsLogger.log(Log.DEBUG, tag, "$ops,2,($localId),($relationId),1")
    }

    fun noteDbOps(tag: String, ops: String, localId: String) {
        val localIdCut = localId.take(ID_LENGTH)
        val relationId = getRelationId(localId)
        NoteLoggers.opsLogger.log(Log.DEBUG, tag, "$ops,0,($localIdCut),($relationId),1")
    }

    fun todoDbOps(tag: String, ops: String, todos: List<ToDo>) {
        if (todos.isEmpty()) {
            return
        }

        val todoList = todos.toMutableList()

        while (todoList.size > LIST_LENGTH) {
            val localIds = ArrayList<String>()
            val relationIds = ArrayList<String>()

            for (i in 0 until LIST_LENGTH) {
                todoList.removeFirstOrNull()?.let { note ->
                    localIds.add(note.localId.toString().take(ID_LENGTH))
                    relationIds.add(getRelationId(note.localId.toString()))
                }
            }

            NoteLoggers.opsLogger.log(
                3,
                tag,
                "$ops,0,(${localIds.size} $localIds), ($relationIds),1"
            )
        }

        val localIds = todoList.map { it.localId.toString().take(ID_LENGTH) }.reversed()
        val relationIds = todoList.map { getRelationId(it.localId.toString()) }.reversed()

        NoteLoggers.opsLogger.log(
            3,
            tag,
            "$ops,0,(${localIds.size} $localIds), ($relationIds),1"
        )
    }

    fun noteDbOps(tag: String, ops: String, notes: Collection<String>) {
        if(notes.isEmpty()) {
            return
        }

        // Converting to a hash set drops duplicate ids, and the chunks follow hash iteration order
        // rather than input order.
        val noteList = notes.toHashSet()

        while (noteList.size > LIST_LENGTH) {
            val localIds = HashSet<String>()
            val relationIds = HashSet<String>()

            for (i in 0 until LIST_LENGTH) {
                // A new iterator is taken on every step because remove changes the set, and an
                // iterator kept across removals would no longer be valid.
                noteList.iterator().next().let {
                    noteList.remove(it)
                    localIds.add(it.take(ID_LENGTH))
                    relationIds.add(getRelationId(it))
                }
            }

            NoteLoggers.opsLogger.log(
                3,
                tag,
                "$ops,0,(${localIds.size} $localIds), ($relationIds),1"
            )
        }

        val localIds = noteList.map { it.take(ID_LENGTH) }.reversed()
        val relationIds = noteList.map { getRelationId(it) }

        NoteLoggers.opsLogger.log(
            3,
            tag,
            "$ops,0,(${localIds.size} $localIds), ($relationIds),1"
        )
    }
}
