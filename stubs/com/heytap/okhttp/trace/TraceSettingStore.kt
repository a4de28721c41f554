// Stand-in for the network SDK's trace settings (com.heytap.okhttp.trace, not in the tree): the share of requests, in
// percent, that the trace interceptor samples. The cloud config that sets it is not fetched here, so it stays 0 (none
// sampled) unless set.
package com.heytap.okhttp.trace

class TraceSettingStore {
    @Volatile
    var samplingRate: Int = 0
}
