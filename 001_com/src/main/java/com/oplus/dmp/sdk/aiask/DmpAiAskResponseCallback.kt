/*
 * Receives DMP results through onResult and turns them into state, result, reference and
 * suggestion callbacks on every registered DmpAIAskCallback. It reads the error code, message,
 * query id, content, document info and completion flag from the extra Bundle, then routes by the
 * DMP code and the error code through a chain of CommonStateHandler objects. setUp must run before
 * results arrive; tearDown drops the listeners so later results go nowhere. Each result also
 * restarts one of two timers, chosen by its state code, and the two timeout methods report codes
 * -20 and -21. Because this is a singleton, method, callback and the timers are shared by all
 * callers.
 */
package com.oplus.dmp.sdk.aiask

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.oplus.dmp.sdk.aiask.data.ReferenceFactory
import com.oplus.dmp.sdk.aiask.interfaces.DmpAIAskCallback
import com.oplus.dmp.sdk.aiask.util.TimerUtil
import com.oplus.dmp.sdk.aiask.util.TraceEventProcessor
import com.oplus.dmp.sdk.common.log.Logger
import java.util.concurrent.CopyOnWriteArrayList

object DmpAiAskResponseCallback: DmpResponseCallback() {
    /**
     * Length given to the retrieve timer's TimerUtil, next to the 6000 given to the LLM timer
     * below.
     */
    private const val RETRIEVE_TIMEOUT = 5000L
    private const val LLM_TIMEOUT = 6000L
    private const val TAG = "DmpAiAskResponseCallback"

    /**
     * Set by setUp and used in logs and by the ready handler, which reports ReadyState only when
     * this equals "doAiAskCheckReady".
     */
    private var method: String = ""
    /**
     * Null before setUp and after tearDown; every notification goes through ?. so results arriving
     * then send nothing.
     */
    private var callback: CopyOnWriteArrayList<DmpAIAskCallback>? = null

    /**
     * Armed by handleTimeout only while the latest result carries the STATE_RETRIEVE code.
     */
    private val localRetrieveTimer = TimerUtil(RETRIEVE_TIMEOUT, AiAskCallbackFirstRunnable())

    private val llmResponseTimer = TimerUtil(LLM_TIMEOUT, AiAskCallbackSecondRunnable())

    @JvmStatic
    fun onLocalRetrieveTimeout() {
        Logger.w(TAG, "localRetrieveTimer timeout")
        callback?.notifySafely {
            it.onAIAskExStateChanged(bundleOf("timeout_code" to -20))
        }
    }

    @JvmStatic
    fun onLlmResponseTimeout() {
        Logger.w(TAG, "llmResponseTimer timeout")
        callback?.notifySafely {
            it.onAIAskExStateChanged(bundleOf("timeout_code" to -21))
        }
    }

    /**
     * Stops both timers first so at most one runs, then starts the one matching the code; null or
     * any other code leaves both stopped. For example, a STATE_RETRIEVE result starts the retrieve
     * timer, and the next result with any other code stops it.
     */
    private fun handleTimeout(stateCode: Int?) {
        localRetrieveTimer.stop()
        llmResponseTimer.stop()
        when (stateCode) {
            RuntimeState.RuntimeStateEnum.STATE_RETRIEVE.code -> localRetrieveTimer.start()
            RuntimeState.RuntimeStateEnum.STATE_START_REQUEST_LLM.code -> llmResponseTimer.start()
        }
    }

