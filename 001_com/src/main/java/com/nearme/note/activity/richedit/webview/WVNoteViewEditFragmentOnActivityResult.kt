/*
 * Applies a crop result to a paint attachment shown in the fragment's WebView. loadCropResult logs
 * a repository lookup on the caller's dispatcher, then switches to Main and turns the visible
 * ratios into a pixel rect through calculateActualVisibleRect. If the cropped file exists, it
 * builds a new PaintInfo and hands it to webViewContainer.updatePaint, keyed by tempAttachmentId.
 * It reads mOriginalPaintInfoForCrop and then clears it, so that field must be set before this
 * call if the original background type and top and bottom content info are to be kept.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Rect
import android.graphics.RectF
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.PaintInfo
import kotlinx.coroutines.withContext

private const val TAG = "WVNoteViewEditFragment"

internal suspend fun WVNoteViewEditFragment.loadCropResult(
    resultAttachId: String?,
    visibleLeftRatio: Float,
    visibleTopRatio: Float,
    visibleRightRatio: Float,
    visibleBottomRatio: Float,
    newWidth: Int,
    newHeight: Int,
    croppedPath: String,
    newSkinBgAttachId: String?,
    noteGuid: String,
    newImageRelativePath: String?,
    newAttachmentId: String,
    newPaintId: String,
    newTextId: String,
    newMixtureId: String,
    newPaintDataPath: String
) {
    // A null resultAttachId becomes an empty string, which the check below treats as a failed
    // result: only an error is logged and the WebView is not touched.
    val paintAttachmentId = resultAttachId ?: ""

    NoteLoggers.untitledLogger.log(
        android.util.Log.DEBUG, TAG,
        "crop_paint_tag 直接使用resultAttachId作为paintAttachmentId: $paintAttachmentId"
    )
    // The repository lookup only feeds this log line; its result is not used. It runs before the
    // switch to Main, on whatever dispatcher the caller uses.
    NoteLoggers.untitledLogger.log(
        android.util.Log.DEBUG, TAG, "crop_paint_tag 数据库查询结果: ${com.nearme.note.model.RichNoteRepository.getPaintAttachment(resultAttachId ?: "", 1)}"
    )

    // 切换到主线程执行 UI 操作
    withContext(kotlinx.coroutines.Dispatchers.Main) {
        // Everything below runs on Main, so within this function webViewContainer and the
        // fragment's fields are touched only from the main thread.
        if (paintAttachmentId.isNotEmpty()) {
            // 计算实际要保存的可见区域
            val rect: Rect = calculateActualVisibleRect(
                RectF(
                    visibleLeftRatio,
                    visibleTopRatio,
                    visibleRightRatio,
                    visibleBottomRatio
                ),
                Pair(newWidth, newHeight)
            )
            // The ratios go in as a RectF in left, top, right, bottom order together with the new
            // width and height. The resulting integer Rect is converted back to floats when it is
            // placed into PaintInfo.
            NoteLoggers.untitledLogger.log(
                android.util.Log.DEBUG, TAG, "crop_paint_tag 计算实际可见区域: $rect"
            )

            // 检查裁剪后的图片文件是否存在
            if (com.nearme.note.util.FileUtil.isFileExist(croppedPath)) {
                NoteLoggers.untitledLogger.log(
                    android.util.Log.DEBUG, TAG, "crop_paint_tag 裁剪后的图片文件存在，开始更新WebView"
                )

                // 从原保存的 PaintInfo 中保留 backgroundType 以及上下内容信息
                val originalInfo = mOriginalPaintInfoForCrop

                // 更新皮肤背景：如果有新的皮肤背景，更新 skinBgAttachId 和 skinBgPath
                val newSkinBgPath = if (!newSkinBgAttachId.isNullOrEmpty()) {
                    // skinBgPath 应该是相对路径，格式: /guid/attachId_with_skin.png
                    "/${noteGuid}/${newSkinBgAttachId}_with_skin.png"
                } else null
                // With noteGuid "g1" and newSkinBgAttachId "s2", the path is
                // "/g1/s2_with_skin.png". A null or empty id gives null, which clears both skin
                // fields in the new PaintInfo.
                NoteLoggers.untitledLogger.log(
                    android.util.Log.DEBUG, TAG, "crop_paint_tag 计算皮肤背景路径: skinBgPath=$newSkinBgPath"
                )

                // When newImageRelativePath is null, the image path falls back to the thumbnail
                // form; for example, guid "g1" and attachment "a3" give "/g1/a3_thumb.png". If
                // originalInfo is null, the content infos and backgroundType are passed as null.
                val paintInfo = PaintInfo(
                    null,
                    newAttachmentId,
                    newPaintId,
                    newTextId,
                    null,
                    newMixtureId,
                    newPaintDataPath,
                    newImageRelativePath ?: "/$noteGuid/${newAttachmentId}_thumb.png",
                    newWidth.toFloat(),
                    newHeight.toFloat(),
                    RectF(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat()),
                    null,
                    // 保留原有的上下内容信息和 backgroundType
                    originalInfo?.topContentInfo,
                    originalInfo?.bottomContentInfo,
                    true,
                    null,
                    originalInfo?.backgroundType,
                    // 皮肤背景字段 - 使用新的皮肤背景或清空
                    skinBgAttachId = newSkinBgAttachId,
                    skinBgPath = newSkinBgPath
                )
                NoteLoggers.untitledLogger.log(
                    android.util.Log.DEBUG, TAG, "crop_paint_tag 构建完整PaintInfo: attachId=${paintInfo.attachId}"
                )
                NoteLoggers.untitledLogger.log(
                    android.util.Log.DEBUG, TAG, "crop_paint_tag 完整PaintInfo paintId=${paintInfo.paintId}"
                )
                NoteLoggers.untitledLogger.log(
                    android.util.Log.DEBUG, TAG, "crop_paint_tag 完整PaintInfo dataPath=${paintInfo.dataPath}"
                )
                NoteLoggers.untitledLogger.log(
                    android.util.Log.DEBUG, TAG, "crop_paint_tag 完整PaintInfo imagePath=${paintInfo.imagePath}"
                )
                NoteLoggers.untitledLogger.log(
                    android.util.Log.DEBUG, TAG, "crop_paint_tag 完整PaintInfo backgroundType=${paintInfo.backgroundType}"
                )
                NoteLoggers.untitledLogger.log(
                    android.util.Log.DEBUG, TAG, "crop_paint_tag 完整PaintInfo skinBgAttachId=${paintInfo.skinBgAttachId}"
                )
                NoteLoggers.untitledLogger.log(
                    android.util.Log.DEBUG, TAG, "crop_paint_tag 完整PaintInfo skinBgPath=${paintInfo.skinBgPath}"
                )

                // 更新 WebView 中的图片
                webViewContainer?.updatePaint(
                    tempAttachmentId,
                    paintInfo
                ) {}

                // This log runs right after updatePaint is requested with an empty callback, and
                // it also runs when webViewContainer is null. It therefore does not show that the
                // WebView applied the change.
                NoteLoggers.untitledLogger.log(
                    android.util.Log.DEBUG, TAG,
                    "crop_paint_tag updateNewPaint success: paintId=$newPaintId, newAttachId=$newAttachmentId"
                )
                // tempAttachmentId selects the element being replaced, while paintInfo carries
                // newAttachmentId as its new id.
                NoteLoggers.untitledLogger.log(
                    android.util.Log.DEBUG, TAG,
                    "crop_paint_tag : $rect  editingPaintInfo attachId :${editingPaintInfo?.attachId} tempAttachmentId${tempAttachmentId} "
                )

                // 清理临时保存的原始 paintInfo
                mOriginalPaintInfoForCrop = null
            } else {
                // On this branch and on the empty-id branch, mOriginalPaintInfoForCrop is left
                // set, so it is still present for any later call.
                NoteLoggers.untitledLogger.log(
                    android.util.Log.ERROR, TAG,
                    "crop_paint_tag crop not exist picture: $croppedPath"
                )
            }
        } else {
            // This branch is reached only when resultAttachId was null or empty; the cropped file
            // is not checked here.
            NoteLoggers.untitledLogger.log(
                android.util.Log.ERROR, TAG,
                "crop_paint_tag id is null: resultAttachId=$resultAttachId"
            )
        }
    }
}
