// Stand-in for the vendor network SDK's address record (outside SDK, not in the tree), written from its callers:
// the addresses a DNS source (DnsType value) gave a host for a carrier, and the one that last connected. The record
// is a row of the DNS database; its addresses are IpInfo rows of their own.
package com.heytap.httpdns.dnsList

import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.httpdns.IpInfo

class AddressInfo @JvmOverloads constructor(
    var host: String = "",
    var dnsType: Int = 0,
    var carrier: String = ""
) {
    @Transient
    val ipList: CopyOnWriteArrayList<IpInfo> = CopyOnWriteArrayList()

    @Transient
    var latelyIp: IpInfo? = null

    /** Whether an address that has not expired is held. */
    val isAddressAvailable: Boolean
        get() = ipList.any { !it.isExpire() }

    override fun toString(): String = "AddressInfo(host=$host, dnsType=$dnsType, carrier=$carrier, ipList=$ipList)"
}
