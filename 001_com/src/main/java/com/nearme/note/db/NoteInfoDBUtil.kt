/*
 * Gathers note storage calls in one Kotlin object, and @JvmStatic turns each function into a real
 * static method for Java callers. Every function except updateNotesAttributes passes its arguments
 * unchanged to the getInstance() singleton of an add, delete, query, update or recover helper.
 * Results, threading and error handling therefore come from those helpers. The object keeps no
 * state of its own, so its calls need no set order.
 */
package com.nearme.note.db

import android.content.Context
import com.nearme.note.data.NoteAttribute
import com.nearme.note.data.NoteInfo
import com.nearme.note.db.entities.NotesAttribute
import com.nearme.note.db.entity.NoteInfoAdd
import com.nearme.note.db.entity.NoteInfoDelete
import com.nearme.note.db.entity.NoteInfoQuery
import com.nearme.note.db.entity.NoteInfoRecover
import com.nearme.note.db.entity.NoteInfoUpdate
import com.oplus.cloud.data.Packet
import kotlin.jvm.JvmStatic

object NoteInfoDBUtil {

    /**
     * Compile-time constants are inlined at each use site, so callers must be rebuilt when a value
     * changes.
     */
    const val TYPE_INSERT = 1

    const val TYPE_UPDATE = 2

    @JvmStatic
    fun cleanDatabase(ctx: Context) = NoteInfoDelete.getInstance().cleanDatabase(ctx)

    @JvmStatic
    fun clearSyncStateInfo(ctx: Context?, userName: String?) =
        NoteInfoDelete.getInstance().clearSyncStateInfo(ctx, userName)

    @JvmStatic
    fun deleteInvalidNote() = NoteInfoDelete.getInstance().deleteInvalidNote()

    @JvmStatic
    fun deleteNote(ctx: Context, guid: String) = NoteInfoDelete.getInstance().deleteNote(ctx, guid)

    @JvmStatic
    fun getNextAlarm() = NoteInfoQuery.getInstance().getNextAlarm()

    @JvmStatic
    fun insertNote(noteInfo: NoteInfo) = NoteInfoAdd.getInstance().insertNote(noteInfo)

    @JvmStatic
    fun insertNoteList(noteInfos: List<NoteInfo>, userName: String?) {
        // The block body throws away any value the helper returns, and the list goes to the
        // cloud-insert path together with userName.
        NoteInfoAdd.getInstance().insertNoteListOfCloud(noteInfos, userName)
    }

    @JvmStatic
    fun insertOrUpdateNote(noteInfo: NoteInfo) =
        NoteInfoAdd.getInstance().insertOrUpdateNote(noteInfo)

    @JvmStatic
    fun queryAlarmNoteInfo(ctx: Context, allNoteInfo: ArrayList<NoteInfo>, isFilterDeleted: Boolean) {
        NoteInfoQuery.getInstance().queryAlarmNoteInfo(ctx, allNoteInfo, isFilterDeleted)
    }

    @JvmStatic
    fun queryAllKindsOfSkinCount() =
        NoteInfoQuery.getInstance().queryAllKindsOfSkinCount()

    @JvmStatic
    fun queryAllNoteInfo(ctx: Context, allNoteInfo: ArrayList<NoteInfo>, isFilterDeleted: Boolean) {
        NoteInfoQuery.getInstance().queryAllNoteInfo(ctx, allNoteInfo, isFilterDeleted)
    }

    @JvmStatic
    fun queryAllNoteInfoByGuidSet(
        ctx: Context?,
        allNoteInfo: ArrayList<NoteInfo>,
        guidSet: Set<String>
    ) {
        NoteInfoQuery.getInstance().queryAllNoteInfoByGuidSet(ctx, allNoteInfo, guidSet)
    }

    @JvmStatic
    fun queryAllNoteInfoOfLoacalDirtyNote(allNoteInfo: ArrayList<NoteInfo>) {
        NoteInfoQuery.getInstance().queryAllNoteInfoOfLocalDirtyNote(allNoteInfo)
    }

    @JvmStatic
    fun queryAllNotes() = NoteInfoQuery.getInstance().getAllNote()

    @JvmStatic
    fun queryAllNotesCount() = NoteInfoQuery.getInstance().queryAllNotesCount()

    @JvmStatic
    fun queryAllRemindNotesCount(ctx: Context) =
        NoteInfoQuery.getInstance().queryAllRemindNotesCount(ctx)

    @JvmStatic
    fun queryAndUpdateNoteInfo(noteInfo: NoteInfo): Boolean =
        NoteInfoQuery.getInstance().queryAndUpdateNoteInfo(noteInfo)

    @JvmStatic
    fun queryEncryptedNotesCount() = NoteInfoQuery.getInstance().queryEncryptedNotesCount()

    @JvmStatic
    fun queryLocalDirtyNotesCount() = NoteInfoQuery.getInstance().queryLocalDirtyNoteCount()

