/*
 * Loads a note into the view model's rich data, then updates skin, live data, original snapshots
 * and speech-log entities before running the callback. In two-pane mode, rich data that is already
 * loaded and has content is kept.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.google.gson.GsonBuilder
import com.nearme.note.activity.richedit.entity.isContentEmpty
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.logic.ThumbFileManager
import com.oplus.note.data.Entities
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NoteViewRichEditViewModelCoverPaint.resolveNoteIfNeedBody(
    twoPane: Boolean,
    note: RichNoteWithAttachments,
    callback: () -> Unit
) {
    if (!twoPane) {
        mRichData = repository.convert(note)
        checkAndFixHtmlTextError(note)
    } else if (mRichData.isEmpty() || mRichData.isContentEmpty()) {
        mRichData = repository.convert(note)
        checkAndFixHtmlTextError(note)
    }
    changeSkin(mRichData?.metadata?.skinId)
    mRichNoteLive.value = mRichData
    resetOriginalRichData()
    ThumbFileManager.ensureRichNoteFolderExist(note.richNote.localId)
    resetOriginalRichNote()
    mRichData?.metadata?.let {
        mFirstOriginalRichNote = it.copy()
    }
    mRichData?.noteGuid?.let { emergencyCallBack?.invoke(it) }
    sPeechLogInfo = mRichData?.speechLogInfo
    try {
        // Only fields marked with @Expose are read. On a parse failure the post is skipped and
        // entities keeps its old value.
        entities = GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .create().fromJson(sPeechLogInfo?.entity, Entities::class.java)
        entiesLiveData.postValue(entities)
    } catch (e:Throwable){
        // entity JSON that cannot be parsed is ignored
    }

    isSummaryEdited = note.isSummaryEdit()

    // The callback runs on the main thread whatever dispatcher called this function.
    withContext(Dispatchers.Main) {
        callback()
    }
}
