/*
 * Brings the fragment's rich data, web view and pending-crop state in line with the attachments
 * produced by saving a paint. The fragment, the shared Ref holding the saved PaintInfo and the
 * result callback are all supplied at construction. onPaintSaved writes the new PaintInfo into the
 * Ref while building it, so the completion lambda and the callback read the latest info. On
 * failure the callback gets the Ref's current value with (false, false), and after a web update it
 * gets (true, true). The attachment-less path reports savedSuccess with false and then fires the
 * view model's save listener.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.newpaint.OnPaintSaveListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.valberen.vfxsdk.doodleengine.FileCode
import kotlin.jvm.internal.Ref

/**
 * Same tag string as the fragment and the other listeners in this package, so filtering logs by it
 * catches all of them.
 */
private const val TAG = "WVNoteViewEditFragment"

/**
 * 画笔保存内部监听器
 * 
 * 实现OnPaintSaveListener接口，处理画笔保存过程中的各种回调事件。
 * 这是对OnPaintSaveListener的实现，提供了完整的画笔保存处理逻辑。
 * 
 * 主要功能：
 * - 处理画笔保存成功/失败的回调
 * - 更新WebView中的画笔
 * - 删除原始画笔附件
 * - 通知画笔保存完成
 * 
 * @param savedPaintInfo 保存的画笔信息
 * @param callback 保存结果回调
 */
