/*
 * Completes CropActivity's paint save once the doodle engine reports the result of an asynchronous
 * save. On success it fills the caller's result Intent with the new paint id, data path and
 * mixture id, and tries to add a skin background attachment. It then blocks for up to five
 * seconds, polling for the cropped image file, before returning the result. When nothing changed
 * it returns the Intent as is. On any other code it closes the save dialog so the user can retry.
 * Every path ends by clearing the paint view's saving flag.
 */
package com.nearme.note.paint

import android.content.Intent
import android.util.Log

import com.nearme.note.newpaint.NewPaintSkinBgUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener

import java.io.File

/**
 * 涂鸦保存回调
 * 
 * 该内部类实现了 SaveListener 接口，用于处理涂鸦数据异步保存过程中的回调事件。
 * 主要功能包括：
 * - 监听数据截断警告
 * - 处理保存成功/失败/无变化的情况
 * - 返回结果给调用方
 */
internal class CropActivitySavePaintCallback(
    // 保存开始时间：用于计算保存耗时
    private val saveStartTime: Long,

    private val resultIntent: Intent,
    // 新涂鸦 ID：保存成功后用于返回给调用方
    private val newPaintId: String,
    // 新涂鸦附件：包含保存后的数据路径
    private val newPaintAttachment: Attachment,
    // 混合数据 ID：用于返回给调用方
    private val newMixtureId: String,
    // CropActivity 实例：用于返回结果或关闭保存对话框
    private val activity: CropActivity,
    // 剪切后的附件：用于获取文件路径进行文件检测
    private val croppedAttachment: Attachment?,
    // 涂鸦视图：用于设置保存状态为 false
    private val paintView: CoverPaintView
) : SaveListener {

    /**
     * 数据被截断回调
     * 
     * 涂鸦数据被截断时记录警告日志。
     */
    override fun onDataTruncation() {
        super.onDataTruncation()
        // Level 5 is the value of Log.WARN, the same level the timeout message below uses.
        NoteLoggers.untitledLogger.log(
            5, 
            "CropActivity", 
            "crop_paint_tag 涂鸦数据被截断"
        )
    }

    /**
     * 保存完成回调
     * 
     * 当涂鸦保存操作完成时被调用。根据返回的 ActionResult.code 处理不同的结果：
     * - Success：保存成功，准备返回结果给调用方
     * - NoChange：数据无变化，直接返回原始结果
     * - 其他：保存失败，关闭保存对话框并记录失败原因
     * 
     * [result]: 保存操作的结果，包含 code 字段表示保存状态
     */
    override fun onSaved(result: ActionResult) {
        // 计算保存耗时（毫秒）
        val saveDuration = System.currentTimeMillis() - saveStartTime
        NoteLoggers.untitledLogger.apply {
            log(Log.DEBUG, "CropActivity", "crop_paint_tag 涂鸦保存回调: code=${result.code}, 耗时=${saveDuration}ms")
        }
        
        when (result.code) {
            FileCode.Success -> {
                // 保存成功：设置返回结果
                resultIntent.apply {
                    // 传递新涂鸦 ID
                    putExtra("new_paint_id", newPaintId)
                    // 传递新涂鸦数据路径
                    putExtra("new_paint_data_path", newPaintAttachment.relativePath())
                    // 传递混合数据 ID
                    putExtra("new_mixture_id", newMixtureId)
                }
                
                NoteLoggers.untitledLogger.apply {
                    log(Log.DEBUG, "CropActivity", "crop_paint_tag 成功保存新的涂鸦数据: paintId=$newPaintId, 总耗时=${saveDuration}ms")
                    log(Log.DEBUG, "CropActivity", "crop_paint_tag 涂鸦数据路径: ${newPaintAttachment.relativePath()}")
                    log(Log.DEBUG, "CropActivity", "crop_paint_tag 混合数据ID: $newMixtureId")
                }
                
                // The skin background attachment is optional. It is created only when the activity
                // has a note id, a non-empty paintSkinType and a cropped attachment. Any exception
                // is logged and swallowed, so the result is still returned, just without
                // new_skin_bg_id.
                runCatching {
                    val normalizedNoteId = activity.noteId
                    if (normalizedNoteId != null && 
                        !activity.paintSkinType.isNullOrEmpty() && 
                        croppedAttachment != null) {
                        NewPaintSkinBgUtils.createAttachment(
                            normalizedNoteId,
                            newPaintId,
                            croppedAttachment.absolutePath(activity),
                            activity.paintSkinType
                        )?.also { attachment ->
                            resultIntent.putExtra("new_skin_bg_id", attachment.attachmentId)

                            NoteLoggers.untitledLogger.apply {
                                log(Log.DEBUG, "CropActivity", "crop_paint_tag 成功创建皮肤背景附件: skinBgId=${attachment.attachmentId}")
                            }
                        }
                    }
                }.onFailure { e ->
                    NoteLoggers.untitledLogger.apply {
                        errorWithThrowable("CropActivity", "crop_paint_tag 创建皮肤背景附件失败", e)
                    }
                }
                
                // 等待剪切后的文件生成：最长等待 5000ms，每 500ms 检测一次
                val croppedFilePath: String? = croppedAttachment?.absolutePath(activity)
                // Each pass checks the file and then sleeps 500 ms, so the 5000 ms window allows
                // about ten checks at most. A file that exists but is empty still counts as not
                // ready.
                var detectionAttempts = 0
                val detectionStartTime = System.currentTimeMillis()
                val fileDetectionSuccess = run {
                    while (System.currentTimeMillis() - detectionStartTime < 5000L) {
                        detectionAttempts++
                        val file: File? = croppedFilePath?.let { File(it) }
                        // When croppedAttachment is null, the path and the file are null too. This
                        // test then never passes, and the loop waits out the full 5000 ms.
                        if (file?.exists() == true && file.length() > 0L) {
                            val waitDuration = System.currentTimeMillis() - detectionStartTime
                            NoteLoggers.untitledLogger.log(
                                3, 
                                "CropActivity", 
                                "crop_paint_tag 文件检测成功: $croppedFilePath, 检测次数=$detectionAttempts,(${waitDuration}ms)"
                            )
                            // return@run leaves only the run block, giving true to
                            // fileDetectionSuccess while execution stays inside onSaved.
                            return@run true
                        }
                        Thread.sleep(500L)
                        NoteLoggers.untitledLogger.log(
                            3, 
                            "CropActivity", 
                            "crop_paint_tag 等待文件生成: $croppedFilePath, 已等待=${System.currentTimeMillis() - detectionStartTime}ms"
                        )
                    }
                    false
                }
                
                // A timeout is only logged. The result Intent is sent whether or not the cropped
                // file was found.
                if (!fileDetectionSuccess) {
                    val waitDuration = System.currentTimeMillis() - detectionStartTime
                    NoteLoggers.untitledLogger.log(
                        5, 
                        "CropActivity", 
                        "crop_paint_tag 文件检测超时，但仍继续执行: $croppedFilePath, 检测次数=$detectionAttempts,(${waitDuration}ms)"
                    )
                }
                
                // The Intent is handed over only after all the extras above have been added,
                // including new_skin_bg_id when it was created.
                activity.finishWithResult(resultIntent)
            }
            FileCode.NoChange -> {
                NoteLoggers.untitledLogger.apply {
                    log(Log.DEBUG, "CropActivity", "crop_paint_tag 涂鸦数据无变化，直接返回结果, 耗时=${saveDuration}ms")
                }

                // Here the Intent is returned without the new_paint_id, data path and mixture id
                // extras that the success branch adds.
                activity.finishWithResult(resultIntent)
            }
            else -> {
                activity.dismissSaveDialog()
                NoteLoggers.untitledLogger.apply {
                    error("CropActivity", "crop_paint_tag 保存涂鸦数据失败: code=${result.code}, 用户可重试, 耗时=${saveDuration}ms")
                    // Busy gets its own message. Any other code is reported with its value in the
                    // text.
                    val errorMsg = if (result.code == FileCode.Busy) "系统繁忙" else "未知错误 ${result.code}"
                    error("CropActivity", "crop_paint_tag 保存失败原因: $errorMsg")
                }
            }
        }
        // 保存完成，将状态设为 false（无论成功还是失败）
        paintView.setSavingPaint(false)
    }
}
