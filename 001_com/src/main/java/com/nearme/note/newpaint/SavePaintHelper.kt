/*
 * Persists the paint (doodle) attachment of a note and removes its files, as a stateless set of
 * helpers apart from one shared change stamp. autoSavePaint is a gate: a chain of early-return
 * checks (autosave allowed, a new stamp for the edited paint, fragment resumed, overlay UI mode,
 * AI panel idle, no save running, ids present) must all pass before it calls savePaint. savePaint
 * resolves the data, image and mixture paths through getAttachmentAbsolutePath and hands them to
 * the presenter, then saves the note when the data file did not exist before. Image export and
 * deletions run on GlobalScope IO coroutines, so callers return before that work finishes.
 */
package com.nearme.note.newpaint

import android.content.Context
import android.util.Log

import com.nearme.note.activity.richedit.NoteViewRichEditViewModel
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.util.FileUtil
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.PaintInfo
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SavePaintHelper {

    const val TAG = "SavePaintHelper"

    /**
     * Last change stamp (changePair.first) accepted by autoSavePaint, shared by every caller of
     * this object; a stamp is skipped while it is still the latest one.
     */
    private var paintChangeTime = ""

    /**
     * 自动保存作画信息
     */
    @JvmStatic
    fun autoSavePaint(
        wvNoteViewEditFragment: WVNoteViewEditFragment,
        viewModel: NoteViewRichEditViewModel,
        newPaintPresenter: NewPaintPresenter?,
        editPaintInfo: PaintInfo?,
        noteId: String?,
        changePair: Pair<String, String>
    ) {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "autoSavePaint ${editPaintInfo?.paintId}"
        )
        // A null presenter also returns here, because null != true.
        if (newPaintPresenter?.isCanAutoSave != true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "paint can not auto save")
            return
        }
        // Skips a stamp already handled or a change for another paint; e.g. changePair ("t2",
        // "p1") with paintId "p1" and last stamp "t1" passes.
        if (changePair.first == paintChangeTime || changePair.second != editPaintInfo?.paintId) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "paint not change")
            return
        }
        // Recorded before the resume, mode and AI checks, so a change rejected by those checks is
        // not retried for the same stamp.
        paintChangeTime = changePair.first
        if (!wvNoteViewEditFragment.isResumed) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "not resumed")
            return
        }
        if (!viewModel.mCurrentUiMode.isOverlayMode) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "not overlay mode")
            return
        }

        // Any nonzero render state counts as the AI-paint panel being active.
        if (AIExtractManager.lastRenderState != 0) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "ai-paint panel active, skip autoSavePaint"
            )
            return
        }

        if (editPaintInfo == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "editPaintInfo is null")
            return
        }

        if (newPaintPresenter == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "newPaintPresenter is null")
            return
        }
        // A non-empty savingPaintAttachId means a save is already in progress, so this call
        // returns rather than starting another.
        if (!newPaintPresenter.savingPaintAttachId.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "SavingPaintAttachId is not null")
            return
        }
        if (noteId.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "noteId is null")
            return
        }
        // Both ids are needed because savePaint builds the image path from attachId and the data
        // path from paintId.
        if (editPaintInfo.attachId.isNullOrEmpty() || editPaintInfo.paintId.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "attachId or paintId is null")
            return
        }

        savePaint(wvNoteViewEditFragment, newPaintPresenter, editPaintInfo, noteId)
    }

    @JvmStatic
    fun savePaint(
        wvNoteViewEditFragment: WVNoteViewEditFragment,
        newPaintPresenter: NewPaintPresenter,
        editPaintInfo: PaintInfo,
        noteId: String
    ) {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "autoSavePaint ${editPaintInfo.attachId}"
        )
        val attachId = editPaintInfo.attachId
        val paintId = editPaintInfo.paintId
        val mixtureId = editPaintInfo.mixtureId
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_tag  helper.savePaint enter attachId=${attachId}, paintId=${paintId}, mixtureId=${mixtureId}, noteId=${noteId}")
        // The data path is built from paintId with type 1; the image path from attachId with type 0.
        val paintDataPath =
            getAttachmentAbsolutePath(
                wvNoteViewEditFragment.context,
                noteId,
                editPaintInfo.paintId,
                1
            )
        val paintImagePath =
            getAttachmentAbsolutePath(
                wvNoteViewEditFragment.context,
                noteId,
                editPaintInfo.attachId,
                0
            )
        // The mixture path uses mixtureId with type 18; a null mixtureId gives a null path and
        // stops the save below.
        val mixPath = getAttachmentAbsolutePath(wvNoteViewEditFragment.context, noteId, editPaintInfo.mixtureId, 18)
        // Only the data and mixture paths are required; the image path may still be null when
        // passed to the presenter.
        if (paintDataPath.isNullOrEmpty() || mixPath.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "paintDataPath is null")
            return
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_tag  helper.savePaint paths data=${paintDataPath}, mix=${mixPath}")
        // 数据文件尚不存在时，保存作画后需要再保存笔记
        var isSaveNote = false
        // Tested before savePaintAttachment is called, so the flag reflects the file state prior
        // to this save.
        if (!FileUtil.isFileExist(paintDataPath)) {
            isSaveNote = true
        }
        // Each call takes a fresh number from the fragment's paintTask counter, so successive
        // saves get increasing task numbers.
        newPaintPresenter.savePaintAttachment(
            paintDataPath,
            paintImagePath,
            mixPath,
            wvNoteViewEditFragment.paintTask.incrementAndGet(),
            object : SaveListener {
                // The ActionResult is not inspected; saving the note depends only on isSaveNote
                // and on the fragment being resumed when the callback fires.
                override fun onSaved(result: ActionResult) {
                    if (!isSaveNote) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "not save note")
                        return
                    }
                    if (!wvNoteViewEditFragment.isResumed) {
                        NoteLoggers.untitledLogger.log(
                            3,
                            TAG,
                            "not resumed"
                        )
                    } else {
                        wvNoteViewEditFragment.saveNote()
                    }
                }
            }
        )
    }

    /**
     * Exports only the image from a data file the caller supplies; width and height come from
     * editPaintInfo and both must be non-null.
     */
    fun savePaintImage(
        wvNoteViewEditFragment: WVNoteViewEditFragment,
        newPaintPresenter: NewPaintPresenter,
        editPaintInfo: PaintInfo,
        noteId: String,
        paintDataPath: String
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "savePaintImage")
        // As in savePaint, the image path here is built from attachId.
        val paintImagePath =
            getAttachmentAbsolutePath(
                wvNoteViewEditFragment.context,
                noteId,
                editPaintInfo.attachId,
                0
            )
        if (paintImagePath.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "paintImagePath.isNullOrEmpty")
            return
        }
        val width = editPaintInfo.imageWidth
        val height = editPaintInfo.imageHeight
        if (width == null || height == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "width is null")
            return
        }

        // GlobalScope is not tied to the fragment's lifecycle, so the export continues after this
        // method returns.
        GlobalScope.launch(context = Dispatchers.IO) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "savePaintImageAttachment start $width $height"
            )
            newPaintPresenter.savePaintImageAttachment(paintDataPath, paintImagePath, width, height)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "savePaintImageAttachment end")
        }
    }

    /**
     * Removes up to four files of a replaced paint: image (type 0), data (types 1 and 17) and text
     * (type 16); a null id or unresolved path skips only that file.
     */
    @JvmStatic
    fun deleteOldPaintFile(
        context: Context?,
        noteId: String,
        oldPaintImageId: String?,
        oldPaintDataId: String?,
        oldPaintTextId: String?,
    ) {
        // 1. 删除图片
        oldPaintImageId?.let {
            val oldPaintImagePath =
                getAttachmentAbsolutePath(context, noteId, it, 0)
            oldPaintImagePath?.let {
                deleteFile(oldPaintImagePath)
            }
        }
        // 2. 删除数据
        oldPaintDataId?.let {
            val oldPaintDataPath =
                getAttachmentAbsolutePath(context, noteId, it, 1)
            oldPaintDataPath?.let {
                deleteFile(oldPaintDataPath)
            }
            // The same data id is also deleted under type 17, the path held in largePaintDataPath.
            val largePaintDataPath =
                getAttachmentAbsolutePath(context, noteId, it, 17)
            largePaintDataPath?.let {
                deleteFile(largePaintDataPath)
            }
        }
        // 3. 删除文字
        oldPaintTextId?.let {
            val oldPaintTextPath =
                getAttachmentAbsolutePath(context, noteId, it, 16)
            oldPaintTextPath?.let {
                deleteFile(oldPaintTextPath)
            }
        }
    }

    /**
     * Fire-and-forget: the directory is removed on an IO coroutine and any Throwable is only
     * logged, so the caller gets no success signal.
     */
    @JvmStatic
    fun deleteFolder(path: String) {
        GlobalScope.launch(context = Dispatchers.IO) {
            try {
                FileUtil.deleteDirectory(path)
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "deleteFolder path=$path ")
            } catch (th: Throwable) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "deleteFolder failed:${th.message}")
            }
        }
    }

    /**
     * Same pattern as deleteFolder; the boolean from FileUtil.deleteFile is logged, not returned.
     */
    @JvmStatic
    fun deleteFile(path: String) {
        GlobalScope.launch(context = Dispatchers.IO) {
            try {
                val result = FileUtil.deleteFile(path)
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "deleteFile path=$path result=${result}")
            } catch (th: Throwable) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "deleteFile failed:${th.message}")
            }
        }
    }

    /**
     * Returns null when the context or id is null; otherwise builds an Attachment from id, note
     * guid and type and returns its absolute path, which may itself be null.
     */
    @JvmStatic
    fun getAttachmentAbsolutePath(
        context: Context?,
        noteGuid: String,
        attachmentId: String?,
        type: Int
    ): String? {
        if (context == null || attachmentId == null) {
            return null
        }
        val attachment = Attachment(attachmentId, noteGuid, type)
        val path = attachment.absolutePath(context)
        return path
    }

    /**
     * Same as the absolute variant but needs no Context and takes a non-null id.
     */
    @JvmStatic
    fun getAttachmentRelativePath(
        noteGuid: String,
        attachmentId: String,
        type: Int
    ): String? {
        val attachment = Attachment(attachmentId, noteGuid, type)
        val path = attachment.relativePath()
        return path
    }
}
