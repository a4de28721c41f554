/*
 * Receives the outcome of a handwriting document-enhancement request and routes it to one of
 * several activity-level handlers. onProcess only logs. onError and onResult update request or
 * timing state on the activity, then hand off to a handler launched on the main dispatcher in the
 * activity's lifecycleScope, so a handler does not run once that scope is cancelled with the
 * destroyed activity. onResult picks the enhanced image URI (the service's backUri, or outputUri
 * when backUri is empty), loads it as a bitmap and passes it on with both URIs. Read and write
 * grants to the service package are revoked in onError and when the bitmap fails to load.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.handwritten.callback.DocImageEnhanceCallback
import com.oplus.aiunit.handwritten.data.DocImageEnhanceRspData
import com.oplus.aiunit.handwritten.data.ProcessRspData
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * 手写增强结果回调，处理 doEnhanceByHandwriting 流程中的各类回调
 */
internal class EnhanceHandwritingCallback(
    private val activity: EnhancePicActivity,
    private val outputUri: Uri,
    private val inputUri: Uri,
    private val requestId: String,
    private val fallbackActivity: EnhancePicActivity
) : DocImageEnhanceCallback {

    /**
     * Clears the activity's pending requestId first. It then withdraws the grants given to the
     * service package for both URIs: read on the input, and read plus write on the output.
     */
    override fun onError(errorCode: Int, errorMsg: String?, expends: String?) {
        NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: ===== onError回调 =====")
        NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: onError - errorCode: $errorCode")
        NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: onError - errorMsg: $errorMsg")
        NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: onError - expends: $expends")
        NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: 请求ID: $requestId")

        activity.requestId = null

        // Revocation failures are logged and swallowed, so the error handler below is still
        // scheduled.
        try {
            activity.revokeUriPermission("com.oplus.aiunit", inputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.revokeUriPermission("com.oplus.aiunit", outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 错误情况下URI权限撤销成功")
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("EnhancePicActivity", "", e)
        }

        // handleErrorResult receives the raw errorCode plus both activity references; it runs
        // later on the main thread, not within this call.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            handleErrorResult(errorCode, activity, fallbackActivity)
        }
    }

    /**
     * Progress updates only reach the log; no state changes and no UI reacts to them.
     */
    override fun onProcess(data: ProcessRspData?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: ===== onProcess回调 =====")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: onProcess - process对象: $data")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: onProcess - type: ${data?.type}")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: onProcess - msg: ${data?.msg}")
    }

    override fun onResult(data: DocImageEnhanceRspData?) {
        // returnTimeMillis is stored on the activity before any branching, so it is set even for
        // null or failed results. The logged duration is only meaningful if startTimeMillis was
        // recorded when the request began: for example, a start of 1000 and a return of 3500 gives
        // 2500 ms.
        activity.returnTimeMillis = System.currentTimeMillis()
        val requestDuration = activity.returnTimeMillis - activity.startTimeMillis
        NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "=== 耗时统计 === 数据返回时间: ${activity.returnTimeMillis}")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "=== 耗时统计 === 请求到数据返回耗时: $requestDuration")

        NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: ===== onResult回调 =====")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: onResult - result对象: $data")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: onResult - backUri: ${data?.backUri}")

        // A null payload ends here with handleNullResult; permissions are not revoked on this
        // path.
        if (data == null) {
            NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: 增强结果为空")
            NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: result对象: $data")
            NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: backUri: null")

            activity.lifecycleScope.launch(Dispatchers.Main) {
                handleNullResult(activity)
            }
            return
        }

        try {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 开始处理增强结果")

            // backUri is declared non-null, so the service's value is used as is. An empty string
            // triggers the fallback to outputUri below.
            var backUri: String = data.backUri
            NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: AI服务返回的URI: '$backUri'")

            if (backUri.isEmpty()) {
                backUri = outputUri.toString()
                NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: AI服务返回URI为空，使用传入的outputUri: $backUri")

                // When outputUri resolves to a local path, the file must exist with non-zero
                // length before it is used as the result. If the path cannot be resolved, the
                // check is skipped and loading proceeds on outputUri anyway.
                val outputPath = activity.getFilePathFromUri(outputUri)
                if (outputPath != null) {
                    val outputFile = File(outputPath)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 检查输出文件: ${outputFile.absolutePath}")
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 输出文件存在: ${outputFile.exists()}")
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 输出文件大小: ${if (outputFile.exists()) outputFile.length() else ""} bytes")

                    if (!outputFile.exists() || outputFile.length() == 0L) {
                        NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: 输出文件不存在或为空，AI服务可能处理失败")
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            handleOutputMissing(activity)
                        }
                        // Returns from onResult without loading; handleOutputMissing has already
                        // been queued.
                        return
                    }
                }
            }

            // After the fallback, this only catches two cases: a non-empty whitespace backUri such
            // as "  ", which skipped the isEmpty branch, or an outputUri whose string form is
            // blank.
            if (backUri.isBlank()) {
                NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: 最终URI字符串为空，无法继续处理")
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    handleBlankUri(activity)
                }
                return
            }

            val finalEnhancedUri = Uri.parse(backUri)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 最终使用的增强URI: $finalEnhancedUri")
            NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 增强URI scheme: ${finalEnhancedUri.scheme}")
            NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 增强URI authority: ${finalEnhancedUri.authority}")
            NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 增强URI path: ${finalEnhancedUri.path}")

            // Loading happens on the callback's own thread, before the switch to main. A null
            // return means no bitmap could be read from this URI.
            val fullResBitmap = EnhancePicActivity.loadBitmapFromUriSafely(activity, finalEnhancedUri)

            NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "${fullResBitmap != null}")
            if (fullResBitmap != null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "${fullResBitmap.width}${fullResBitmap.height}")
                NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "${fullResBitmap.config}")
            }

            if (fullResBitmap != null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 成功读取增强后的图片")
                NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "${fullResBitmap.width}${fullResBitmap.height}")
                NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "${fullResBitmap.config}")

                // On success, the bitmap and both URIs go to processEnhancedBitmap; grants are not
                // revoked in this branch.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    processEnhancedBitmap(activity, fullResBitmap, inputUri, outputUri)
                }
            } else {
                NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: 无法读取增强后的图片，bitmap为null")
                NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: 增强URI: $finalEnhancedUri")
                NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: URI scheme: ${finalEnhancedUri.scheme}")
                NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: URI authority: ${finalEnhancedUri.authority}")

                // Same revocation as onError, done before handleBitmapLoadFailure is queued.
                try {
                    activity.revokeUriPermission("com.oplus.aiunit", inputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    activity.revokeUriPermission("com.oplus.aiunit", outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 失败情况下URI权限撤销成功")
                } catch (e: Throwable) {
                    NoteLoggers.untitledLogger.errorWithThrowable("EnhancePicActivity", "", e)
                }

                activity.lifecycleScope.launch(Dispatchers.Main) {
                    handleBitmapLoadFailure(activity)
                }
            }

        } catch (e: Throwable) {
            // Catches failures from Uri.parse, the file checks and bitmap loading. Exceptions
            // thrown inside the launched coroutines happen later and are not caught here.
            NoteLoggers.untitledLogger.errorWithThrowable("EnhancePicActivity", "doEnhanceByHandwriting: 处理增强结果时出现异常", e)
            NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: 异常类型: ${e.javaClass.simpleName}")
            NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: 异常消息: ${e.message}")
            NoteLoggers.untitledLogger.error("EnhancePicActivity", "doEnhanceByHandwriting: 异常堆栈: ${e.stackTraceToString()}")

            activity.lifecycleScope.launch(Dispatchers.Main) {
                showErrorAndFinish(activity)
            }
        }
    }
}
