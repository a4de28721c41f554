package com.heytap.retry

internal class RetryCloudConfigCallback(
    private val retryLogic: RetryLogic
) : (List<RetryEntity>) -> Unit {
    /**
     * The whole list is forwarded, so the retry map reflects this delivery.
     */
    override fun invoke(configList: List<RetryEntity>) {
        retryLogic.updateRetryMap(configList)
    }
}
