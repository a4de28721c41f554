/*
 * Sends requests to an AI detector and hands the results back to callers. handleInput serializes
 * the request to JSON and puts it in an input slot, along with the method name and the biz key. It
 * then runs the detector and returns the output's JSON result. Packages the detector pushes later
 * arrive through an IAIMessenger and go to handleResult. That step drops packages for cancelled
 * request ids and routes the rest to AigcStateCallback as onError or onDispatch. processSyn
 * returns the JSON directly, while processAsyn only delivers through callbacks and moves work off
 * the main thread.
 */
package com.oplus.aiunit.aikit.base.aisdk.common

import android.content.Context
import android.os.Looper
import com.google.gson.Gson
import com.oplus.aiunit.aikit.base.callback.AigcStateCallback
import com.oplus.aiunit.aikit.base.data.BaseExpendRequestData
import com.oplus.aiunit.aikit.base.request.CancelRequest
import com.oplus.aiunit.aikit.base.request.RequestConfig
import com.oplus.aiunit.aikit.base.utils.ParserUtil
import com.oplus.rensalia.core.FramePackage
import com.oplus.aiunit.core.UnitClient
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils
import org.json.JSONObject
import java.util.Collections
import java.util.HashSet

abstract class BaseClient<IP : InputPacket?, OP : OutputPacket?, D : TaggedFrameDetector<IP, OP>?>(
    context: Context,
    appTag: String,
    detector: TaggedFrameDetector<IP, OP>,
    logTag: String
) : UnitClient<IP, OP>(context, detector, logTag) {
    /**
     * Attached to every input slot as "custom::biz_key", so each call from this client carries the
     * same key.
     */
    private val bizKey: String = appTag

    // Ids of cancelled requests; results arriving for them are dropped in handleResult.
    private val cancelRequestSet: MutableSet<String?> by lazy { Collections.synchronizedSet(HashSet()) }

    private fun isRequestCanceled(requestId: String): Boolean {
        return cancelRequestSet.contains(requestId)
    }

    /**
     * The id is recorded before the cancel call is sent, so results for that request are dropped
     * even if they arrive while the cancel is in flight. No callback is passed, so a failure shows
     * only as a false return. A null or unparsable reply also gives false.
     */
    fun cancelRequest(request: CancelRequest): Boolean {
        cancelRequestSet.add(request.requestId)
        val json = processSyn(request, null, "method_request_cancel")
        return try {
            val isSuccess = ParserUtil.parseJson(Boolean::class.java, json) ?: false
            LogUtils.i(TAG, "cancelTextGenerate = $isSuccess")
            isSuccess
        } catch (e: Exception) {
            LogUtils.i(TAG, "cancelTextGenerate catch ${e.message}")
            false
        }
    }

    /**
     * With a null request, handleInput sets no JSON source. The input slot then carries only the
     * method name and biz key.
     */
    open fun getAlgorithmVersion(): String? = processSyn(null, null, "method_get_algorithm_version")
    open fun getPluginVersion(): String? = processSyn(null, null, "method_get_plugin_version")

    /**
     * A listener is built only when a callback exists, and it reports runAction failures through
     * onError with null expends. Called on the main thread, the work runs on a new Thread and this
     * method returns at once. In both paths the JSON from handleInput is discarded, so results
     * reach the caller only through the callback.
     */
    fun <T> processAsyn(request: T, callback: AigcStateCallback?, methods: String) {
        val errorListener: ErrorListener? = callback?.let {
            object : ErrorListener {
                override fun onFailure(code: ErrorCode, msg: String) {
                    LogUtils.e(TAG, "processAsyn errorCode:${code.value()},msg:${msg}")
                    callback.onError(code.value(), msg, null)
                }
            }
        }
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            Thread {
                processAsynEvent(request, callback, methods, errorListener)
            }.start()
            LogUtils.d(TAG, "BaseClient asyn process()....0 method:$methods")
        } else {
            processAsynEvent(request, callback, methods, errorListener)
            LogUtils.d(TAG, "BaseClient asyn process()....1 method:$methods ")
        }
    }

    /**
     * The listener here only logs, so a failure reaches the caller as a null return and not
     * through onError.
     */
    fun <T> processSyn(request: T, callback: AigcStateCallback?, methods: String): String? {
        val errorListener: ErrorListener? = callback?.let {
            object : ErrorListener {
                override fun onFailure(code: ErrorCode, msg: String) {
                    LogUtils.e(TAG, "processSyn errorCode:${code.value()},msg:${msg}")
                }
            }
        }
        return processSynEvent(request, callback, methods, errorListener)
    }

    private fun <T> processAsynEvent(
        request: T, callback: AigcStateCallback?, methods: String, listener: ErrorListener? = null
    ) {
        runAction(object : UnitClient.Action {
            override fun run(): Any? {
                val iAIMessenger: IAIMessenger = object : IAIMessenger.Stub() {
                    // A non-null package is handed to handleResult, which may skip it for a
                    // cancelled request. A null package throws IllegalStateException instead of
                    // returning a code.
                    override fun send(fp: FramePackage?): Int {
                        fp?.also {
                            handleResult(request, fp, callback, methods)
                        } ?: kotlin.run {
                            LogUtils.e(TAG, "IAIMessenger framePackage null")
                            throw IllegalStateException("IAIMessenger framePackage null")
                        }
                        return ErrorCode.kErrorNone.value()
                    }
                }
                return handleInput(request, callback, methods, iAIMessenger)
            }

            // The string returned here is not used, because processAsynEvent ignores the result of
            // runAction.
            override fun failure(code: ErrorCode, msg: String): Any {
                LogUtils.e(TAG, "failure code:$code, msg: $msg")
                listener?.onFailure(code, msg)
                return code.value().toString()
            }
        })
    }

    private fun <T> processSynEvent(
        request: T, callback: AigcStateCallback?, methods: String, listener: ErrorListener? = null
    ): String? {
        var result = runAction(object : UnitClient.Action {
            override fun run(): Any? {
                val iAIMessenger: IAIMessenger = object : IAIMessenger.Stub() {
                    override fun send(fp: FramePackage?): Int {
                        fp?.also {
                            handleResult(request, fp, callback, methods)
                        } ?: kotlin.run {
                            LogUtils.e(TAG, "IAIMessenger framePackage null")
                            throw IllegalStateException("IAIMessenger framePackage null")
                        }
                        return ErrorCode.kErrorNone.value()
                    }
                }
                return handleInput(request, callback, methods, iAIMessenger)
            }

            // Returning null on failure is what makes processSyn return null when the action
            // fails.
            override fun failure(code: ErrorCode, msg: String): Any? {
                LogUtils.e(TAG, "failure code:$code, msg: $msg")
                listener?.onFailure(code, msg)
                return null
            }
        })
        return result
    }

    fun <T> handleInput(
        request: T,
        callback: AigcStateCallback?,
        methods: String,
        messenger: IAIMessenger,
    ): String? {

        // The messenger must be set before process runs, since the detector uses it to push
        // callback packages.
        val input = detector.createInputSlot() as InputPacket
        input.setMessenger(messenger)
        input.setParamString("custom::method_name", methods)
        LogUtils.i(TAG, "handleInput bizKey:$bizKey")
        input.setParamString("custom::biz_key", bizKey)
        val output = detector.createOutputSlot() as OutputPacket
        // For a BaseExpendRequestData the inner getRequest() is serialized, not the wrapper. If
        // that inner request is null, no JSON source is set at all. The elvis branch does not
        // catch this case because also returns the non-null wrapper. Only requests that are not
        // BaseExpendRequestData reach toJson(request).
        if (request != null) {
            val expendData = request as? BaseExpendRequestData
            expendData?.also {
                LogUtils.i(TAG, "expendRequestData != null")
                it.getRequest()?.also {
                    val jsonString = toJson(it)
                    input.setJsonSource(jsonString)
                    LogUtils.i(TAG, "resultRequest jsonString:${jsonString}")
                }
            } ?: input.setJsonSource(toJson(request))
        }
        // Receives the original request, wrapper included, whatever was serialized above.
        input.handleExpendInput(request, methods)

        (detector as FrameDetector<FrameInputSlot, OutputPacket>).process(input as FrameInputSlot, output)

        // Read only after process returns, so it holds whatever the detector wrote during that
        // call.
        val jsonResult = output.jsonResult
        LogUtils.i(TAG, "jsonString:$jsonResult")

        return jsonResult
    }

    /**
     * A new Gson instance is created on every call.
     */
    fun <T> toJson(request: T): String {
        val json = Gson().toJson(request)
        return json
    }

    /**
     * Reads the callback type and JSON result from the package's params. If either is missing, the
     * !! throws, the exception is logged, and the function is never called. A null package does
     * nothing.
     */
    private fun handleCallback(fp: FramePackage?, function: (String, String) -> Unit) {
        fp?.let {
            it.paramPackage.let {
                val callbackType = it.getString("custom::callback_type")
                try {
                    val jsonResult = it.getString("package::json_result")
                    LogUtils.i(
                        TAG, "handleCallback ,callbackType: $callbackType, jsonString: $jsonResult"
                    )
                    function(callbackType!!, jsonResult!!)
                } catch (e: Exception) {
                    LogUtils.e(TAG, e.stackTraceToString())
                }
            }
        }
    }

    fun <T> handleResult(
        request: T, fp: FramePackage?, callback: AigcStateCallback?, originMethods: String
    ) {
        // Only RequestConfig requests can be filtered by cancellation. Every other request type
        // always has its results passed on.
        if (request is RequestConfig) {
            if (isRequestCanceled((request as RequestConfig).requestId)) {
                return
            }
        }
        handleCallback(fp, callback)
    }

    fun handleCallback(
        fp: FramePackage?, callback: AigcStateCallback?
    ) {
        handleCallback(fp) { callbackType, jsonString ->
            try {
                LogUtils.d(
                    TAG, "handleCallback: callbackType = $callbackType jsonString = $jsonString"
                )
                // Missing fields fall back to org.json defaults. For example,
                // {"errorCode":5,"errorMsg":"busy"} calls onError(5, "busy", "") because the
                // absent expends becomes an empty string.
                if (callbackType == "callback_method_on_error") {
                    try {
                        val jsonObject = JSONObject(jsonString)
                        LogUtils.d(TAG, "handleOSlotResult jsonObject =:$jsonObject")
                        val errorCode = jsonObject.optInt("errorCode")
                        val errorMsg = jsonObject.optString("errorMsg")
                        val expends = jsonObject.optString("expends")
                        LogUtils.i(
                            TAG,
                            "handleCallback errorCode\uff1a $errorCode\uff0cerrorMsg\uff1a$errorMsg,expends:$expends"
                        )
                        callback?.onError(errorCode, errorMsg, expends)
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "handleOSlotResult failed")
                        e.printStackTrace()
                    }
                } else if (fp != null) {
                    // Any other callback type is passed on unparsed, together with its package,
                    // for the callback to interpret.
                    callback?.onDispatch(jsonString, callbackType, fp)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Connects runAction failures to the caller-facing code; processAsyn and processSyn each
     * supply their own handling.
     */
    interface ErrorListener {
        fun onFailure(code: ErrorCode, msg: String)
    }

    companion object {
        const val TAG = "BaseClient"
    }

}
