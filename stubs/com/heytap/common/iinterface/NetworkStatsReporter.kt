// Stand-in for the vendor network SDK's network result reporter (com.heytap.common.iinterface, not in the tree), written
// from its implementer HttpDnsCore, which the HTTP DNS init task registers with the center, and its callers: a
// connection's result for one IP of a host, a DNS source's result for a URL, and the host's HTTP DNS state.
package com.heytap.common.iinterface

interface NetworkStatsReporter {
    fun onIpResult(host: String, port: Int?, connIp: String, success: Boolean, errorMsg: String)

    fun onUrlResult(url: String, ip: String, dnsType: Int, dbUpgrade: Boolean, success: Boolean, errorMsg: String)

    /** 1 when HTTP DNS serves host, otherwise 0. */
    fun getHttpDnsState(host: String): Int

    fun addWhiteHost(host: String)
}
