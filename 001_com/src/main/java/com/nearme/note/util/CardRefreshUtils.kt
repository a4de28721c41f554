/*
 * Posts the meeting audio-summary intention and asks card agents to refresh, through
 * CardAgentManager. The public entry points check for a null Context first. The intention paths
 * read the current summary note id from AigcSPUtil, and postMeetingIntentionIfNeed also needs
 * ThirdLogNoteManager to report that all summaries are finished. The refresh helpers turn note
 * ids, folder ids, lists or sets into one call to refreshCardList. refreshCardList then issues
 * refresh requests one after another on a GlobalScope IO coroutine, so callers return before any
 * refresh runs.
 */
package com.nearme.note.util

import android.content.Context
import com.nearme.note.db.AppDatabase
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.oplus.note.aigc.util.AigcSPUtil
import com.oplus.note.card.AgentType
import com.oplus.note.card.CardAgentManager
import com.oplus.note.card.RefreshParameter
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

private const val EVENT_CODE = 20104
private const val INTENT_ID = 13280001
private const val TAG = "CardRefreshUtils"

// Summary note id whose intention was posted last; a repeated call for the same id resets it instead of posting.
private var havePostId: String = ""

/**
 * Reads the summary result for the current summary note; only when it is 0 does it check the
 * entity combination value, and any non-zero outcome counts as an error.
 */
private fun isSummaryErr(context: Context): Boolean{
    val noteId = AigcSPUtil.getCurrentSummaryId(context)
    var type = AigcSPUtil.getSummaryResult(context,noteId)
    if(type == 0){
        type = AigcSPUtil.getEntityCombination(context,noteId)
    }
    NoteLoggers.untitledLogger.debug(TAG, "isSummaryErr noteId:$noteId, summaryError:$type")
    return type != 0
}

private fun postMeetingIntention(context: Context?, isExited: Boolean){
    NoteLoggers.untitledLogger.debug(TAG, "postMeetingIntention isExited:$isExited")
    if(context == null){
        NoteLoggers.untitledLogger.debug(TAG, "postMeetingIntention context is null")
        return
    }
    // Builds the intention payload; is_exited tells the receiver whether the summary session is
    // ending (true) or available (false).
    val json = JSONObject().apply {
        put("intent_id", INTENT_ID)
        put("policy_name", "AUDIO_SUMMARY")
        put("is_exited", isExited)
        put("sub_domain", "sticky_note")
        put("intent_params", JSONObject().apply {
            put("instanceId","42")
        })
    }
    CardAgentManager.postIntention(context, "INTENT", json, AgentType.SEEDING)
}

fun postMeetingIntentionExitedIfNeed(context: Context?, isForce:Boolean = false) {
    if(context == null){
        NoteLoggers.untitledLogger.debug(TAG, "postMeetingIntentionExited context is null")
        return
    }
    // The note lookup is a database query, so both branches run off the caller's thread.
    GlobalScope.launch(Dispatchers.IO) {
        if(isForce){
            NoteLoggers.untitledLogger.debug(TAG, "postMeetingIntentionExited force")
            postMeetingIntention(context, true)
        }else{
            val noteId = AigcSPUtil.getCurrentSummaryId(context)
            if(noteId.isEmpty()){
                NoteLoggers.untitledLogger.debug(TAG, "postMeetingIntentionExited no need")
                return@launch
            }
            val recorderEntity = AppDatabase.getInstance().richNoteDao().getByLocalId(noteId)
            // A missing note falls back to 1L, so a deleted note is treated like one with a
            // non-zero recycleTime and the exit intention is still posted.
            val recycleTime = recorderEntity?.richNote?.recycleTime ?: 1L
            if(recycleTime!=0L){
                postMeetingIntention(context, true)
            }
        }
    }
}

fun postMeetingIntentionIfNeed(context: Context?,providerSuccess: Boolean = false) {
    if(context == null){
        NoteLoggers.untitledLogger.debug(TAG, "postMeetingIntentionIfNeed context is null")
        return
    }
    val isAllSummaryStop = ThirdLogNoteManager.getInstance().isAllSummaryFinish()
    NoteLoggers.untitledLogger.debug(TAG, "postMeetingIntentionIfNeed :$isAllSummaryStop ,provider:$providerSuccess")
    // The intention is posted only when all summaries are finished or the provider reported
    // success, and only if isSummaryErr finds no error.
    if (isAllSummaryStop || providerSuccess){
        if(isSummaryErr(context)){
            NoteLoggers.untitledLogger.debug(TAG, "postMeetingIntentionCommon create summary err")
        }else{
            postMeetingIntentionNeedCommon(context)
        }
    }
}

fun postMeetingIntentionNeedCommon(context: Context?){
    if(context == null){
        NoteLoggers.untitledLogger.debug(TAG, "postMeetingIntentionCommon context is null")
        return
    }
    val noteId = AigcSPUtil.getCurrentSummaryId(context)
    // Toggles per id: for note "A" the first call posts and stores "A", the second only clears the
    // stored id, and the third posts again.
    if(havePostId == noteId){
        NoteLoggers.untitledLogger.debug(TAG, "have post $noteId")
        havePostId = ""
    }else{
        havePostId = noteId
        postMeetingIntention(context, isExited = false)
    }
}

private suspend fun refresh(context: Context, noteId: String?, folderId: String?, isForceRefresh: Boolean) {
    val refreshParameter = RefreshParameter(
        noteId = noteId,
        folderId = folderId,
        cardId = null,
        isForceRefresh = isForceRefresh
    )
    CardAgentManager.refresh(context, refreshParameter)
}

/**
 * Null or empty ids are left out, so with both empty and isForceRefresh false nothing is
 * refreshed.
 */
fun refreshCard(context: Context?, noteId: String?, folderId: String?, isForceRefresh: Boolean) {
    refreshCardList(
        context = context,
        noteList = ArrayList<String>().apply {
            if(!noteId.isNullOrEmpty()) {
                add(noteId)
            }
        },
        folderList = ArrayList<String>().apply {
            if(!folderId.isNullOrEmpty()) {
                add(folderId)
            }
        },
        isForceRefresh = isForceRefresh
    )
}

/**
 * The forced path ignores the lists and sends one refresh with both ids null.
 */
fun refreshCardAll(context: Context?) {
    refreshCardList(
        context = context,
        noteList = null,
        folderList = null,
        isForceRefresh = true
    )
}

fun refreshCardList(
    context: Context?,
    noteList: List<String>?,
    folderList: List<String>?,
    isForceRefresh: Boolean
) {
    if(context == null){
        NoteLoggers.untitledLogger.debug(TAG, "refreshCard e context is null")
        return
    }
    GlobalScope.launch(Dispatchers.IO) {
        // A forced refresh skips the per-item requests and sends a single refresh whose note and
        // folder ids are both null.
        if(isForceRefresh){
            refresh(context, noteId = null, folderId = null, true)
            return@launch
        }
        // Note refreshes are sent one after another, before any folder refresh; a null list is
        // skipped.
        noteList?.forEach { noteIt ->
            refresh(context, noteIt, folderId = null, false)
        }

        folderList?.forEach { folderId ->
            refresh(context, noteId = null, folderId = folderId, false)
        }
    }
}

fun refreshCardSet(
    context: Context?,
    noteSet: Set<String>?,
    folderSet: Set<String>?,
    isForceRefresh: Boolean
) {
    // The order of the refreshes follows the sets' iteration order.
    refreshCardList(
        context = context,
        noteList = noteSet?.toMutableList(),
        folderList = folderSet?.toMutableList(),
        isForceRefresh = isForceRefresh
    )
}
