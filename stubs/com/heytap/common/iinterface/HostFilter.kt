// Stand-in for the vendor network SDK's host filter service (outside SDK, not in the tree), written from HttpDnsCore:
// a host it filters is kept off the all-network HTTP DNS.
package com.heytap.common.iinterface

interface HostFilter {
    fun filter(host: String): Boolean
}
