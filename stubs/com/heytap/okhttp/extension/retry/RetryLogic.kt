// Stand-in for the vendor network SDK's retry logic (com.heytap.okhttp.extension.retry, not in the tree): it keeps
// the per-host retry counts that the cloud config delivers (RetryCloudConfigCallback hands each delivery in), which
// RetryDecider reads when a connection fails.
package com.heytap.okhttp.extension.retry

import com.heytap.retry.RetryEntity

class RetryLogic {
    /** The latest delivered per-host retry entries; null until the first delivery. */
    @Volatile
    var retryConfig: List<RetryEntity>? = null
        private set

    /** Replaces the retry entries with this delivery. */
    fun updateRetryMap(configList: List<RetryEntity>) {
        retryConfig = configList.toList()
    }
}
