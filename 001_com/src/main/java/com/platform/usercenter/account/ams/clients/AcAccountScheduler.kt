/*
 * Deduplicates concurrent asynchronous requests per methodId: every caller's callback is queued
 * under its methodId, and only a caller arriving while nothing is pending launches `run` on a
 * worker thread. The three maps are read and changed from blocks posted to the scheduler thread.
 * Completion hops back there, hands the response to every queued callback on the callback thread,
 * and clears that methodId's state. A pending request older than `timeout`, or stamped in the
 * future, counts as timed out: its waiters get ERROR_REQUEST_TIMEOUT and the new caller starts the
 * work again.
 */
package com.platform.usercenter.account.ams.clients

import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.AcInnerCallbackWrapper
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcThreadPoolUtils

class AcAccountScheduler(val tag: String, private val baseAppId: String) {

    var timeout: Long = AcAccountConfig.DEFAULT_REQ_TIMEOUT

    /**
     * Start time in milliseconds of the pending request per methodId; no entry means nothing is
     * pending.
     */
    private val executeTime = HashMap<String, Long>()

    /**
     * Callers waiting on the pending request, keyed by methodId, all answered with the same
     * response.
     */
    private val callbackMap = HashMap<String, ArrayList<AcInnerCallbackWrapper>>()

    private val innerCallbackMap = HashMap<String, AcCallback<Any>>()

    private fun addCallback(methodId: String, traceId: String, callback: AcCallback<Any>) =
        AcInnerCallbackWrapper(traceId, callback).let { callbackContainer ->
            callbackMap[methodId]?.let { callbackList ->
                callbackList.add(callbackContainer)
            } ?: kotlin.run {
                ArrayList<AcInnerCallbackWrapper>().also { callbackList ->
                    callbackMap[methodId] = callbackList
                    callbackList.add(callbackContainer)
                }
            }
        }

    private fun isExecuting(methodId: String): Boolean {
        val currentTime = System.currentTimeMillis()
        // With no entry, this stamps the current time and yields 0, so the caller is told nothing
        // is running and launches the work.
        val execTimeStamp = executeTime[methodId]?.let {
            it
        } ?: kotlin.run {
            executeTime[methodId] = currentTime
            0L
        }
        if (execTimeStamp > 0) {
            // Example: timeout 30000, started at 1000, now 32000 gives 31000 > 30000, so waiters
            // fail and this caller relaunches.
            if ((currentTime - execTimeStamp > timeout) || (execTimeStamp > currentTime)) {
                onAsyncTimeout(methodId)
                // Must follow onAsyncTimeout, whose requestFinishImpl deletes the timestamp;
                // re-stamping keeps the relaunch marked as pending.
                executeTime[methodId] = currentTime
            } else {
                return true
            }
        }
        return false
    }

    /**
     * 超时回调
     */
    private fun onAsyncTimeout(methodId: String) {
        AcLogUtil.e(tag, "onAsyncTimeout, methodId: $methodId, appId: $baseAppId")
        innerCallbackMap.remove(methodId)
        val rr = ResponseEnum.ERROR_REQUEST_TIMEOUT
        val response = AcApiResponse<Any?>(rr.code, rr.remark)
        requestFinishImpl(methodId, response)
    }

    private fun requestFinish(traceId: String, methodId: String, response: Any) {
        AcLogUtil.i(
            tag,
            "requestFinish response traceId:" + traceId
                    + " " + methodId + " on " + Thread.currentThread().id
                    + ",appId: " + baseAppId + "}"
        )
        // Moves the map changes back onto the scheduler thread, since the result arrives on
        // whatever thread `run` used.
        AcThreadPoolUtils.runOnSchedulerThread {
            requestFinishImpl(methodId, response)
        }
    }

    /**
     * WARNING: Call from thread-pool.
     */
    private fun requestFinishImpl(methodId: String, response: Any) {
        // Throws ClassCastException if `run` reports anything other than an AcApiResponse.
        response as AcApiResponse<*>
        AcLogUtil.i(
            tag, "requestFinishImpl response $methodId on ${Thread.currentThread().id}, code: ${response.code}, appId: $baseAppId, size: " + callbackMap[methodId]?.size
        )
        // Removing the list before dispatch means callers arriving afterwards start a new request
        // instead of joining this one.
        callbackMap.remove(methodId)?.forEach { callbackContainer ->
            AcLogUtil.d(tag, "requestFinishImpl callback traceId: ${callbackContainer.traceId}")
            AcThreadPoolUtils.runOnSchedulerCallBackThread {
                AcLogUtil.i(tag, "runOnSchedulerCallBackThread callback call traceId: ${callbackContainer.traceId}")
                callbackContainer.callback.call(response)
                AcLogUtil.i(tag, "runOnSchedulerCallBackThread callback finish traceId: ${callbackContainer.traceId}")
            }
        }
        innerCallbackMap.remove(methodId)
        executeTime.remove(methodId)
    }

    /**
     * 运行在 WORKER 线程池
     *
     * @param methodId 方法名，用于辨别调用[run]
     */
    fun <T> executeAsync(
        methodId: String,
        traceId: String,
        callback: AcCallback<AcApiResponse<T>>,
        run: (AcCallback<Any>) -> Unit
    ) {
        AcLogUtil.i(tag, "executeAsync $methodId , appId: $baseAppId, traceId: $traceId")
        AcThreadPoolUtils.runOnSchedulerThread {
            executeAsyncImpl(methodId, traceId, callback, run)
        }
    }

    fun <T> executeAsyncImpl(
        methodId: String,
        traceId: String,
        callback: AcCallback<AcApiResponse<T>>,
        run: (AcCallback<Any>) -> Unit
    ) {
        val isExecuting = isExecuting(methodId)
        AcLogUtil.i(tag, "executeAsyncImpl $methodId , isExecuting: $isExecuting, appId: $baseAppId, traceId: $traceId")

        //添加回调
        addCallback(methodId, traceId, callback as AcCallback<Any>)

        //如果这个方法没有被执行，则执行
        if (!isExecuting) {
            val innerCallback = object : AcCallback<Any> {
                override fun call(response: Any) {
                    requestFinish(traceId, methodId, response)
                }
            }
            innerCallbackMap[methodId] = innerCallback
            // `run` must eventually call innerCallback; otherwise the methodId stays pending until
            // a later call finds it timed out.
            AcThreadPoolUtils.runOnWorkerThread {
                AcLogUtil.i(tag, "executeAsyncImpl $methodId on ${Thread.currentThread().id}, appId: $baseAppId")
                run.invoke(innerCallback)
            }
        }
    }
}
