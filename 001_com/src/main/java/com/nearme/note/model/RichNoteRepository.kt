package com.nearme.note.model

import androidx.annotation.WorkerThread
import com.nearme.note.activity.richlist.RichNoteSummaryManager
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every method switches to Dispatchers.IO itself, so callers may suspend from any dispatcher.
 */
object RichNoteRepository {
    @WorkerThread
    suspend fun getByLocalId(localId: String): RichNoteWithAttachments = withContext(Dispatchers.IO) {
        dao.getByLocalId(localId)
    }

    @WorkerThread
    suspend fun insertBySuspend(data: RichNoteWithAttachments) = withContext(Dispatchers.IO) {
        // Raw text and summary are derived before insert so the stored row already carries them.
        transToRawText(data)
        RichNoteSummaryManager.getInstance().updateSummary(data)
        dao.insert(data)
        DataStatisticsHelper.noteDbOps(tag = "RichNoteRepository", ops = "i", data = data.richNote)
    }

    @WorkerThread
    suspend fun insertBySuspendForDetailPage(data: RichNoteWithAttachments) = withContext(Dispatchers.IO) {
        transToRawText(data)
        RichNoteSummaryManager.getInstance().updateSummary(data)
        dao.insert(data)
        DataStatisticsHelper.noteDbOps(tag = "RichNoteRepository", ops = "i", data = data.richNote)
    }

    @WorkerThread
    suspend fun maskDeleted(guid: String): Int = withContext(Dispatchers.IO) {
        // Marks the note deleted rather than removing the row; the statistics log runs whatever
        // count is returned.
        dao.maskDeleted(mutableSetOf(guid)).also {
            DataStatisticsHelper.noteDbOps(tag = "RichNoteRepository", ops = "d", data = guid)
        }
    }

    @WorkerThread
    suspend fun physicallyDeleted(guid: String): Int = withContext(Dispatchers.IO) {
        val set = mutableSetOf(guid)
        val value = dao.deletedByGuids(set)

        // NOTE:如果删除的笔记有数据，才需要更新索引数据
        if (value > 0) NoteSearchManagerWrapper.deleteDmpDataByIds(set)
        DataStatisticsHelper.noteDbOps(tag = "RichNoteRepository", ops = "d", data = guid)
        value
    }

    @WorkerThread
    suspend fun update(data: RichNoteWithAttachments, updateTimestamp: Boolean) = withContext(Dispatchers.IO) {
        // Bumping version and setting state to 2 before the write marks the note as changed for
        // later processing.
        data.richNote.version++
        data.richNote.state = 2
        transToRawText(data)
        RichNoteSummaryManager.getInstance().updateSummary(data)
        // updateTimestamp is passed through to the dao unchanged.
        dao.update(data, updateTimestamp)
        DataStatisticsHelper.noteDbOps(tag = "RichNoteRepository", ops = "u", data = data.richNote)
    }

    @WorkerThread
    suspend fun updateForDetailPage(onlyAttr: Boolean, data: RichNoteWithAttachments, updateTimestamp: Boolean) =
        withContext(Dispatchers.IO) {
            // When onlyAttr is true, raw text and summary are not recomputed; only attributes are
            // written.
            if (onlyAttr) {
                updateInfoForDetailPage(data)
            } else {
                data.richNote.version++
                data.richNote.state = 2
                transToRawText(data)
                RichNoteSummaryManager.getInstance().updateSummary(data)
                dao.update(data, updateTimestamp)
                DataStatisticsHelper.noteDbOps(
                    tag = "RichNoteRepository",
                    ops = "u",
                    data = data.richNote
                )
            }
        }

    @WorkerThread
    suspend fun updateInfoForDetailPage(data: RichNoteWithAttachments) = withContext(Dispatchers.IO) {
        data.richNote.version++
        data.richNote.state = 2
        // Writes attributes only, so content-derived fields keep their previous values.
        dao.updateRichNoteAttribute(data)
        DataStatisticsHelper.noteDbOps(tag = "RichNoteRepository", ops = "u", data = data.richNote)
    }
}
