// Stand-in for the vendor network SDK's request header source (outside SDK, not in the tree): extra headers for a
// request to the url.
package com.heytap.common.iinterface

interface HeaderProvider {
    fun getHeaders(url: String): Map<String, String>
}
