/*
 * Buffers cloud paint notes whose title and contentId match the local copy, then writes them to
 * the repository in batches. merge copies the folder's encryption flag, keeps the local
 * updateTime, stamps a fresh timestamp, sets state to 1 and queues the note. The queue is written
 * once it holds 500 notes. mergeDataListBuffer writes whatever is left, so the caller must invoke
 * it after the last merge.
 */
package com.oplus.cloud.sync.paintnote

import android.text.TextUtils
import android.util.Log
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments

/**
 * Desc 冲突校验后，云端笔记与本地笔记内容相同时的合并策略
 */
class PaintNoteSameContentStrategy : PaintNoteStrategy() {

    private val mPaintNoteList: MutableList<PaintNoteWithAttachments> = ArrayList()

    override fun mergeDataListBuffer() {
        if (mPaintNoteList.isNotEmpty()) {
            PaintNoteRepository.update(mPaintNoteList.map { it.paintNote })
            // Attachments of all buffered notes are flattened into one batch; a note with null
            // attachments adds nothing.
            PaintNoteRepository.updateAttachments(mPaintNoteList.flatMap { it.attachments ?: emptyList() })
            mPaintNoteList.clear()
            NoteSearchManagerWrapper.notifyDataChange()
        }
    }

    override fun merge(remoteData: PaintNoteWithAttachments?, relatedData: PaintNoteWithAttachments?): Boolean {
        if (remoteData == null) {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "remoteData is null")
            return false
        }

        if (relatedData != null) {
            // TextUtils.equals treats two null values as equal, so two notes that both lack a
            // title still match.
            val isTitleEqual = TextUtils.equals(remoteData.paintNote.title, relatedData.paintNote.title)
            val isContentEqual = TextUtils.equals(remoteData.paintNote.contentId, relatedData.paintNote.contentId)
            if (isTitleEqual && isContentEqual) {
                // 云端数据合入本地
                mergeEncryptField(remoteData)
                // The local updateTime is kept, while timestamp records when this merge ran.
                remoteData.paintNote.updateTime = relatedData.paintNote.updateTime
                remoteData.paintNote.timestamp = System.currentTimeMillis()
                remoteData.paintNote.state = 1
                mPaintNoteList.add(remoteData)
                if (mPaintNoteList.size >= 500) {
                    PaintNoteRepository.update(mPaintNoteList.map { it.paintNote })
                    PaintNoteRepository.updateAttachments(mPaintNoteList.flatMap { it.attachments ?: emptyList() })
                    mPaintNoteList.clear()
                    NoteSearchManagerWrapper.notifyDataChange()
                }
                NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "PaintNoteSameContentStrategy merge over")
                return true
            }
        }
        return false
    }

}
