/*
 * A function-typed callback that passes each received list of RetryEntity, unchanged, to
 * RetryLogic.updateRetryMap.
 */
package com.heytap.retry

import com.heytap.okhttp.extension.retry.RetryLogic

internal class RetryCloudConfigCallback(
    private val retryLogic: RetryLogic
) : (List<RetryEntity>) -> Unit {
    override fun invoke(configList: List<RetryEntity>) {
        retryLogic.updateRetryMap(configList)
    }
}