internal class SavePaintInnerListener(
    private val savedPaintInfo: Ref.ObjectRef<PaintInfo>,
    private val callback: (PaintInfo?, Boolean, Boolean) -> Unit,
    private val fragment: WVNoteViewEditFragment,
    private val removeEmptyPaint: Boolean,
    private val newPaintInfo: PaintInfo?,
    private val paintInfo: PaintInfo?,
    private val noteId: String?,
    private val switchEditPaint: Boolean
) : OnPaintSaveListener {

    /**
     * 处理空画笔事件
     * 
     * 画笔内容为空时调用，removeEmptyPaint 为 true 时从WebView中移除该画笔。
     * 
     * @param paintAttachId 画笔附件ID
     * @param isNewInserted 是否为新插入的画笔
     */
    override fun onPaintEmpty(paintAttachId: String?, isNewInserted: Boolean) {
        // When removeEmptyPaint is false nothing happens. The strike reset uses the new paint's id
        // given at construction, while the summary reset uses the id passed in by the saver.
        if (removeEmptyPaint) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "onPaintEmpty:del")
            fragment.webViewContainer?.let {
                it.setStrikeDefault(newPaintInfo?.attachId)
            }
            fragment.webViewContainer?.let {
                it.setSummaryVisibleDefault(paintAttachId)
            }
        }
    }

    /**
     * 处理画笔保存完成事件（有附件版本）
     * 
     * 画笔保存成功后会处理以下操作：
     * 1. 更新富文本数据中的画笔附件引用
     * 2. 更新WebView中的画笔
     * 3. 删除原始画笔附件
     * 4. 通知保存完成
     * 
     * @param code 文件处理结果
     * @param isNewInserted 是否为新插入的画笔
     * @param oldPaintAttachId 原始画笔附件ID
     * @param newPaintImageAttachment 新的画笔图片附件
     * @param newPaintDataAttachment 新的画笔数据附件
     * @param newPaintTextAttachment 新的文本附件
     */
    override fun onPaintSaved(
        code: FileCode,
        isNewInserted: Boolean?,
        oldPaintAttachId: String?,
        newPaintImageAttachment: Attachment?,
        newPaintDataAttachment: Attachment?,
        newPaintTextAttachment: Attachment?,
        newMixtureAttachment: Attachment?,
        newSkinBgAttachment: Attachment?
    ) {
        // Only FileCode.Success counts as success; any other code takes the failure branch below
        // even if attachments were returned.
        val isSuccess = code == FileCode.Success
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "crop_paint_tag onPaintSaved: code=$code, isSuccess=$isSuccess, isNewInserted=$isNewInserted, " +
            "newPaintImageAttachment=$newPaintImageAttachment, newPaintDataAttachment=$newPaintDataAttachment" +
            "  tempAttachmentId: ${fragment.tempAttachmentId} oldPaintAttachId:$oldPaintAttachId"
        )
        
        // 更新 tempAttachmentId
        if (fragment.tempAttachmentId.isEmpty() || fragment.tempAttachmentId == oldPaintAttachId) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "tempAttachmentId updated: ${fragment.tempAttachmentId} -> ${newPaintImageAttachment?.attachmentId}"
            )
            // This runs before the success check, so it also happens on failure. An empty
            // tempAttachmentId, or one equal to the replaced id (say "a1"), moves to the new image
            // id (say "b1"), so the temp id follows the paint across saves.
            fragment.tempAttachmentId = newPaintImageAttachment?.attachmentId.toString()
        }

        // 更新待裁剪的 paintId 和 imageAttachId
        if (isSuccess && newPaintImageAttachment != null && newPaintDataAttachment != null) {
            // The pending crop was recorded under the old id, so both ids are rebased when they
            // match. For example, pending paintId p1 equal to oldPaintAttachId p1 becomes data id
            // p2 with image id i2, and the crop then targets the paint that now exists.
            if (!WVNoteViewEditFragment.mPendingCropPaintId.isNullOrEmpty() &&
                WVNoteViewEditFragment.mPendingCropPaintId == oldPaintAttachId
            ) {
                NoteLoggers.untitledLogger.log(
                    3,
                    TAG,
                    "crop_paint_tag 更新pending裁剪attachId: paintId=${WVNoteViewEditFragment.mPendingCropPaintId} -> imageAttachId=${newPaintImageAttachment.attachmentId}"
                )
                WVNoteViewEditFragment.mPendingCropImageAttachId = newPaintImageAttachment.attachmentId
                WVNoteViewEditFragment.mPendingCropPaintId = newPaintDataAttachment.attachmentId
            }
        }

        
        // Both new attachments are needed for everything that follows. If either is missing, the
        // callback gets whatever the Ref already held, not a new PaintInfo.
        if (!isSuccess || newPaintImageAttachment == null || newPaintDataAttachment == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag onPaintSaved 最终失败: code=$code, isSuccess=$isSuccess")
            // 保存失败
            callback(savedPaintInfo.element, false, false)
            return
        }
        
        // Stays null when there is no rich data or no presenter, and is passed as is to
        // removeOldPaintFiles at the end.
        var textAttachmentPaths: List<String>? = null
        fragment.mViewModel.mRichData?.let { mRichData->
            val existPic = mRichData.findAttachment(
                newPaintImageAttachment.attachmentId,
                newPaintImageAttachment.type
            )
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onPaintSaved existPic=$existPic,")
            // A new image attachment is appended as a web item. An existing one has its url and
            // md5 blanked, which drops values that described the earlier image.
            if (existPic == null) {
                var picData = Data(2, attachment = newPaintImageAttachment)
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "onPaintSaved add picData=$picData")
                mRichData.webItems.add(picData)
            } else {
                existPic.url = ""
                existPic.md5 = ""
            }
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "onPaintSaved delete")
            // Deleting and then re-adding leaves a single entry for the data attachment in
            // subAttachments, even when it was already listed.
            mRichData.deleteSubAttachment(newPaintDataAttachment, newPaintDataAttachment.type)
            // 将新的画笔数据附件重新添加到子附件列表
            mRichData.subAttachments.add(newPaintDataAttachment)
            // The optional mixture and skin background attachments are added only when the saver
            // produced them.
            newMixtureAttachment?.let {
                mRichData.subAttachments.add(it)
            }
            newSkinBgAttachment?.let {
                mRichData.subAttachments.add(it)
            }
            
            // The presenter reconciles the text attachment against the rich data and the deleted
            // list. The paths it returns are handed to removeOldPaintFiles later.
            textAttachmentPaths = fragment.newPaintPresenter?.handlePaintTextAttachment(
                MyApplication.appContext,
                newPaintDataAttachment.attachmentId,
                newPaintTextAttachment,
                mRichData,
                fragment.mViewModel.mDeletedAttachmentList
            )
        }
        // 将新附件从已删除附件列表中移除，防止后续错误删除
        fragment.mViewModel.mDeletedAttachmentList.remove(newPaintImageAttachment.absolutePath(MyApplication.appContext))
        fragment.mViewModel.mDeletedAttachmentList.remove(newPaintDataAttachment.absolutePath(MyApplication.appContext))
        // Of the optional attachments, only the mixture one is also taken off the deleted list
        // here.
        newMixtureAttachment?.absolutePath(MyApplication.appContext)?.let {
            fragment.mViewModel.mDeletedAttachmentList.remove(it)
        }
        
        // Missing picture metadata gives the PaintInfo below a size of 0 by 0.
        val newPicture = newPaintImageAttachment.picture
        NoteLoggers.untitledLogger.log(Log.WARN, TAG, "onPaintSaved updateNewPaint ${fragment.activity}")
        // 通知WebView更新新的画笔编辑器
        fragment.webViewContainer?.let {
             // With no web view container, neither updatePaint nor its completion runs, so the
             // success callback is never invoked. The cleanup below still runs.
             it.updatePaint(
                oldPaintAttachId.orEmpty(),
                PaintInfo(
                    isNewInserted = false,
                    attachId = newPaintImageAttachment.attachmentId,
                    paintId = newPaintDataAttachment.attachmentId,
                    textId = newPaintTextAttachment?.attachmentId ?: "",
                    extraInfo = fragment.splitTextExtra(newPaintTextAttachment),
                    mixtureId = newMixtureAttachment?.attachmentId,
                    dataPath = newPaintDataAttachment.relativePath(),
                    imagePath = newPaintImageAttachment.relativePath(),
                    imageWidth = newPicture?.width?.toFloat() ?: 0f,
                    imageHeight = newPicture?.height?.toFloat() ?: 0f,
                    topContentInfo = paintInfo?.topContentInfo,
                    bottomContentInfo = paintInfo?.bottomContentInfo,
                    editing = false,
                    extraText = newPaintTextAttachment?.relativePath() ?: "",
                    isInfoSaved = paintInfo?.isInfoSaved,
                    skinBgAttachId = newSkinBgAttachment?.attachmentId,
                    skinBgPath = newSkinBgAttachment?.relativePath()
                ).also { paintInfo ->
                    if (switchEditPaint) {
                        paintInfo.editing = false
                    }
                    // The Ref is filled while the PaintInfo is built, before updatePaint uses it,
                    // so the completion lambda reports this new info.
                    savedPaintInfo.element = paintInfo
                    // When the fragment is detached from its activity, the old id and the new info
                    // are posted to mSaveInstance for its observers. A null old id skips this.
                    if (fragment.activity == null) {
                        if (oldPaintAttachId != null) {
                            NoteLoggers.untitledLogger.log(
                                5,
                                TAG,
                                "onPaintSaved post change"
                            )
                            fragment.mViewModel.mSaveInstance.postValue(
                                Pair(
                                    oldPaintAttachId, paintInfo
                                )
                            )
                        }
                    }
                }
            ) {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "updateNewPaint hasUpdateToDb")
                // hasUpdateToDb is set to false before the success callback runs, so the callback
                // already sees it cleared.
                fragment.mViewModel.hasUpdateToDb = false
                callback(savedPaintInfo.element, true, true)
            }
        }
        
        // 删除原始画笔附件项
        fragment.deleteAttachmentItem(
            -1,
            3,
            paintInfo?.attachId
        )
        // Old paint data is deleted only when the data id really changed, because deleting by a
        // reused id would remove the current data. A null paintInfo also differs, and then a null
        // oldPaintId is passed.
        if (paintInfo?.paintId != newPaintDataAttachment.attachmentId) {
            // 删除老数据
            WVAttachmentUtils.deleteOldPaintAttachments(
                context = MyApplication.appContext,
                viewModel = fragment.mViewModel,
                noteId = noteId.orEmpty(),
                oldPaintId = paintInfo?.paintId,
            )
        }
        // Completion is announced with the new image attachment's note id and attachment id.
        fragment.notifyPicSaveComplete(
            newPaintImageAttachment.richNoteId,
            newPaintImageAttachment.attachmentId
        )
        // isNewInserted is nullable: only an explicit false removes old files, so both null and
        // true skip it.
        if (isNewInserted == false) {
            fragment.newPaintPresenter?.removeOldPaintFiles(fragment.mViewModel.mDeletedAttachmentList, textAttachmentPaths)
        }
        // Runs last on the success path, after every item and file cleanup above.
        fragment.checkQuickPaintOperate()
    }

    /**
     * 处理画笔保存完成事件（无附件版本）
     * 
     * 当保存操作没有生成新的附件时调用。
     * 会直接通知监听器保存结果，不会生成新的画笔附件。
     * 
     * @param code 文件处理结果
     * @param savedSuccess 是否保存成功
     */
    override fun onPaintSavedWithoutAttachment(
        code: FileCode,
        savedSuccess: Boolean
    ) {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "crop_paint_tag onPaintSavedWithoutAttachment: code=$code, savedSuccess=$savedSuccess, savedPaintInfo:${savedPaintInfo.element}"
        )
        // The third argument is false here, unlike the true passed after the web update in
        // onPaintSaved. The Ref holds whatever an earlier step left in it.
        callback(savedPaintInfo.element, savedSuccess, false)
        // Within this listener, the view model's save listener is fired only on this path, after
        // the callback.
        fragment.mViewModel.noteSaveListener?.invoke()
    }

}
