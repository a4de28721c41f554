// Stand-in for the vendor network SDK's DNS listener (outside SDK, not in the tree): hears the addresses resolved
// for a host and the hosts whose records were updated.
package com.heytap.common.iinterface

interface IDnsListener {
    fun onIpsResolved(host: String, ips: ArrayList<String>)

    fun onHostsUpdated(hosts: ArrayList<String>)
}
