/*
 * Bundles a DnsStatus, an AllnetHttpDnsLogic, a URL and an IP address into a Runnable task.
 */
package com.heytap.httpdns.allnetHttpDns

import com.heytap.httpdns.DnsStatus

class AllnetHttpDnsTask(
        private val result: DnsStatus,
        val logic: AllnetHttpDnsLogic,
        private val url: String,
        private val ip: String
) : Runnable {

    override fun run() {

    }
}
