/*
 * Debounces actions. Each execute call cancels the still-active pending job and launches a
 * coroutine that waits delayTime milliseconds before running its action, so in a burst of calls
 * only the last one runs. The pending job and its forceExec flag are kept in two fields that both
 * methods read and write.
 */
package com.oplus.support.dmp.aiask.utils

import com.oplus.dmp.sdk.common.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object RateLimitUtils {

    private var job: Job? = null

    private var forceExecute = false

    /**
     * 取消已有的job
     * */
    @JvmStatic
    fun cancelOldJob(force: Boolean) {
        Logger.d("RateLimitUtils", ">>> cancelOldJob: [${job?.isActive}][$forceExecute][${force}]")
        // cancelOldJob(false) cancels any active job, while cancelOldJob(true) cancels only a job
        // whose execute call passed forceExec = true.
        if (job != null && job?.isActive == true && (!force || forceExecute)) {
            job?.cancel()
            job = null
        }
    }

    /**
     * 构造满足条件的 Job，指定延迟时间
     * param: coroutineScope   创建 Job 对象时机的协程域对象实例
     * param: delayTime        延迟时间，以毫秒为单位
     * param: forceExec        为 true 时，该 Job 可被 cancelOldJob(true) 取消
     * param: action           需要接受节流过滤的lambda操作
     */
    @JvmStatic
    fun execute(
        coroutineScope: CoroutineScope,
        delayTime: Long,    /* ms */
        forceExec: Boolean,
        action: () -> Unit
    ) {
        Logger.d("RateLimitUtils", "RateLimitUtils execute")
        // The cancel check runs before forceExecute is overwritten, so it still sees the previous
        // job's flag.
        cancelOldJob(false)
        forceExecute = forceExec
        job = coroutineScope.launch {
            Logger.d("RateLimitUtils", ">>> execute-pre: [${this.isActive}]")
            // Cancelling during this delay means the action never runs. The action is not a
            // suspending call, so once it has started, cancelling does not stop it.
            delay(delayTime)
            Logger.d("RateLimitUtils", ">>> execute-post: [${this.isActive}]")
            action()
        }
    }

}
