/*
 * Wraps a frame detector rooted at "graphical_abstract" and turns the packages it sends back into
 * callback events. The detector is built in the base client constructor call, and the init block
 * hands it the lazily created messenger, so the messenger exists as soon as the client does. Each
 * incoming FramePackage is routed by its error code and its "custom::event_type" parameter to
 * onError, onMessage or onMessageFinished of whatever AbstractCallback is set at that moment.
 */
package com.oplus.rensalia.doc.graphic

import android.content.Context
import com.oplus.aisubsystem.sdk.common.utils.SDKLog
import com.oplus.rensalia.core.BaseAIClient
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.core.protocol.common.ErrorCode

class AIGraphicAbstractClient(context: Context) :
    BaseAIClient<FrameInputSlot, AiObject>(context, GraphicDetector(context, "graphical_abstract"),
    "AIGraphicAbstractClient") {
    /**
     * Read on every incoming package, so it can be set or swapped after construction; while it is
     * null, results and errors are dropped.
     */
    var callback: AbstractCallback? = null

    class GraphicDetector(context: Context, rootName: String) :
        FrameDetector<FrameInputSlot, AiObject>(context, rootName) {
        override fun getConfigMemoryPool(): IntArray {
            return intArrayOf(
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024,
                1024
            )
        }

        override fun getApiLevel(): Int {
            return 145
        }

    }

    /**
     * Built once on first access; StartAbstractTask attaches this same instance to each input slot
     * it sends.
     */
    val messenger: Lazy<IAIMessenger> = lazy {
        object : IAIMessenger.Stub() {
            override fun send(fp: FramePackage?): Int {
                // A null package is ignored and still answered with kErrorNone.
                if (fp != null) {
                    val errCode = fp.errorCode
                    if (errCode != ErrorCode.kErrorNone.value()) {
                        val errMsg = fp.errorMsg
                        SDKLog.error(TAG, "send: errCode = $errCode, errMsg = $errMsg")
                        callback?.onError(errCode, errMsg)
                    } else {
                        // handle package value
                        val eventType = fp.paramPackage.getString("custom::event_type")
                        val jsonResult = fp.paramPackage.getString("package::json_result")
                        SDKLog.debug(TAG, "send: eventType = $eventType, jsonResult = $jsonResult")
                        if ("message" == eventType) {
                            // Both event types need "package::json_result"; if it is missing, the
                            // !! throws inside send.
                            callback?.onMessage(jsonResult!!)
                        } else if ("messageFinished" == eventType) {
                            callback?.onMessageFinished(jsonResult!!)
                        } else {
                            SDKLog.warn(TAG, "send: unknown event type = $eventType")
                            // Any other event type, including a missing one, is reported to the
                            // callback as kErrorProcessFail.
                            callback?.onError(ErrorCode.kErrorProcessFail.value(),
                                "unknown event type = $eventType")
                        }
                    }
                }
                return ErrorCode.kErrorNone.value()
            }
        }
    }

    init {
        detector.setMessenger(messenger.value)
    }
}
