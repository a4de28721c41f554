// Stand-in for the cloud config SDK's result callback (com.heytap.nearx.tangramconfig.api, not in the tree): how a step
// task run in the background (CloudStepLogic.enqueue) hands over its result or its failure.
package com.heytap.nearx.tangramconfig.api

interface Callback<T> {
    fun onResult(result: T)

    fun onError(error: Throwable)
}
