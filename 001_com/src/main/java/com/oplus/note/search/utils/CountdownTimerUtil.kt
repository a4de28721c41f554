/*
 * Runs one shared five-second timeout on an IO coroutine and calls the given action when it
 * expires, unless the countdown was cancelled first.
 */
package com.oplus.note.search.utils

import com.oplus.note.search.SearchTimeoutAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * @ClassName CountdownTimerUtil
 * @Description 倒计时工具类
 */
object CountdownTimerUtil {

    /**
     * Holds the single live countdown. Each startCountdown cancels the previous job, so only the
     * latest call can ever fire onFinish.
     */
    internal var countdownJob: Job? = null
    @JvmStatic
    fun startCountdown(scope: CoroutineScope, onFinish: SearchTimeoutAction) {
        // 先取消已有任务
        countdownJob?.cancel()
        countdownJob = null
        countdownJob = scope.launch(Dispatchers.IO) { // 绑定当前作用域
            // 5000 ms counted down in 1000 ms steps gives five delay calls before the loop ends.
            var millisInFuture = 5000L
            val countDownInterval = 1000L
            var remainingTime = millisInFuture
            // 倒计时逻辑：每1秒更新一次
            while (remainingTime > 0 && isActive) { // 检查协程是否存活
                // If the job is cancelled, delay throws a cancellation exception, so the callback
                // below is never reached.
                delay(countDownInterval) // 非阻塞延迟1秒
                remainingTime -= countDownInterval
            }
            // 倒计时结束，回调
            if (isActive) {
                // The callback runs on the IO dispatcher, not on the caller's thread.
                onFinish.invoke()
            }
        }
    }

}
