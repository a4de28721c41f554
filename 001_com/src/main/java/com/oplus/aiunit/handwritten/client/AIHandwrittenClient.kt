/*
 * Wraps a handwriting detector in a client that sends document image enhancement and matting
 * requests asynchronously and turns their string results into typed callbacks. Each create method
 * builds a DispatchCallback that logs every dispatch, parses the JSON payload into a response
 * class picked by callback type, and forwards it to the caller's callback; errors pass straight
 * through unchanged. Requests go to processAsyn with a method name string that selects the
 * operation, and cancelTask uses the same path with a RequestConfig that carries only the request
 * id. The default detector is built with "cloud_hand_written", the same name the plugin detect and
 * scene getters return.
 */
package com.oplus.aiunit.handwritten.client

import android.content.Context
import com.oplus.aiunit.aikit.base.aisdk.common.BaseClient
import com.oplus.aiunit.aikit.base.aisdk.common.InputPacket
import com.oplus.aiunit.aikit.base.aisdk.common.OutputPacket
import com.oplus.aiunit.aikit.base.callback.DispatchCallback
import com.oplus.aiunit.aikit.base.request.RequestConfig
import com.oplus.aiunit.aikit.base.utils.ParserUtil
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.aiunit.handwritten.callback.DocImageEnhanceCallback
import com.oplus.aiunit.handwritten.callback.DocImageMattingCallback
import com.oplus.aiunit.handwritten.data.DocImageEnhanceRspData
import com.oplus.aiunit.handwritten.data.DocImageMattingRspData
import com.oplus.aiunit.handwritten.data.ProcessRspData
import com.oplus.aiunit.handwritten.detector.AIHandwrittenDetector
import com.oplus.aiunit.handwritten.request.DocImageEnhanceRequest
import com.oplus.aiunit.handwritten.request.DocImageMattingRequest

/**
 * @Description:    标准化手写客户端
 */
class AIHandwrittenClient @JvmOverloads constructor(
    context: Context, appTag: String,
    detector: AIHandwrittenDetector = AIHandwrittenDetector(
    context, appTag, "cloud_hand_written"
    )
) : BaseClient<InputPacket, OutputPacket, AIHandwrittenDetector>(
    context, appTag, detector, TAGG
) {
    /**
     * orEmpty turns a null version from the base class into "", so callers always get a non-null
     * string; the plugin version getter below does the same.
     */
    override fun getAlgorithmVersion(): String {
        return super.getAlgorithmVersion().orEmpty()
    }

    override fun getPluginVersion(): String {
        return super.getPluginVersion().orEmpty()
    }

    fun getSdkVersion(): String {
        return ""
    }

    /**
     * 根据 requestId 取消请求
     * @param requestId 请求的id
     */
    fun cancelTask(requestId: String) {
        val requestConfig = RequestConfig()
        requestConfig.requestId = requestId
        // The callback is null, so the cancel call itself reports no result or error back to the
        // caller.
        processAsyn(requestConfig, null, "method_request_cancel")
    }

    fun getPluginDetectName(): String {
        return "cloud_hand_written"
    }

    fun getPluginSceneName(): String {
        return "cloud_hand_written"
    }

    companion object {
        private const val TAGG = "AIHandwrittenClient"
    }

    /**
     * 图像增强
     *
     * @param request 属性选项
     * @param callback 回调
     */
    fun createDocImageEnhance(
        request: DocImageEnhanceRequest, callback: DocImageEnhanceCallback?
    ) {
        val innerCallback: DispatchCallback = object : DispatchCallback {
            override fun onDispatch(resultCallback: String?, callbackType: String, fp: FramePackage?) {
                LogUtils2.log(TAGG, "$resultCallback ,callbackType = $callbackType")
                // Only the result and process types are handled; any other callback type is logged
                // and then ignored, so the caller's callback never hears of it.
                when (callbackType) {
                    "callback_method_on_result" -> {
                        // 最终结果回调数据
                        val docEnhanceData =
                            ParserUtil.parseJson(DocImageEnhanceRspData::class.java, resultCallback)
                        // The caller's callback may be null; the payload is then still logged and
                        // parsed, but the parsed data is dropped.
                        callback?.onResult(docEnhanceData)
                    }

                    "callback_method_on_process" -> {
                        // 中间过程回调处理
                        val processData = ParserUtil.parseJson(ProcessRspData::class.java, resultCallback)
                        callback?.onProcess(processData)
                    }
                }
            }

            // Errors skip JSON parsing and reach the caller with the same code, message and extra
            // info.
            override fun onError(errCode: Int, msg: String?, extraInfo: String?) {
                callback?.onError(errCode, msg, extraInfo)
            }
        }
        // The request goes out without blocking, and results arrive later through innerCallback,
        // possibly several process updates before one result.
        processAsyn(request, innerCallback, "method_image_enhance")
    }

    /**
     * 图像抠图
     *
     * @param request 属性选项
     * @param callback 回调
     */
    fun createDocImageMatting(
        request: DocImageMattingRequest,
        callback: DocImageMattingCallback?
    ) {
        // This mirrors the enhance callback and differs only in the result class and the method
        // name sent with the request.
        val innerCallback: DispatchCallback = object : DispatchCallback {

            override fun onDispatch(
                resultCallback: String?,
                callbackType: String,
                fp: FramePackage?
            ) {
                LogUtils2.log(TAGG, "$resultCallback ,callbackType = $callbackType")
                when (callbackType) {
                    "callback_method_on_result" -> {
                        // 最终结果回调数据（支持多个图片uri返回）
                        val docMattingData =
                            ParserUtil.parseJson(DocImageMattingRspData::class.java, resultCallback)
                        // A matting result can carry several back URIs plus matching crop
                        // rectangles and outer contours, any of which may be null.
                        callback?.onResult(docMattingData)
                    }
                    "callback_method_on_process" -> {
                        // 中间过程回调处理
                        val processData = ParserUtil.parseJson(ProcessRspData::class.java, resultCallback)
                        callback?.onProcess(processData)
                    }
                }
            }

            override fun onError(errCode: Int, msg: String?, extraInfo: String?) {
                callback?.onError(errCode, msg, extraInfo)
            }
        }
        processAsyn(request, innerCallback, "method_image_matting")
    }
}
