// Stand-in for the vendor network SDK's DNS source kinds (outside SDK, not in the tree): where an address came
// from (the system resolver, the HTTP DNS server, the all-net HTTP DNS service, or an IP given directly), with
// the number stored for it.
package com.heytap.common.bean

enum class DnsType(private val code: Int) {
    TYPE_LOCAL(0),
    TYPE_HTTP(1),
    TYPE_HTTP_ALLNET(2),
    TYPE_DIRECT_IP(3);

    fun value(): Int = code
}
