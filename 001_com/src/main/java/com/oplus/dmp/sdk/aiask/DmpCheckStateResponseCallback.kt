/*
 * Turns the results of remote AI-ask calls into AIAskState notifications for registered
 * DmpAIAskCallback listeners. setUp binds a method name and a copy of a listener list, onResult
 * reads the code and extra bundle and picks one state, and tearDown drops the listeners. The two
 * nested objects wrap one such lookup in a single-value callbackFlow with a 3000 ms limit. One
 * feeds a locally read state straight into onResult; the other waits for a remote call to answer.
 */
package com.oplus.dmp.sdk.aiask

import android.os.Bundle

import com.oplus.dmp.sdk.aiask.interfaces.DmpAIAskCallback
import com.oplus.dmp.sdk.aiask.util.TraceEventProcessor
import com.oplus.dmp.sdk.common.log.Logger

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first

open class DmpCheckStateResponseCallback private constructor() : DmpResponseCallback() {

    companion object {
        const val TAG = "DmpCheckStateResponseCallback";

        /**
         * 单例
         */
        @Volatile
        private var instance: DmpCheckStateResponseCallback? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second null check inside synchronized stops two threads from each creating one.
         */
        fun getInstance(): DmpCheckStateResponseCallback {
            return instance ?: synchronized(this) {
                instance ?: DmpCheckStateResponseCallback().also { instance = it }
            }
        }
    }

    /**
     * Used only in logs and to choose recheckCode; a later setUp replaces it along with the
     * listeners.
     */
    private var method:String = ""
    /**
     * Stays null until setUp and again after tearDown, and while null every notifySafely call
     * below is skipped.
     */
    private var aiAskCallback:CopyOnWriteArrayList<DmpAIAskCallback>? = null

