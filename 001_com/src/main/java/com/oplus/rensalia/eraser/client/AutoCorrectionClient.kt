/*
 * Submits a bitmap for auto correction and delivers the outcome asynchronously to an
 * AutoCorrectionCallback instead of returning it. process() clears the stop flag and the session
 * queue, stores the callback and then runs an AutoCorrectionAction through runAction. The action
 * copies the bitmap into an input slot, tags it with a fresh UUID session id and attaches the
 * shared stop callback and messenger before calling the detector. Replies arrive in the
 * messenger's send(), which forwards a parsed result only when the reply's session id equals the
 * newest queued id. stop() raises stopFlag, which the stop callback then reports as 1.
 */
package com.oplus.rensalia.eraser.client

import com.oplus.aiunit.vision.client.FailureLogger
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace
import com.oplus.rensalia.core.RensaLiaClient
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.ParamPackage
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.core.callback.IProcessCallback
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.protocol.common.ErrorCode.kErrorInvalidParam
import com.oplus.rensalia.core.protocol.common.ErrorCode.kErrorNone
import com.oplus.rensalia.core.protocol.common.ErrorCode.kErrorProcessFail
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.data.AutoCorrectionResult
import com.oplus.rensalia.eraser.detector.AutoCorrectionDetector
import com.oplus.rensalia.eraser.slot.AutoCorrectionOutputSlot
import java.util.Collections
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class AutoCorrectionClient(context: Context) :
    RensaLiaClient<BitmapInputSlot, AutoCorrectionOutputSlot>(context,
        AutoCorrectionDetector(context), TAG) {

    /**
     * Replaced on every process() call, so replies and local errors go to the most recently
     * supplied callback; when it is null, results are still parsed but not delivered.
     */
    private var callback: AutoCorrectionCallback? = null
    // 会话Id存入队列中，用于重复调用时进行隔离
    private val sessionIdQueue: MutableList<String> = Collections.synchronizedList(mutableListOf())
    // 最近一次请求的会话Id
    private var resultId = ""
    // 输入图片的色彩空间
    private var colorSpace: ColorSpace? = null
    /**
     * Created on first use and shared by every request, so replies from all requests arrive here
     * and are told apart only by their session id.
     */
    private val messenger = lazy {
        object : IAIMessenger.Stub() {
            override fun send(fp: FramePackage?): Int {
                if (fp == null) {
                    // A missing frame is the only case answered with a failure code; every other
                    // frame, including one that is dropped, is acknowledged with kErrorNone at the
                    // end.
                    return kErrorProcessFail.value()
                }
                // 获取结果字符串
                val paramPackage = fp.paramPackage
                val eventType = paramPackage.getString(KEY_EVENT_TYPE)
                val errorCode = paramPackage.getInt(KEY_ERROR_CODE)
                val jsonResult = paramPackage.getString(KEY_JSON_RESULT)
                LogUtils2.debug(TAG, "onSend, eventType = $eventType")
                LogUtils2.debug(TAG, "onSend, errCode = $errorCode")
                LogUtils2.debug(TAG, "onSend, jsonResult = $jsonResult")
                LogUtils2.debug(TAG, "onSend, jsonResult length = ${jsonResult.length}")
                val sessionId = paramPackage.getString(KEY_RESULT_SESSION_ID)
                if (sessionId != null) {
                    LogUtils2.debug(TAG, "onSend, sessionId = $sessionId")
                    LogUtils2.debug(TAG, "onSend, sessionId = $sessionId")
                    LogUtils2.debug(TAG, "sessionIdQueue = $sessionIdQueue")
                    // Reads the newest id under the list's own lock; because process() clears the
                    // list before the action adds its id, this is the id of the latest request.
                    val lastSessionId = synchronized(sessionIdQueue) { sessionIdQueue.lastOrNull() }
                    LogUtils2.debug(TAG, "sessionIdQueue last item = $lastSessionId")
                    LogUtils2.debug(TAG, "resultId = $resultId")
                    // Only the latest session's result is delivered. A reply for an older request
                    // is dropped, and so is one without a session id. If the queue is empty,
                    // the reply is ignored.
                    if (lastSessionId == sessionId) {
                        // Only "event:correction" is parsed; a reply with any other event type on
                        // the current session becomes a kErrorProcessFail result whose message
                        // names that type.
                        if (eventType == "event:correction") {
                            // The transported error code is passed to fromJson along with the JSON
                            // text, which must be present here for the non-null assertion to hold.
                            val result = AutoCorrectionResult.fromJson(errorCode, jsonResult!!)
                            LogUtils2.debug(TAG, "process result = $result")
                            callback?.onCorrectionResult(result)
                        } else {
                            LogUtils2.error(TAG, "onSend, invalid eventType.")
                            callback?.onCorrectionResult(AutoCorrectionResult().also {
                                it.code = kErrorProcessFail.value()
                                it.message = "unknown event type = $eventType"
                            })
                        }
                    }
                }
                return kErrorNone.value()
            }
        }
    }

    /**
     * Cleared by process() and set by stop(); it is read only through stopProcessCallback.
     */
    private val stopFlag = AtomicBoolean(false)

    private val stopProcessCallback = lazy {
        object : IProcessCallback.Stub() {
            override fun name(): String {
                return "stop_process_callback"
            }

            override fun onCallback(paramPackage: ParamPackage): Int {
                // The flag is read each time the callback runs, so a stop() issued after
                // submission is seen on the next call: 1 once stopped, 0 otherwise.
                return if (stopFlag.get()) 1 else 0
            }
        }
    }

    /**
     * Submit a image correction task.
     * @param bitmap Image to be processed
     * @param callback Called when the image processing is completed
     * @return Image correction processing errorCode.
     */
    fun process(bitmap: Bitmap, callback: AutoCorrectionCallback? = null): ErrorCode =
        LogUtils2.debug(TAG, "process runType = ${detector.unstableRunningType}").let {
            // Cleared first so that a stop() from an earlier task does not make the stop callback
            // report 1 for this one.
            stopFlag.set(false)
            // 清空会话Id队列
            sessionIdQueue.clear()
            // Stored before runAction so that errors raised inside the action, such as a failed
            // slot write, reach this callback.
            this.callback = callback
            resultId = ""
            // The ErrorCode returned here only reflects submission, and the correction result
            // comes later through the messenger; a null from runAction becomes kErrorProcessFail.
            runAction(AutoCorrectionAction().also {
                it.bitmap = bitmap
                it.callback = callback
            }) ?: return kErrorProcessFail
        }

    /**
     * The error reports below go through the client's callback field, which process() sets to the
     * same object as this action's callback.
     */
    inner class AutoCorrectionAction : MoveDataListener<ErrorCode> {
        var bitmap: Bitmap? = null
        var callback: AutoCorrectionCallback? = null
        override fun run(): ErrorCode {
            LogUtils2.debug(TAG, "SDK method: run()")
            val bitmap = this.bitmap
            if (bitmap == null) {
                this@AutoCorrectionClient.callback?.onCorrectionResult(AutoCorrectionResult().also {
                    it.code = kErrorInvalidParam.value()
                    it.message = "source bitmap is empty."
                })
                return kErrorInvalidParam
            }
            colorSpace = bitmap.colorSpace
            LogUtils2.debug(TAG, "process bitmap ${bitmap.toSimpleString()}")
            val inputSlot = detector.createInputSlot() as BitmapInputSlot
            // A return value of 0 from setValue means the bitmap was placed in the slot; any other
            // value is reported as a share-memory failure.
            if (inputSlot.setValue(bitmap, true, true) == 0) {
                // 非阻塞接口需要设置Messenger，用于异步返回结果
                resultId = UUID.randomUUID().toString()
                LogUtils2.debug(TAG, "resultId = $resultId")
                // The id is queued before the request is sent, so even a fast reply finds it as
                // the last entry.
                sessionIdQueue.add(resultId)
                // The id goes out under KEY_SOURCE_SESSION_ID, and the reply is matched on
                // KEY_RESULT_SESSION_ID.
                inputSlot.setCustomParam(KEY_SOURCE_SESSION_ID, resultId)
                inputSlot.setProcessCallback(stopProcessCallback.value)
                inputSlot.setMessenger(messenger.value)
                val outputSlot = detector.createOutputSlot() as AutoCorrectionOutputSlot
                val errorCode = detector.process(inputSlot, outputSlot)
                LogUtils2.debug(TAG, "errorCode = $errorCode")
                // This is the submission status from the non-blocking detector call, asserted
                // non-null.
                return errorCode!!
            } else {
                this@AutoCorrectionClient.callback?.onCorrectionResult(AutoCorrectionResult().also {
                    it.code = kErrorProcessFail.value()
                    it.message = "set bitmap to share memory failed."
                })
                return kErrorProcessFail
            }
        }

        /**
         * Logs through FailureLogger, reports the code and message to the client's callback, and
         * returns the same code, which becomes the status that process() returns.
         */
        override fun failure(code: ErrorCode, msg: String): ErrorCode {
            LogUtils2.error(TAG, "SDK method: failure()")
            FailureLogger.log(code, msg)
            this@AutoCorrectionClient.callback?.onCorrectionResult(AutoCorrectionResult().also {
                it.code = code.value()
                it.message = msg
            })
            return code
        }
    }

    override fun stop() {
        LogUtils2.debug(TAG, "SDK method: stopProcess()")
        // The flag is raised before super.stop(), so the stop callback already reports 1 while the
        // base client stops.
        stopFlag.set(true)
        super.stop()
    }

    companion object {
        private const val TAG = "AutoCorrectionClient"
        private const val KEY_EVENT_TYPE = "key_event_type"
        private const val KEY_ERROR_CODE = "key_error_code"
        private const val KEY_JSON_RESULT = "key_json_result"
        private const val KEY_RESULT_SESSION_ID = "key_result_session_id"
        private const val KEY_SOURCE_SESSION_ID = "key_source_session_id"
    }
}
