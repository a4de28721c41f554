package com.nearme.note.activity.richedit

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.widget.Toast
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RichDataClipboardManager {
    private suspend fun copyWVTask(
        isCopy: Boolean,
        context: Context,
        data: Data,
        note: RichData,
        block: (() -> Unit)?,
    ) {
        // Picks the copy or cut message from isCopy.
        val toast = if (isCopy) {
            context.getString(R.string.oplus_copy_finish)
        } else {
            context.getString(R.string.oplus_cut_finish)
        }
        // data types whose attachment is copied as a file
        val item = RichData.findItem(
            data,
            note.subAttachments,
            *intArrayOf(2, 10, 11, 13, 14, 5)
        )
        // Order matters: a file-type attachment match wins over the image and card checks, so data
        // matching several kinds is copied as a file.
        when {
            item != null -> {
                copyFileWV(context, note, data, item, toast)
            }
            RichData.isImageItem(data) -> {
                copyImgWV(context, note, data, toast)
            }
            RichData.isCardType(data) -> {
                copyCardWV(context, data, toast)
            }
            else -> {
                // Unsupported data types copy nothing but still fall through to the callback
                // below.
                NoteLoggers.logger.log(3, "RichDataClipboardManager", "copyWV else: $note")
            }
        }
        // Runs the callback on the main thread after the copy work, so it can touch views even
        // when this task runs on a background dispatcher; a null block skips only the callback,
        // not the copy.
        withContext(Dispatchers.Main) {
            block?.invoke()
        }
    }

    private suspend fun getDataAndSubAttachmentTask(
        context: Context,
        richNoteId: String,
        clipData: ClipData,
        block: ((Triple<Data, Attachment?, Attachment?>) -> Unit)?
    ) {
        val pair = getPairFromClipData(context, richNoteId, clipData)
        // The clip is parsed on the calling dispatcher; only delivery of the result switches to
        // main.
        withContext(Dispatchers.Main) {
            block?.invoke(pair)
        }
    }

    private suspend fun pasteTask(
        context: Context,
        note: RichData,
        fromExternal: Boolean,
        block: ((Triple<Data, Attachment?, Attachment?>) -> Unit)?
    ) {
        val clipboardManager: ClipboardManager = getClipboardManager(context)
        val pair = getPairFromClipData(
            context, note.noteGuid,
            clipboardManager.primaryClip, fromExternal
        )
        withContext(Dispatchers.Main) {
            block?.invoke(pair)
        }
    }

    private fun toastSuccessTask(toast: String, context: Context) {
        // An empty or null message shows no toast instead of a blank one.
        if (TextUtils.isEmpty(toast)) {
            return
        }
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
    }

    /** The picture size of a pasted image: the given size, or else the bounds of the file at [path]. */
    @JvmStatic
    fun getPicture(width: Int, height: Int, path: String): Picture {
        if (width > 0 && height > 0) return Picture(width, height)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return Picture(options.outWidth, options.outHeight)
    }
}