    /**
     * The booleans come in the order isSortByCreated, isFilterDeleted, and the overload that takes
     * a NoteAttribute list swaps them. Two booleans passed by position can land in the wrong slot
     * without any compile error.
     */
    @JvmStatic
    fun queryNoteAttributes(
        ctx: Context,
        info: NoteInfo,
        isSortByCreated: Boolean,
        isFilterDeleted: Boolean
    ) {
        NoteInfoQuery.getInstance()
            .queryNoteAttributes(ctx, info, isSortByCreated, isFilterDeleted)
    }

    @JvmStatic
    fun queryNoteInfoByGlobleId(globleId: String) =
        NoteInfoQuery.getInstance().queryNoteInfoByGlobleId(globleId)

    @JvmStatic
    fun queryNoteInfoByGuid(guid: String) = NoteInfoQuery.getInstance().queryNoteInfoByGuid(guid)

    @JvmStatic
    fun queryNotesAttributes(attrGuid: String?) =
        NoteInfoQuery.getInstance().queryNotesAttributes(attrGuid)

    @JvmStatic
    fun reNewLocalNote(ctx: Context, noteInfo: NoteInfo): Boolean {
        return NoteInfoUpdate.getInstance().reNewLocalNote(ctx, noteInfo)
    }

    @JvmStatic
    fun recoverNote(guid: String): Boolean {
        return NoteInfoRecover.getInstance().recoverNote(guid)
    }

    @JvmStatic
    fun updateConflictNote(noteInfo: NoteInfo, userName: String?): Boolean {
        return NoteInfoUpdate.getInstance().updateConflictNote(noteInfo, userName)
    }

    @JvmStatic
    fun updateNote(noteInfo: NoteInfo) {
        NoteInfoUpdate.getInstance().updateNote(noteInfo)
    }

    /**
     * Returns the helper's Boolean for the whole packet list, unlike the updateNote overloads that
     * take a single packet.
     */
    @JvmStatic
    fun updateNoteList(ctx: Context, packet: List<Packet<*>>, userName: String?): Boolean {
        return NoteInfoUpdate.getInstance().updateNoteList(ctx, packet, userName)
    }

    @JvmStatic
    fun updateNotes(noteInfoList: List<NoteInfo>, userName: String?) {
        NoteInfoUpdate.getInstance().updateNotes(noteInfoList, userName)
    }

    /**
     * Unlike the other functions, this one skips the helper singletons and calls the attribute DAO
     * of AppDatabase directly.
     */
    @JvmStatic
    fun updateNotesAttributes(attributes: NotesAttribute) =
        AppDatabase.getInstance().noteAttributeDao().update(attributes)

    /**
     * There are three deleteNote overloads: Context and guid, guid with isReal, and Context with a
     * nullable globalId plus isReal and isRecovery. Each calls a different helper method, so the
     * overload chosen decides the behavior.
     */
    @JvmStatic
    fun deleteNote(guid: String, isReal: Boolean) =
        NoteInfoDelete.getInstance().deleteNote(guid, isReal)

    /**
     * When a userName is given, this overload goes to the cloud insert method, while
     * insertNote(noteInfo) uses the plain insert.
     */
    @JvmStatic
    fun insertNote(noteInfo: NoteInfo, userName: String?) =
        NoteInfoAdd.getInstance().insertNoteOfCloud(noteInfo, userName)

    /**
     * The booleans here come as isFilterDeleted then isSortByCreated, the reverse of the
     * Context-based overload, and the helper call keeps this same order.
     */
    @JvmStatic
    fun queryNoteAttributes(
        datas: java.util.ArrayList<NoteAttribute>,
        guid: String,
        isFilterDeleted: Boolean,
        isSortByCreated: Boolean
    ) {
        NoteInfoQuery.getInstance().queryNoteAttributes(datas, guid, isFilterDeleted, isSortByCreated)
    }

    /**
     * updateNote has four overloads: a NoteInfo, a nullable NoteInfo with userName, a Packet with
     * userName, and a Packet with userName and isModify.
     */
    @JvmStatic
    fun updateNote(noteInfo: NoteInfo?, userName: String?) =
        NoteInfoUpdate.getInstance().updateNote(noteInfo, userName)

    @JvmStatic
    fun deleteNote(ctx: Context, globalId: String?, isReal: Boolean, isRecovery: Boolean) =
        NoteInfoDelete.getInstance().deleteNote(ctx, globalId, isReal, isRecovery)

    @JvmStatic
    fun updateNote(ctx: Context, packet: Packet<*>, userName: String?) =
        NoteInfoUpdate.getInstance().updateNote(ctx, packet, userName)

    @JvmStatic
    fun updateNote(
        ctx: Context,
        packet: Packet<*>,
        userName: String?,
        isModify: Boolean
    ) = NoteInfoUpdate.getInstance().updateNote(ctx, packet, userName, isModify)

}
