// Stand-in for the vendor network SDK's address query (outside SDK, not in the tree): the host whose addresses are
// asked for, and the port, when the request names one.
package com.heytap.httpdns.dnsList

data class AddressQuery(val host: String, val port: Int? = null)