    override fun onResult(code: Int, result: String?, extra: Bundle?) {
        Logger.d(
            TAG,
            "handleRemoteReadyCheck $method code:$code result: $result $extra"
        )
        // Bundle.getInt returns 0 for a missing key, so errorCode is null only when extra itself
        // is null.
        val errorCode = extra?.getInt("errorCode")
        // -1 marks an absent progress, which is turned into null so PrepareState gets no progress
        // value.
        val progress = extra?.getInt("errorCodeProgress",-1)?.run {
            if (this == -1) null else this
        }
        val errMsg = extra?.getString("errorMsg")
        val queryId = extra?.getString("queryId") ?: ""

        Logger.d(
            TAG,
            "handleRemoteReadyCheck $method code $code result $result errorCode $errorCode errMsg $errMsg queryId $queryId"
        )

        //转发 extraMsg 中的扩展状态
        runCatching {
            (extra?.getBundle("extraMsg"))?.let { bundle ->
                aiAskCallback?.notifySafely {
                    // Extended state is forwarded before the code checks, so listeners get it even
                    // when the call failed; runCatching keeps a failure here from stopping the
                    // main state handling.
                    onAIAskExStateChanged(bundle)
                }
                Logger.d(TAG, "onAIAskExStateChanged extra=${bundle.keySet()?.joinToString { key -> "$key=${bundle.get(key)}" }}")
            }
        }

        // A nonzero transport code is reported as ExceptionState of that code, and errorCode is
        // not looked at.
        if (code != 0) {
            Logger.e(TAG, "remote call error")
            this@DmpCheckStateResponseCallback.aiAskCallback?.notifySafely {
                onAIAskStateChanged(ExceptionState(code))
            }
            return
        }

        errorCode?:run{
            Logger.e(TAG, "handleRemoteReadyCheck no errorCode")
            return
        }

        //授权/登录流程收到该码时重新检查就绪状态
        val recheckCode = when (method) {
            "doAISearchAuth" -> 1
            "doLogInAiAsk" -> 0
            else -> 0
        }

        // Branches are tried in order, so an errorCode equal to recheckCode starts a new readiness
        // check even if a later branch would also match it. For example, with method
        // "doAISearchAuth" an errorCode of 1 takes the first branch.
        when (errorCode) {
            recheckCode -> {
                // No listener is notified in this branch; the state comes only from whatever the
                // new check produces.
                AIAskManager.getInstance().remoteCall("doAiAskCheckReady", callback = null)
            }
            //可检索
            ReadyState.stateCode() -> {
                this@DmpCheckStateResponseCallback.aiAskCallback?.notifySafely {
                    onAIAskStateChanged(ReadyState)
                }
            }
            //不支持
            NotSupportState.stateCode() -> {
                this@DmpCheckStateResponseCallback.aiAskCallback?.notifySafely {
                    onAIAskStateChanged(NotSupportState)
                }
                Logger.d(TAG, "direct receive Not Support code handleRemoteReadyCheck $method")
            }
            //不支持的小类
            in NotSupportExtraState.notSupportStateMap.keys -> {
                // If fromInt finds no matching sub-state, nothing is notified, but the log line
                // still runs.
                val subState = NotSupportExtraState.fromInt(errorCode)
                subState?.let{
                    this@DmpCheckStateResponseCallback.aiAskCallback?.notifySafely {
                        onAIAskStateChanged(NotSupportExtraState(subState))
                    }
                }
                Logger.d(TAG, "direct receive Not Support code handleRemoteReadyCheck $method")
            }
            //准备中：模型下载或建立索引，附带进度
            PrepareState.PrepareStateEnum.STATE_MODEL_DOWNLOADING.code,
            PrepareState.PrepareStateEnum.STATE_INDEXING.code -> {
                Logger.d(
                    TAG,
                    "handleRemoteReadyCheck $method doing state $errMsg $errorCode Progress=$progress"
                )
                // Unlike the fallback prepare case below, these two codes carry the parsed
                // progress into the state.
                val subState = PrepareState.fromInt(errorCode)
                subState?.let { prepareEnum ->
                    this@DmpCheckStateResponseCallback.aiAskCallback?.notifySafely {
                        onAIAskStateChanged(PrepareState(prepareEnum).apply { this.progress = progress })
                    }
                }
            }
            else -> {//用户状态判断
                // Unknown codes are tested as a prepare state first, then as an error state, and
                // anything left ends up as ExceptionState(100007).
                if (PrepareState.inPrepareState(errorCode)) {
                    val prepareState = PrepareState.fromInt(errorCode)
                    prepareState?.let { prepareEnum ->
                        this@DmpCheckStateResponseCallback.aiAskCallback?.notifySafely {
                            onAIAskStateChanged(PrepareState(prepareEnum))
                        }
                    }
                } else if (ExceptionState.inErrorState(errorCode)) {
                    Logger.w(
                        TAG,
                        "handleRemoteReadyCheck $method user not ready meet error $errMsg $errorCode"
                    )
                    this@DmpCheckStateResponseCallback.aiAskCallback?.notifySafely {
                        onAIAskStateChanged(ExceptionState(errorCode))
                    }
                } else {// 不认识的错误码，异常状态兜底
                    Logger.w(
                        TAG,
                        "handleRemoteReadyCheck $method user not ready meet error $errMsg $errorCode"
                    )
                    this@DmpCheckStateResponseCallback.aiAskCallback?.notifySafely {
                        onAIAskStateChanged(ExceptionState(100007))
                    }
                }
            }
        }

    }

    /**
     * Returns this so the call can be chained. The list is copied, so later changes to the
     * caller's list do not reach this instance.
     */
    fun setUp(
        method: String,
        aiAskCallback: CopyOnWriteArrayList<DmpAIAskCallback>
    ) : DmpCheckStateResponseCallback
    {
        this.method = method
        this.aiAskCallback = CopyOnWriteArrayList(aiAskCallback)
        return this
    }

