/*
 * Inserts one picture into the note from a coroutine: it waits first unless speechType is 9,
 * builds the sub-attachment from the Uri and old bitmap, inserts it, and shows a bubble tip if
 * needed.
 */
package com.nearme.note.activity.richedit

import android.graphics.Bitmap
import android.net.Uri
import kotlinx.coroutines.delay

/**
 * 插入图片
 **/
suspend fun NoteViewEditFragment.insertPicCoroutine(speechType:Int,ignoreSpeech:Boolean,entity: Uri,oldBitmap:Bitmap?,callback:()->Unit,speechDisabled:Boolean,handWritingOn:Boolean) {
    if (speechType != 9) {
        delay(500L)
    }
    if (ignoreSpeech) {
        // When ignoreSpeech is set, insertAtomicInteger goes up before the insert starts.
        insertAtomicInteger.incrementAndGet()
    }
    val subAttachment = doInsertPicturePre(speechType,entity, oldBitmap)
    doInsertPictureAndSubAttachment(subAttachment, null, ignoreSpeech, callback, speechType, true, speechDisabled, handWritingOn)
    showBubbleTipIfNeed(speechDisabled)
    // Lowers the count of pending batch inserts; onScreenShotClick refuses to take a new
    // screenshot while this count is above zero.
    insertBatchImageUtils.insertFinishAtomicInteger.decrementAndGet()
}
