// Stand-in for the cloud config SDK's step runners (com.heytap.nearx.tangramconfig.datasource.task, not in the tree):
// each step task runs its step on the caller's thread (execute) or on a background thread that reports to a callback
// (enqueue). The SDK names one runner per task; they do the same, so they are one class under those names.
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CloudStepLogic<O>(private val task: ICloudStepTask<*, O>) {
    fun execute(): O = task.process()

    fun enqueue(callback: Callback<O>) {
        executor.execute {
            val result = try {
                task.process()
            } catch (e: Exception) {
                callback.onError(e)
                return@execute
            }
            callback.onResult(result)
        }
    }

    private companion object {
        val executor: ExecutorService = Executors.newCachedThreadPool()
    }
}

typealias DatabaseHandleCloudLogic<O> = CloudStepLogic<O>
typealias FileHandleCloudLogic<O> = CloudStepLogic<O>
typealias LocalSourceCloudTaskLogic<O> = CloudStepLogic<O>
typealias ContentHandleCloudLogic<O> = CloudStepLogic<O>
