// Stand-in for the cloud config SDK's query converter (outside SDK, not in the tree): entity field names in a
// query to the stored column names.
package com.heytap.nearx.tangramconfig.api

interface QueryConverter {
    fun convertQuery(queryMap: Map<String, String>): Map<String, String>
}
