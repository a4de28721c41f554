/*
 * Handles the doodle engine's save result: unless cache handling takes it over, acts on the file
 * code, resets the saving flags, then prompts for a screen-off quick paint or finishes with an
 * animation. Success saves a quick paint or sends a result intent. Empty sends an intent marked
 * empty. Other codes are only logged.
 */
package com.nearme.note.paint

import android.content.Intent
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.base.ActionResult

internal fun PaintFragment.onPaintSaved(
    fileCode: FileCode,
    result: ActionResult,
) {
    // When cache handling takes over, only the saving flag is cleared, and no result, prompt or
    // finish follows.
    if (handleCacheWhenSaveFinished()) {
        isInSaving = false
        return
    }
    var isPaintEmpty = false
    when (fileCode) {
        FileCode.Success -> {
            isPaintChange = false
            // Set to true only for a manual save; an auto save leaves it false.
            isPaintEmpty = !isAutoSave
            if (isQuickPaint) {
                if (isScreenOffNote()) {
                    if (mPictureAttachmentNew != null) {
                        saveQuickPaint(result)
                    }
                } else {
                    saveQuickPaint(result)
                }
            } else {
                val resultIntent = generateResultIntent(false)
                sendResultIntent(resultIntent)
            }
        }
        FileCode.Empty -> {
            NoteLoggers.untitledLogger.debug(PaintFragment.TAG, "saving paint with empty")
            val resultIntent = generateResultIntent(true)
            sendResultIntent(resultIntent)
        }
        FileCode.NoChange -> {
            NoteLoggers.untitledLogger.debug(PaintFragment.TAG, "saving paint with no change")
        }
        else -> {
            NoteLoggers.untitledLogger.debug(PaintFragment.TAG, "saving paint with error: $fileCode")
        }
    }
    saveImmediately = false
    if (!isAutoSave && mPictureAttachmentNew != null) {
        shouldCache = false
    }
    isInSaving = false
    if (isScreenOffNote()) {
        if (mPictureAttachmentNew != null) {
            alertQuickPaintSave(isPaintEmpty, PaintFinishFunction(this))
        }
    } else {
        finishWithAnimation(startQuickNote = false)
    }
}