    override fun onResult(code: Int, result: String?, extra: Bundle?) {
        // Bundle.getInt returns 0 for a missing key, so this is null only when extra is null, and
        // a Bundle without errorCode is treated as code 0.
        val aiErrorCode = extra?.getInt("errorCode")
        val aiErrorMsg = extra?.getString("errorMsg")
        val queryId = extra?.getString("queryId").orEmpty()
        val content = extra?.getString("content").orEmpty()
        val docInfo = extra?.getString("docInfo").orEmpty()
        // A missing isCompleted key reads as false.
        val isCompleted = extra?.getBoolean("isCompleted") ?: false
        Logger.d(TAG,
            """$method  dmp code: ${code}, dmp msg: ${Logger.pii(result)}, ai code: $aiErrorCode, 
                |ai msg: $aiErrorMsg, queryId:$queryId content:${Logger.pii(content)}, 
                |isCompleted: $isCompleted
                |docInfo:${Logger.pii(docInfo)}""".trimMargin())
        // runCatching keeps a failure while forwarding or logging extraMsg from aborting the rest
        // of onResult; extraMsg is forwarded before any timer or state handling.
        kotlin.runCatching {
            extra?.getBundle("extraMsg")?.let { bundle ->
                callback?.notifySafely {
                    it.onAIAskExStateChanged(bundle)
                }
                // This local extra shadows the parameter and holds only the joined key=value text
                // for the log.
                val extra = bundle.keySet()?.joinToString { key -> "$key=${bundle.get(key)}" }
                Logger.d(TAG, "onAIAskExStateChanged extra=$extra")
            }
        }
        // Runs for every result, errors included, before the code is examined.
        handleTimeout(aiErrorCode)
        // Codes -5 and -4 report an exception state with the DMP code, then a result with an empty
        // query id carrying the AI code and message, and stop here.
        if (code == -5 || code == -4) {
            Logger.w(TAG, "local error method:$method dmp api call error $code msg: ${Logger.pii(result)}")
            callback?.notifySafely {
                it.onAIAskStateChanged(ExceptionState(code))
            }
            callback?.notifySafely {
                it.onResultResponse("", "code: $aiErrorCode msg: $aiErrorMsg", isCompleted)
            }
            return
        }
        when (code) {
            0 -> {
                // Each handler pairs a set of codes with the lambda run for them; the handlers are
                // rebuilt on every call so they capture this result's queryId, content and flags.
                val prepareStateChain = CommonStateHandler(PrepareState.prepareStateMap.keys,
                    { state: Int ->
                        Logger.d(TAG, "sdk transparent prepareState $state")
                        PrepareState.fromInt(state)?.let { prepareEnum ->
                            callback?.notifySafely {
                                it.onAIAskStateChanged(PrepareState(prepareEnum))
                            }
                        }
                    })

                val readyStateChain = CommonStateHandler(
                    setOf(ReadyState.stateCode()),
                    { state: Int ->
                        Logger.d(TAG, "sdk transparent ReadyState $state")
                        // In any other method the ready code is ignored.
                        if (method == "doAiAskCheckReady") {
                            Logger.d(TAG, "ai ask is prepare")
                            if (state == ReadyState.stateCode()) {
                                callback?.notifySafely {
                                    it.onAIAskStateChanged(ReadyState)
                                }
                            } else {
                                Logger.w(TAG, "do ai ask no except ready status $state")
                            }
                        }
                    })

                val runtimeStateChain = CommonStateHandler(
                    RuntimeState.runtimeMap.keys,
                    { state: Int ->
                        Logger.d(TAG, "sdk transparent RuntimeState $state")
                        // Loading streams the partial content with isCompleted false, then reports
                        // the loading state.
                        if (state == RuntimeState.RuntimeStateEnum.STATE_LOADING.code) {
                            Logger.d(TAG, "stream refresh screen")
                            callback?.notifySafely {
                                it.onResultResponse(queryId, content, false)
                            }
                            callback?.notifySafely {
                                it.onAIAskStateChanged(
                                    RuntimeState(RuntimeState.RuntimeStateEnum.STATE_LOADING))
                            }
                        } else if (state == RuntimeState.RuntimeStateEnum.STATE_FINISH.code) {
                            // Finish acts only when isCompleted. With docInfo it sends references,
                            // suggestions, the final content and the finish state in that order;
                            // with only content it sends just the finish state; with neither it
                            // sends nothing. In all three cases the last failed query is cleared.
                            if (isCompleted) {
                                if (docInfo.isNotEmpty() && docInfo.isNotBlank()) {
                                    val actionIntents =
                                        extra?.getBundle("actionIntents")?.getParcelableArrayList<Intent>(
                                            "actionIntents")
                                    callback?.notifySafely {
                                        it.onReferenceResponse(queryId,
                                            ReferenceFactory.createDatas(docInfo, actionIntents))
                                    }
                                    callback?.notifySafely {
                                        it.onSuggestQueryResponse(queryId,
                                            ReferenceFactory.createProbe(docInfo))
                                    }
                                    callback?.notifySafely {
                                        it.onResultResponse(queryId, content, true)
                                    }
                                    callback?.notifySafely {
                                        it.onAIAskStateChanged(
                                            RuntimeState(RuntimeState.RuntimeStateEnum.STATE_FINISH))
                                    }
                                } else if (content.isNotEmpty() && content.isNotBlank()) {
                                    callback?.notifySafely {
                                        it.onAIAskStateChanged(
                                            RuntimeState(RuntimeState.RuntimeStateEnum.STATE_FINISH))
                                    }
                                }
                                AIAskManager.lastFailedQuery = null
                            }
                        } else {
                            // Any other runtime code is mapped through fromInt; a code it cannot
                            // map sends nothing.
                            RuntimeState.fromInt(state)?.let { runtimeEnum ->
                                callback?.notifySafely {
                                    it.onAIAskStateChanged(RuntimeState(runtimeEnum))
                                }
                            }
                        }
                    })

                val exceptionStateChain = CommonStateHandler(
                    ExceptionState.ExceptionStateConst.errorCodes,
                    { state: Int ->
                        Logger.w(TAG, "llm error $method return code $state msg: $aiErrorMsg")
                        // After the exception state is reported, the last failed query is cleared
                        // unless the code is one of the six below.
                        callback?.notifySafely {
                            it.onAIAskStateChanged(ExceptionState(state))
                        }
                        // These error codes keep the last failed query
                        if (state != 100101 &&
                            state != 107 &&
                            state != 950 &&
                            state != 100102 &&
                            state != 3000502 &&
                            state != 200001) {
                            AIAskManager.lastFailedQuery = null
                        }
                    })

                val notSupportStateChain = CommonStateHandler(setOf(NotSupportState.state), { _: Int ->
                    Logger.w(TAG, "sdk no support")
                    callback?.notifySafely {
                        it.onAIAskStateChanged(NotSupportState)
                    }
                    // Unsupported results clear the last failed query so it is not kept after this
                    // result.
                    AIAskManager.lastFailedQuery = null
                })

                val notSupportExtraStateChain = CommonStateHandler(
                    NotSupportExtraState.notSupportStateMap.keys,
                    { state: Int ->
                        Logger.w(TAG, "sdk no support extra")
                        NotSupportExtraState.fromInt(state)?.let { notSupportExtraEnum ->
                            callback?.notifySafely {
                                it.onAIAskStateChanged(NotSupportExtraState(notSupportExtraEnum))
                            }
                        }
                        // Cleared here as well, for every extended unsupported code.
                        AIAskManager.lastFailedQuery = null
                    })

                // Handlers are passed to makeHandlerChain in this order; a true result from
                // handleErrorCode means the code was handled, and false sends it to the checks
                // below.
                val stateChain = CommonStateHandler.makeHandlerChain(notSupportStateChain,
                    notSupportExtraStateChain,
                    prepareStateChain,
                    readyStateChain,
                    runtimeStateChain,
                    exceptionStateChain)

                // A code-0 result with no extra reports exception -6 and a completed result with a
                // fixed message, without running the chain.
                if (extra == null) {
                    callback?.notifySafely {
                        it.onAIAskStateChanged(ExceptionState(-6))
                    }
                    callback?.notifySafely {
                        it.onResultResponse("", "code: -6 msg: remote no msg", true)

                    }
                    return
                }
                // Null only when extra is null, which has already returned above.
                val errorCode = aiErrorCode ?: return
                if (stateChain.handleErrorCode(errorCode)) {
                    Logger.d(TAG,
                        "onResult. method: $method, errorCode: ${errorCode}, errorMsg: $aiErrorMsg")
                } else {
                    Logger.d(TAG, "not in status code chain, need special check $errorCode")
                    when (errorCode) {
                        // Error code 0 outside the chain repeats the finish logic, but sends the
                        // final content before the references and does not clear the last failed
                        // query. The warning below is logged whether or not anything was sent.
                        0 -> {
                            if (isCompleted) {
                                if (docInfo.isNotEmpty() && docInfo.isNotBlank()) {
                                    val actionIntents =
                                        extra.getBundle("actionIntents")?.getParcelableArrayList<Intent>("actionIntents")
                                    callback?.notifySafely {
                                        it.onResultResponse(queryId, content, true)
                                    }
                                    callback?.notifySafely {
                                        it.onReferenceResponse(queryId,
                                            ReferenceFactory.createDatas(docInfo, actionIntents))
                                    }
                                    callback?.notifySafely {
                                        it.onSuggestQueryResponse(queryId,
                                            ReferenceFactory.createProbe(docInfo))
                                    }
                                    callback?.notifySafely {
                                        it.onAIAskStateChanged(
                                            RuntimeState(RuntimeState.RuntimeStateEnum.STATE_FINISH))
                                    }
                                } else if (content.isNotEmpty() && content.isNotBlank()) {
                                    callback?.notifySafely {
                                        it.onAIAskStateChanged(
                                            RuntimeState(RuntimeState.RuntimeStateEnum.STATE_FINISH))
                                    }
                                }
                            }
                            Logger.w(TAG,
                                "no defined errorCode $method ${Logger.pii(content)} $aiErrorMsg")
                        }
                        else -> {
                            // Any other unknown code is reported as ExceptionState 100007, not as
                            // the code received.
                            Logger.w(TAG, "unknown ai unit error $errorCode")
                            callback?.notifySafely {
                                it.onAIAskStateChanged(ExceptionState(100007))
                            }
                            // A failure trace event is pushed unless the display result event
                            // already holds -4.
                            if (TraceEventProcessor.getInstance().displayResultEvent.resultCode != -4 &&
                                errorCode != 0) {
                                TraceEventProcessor.getInstance().pushDisplayResultFailEvent(errorCode, aiErrorMsg ?: "")
                            }
                        }
                    }
                }
            }
            else -> {
                // Any other nonzero DMP code reports an exception state with that code and a
                // result carrying the AI code and message, keeping the query id, unlike the -5 and
                // -4 path.
                Logger.w(TAG, "method:$method dmp api call error $code msg: ${Logger.pii(result)}")
                callback?.notifySafely {
                    it.onAIAskStateChanged(ExceptionState(code))
                }
                callback?.notifySafely {
                    it.onResultResponse(queryId, "code: $aiErrorCode msg: $aiErrorMsg", isCompleted)
                }
            }
        }
    }



    /**
     * Replaces any earlier method and listeners. The list is copied, so later changes to the
     * caller's list do not reach this object; returns this so it can be passed on as the response
     * callback.
     */
    fun setUp(method: String, aiAskCallback: CopyOnWriteArrayList<DmpAIAskCallback>): DmpAiAskResponseCallback {
        this.method = method
        this.callback = CopyOnWriteArrayList(aiAskCallback)
        return this
    }

    /**
     * Clears only the copied list and nulls it, so the caller's own list is unchanged; the timers
     * are not stopped here.
     */
    fun tearDown() {
        this.callback?.clear()
        this.callback = null
    }

}
