// Stand-in for the vendor network SDK's white list entry (outside SDK, not in the tree): a host that HTTP DNS
// resolves, a row of the DNS database.
package com.heytap.httpdns.whilteList

class DomainWhiteEntity @JvmOverloads constructor(var host: String = "") {
    override fun toString(): String = "DomainWhiteEntity(host=$host)"
}
