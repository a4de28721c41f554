/*
 * Serves note card data to another package. getCardFileUri turns an image path into a content URI
 * that the receiving package may read. queryFolderWithNotes wraps the result of
 * queryFolderWithNotesData as a one-column cursor.
 */
package com.oplus.note.card.note.utils

import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.text.TextUtils
import androidx.annotation.WorkerThread
import androidx.core.content.FileProvider
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.NoteRepo
import com.oplus.note.repo.note.NoteRepoFactory
import java.io.File
import kotlinx.coroutines.runBlocking

@Suppress("unused")
class NotesRpkCardDataProviderHelper {
    companion object {
        @JvmStatic
        @Suppress("unused")
        fun getCardFileUri(context: Context, urlPath: String?, toPackage: String?): String? {
            // A missing file falls back to a placeholder only for thumbnails: "/x/a_thumb.png"
            // becomes "/x/a_placeholder.png". If neither file exists, null is returned.
            var file = if (urlPath.isNullOrEmpty()) {
                null
            } else {
                File(urlPath)
            }
            if (file == null || !file.exists()) {
                val tempFile =
                    if (urlPath?.endsWith("_thumb.png") == true)
                        File(urlPath.replace("_thumb.png", "_placeholder.png"))
                    else
                        null
                if (tempFile == null || !tempFile.exists())
                    return null
                else
                    file = tempFile
            }
            val uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                file!!
            )
            // Read access is granted only when toPackage is non-empty; otherwise the URI is
            // returned without a grant.
            if (!TextUtils.isEmpty(toPackage)) {
                context.grantUriPermission(
                    toPackage,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            return uri.toString()
        }
    }

    /**
     * Construction throws when the factory holds no repo.
     */
    internal val noteRepo: NoteRepo = NoteRepoFactory.noteRepo!!

    @WorkerThread
    fun queryFolderWithNotes(
        context: Context?,
        card: String?,
        oldCard: String?,
        limit: Int?,
        extra: String?
    ): MatrixCursor? {
        NoteLoggers.untitledLogger.log(
            3,
            "NotesRpkCardDataProvider",
            "queryFolderWithNotes: card = $card, oldCard = $oldCard"
        )
        // A null context gives null. Otherwise the cursor always has the single column "data" and
        // zero or one row.
        context ?: return null
        val data = MatrixCursor(arrayOf("data"))
        // runBlocking holds the calling thread until the query ends, hence @WorkerThread; a null
        // result leaves the cursor with no rows.
        runBlocking {
            queryFolderWithNotesData(context, card, oldCard, limit, extra)
        }?.let {
            data.newRow().add("data", it.toString())
        }
        return data
    }
}
