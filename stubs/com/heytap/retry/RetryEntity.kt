// Stand-in for the vendor network SDK's retry config entity (com.heytap.retry, not in the tree): one host and the
// number of retries the cloud config allows for it (as text; RetryDecider parses it and keeps it within 0..2).
package com.heytap.retry

data class RetryEntity(val host: String = "", val retryTimes: String = "")
