/*
 * Loads a stored note into the view model's rich data and resets the state built on it. In
 * single-pane mode the note is always converted. In two-pane mode it is converted only when the
 * current data is empty or has no content. The data is then published to mRichNoteLive and the
 * original snapshots are reset. The speech log entities are parsed, and the callback runs last, on
 * the main thread.
 */
package com.nearme.note.activity.richedit

import com.google.gson.GsonBuilder
import com.nearme.note.activity.richedit.entity.isContentEmpty
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.logic.ThumbFileManager
import com.oplus.note.data.Entities
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 负责初始化，从本地convert数据到类型
 * @param twoPane Boolean
 * @param note RichNoteWithAttachments
 */
suspend fun NoteViewRichEditViewModel.resolveNoteIfNeed(
    twoPane: Boolean, note: RichNoteWithAttachments, callback: (() -> Unit)?
) {
    if (!twoPane) {
        this.mRichData = repository.convert(note)
        this.checkAndFixHtmlTextError(note)
    } else if (mRichData.isEmpty() || mRichData.isContentEmpty()) {
        this.mRichData = repository.convert(note)
        this.checkAndFixHtmlTextError(note)
    }
    this.changeSkin(mRichData?.metadata?.skinId)
    NoteLoggers.untitledLogger.d(
        "NoteViewRichEditViewModel", "resolveNoteIfNeed: " + (mRichData?.metadata?.rawText?.length)
    )
    this.mRichNoteLive.value = mRichData
    this.resetOriginalRichData()
    ThumbFileManager.ensureRichNoteFolderExist(note.richNote.localId)
    this.resetOriginalRichNote()
    mRichData?.metadata?.let { mFirstOriginalRichNote = it.copy() }
    mRichData?.noteGuid?.let { this.emergencyCallBack?.invoke(it) }
    sPeechLogInfo = mRichData?.speechLogInfo
    // A failure to parse the entity JSON is swallowed, leaving entities unchanged and nothing
    // posted to entiesLiveData.
    try {
        val gsonBuilder = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        entities = gsonBuilder.fromJson(sPeechLogInfo?.entity, Entities::class.java)
        entiesLiveData.postValue(entities)
    } catch (e: Throwable) {

    }

    isSummaryEdited = note.isSummaryEdit()
    withContext(Dispatchers.Main) {
        this@resolveNoteIfNeed.invokeCallbackIfNeeded(callback)
    }
}
