/*
 * Retries a failed config update on a single-thread scheduler and limits how many retries happen
 * before a statistics event is recorded. A failure with a new tag either schedules a fixed-rate
 * task every retryTime seconds or, when the counter is used up, resets it and records the event.
 * Each tick samples connectivity. When connected with retries left, the tick decrements the
 * counter, calls checkUpdate(true) and cancels the task; when offline, it resets the counter and
 * keeps ticking. attach must run before any failure, since the task and the event dereference the
 * context, DeviceInfo and statistics map with !!.
 */
package com.heytap.nearx.tangramconfig.retry

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.device.DeviceInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class CustomRetryPolicy
(private var retryNum: Int = 1, private var retryTime: Long = 30) : IRetryPolicy {
    // Tag of the last failure handled; onCheckUpdateFailed ignores a tag equal to this one.
    private var currTime : String
    private val netDownStateErrorMsg: String = "网络处于关闭状态....重试失败"
    private val netConnectStateErrorMsg: String = "网络处于连接状态....重试失败"
    // Connectivity as last sampled by the task; it picks step -10 or -9 in the recorded event.
    private var mNetState = false
    private var mStatisticsData: MutableMap<String, String>? = null
    private var mDeviceInfo: DeviceInfo? = null
    private var mContext: Context? = null
    private var mConfigCtrl: TangramConfigCtrl? = null

    /**
     * 计算次数的变量
     */
    private var calculationNum : Int
    private var mScheduledFuture: ScheduledFuture<*>? = null
    private var mScheduleService: ScheduledExecutorService? = null

    /**
     * @param retryNum  重试次数
     * @param retryTime 重试间隔
     */
    init {
        currTime = ""
        // Non-positive arguments fall back to the defaults, so a policy built with (0, -5) retries
        // once every 30 seconds.
        if (retryNum <= 0) {
            this.retryNum = 1
        }
        if (retryTime <= 0) {
            this.retryTime = 30
        }
        // The counter starts full and is reset to retryNum when retries run out, a retry succeeds
        // or a tick finds the network down.
        calculationNum = this.retryNum;
        mScheduleService =
            Executors.newScheduledThreadPool(1)
    }

    companion object {
        private const val TAG = "CustomPolicyTAG"
    }

    private fun cancelFuture() {
        if (mScheduledFuture != null) {
            mConfigCtrl?.logger?.log(
                TAG,
                "custom retry policy cancel Task"
            )
            val resultCancel: Boolean? = mScheduledFuture?.cancel(true);
            // The field is cleared only when cancel reports success; otherwise the old future
            // stays referenced.
            if (resultCancel != null && resultCancel) {
                mScheduledFuture = null
            }
        }
    }

    private fun recordCustomEvent() {
        // Step is -10 if the last sample showed a connection, -9 if not, each with its matching
        // message.
        mConfigCtrl?.recordCustomEvent(
            mContext!!,
            "10010",
            "10013",
            statisticsRetryState(
                if (mNetState) {
                    -10
                } else {
                    -9
                }, "false", if (mNetState) netConnectStateErrorMsg else netDownStateErrorMsg
            )
        )
    }

    /**
     * 检查更新失败后安排重试，次数用尽时上报统计
     */
    private fun retryCheckUpdate() {
        // Example with retryNum 2: failures tagged A and B each schedule a task that later spends
        // one retry; a third failure C finds the counter at 0, resets it to 2 and records the
        // event instead of retrying.
        if (calculationNum <= 0) {
            calculationNum = retryNum;
            recordCustomEvent()
        } else {
            // Any tracked task is cancelled first, so only one future is held at a time.
            if (mScheduledFuture != null) {
                cancelFuture()
            }
            mScheduledFuture = retry()
        }
    }

    /**
     * 用于执行循环方法
     */
    private fun retry(): ScheduledFuture<*> {
        // Initial delay and period are both retryTime seconds, so the first attempt comes one full
        // interval after the failure.
        return mScheduleService!!.scheduleAtFixedRate(
            {
                if (!mScheduleService!!.isShutdown) {
                    mNetState = mDeviceInfo!!.isConnectNet
                    if (!Thread.currentThread().isInterrupted) {
                        // Offline ticks restore the full retry budget, and the task keeps running
                        // until a connected tick.
                        if (mNetState && calculationNum > 0) {
                            /**
                             * Retry
                             */
                            retryExecute()
                        } else {
                            calculationNum = retryNum;
                        }
                    } else {
                        mConfigCtrl?.logger?.log(
                            TAG,
                            "custom retry policy exception"
                        )
                    }
                }
            },
            retryTime,
            retryTime,
            TimeUnit.SECONDS
        )
    }

    /**
     * 启动重试
     */
    private fun retryExecute() {
        mConfigCtrl?.logger?.log(
            TAG,
            "custom retry policy netState:$mNetState start"
        )
        calculationNum -= 1;
        //启动重试
        mConfigCtrl?.checkUpdate(true);
        // The task cancels itself after one attempt; another retry needs a further failure with a
        // new tag.
        cancelFuture()
    }

    /**
     * 统计数据
     */
    private fun statisticsRetryState(
        state: Int,
        success: String,
        errorMessage: String
    ): Map<String,String> {

        mConfigCtrl?.logger?.log(
            TAG,
            "statisticsRetryState state: " + state + " success " + success + " errorMessage " + errorMessage
        )
        // The same map is overwritten on each call, and toMap returns a copy for the event.
        mStatisticsData!!["time_stamp"] = System.currentTimeMillis().toString()
        mStatisticsData!!["step"] = state.toString()
        mStatisticsData!!["is_success"] = success
        mStatisticsData!!["error_message"] = errorMessage
        return mStatisticsData!!.toMap()
    }

    override fun attach(
        cloudConfigCtrl: TangramConfigCtrl,
        context: Context,
        map: Map<String, String>
    ) {
        mContext = context
        mConfigCtrl = cloudConfigCtrl
        mDeviceInfo = DeviceInfo(context)
        mStatisticsData = ConcurrentHashMap()
        // net_type is captured once at attach and not refreshed afterwards.
        mStatisticsData!!.put("net_type",DeviceInfo.getNetworkType(context))
        mStatisticsData!!.put("client_version","unspecified")
    }

    override fun onCheckUpdateFailed(tag: String) {
        if(currTime != tag){
            currTime = tag
            retryCheckUpdate()
        }
    }

    override fun onRetrySuccess() {
        calculationNum = retryNum;
    }

    override fun onNetChanged() {

    }

    override fun getRetryTime(): Long {
        // Converts seconds to milliseconds, so the default 30 gives 30000.
        return retryTime * 1000
    }

}
