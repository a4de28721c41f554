package com.ixlalor.helper

import android.text.TextUtils
import com.nearme.note.MyApplication
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Moves the OnePlus notes data file into this app's storage and reports progress to a
 * MoveDataListener. Every listener callback runs on Dispatchers.Main, and file work runs on
 * Dispatchers.IO.
 */
object OnePlusMoveDataHelper {

    private const val TAG = "OnePlusMoveDataHelper"

    /**
     * 搬迁一加笔记数据
     */
    suspend fun moveData(listener: MoveDataListener): Unit = withContext(Dispatchers.IO) {
        try {
            NoteLoggers.untitledLogger
                .log(3, TAG, "one plus data path:" + getOnePlusFilePath())
            // An empty path and a missing file both end in onNoData, and onStart is never called
            // for them.
            if (TextUtils.isEmpty(getOnePlusFilePath())) {
                NoteLoggers.untitledLogger.log(3, TAG, "path is empty")
                withContext(Dispatchers.Main) {
                    listener.onNoData()
                }
                return@withContext
            }
            val file = File(getOnePlusFilePath())
            if (!file.exists()) {
                NoteLoggers.untitledLogger.log(3, TAG, "no data")
                withContext(Dispatchers.Main) {
                    listener.onNoData()
                }
                return@withContext
            }
            NoteLoggers.untitledLogger
                .log(3, TAG, "start move one plus data")
            withContext(Dispatchers.Main) {
                listener.onStart()
            }

            moveDataFromFile(getOnePlusFilePath())
            NoteLoggers.untitledLogger
                .log(3, TAG, "move one plus data success")

            // The source file and the sibling "picture" directory are deleted only after
            // moveDataFromFile returns without throwing. A failed move leaves them in place for
            // another try.
            FileUtil.deleteFile(getOnePlusFilePath())
            val picture = File(
                (MyApplication.getAppContext().filesDir.parent + "/picture")
            )
            FileUtil.deleteDirectory(picture)
            withContext(Dispatchers.Main) {
                listener.onSuccess()
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "move one plus data failed:" + e.message
            )
            withContext(Dispatchers.Main) {
                listener.onFailed()
            }
        }
    }
}
