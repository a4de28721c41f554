/*
 * Receives the completion callbacks of one paint save task, identified by taskId, and routes them
 * into the owning NewPaintFragment. Each callback clears the view model's three saving flags so
 * another save can start. Except in the share branch of onPaintSaved, it then compares taskId with
 * the fragment's canceledSaveTaskId. A match drops the result and resets the marker to null, so
 * one cancellation silences only one callback. Otherwise an empty paint sends a result intent, a
 * saved paint goes to handlePaintSaveResult, and a save without attachment clears the cache and
 * finishes the activity.
 */
package com.nearme.note.paint

import android.util.Log
import com.nearme.note.newpaint.OnPaintSaveListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.view.dialog.DelayDialogRunner
import com.valberen.vfxsdk.doodleengine.FileCode

class PaintAttachmentSaveListener(private val taskId: Int, private val fragment: NewPaintFragment, private val shouldFinish: Boolean) : OnPaintSaveListener {
    override fun onPaintEmpty(paintAttachId: String?, isNewInserted: Boolean) {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, "NewPaintFragment", "saving paint with empty, taskId=$taskId")
        fragment.mViewModel.isInSaving = false
        fragment.mViewModel.hasConfigChangeSave = false
        fragment.mViewModel.isPauseSave = false
        val delayDialogRunner: DelayDialogRunner? = fragment.runner
        delayDialogRunner?.dismiss(true)
        val canceledSaveTaskId = fragment.canceledSaveTaskId
        // A null marker also differs from taskId, so with no cancellation pending the result
        // intent is built and sent; for example canceledSaveTaskId=null and taskId=3 take this
        // branch.
        if (canceledSaveTaskId != taskId) {
            val resultIntent = fragment.generateResultIntent(true, shouldFinish)
            fragment.sendResultIntent(resultIntent, shouldFinish)
        } else {
            logger.log(Log.DEBUG, "NewPaintFragment", "onPaintEmpty: taskId=$taskId was canceled, not save paint")
            fragment.canceledSaveTaskId = null
        }
    }

    override fun onPaintSaved(code: FileCode, isNewInserted: Boolean?, oldPaintAttachId: String?, newPaintImageAttachment: Attachment?, newPaintDataAttachment: Attachment?, newPaintTextAttachment: Attachment?, newMixtureAttachment: Attachment?, newSkinBgAttachment: Attachment?) {
        val logger = NoteLoggers.untitledLogger
        val newAttachId = newPaintImageAttachment?.attachmentId
        val newPaintId = newPaintDataAttachment?.attachmentId
        val currentAttachId = fragment.paintInfo?.attachId
        val currentPaintId = fragment.paintInfo?.paintId
        // Read before the flags are reset below, so the log shows the state the save ran under.
        val inSaving = fragment.mViewModel.isInSaving
        val builder = StringBuilder("[PaintInfo] onPaintSaved: taskId=")
        builder.append(taskId)
        builder.append(", code=")
        builder.append(code)
        builder.append(", newAttachId=")
        builder.append(newAttachId)
        builder.append(", newPaintId=")
        builder.append(newPaintId)
        builder.append(", current attachId=")
        builder.append(currentAttachId)
        builder.append(", paintId=")
        builder.append(currentPaintId)
        builder.append(", isInSaving=")
        builder.append(inSaving)
        logger.log(Log.DEBUG, "NewPaintFragment", builder.toString())
        fragment.mViewModel.isInSaving = false
        fragment.mViewModel.hasConfigChangeSave = false
        fragment.mViewModel.isPauseSave = false
        // While sharing with a share file prefix set, the result only feeds the share images, so
        // the cancel check and result handling are skipped and canceledSaveTaskId stays as it is.
        if (fragment.isSharing && fragment.cacheShareImageFilePrefix != null) {
            fragment.savePaintDrawingsForShare()
            return
        }
        val canceledSaveTaskId = fragment.canceledSaveTaskId
        if (canceledSaveTaskId != null && canceledSaveTaskId == taskId) {
            logger.log(Log.DEBUG, "NewPaintFragment", "onPaintSaved: taskId=$taskId was canceled, not save paint")
            fragment.canceledSaveTaskId = null
            // Any manual save queued while this task was running is started on both the canceled
            // and the normal path.
            fragment.checkAndExecutePendingManualSave()
            return
        }
        fragment.handlePaintSaveResult(code, newPaintImageAttachment, newPaintDataAttachment, newPaintTextAttachment, newMixtureAttachment, newSkinBgAttachment, shouldFinish)
        fragment.checkAndExecutePendingManualSave()
    }

    override fun onPaintSavedWithoutAttachment(code: FileCode, savedSuccess: Boolean) {
        fragment.mViewModel.isInSaving = false
        fragment.mViewModel.hasConfigChangeSave = false
        fragment.mViewModel.isPauseSave = false
        val delayDialogRunner: DelayDialogRunner? = fragment.runner
        delayDialogRunner?.dismiss(true)
        val canceledSaveTaskId = fragment.canceledSaveTaskId
        // A null marker counts as not canceled here, so the cache is cleared and the host activity
        // finished.
        if (canceledSaveTaskId != taskId) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "onPaintSavedWithoutAttachment: code=" + code + ", success=" + savedSuccess + ", isSharing=" + fragment.isSharing + ", taskId=" + taskId)
            fragment.clearCache()
            fragment.activity?.finish()
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "onPaintSavedWithout: taskId=$taskId was canceled, not save paint")
        fragment.canceledSaveTaskId = null
    }
}
