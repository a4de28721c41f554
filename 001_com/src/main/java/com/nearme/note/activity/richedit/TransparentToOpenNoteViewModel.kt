/*
 * Works out whether a note guid belongs to a paint note or should be opened as a rich-text note,
 * and reports the answer through a callback. An empty guid is answered at once with -1. Otherwise
 * a coroutine in the view model's scope runs the DAO lookup on the IO dispatcher, then returns to
 * the launching context to call the callback with one of the activity's note-type constants.
 */
package com.nearme.note.activity.richedit

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nearme.note.db.AppDatabase
import com.nearme.note.model.PaintNoteDao
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TransparentToOpenNoteViewModel : ViewModel() {
    /**
     * The DAO is only fetched from the app database on the first query, so creating the view model
     * does not touch the database.
     */
    private val paintNoteDao: PaintNoteDao by lazy { getSharedPaintNoteDao() }

    /**
     * 根据guid查询笔记类型
     * 查询PaintNote，未找到则按RichNote处理
     * @param guid 笔记guid
     * @param onResult 查询结果回调，noteType: 1-富文本，2-Ink笔记(PaintNote)，-1-guid为空
     */
    fun queryNoteTypeByGuid(
        guid: String,
        onResult: (noteType: Int) -> Unit
    ) {
        // This check runs before any coroutine, so for an empty guid the callback fires
        // synchronously, inside this call.
        if (guid.isEmpty()) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "queryNoteTypeByGuid: guid is empty")
            onResult(-1) // -1表示查询失败
            return
        }

        viewModelScope.launch {
            // 查询PaintNote
            val paintNote = withContext(Dispatchers.IO) {
                // Passing the encrypted folder as excluded means a paint note in that folder
                // returns null, the same as an unknown guid.
                paintNoteDao.getPaintNoteByIdNoDeleteExcludeFolder(guid, FolderInfo.FOLDER_GUID_ENCRYPTED)
            }

            if (paintNote != null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "queryNoteTypeByGuid: found PaintNote with guid: $guid")
                onResult(TransparentToOpenNoteViewRichEditActivity.EXTRA_NOTE_TYPE_VALUE_PAINT_NOTE)
                return@launch
            }

            // 未找到PaintNote，按RichNote处理
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "queryNoteTypeByGuid: RichNote with guid: $guid")
            // Any guid without a matching paint note lands here, so this path never reports -1.
            onResult(TransparentToOpenNoteViewRichEditActivity.EXTRA_NOTE_TYPE_VALUE_RICH_NOTE)
        }
    }

    companion object {
        /** The lazy body of the paint note DAO. */
        @JvmStatic
        fun getSharedPaintNoteDao(): PaintNoteDao = AppDatabase.getInstance().paintNoteDao()

        private const val TAG = "TransparentToOpenNoteViewModel"
    }
}
