/*
 * Handles the result of loading a paint attachment into a CoverPaintView and hands follow-up work
 * to save-and-load tasks launched in the fragment's lifecycleScope. Each callback compares the
 * reported attachment id with the fragment's editingPaintInfo to decide whether to set
 * editingPaintHasLoad. The newPaintRect holder is passed on to the launched tasks, so they read
 * and write the same reference the listener logs. loadNewPaintComplete is called on every success
 * and every failure.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Rect
import androidx.lifecycle.lifecycleScope
import com.nearme.note.newpaint.OnPaintLoadListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.FileCode
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class NewPaintLoadListener(
    private val fragment: WVNoteViewEditFragment,
    private val newPaintRect: Ref.ObjectRef<Rect?>,
    private val loadNewPaintComplete: (() -> Unit)?,
    private val isExists: Boolean,
    private val paintView: CoverPaintView,
    private val tmpNewPaintInfo: PaintInfo?,
    private val newPaintInfo: PaintInfo?,
) : OnPaintLoadListener {
    override fun onPaintLoadFail(paintAttachId: String?, code: FileCode?) {
        // If both the reported id and editingPaintInfo are null, null == null makes this true, so
        // a missing id still counts as the paint being edited.
        val isCurrentEditing = paintAttachId == fragment.editingPaintInfo?.attachId
        NoteLoggers.untitledLogger.log(
            5,
            "WVNoteViewEditFragment",
            "onPaintLoadFail, code:$code,  paintInfo:$newPaintInfo $isCurrentEditing"
        )
        // Only an InvalidDataPath failure for the paint being edited starts the recovery task. Any
        // other code, or a failure for a different attachment, only logs and completes.
        if (code == FileCode.InvalidDataPath && isCurrentEditing) {
            fragment.editingPaintHasLoad = true
            fragment.lifecycleScope.launch {
                SaveAndLoadNewPaintLoadFailTask(
                    fragment = fragment,
                    paintView = paintView,
                    newPaintRect = newPaintRect,
                    tmpNewPaintInfo = tmpNewPaintInfo
                ).run()
            }
        }
        // Runs for every failure code, so anything waiting on the load is released even when no
        // recovery task is launched.
        loadNewPaintComplete?.invoke()
    }

    override fun onPaintLoadSuccess(paintAttachId: String?) {
        val isCurrentEditing = paintAttachId == fragment.editingPaintInfo?.attachId
        if (isCurrentEditing) {
            fragment.editingPaintHasLoad = true
        }
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "onPaintLoadSuccess paintAttachId=$paintAttachId $isCurrentEditing"
        )
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "xs_tag onPaintLoadSuccess enter paintAttachId=$paintAttachId newPaintRect=${newPaintRect.element}"
        )
        // The pending crop values are read from the fragment's shared static fields only for
        // logging. Nothing in this method changes them.
        val pendingPaintId = WVNoteViewEditFragment.mPendingCropPaintId
        val pendingImageAttachId = WVNoteViewEditFragment.mPendingCropImageAttachId
        val pendingRect = WVNoteViewEditFragment.mPendingCropRect
        val pendingTopRatio = WVNoteViewEditFragment.mPendingCropTopRatio
        val pendingBottomRatio = WVNoteViewEditFragment.mPendingCropBottomRatio
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "xs_tag onPaintLoadSuccess pendingCrop paintId=$pendingPaintId imageAttachId=$pendingImageAttachId rect=$pendingRect topRatio=$pendingTopRatio bottomRatio=$pendingBottomRatio"
        )
        fragment.tpLog("onPaintLoadSuccess attachId=$paintAttachId")
        loadNewPaintComplete?.invoke()
        // The success task is launched for every loaded attachment, not only the one being edited,
        // and it receives isExists unchanged.
        fragment.lifecycleScope.launch {
            SaveAndLoadNewPaintLoadSuccessTask(
                isExists = isExists,
                fragment = fragment,
                paintView = paintView,
                newPaintRect = newPaintRect,
                tmpNewPaintInfo = tmpNewPaintInfo
            ).run()
        }
    }
}
