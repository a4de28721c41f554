/*
 * Handles the doodle engine's image-update result, calling the supplied callback first in both
 * outcomes. On success it shows a toast on the main thread, queues the old path in the fragment's
 * deletion list, adds the new attachment to the rich data's sub-attachments, and removes the one
 * matched by the old path. Failure only logs the error code and message.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class EnhanceImageCallback(private val callback: () -> Unit, private val fragment: WVNoteViewEditFragment, private val newPicAttachment:Attachment?) : UpdateImageCallback {
    override fun onSuccess(oldPath: String?) {
        callback.invoke()

        // showEnhanceSuccessToast is a suspend function and onSuccess is not, so it is launched on
        // Main, and it is skipped once the fragment lifecycle is destroyed.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            fragment.showEnhanceSuccessToast()
        }

        // Queue old bitmap for deletion
        if (oldPath != null) {
            fragment.mOldPathsToDelete.add(oldPath)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "Queued old bitmap for deletion: $oldPath")
        }
        // The new attachment is added before the old one is removed; a null newPicAttachment or
        // null rich data leaves the list unchanged.
        newPicAttachment?.also { att ->
            val list = fragment.mViewModel.mRichData?.subAttachments
            list?.add(att)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "REPLACE.addSubAtt id=${att.attachmentId} subCount=${fragment.mViewModel.mRichData?.subAttachments?.size}")
        }

        if (!oldPath.isNullOrEmpty()) {
            // The old path is the lookup key; null rich data is logged as removed=false.
            val removed = fragment.mViewModel.mRichData?.deleteSubAttachment(oldPath, 0) ?: false
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "REPLACE.removeOldSubAtt id=$oldPath removed=$removed")
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "Bitmap replacement succeeded $oldPath")
    }

    override fun onFailure(error: UpdateImageError) {
        callback.invoke()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "Bitmap replacement failed code:${error.code} msg:${error.msg}")
    }
}