    /**
     * After this, onResult still logs and runs its branches but notifies no one.
     */
    fun tearDown(){
        this.aiAskCallback?.clear()
        this.aiAskCallback = null
    }
    /**
     * 通过 AIAskProxy 同步获取状态
     */
    object SycnCpDmpCheckState{
        /**
         * Builds a one-shot flow whose only listener sends each state it receives into the
         * channel. first() takes the first state and cancels the producer, which runs awaitClose.
         * With method "doAiAskCheckReady" the recheck code is 0, so an errorCode of 0 emits
         * nothing and the call waits out the 3000 ms.
         */
        suspend fun getCheckState(): AIAskState<*, *> {
            return withTimeoutOrNull(3000L) {
                runCatching {
                    callbackFlow<AIAskState<*, *>> {
                        var mCallback  : DmpAIAskCallback? = object : DmpAIAskCallback {
                            override fun onAIAskStateChanged(state: AIAskState<*, *>) {
                                Logger.d(TAG, "ContentProvider getAIAskState suspend real: [${state.stateCode()}]")

                                // trySend does not block, and a failed send is only logged.
                                val result = trySend(state)
                                if (result.isFailure) {
                                    Logger.d(TAG, "ContentProvider getAIAskState trySend failed: ${result.exceptionOrNull()?.message}")
                                }
                            }
                        }
                        val methodStr = "doAiAskCheckReady"
                        val aiAskCallbackList = CopyOnWriteArrayList<DmpAIAskCallback>()
                        aiAskCallbackList.add(mCallback!!)
                        // Each access to callback makes a fresh instance, so this lookup does not
                        // share the singleton's method or listeners.
                        val mDmpCallback = callback.setUp(methodStr,aiAskCallbackList)
                        //查询当前 AI 问答状态
                        val currentAIAskState = mAIAskProxy.getAIAskState()
                        val result = Bundle()
                        result.putInt("errorCode", currentAIAskState)

                        // Wraps the proxy's integer in an errorCode bundle and calls onResult with
                        // code 0, so it goes through the same mapping as a remote result.
                        mDmpCallback.onResult(0,"", result)
                        // Keeps the producer open until first() has its value or the timeout
                        // cancels it.
                        awaitClose {
                            Logger.d(TAG, "Callback flow closed")
                            callback.tearDown()
                            aiAskCallbackList.clear()
                            mCallback = null
                        }
                    }.first()
                }.onFailure { e ->
                    Logger.d(TAG, "ContentProvider getAIAskState failed: ${e.message}")
                }.getOrNull()
            } ?: run {
                // Reached both on timeout and when runCatching caught an exception, because
                // getOrNull then gives null.
                Logger.e(TAG, "get ai state timeout")
                TraceEventProcessor.getInstance().pushStateTimeoutEvent()
                NotSupportExtraState(NotSupportExtraState.NotSupportStateEnum.STATE_AI_ASK_NOT_SUPPORT_TIMEOUT)
            }
        }

        // 每次访问都创建新实例
        private val callback: DmpCheckStateResponseCallback
            get() = DmpCheckStateResponseCallback()

        /**
         * A new proxy is made on each access.
         */
        private val mAIAskProxy: AIAskProxy
            get() = AIAskProxy()
    }

    /**
     * 通过远程调用获取状态
     */
    object SyncDmpCheckState{
        /**
         * Same flow as the proxy lookup, but here the state arrives asynchronously when the remote
         * side invokes mDmpCallback.onResult.
         */
        suspend fun getCheckState(): AIAskState<*, *> {
            return withTimeoutOrNull(3000L) {
                runCatching {
                    callbackFlow<AIAskState<*, *>> {
                        var mCallback  : DmpAIAskCallback? = object : DmpAIAskCallback {
                            override fun onAIAskStateChanged(state: AIAskState<*, *>) {
                                Logger.d(TAG, "Binder getAIAskState suspend real: [${state.stateCode()}]")
                                val result = trySend(state)
                                if (result.isFailure) {
                                    Logger.d(TAG, "Binder getAIAskState trySend failed: ${result.exceptionOrNull()?.message}")
                                }
                            }
                        }
                        //获取AI搜索状态
                        val methodStr = "doAiAskCheckReady"
                        val aiAskCallbackList = CopyOnWriteArrayList<DmpAIAskCallback>()
                        aiAskCallbackList.add(mCallback!!)
                        val mDmpCallback = callback.setUp(methodStr,aiAskCallbackList)
                        val accessibilityManager = AIAskManager.getInstance()
                        // The flow emits nothing until the remote call answers, and a reply that
                        // maps to no state leaves it waiting for the timeout.
                        accessibilityManager.remoteCall(methodStr, callback = mDmpCallback)
                        awaitClose {
                            Logger.d(TAG, "Callback flow closed")
                            callback.tearDown()
                            aiAskCallbackList.clear()
                            mCallback = null
                        }
                    }.first()
                }.onFailure { e ->
                    Logger.d(TAG, "Binder getAIAskState failed: ${e.message}")
                }.getOrNull()
            } ?: run{
                Logger.e(TAG, "get ai state timeout")
                TraceEventProcessor.getInstance().pushStateTimeoutEvent()
                // Timeout or failure both yield this not-supported timeout state, never null.
                NotSupportExtraState(NotSupportExtraState.NotSupportStateEnum.STATE_AI_ASK_NOT_SUPPORT_TIMEOUT)
            }
        }

        // 每次访问都创建新实例
        private val callback: DmpCheckStateResponseCallback
            get() = DmpCheckStateResponseCallback()
    }

}
