/*
 * Sends one image to an external matting service and routes its answer back into this activity. A
 * coroutine running dealBitmapHandwriting1211 is launched first, and it shares the isTimeout flag
 * with every way the attempt can end. The input path becomes a URI, ten output URIs are reserved,
 * the external package is granted access to them, and the request is sent with a callback object.
 * An error callback, a success callback, or any exception thrown before the send returns sets the
 * flag, cancels matteJob, and then reports to the UI or to the statistics JSON.
 */
package com.oplus.note.ai_extract.cutout

import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.handwritten.request.DocImageMattingRequest
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "CutoutActivity"

/**
 * scope is used only to launch matteJob. All other work runs in the caller's coroutine, and UI
 * work is moved to Dispatchers.Main or lifecycleScope explicitly.
 */
internal suspend fun CutoutActivity.handleHandwritingMatting(scope: CoroutineScope, bitmapPath: String) {
    // The same Ref object is passed to dealBitmapHandwriting1211 and set to true on each of the
    // five exits below, always before matteJob is cancelled.
    val isTimeout = Ref.BooleanRef()
    // This runCatching covers only the work up to createDocImageMatting returning. The callbacks
    // run later in lifecycleScope, so anything they throw is not caught by the onFailure at the
    // end.
    kotlin
        .runCatching {

            // In the shown caller, scope is the IO withContext block, so that block does not
            // return until this job finishes or is cancelled.
            matteJob =
                scope.launch {
                    dealBitmapHandwriting1211(this@handleHandwritingMatting, isTimeout)
                }

            // 创建输入URI
            val inputUri = createInputUri(bitmapPath)
            if (inputUri == null) {
                NoteLoggers.untitledLogger
                    .error(TAG, "Failed to create input URI from path: $bitmapPath")
                isTimeout.element = true
                matteJob?.cancel()
                // runCatching is inline, so this return leaves handleHandwritingMatting itself and
                // skips the outer onFailure. The failure step then runs on the main thread.
                return withContext(Dispatchers.Main) {
                    dealBitmapHandwriting12112(this@handleHandwritingMatting)
                }
            }

            val requestId = UUID.randomUUID().toString()
            // For bitmapPath /a/page.png this is page, giving outputs
            // page_matting_<requestId>_0.jpg through page_matting_<requestId>_9.jpg.
            val imageFileName: String =
                File(bitmapPath)
                    .nameWithoutExtension
            // 为每个序号生成一个输出URI，任一创建失败则结束处理
            val outputUris =
                (0 until 10).mapNotNull { index ->
                    val outputFileName = "${imageFileName}_matting_${requestId}_$index.jpg"

                    val uri = createOutputUri(outputFileName)
                    // A null URI returns from the whole function instead of being dropped by
                    // mapNotNull, so past this point outputUris holds exactly ten URIs in index
                    // order.
                    if (uri == null) {
                        NoteLoggers.untitledLogger
                            .error(TAG, "Failed to create output URI for index $index, file: $outputFileName")
                        isTimeout.element = true
                        matteJob?.cancel()
                        return withContext(Dispatchers.Main) {
                            dealBitmapHandwriting12113(this@handleHandwritingMatting)
                        }
                    }
                    uri
                }

            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "Generated ${outputUris.size} output URIs for matting")

            // 构建请求
            val request =
                DocImageMattingRequest().apply {
                    this.requestId = requestId
                    this.uri = inputUri.toString()
                    // backUris is a new ArrayList of strings in the same order as outputUris.
                    // recognizeBatchCutout later receives outputUris in that same order. The
                    // timeout is passed as given.
                    this.backUris = outputUris.mapTo(ArrayList()) { it.toString() }
                    this.timeout = 30000
                }

            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "Starting handwriting matting with requestId: $requestId")
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "Input URI: $inputUri")
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "Output URIs count: ${outputUris.size}")

            // 添加详细的请求参数日志
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "Request details:")
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "  - requestId: ${request.requestId}")
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "  - uri: ${request.uri}")
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "  - backUris: ${request.backUris}")
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "  - backUris size: ${request.backUris?.size}")
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "  - timeout: ${request.timeout}")

            // 添加输入文件信息日志
            kotlin
                .runCatching {
                    val inputFile = File(bitmapPath)
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "Input file info:")
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "  - path: ${inputFile.absolutePath}")
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "  - exists: ${inputFile.exists()}")
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "  - size: ${inputFile.length()} bytes")
                    if (inputFile.exists()) {
                        // 尝试读取图片信息
                        val bitmap = BitmapFactory.decodeFile(bitmapPath)
                        if (bitmap != null) {
                            NoteLoggers.untitledLogger
                                .log(Log.DEBUG, TAG, "  - image dimensions: ${bitmap.width}x${bitmap.height}")
                            NoteLoggers.untitledLogger
                                .log(Log.DEBUG, TAG, "  - image config: ${bitmap.config}")
                            bitmap.recycle()
                        } else {
                            NoteLoggers.untitledLogger
                                .error(TAG, "  - failed to decode bitmap")
                        }
                    }
                }.onFailure { e ->
                    NoteLoggers.untitledLogger
                        .errorWithThrowable(TAG, "Failed to get input file info", e)
                }

            // 授予输入和输出URI的访问权限
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "开始授予URI访问权限")
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "输入URI: $inputUri")
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "输出URIs数量: ${outputUris.size}")
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "当前包名: $packageName")
            // Grant failures are only logged, and the request below is still sent. An exception
            // stops the remaining grants in this block, so later URIs may be left without access.
            kotlin
                .runCatching {
                    // 先授予输入URI的读取权限给handwritten服务
                    NoteLoggers.untitledLogger
                        .log(
                            Log.DEBUG,
                            TAG,
                            "正在授予输入URI读取权限给 com.oplus.rensalia",
                        )
                    // The input is granted read-only, while each of the ten outputs gets read and
                    // write access for the same external package.
                    grantUriPermission(
                        "com.oplus.rensalia",
                        inputUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION,
                    )
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "输入URI权限授予成功: $inputUri")

                    // 授予输出URI的读写权限给handwritten服务
                    NoteLoggers.untitledLogger
                        .log(
                            Log.DEBUG,
                            TAG,
                            "正在授予${outputUris.size}个输出URI写入权限给 com.oplus.rensalia",
                        )
                    outputUris.forEachIndexed { index, uri ->
                        grantUriPermission(
                            "com.oplus.rensalia",
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                        )
                        NoteLoggers.untitledLogger
                            .log(Log.DEBUG, TAG, "输出URI[$index]权限授予成功: $uri")
                    }

                    // 授予输出URI的读取权限给自己
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "正在授予${outputUris.size}个输出URI读取权限给自己: $packageName")
                    // This package also receives read access to the same ten output URIs, one by
                    // one in index order.
                    outputUris.forEachIndexed { index, uri ->
                        grantUriPermission(
                            packageName,
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION,
                        )
                        NoteLoggers.untitledLogger
                            .log(Log.DEBUG, TAG, "自身读取输出URI[$index]权限授予成功: $uri")
                    }

                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "所有URI权限授予完成")
                }.onFailure { e ->
                    NoteLoggers.untitledLogger
                        .errorWithThrowable(TAG, "URI权限授予失败", e)
                    NoteLoggers.untitledLogger
                        .error(TAG, "权限授予异常详情: ${e.message}")
                    NoteLoggers.untitledLogger
                        .error(TAG, "异常堆栈: ${e.stackTraceToString()}")
                }

            // 记录请求发送时间
            val requestSendTime = System.currentTimeMillis()
            // Stored on the activity because onSuccess runs later and computes the call time from
            // it. For example, sent at 1000 and answered at 3500 gives timeOffset 2500.
            startTimeMs = requestSendTime
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "=== 耗时统计 === 请求发送时间: $requestSendTime")

            // 发起请求
            handwrittenClientHandwriting.value.createDocImageMatting(
                request,
                object : ICupMoraCommonCallback.Stub() {
                    // Callbacks may arrive on a binder thread, so the work is moved into
                    // lifecycleScope.
                    override fun onError(
                        errorCode: Int,
                        message: String?,
                    ) {
                        // The flag is set and matteJob is cancelled and cleared before any error
                        // reporting. The lambda passed to appendDivination invokes the function
                        // returned by handwritingErrorDeal().
                        lifecycleScope.launch {
                            isTimeout.element = true
                            matteJob?.cancel()
                            matteJob = null
                            DivinationRobot.appendDivination(mRobotInfoHandwriting) {
                                handwritingErrorDeal()()
                            }
                            NoteLoggers.untitledLogger
                                .error(TAG, "Handwriting matting error: $errorCode, $message")
                            DivinationAiLearn.trackErrorBitmap(
                                activityJson,
                                lifecycleScope,
                                errorCode.toString(),
                                message,
                            ) {
                                NoteLoggers.untitledLogger
                                    .log(Log.DEBUG, TAG, "trackErrorBitmap complete")
                            }
                            // Both callbacks finish with this call, after their logging and
                            // statistics work.
                            NoteObservableOnce.start()
                        }
                    }

                    override fun onStart() {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Handwriting matting started")
                    }

                    override fun onStop() {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Handwriting matting stopped")
                    }

                    // extras may be null. It is passed unchanged to recognizeBatchCutout together
                    // with the ten output URIs and the original path.
                    override fun onSuccess(extras: MutableMap<String?, Any?>?) {
                        lifecycleScope.launch {
                            isTimeout.element = true
                            matteJob?.cancel()
                            matteJob = null

                            NoteLoggers.untitledLogger
                                .log(Log.DEBUG, TAG, "=== 耗时统计 === API调用结束，开始处理返回结果")
                            NoteLoggers.untitledLogger
                                .log(Log.DEBUG, TAG, "Handwriting matting success: $extras")
                            val endTime = System.currentTimeMillis()
                            val timeOffset: Long = endTime - startTimeMs
                            // cutoutTime and totalProcessingTime are both measured from
                            // cutoutStartTimeHandwriting, which is set outside this file.
                            // timeOffset, by contrast, starts at requestSendTime.
                            val cutoutTime = endTime - cutoutStartTimeHandwriting

                            NoteLoggers.untitledLogger
                                .log(
                                    Log.DEBUG,
                                    TAG,
                                    "=== 耗时统计 === API返回时间: $endTime, 接口调用耗时: ${timeOffset}ms",
                                )

                            DivinationRepository.appendJsonObserver(
                                activityJson,
                                NOTE_AI_CUTOUT_BITMAP_REQUEST_TIME_OFFSET,
                                timeOffset.toString(),
                            )

                            val totalProcessingTime = endTime - cutoutStartTimeHandwriting

                            NoteLoggers.untitledLogger
                                .log(Log.DEBUG, TAG, "=== 耗时统计 === 总处理时间: ${totalProcessingTime}ms")

                            val batchCutoutStartTime = System.currentTimeMillis()
                            // 处理成功结果
                            AiLearnManager.launchLearnAsyncScope(
                                suspend {
                                    NoteLoggers.untitledLogger
                                        .log(
                                            Log.DEBUG,
                                            TAG,
                                            "=== 耗时统计 === 开始批量抠图处理 (UiThread.DEFAULT)",
                                        )
                                    recognizeBatchCutout(extras, outputUris, bitmapPath, isSourcePreHandWriting = true)
                                    NoteLoggers.untitledLogger
                                        .log(
                                            Log.DEBUG,
                                            TAG,
                                            "=== 耗时统计 === 批量抠图处理完成，耗时: ${System.currentTimeMillis() - batchCutoutStartTime}ms",
                                        )
                                },
                                manager = lifecycleScope,
                            )

                            // Measured as soon as launchLearnAsyncScope returns, so it covers only
                            // the work done before that call returned.
                            val resultProcessingTime = System.currentTimeMillis() - batchCutoutStartTime
                            NoteLoggers.untitledLogger
                                .log(
                                    Log.DEBUG,
                                    TAG,
                                    "=== 耗时统计 === 结果处理总耗时: ${resultProcessingTime}ms",
                                )

                            NoteLoggers.untitledLogger
                                .log(
                                    Log.DEBUG,
                                    TAG,
                                    "DivinationTraceInfo---cutoutTime$cutoutTime  activityJson: $activityJson",
                                )
                            DivinationRepository.appendJsonObserver(
                                activityJson,
                                NOTE_AI_CUTOUT_PROCESSINGTIME,
                                cutoutTime.toString(),
                            )
                            // A non-empty output list records VALUE_ZERO for the succeed key and
                            // "1" for the process status. An empty list records VALUE_ONE and
                            // VALUE_ZERO.
                            if (outputUris.isNotEmpty()) {
                                DivinationRepository.appendJsonObserver(
                                    activityJson,
                                    NOTE_AI_CUTOUT_GET_BITMAP_SUCCEED,
                                    DivinationRepository.VALUE_ZERO,
                                )
                                DivinationRepository.appendJsonObserver(
                                    activityJson,
                                    NOTE_AI_CUTOUT_PROCESS_STATUS,
                                    "1",
                                )
                            } else {
                                DivinationRepository.appendJsonObserver(
                                    activityJson,
                                    NOTE_AI_CUTOUT_GET_BITMAP_SUCCEED,
                                    DivinationRepository.VALUE_ONE,
                                )

                                DivinationRepository.appendJsonObserver(
                                    activityJson,
                                    NOTE_AI_CUTOUT_PROCESS_STATUS,
                                    DivinationRepository.VALUE_ZERO,
                                )
                            }
                            NoteObservableOnce.start()
                        }
                    }
                },
            )
        }.onFailure { e ->
            isTimeout.element = true
            matteJob?.cancel()
            matteJob = null

            NoteLoggers.untitledLogger
                .errorWithThrowable(TAG, "Handwriting matting processing failed", e)
            withContext(Dispatchers.Main) {
                showStartErrorAndClose()
            }
        }
}
