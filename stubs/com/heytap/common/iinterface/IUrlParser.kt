// Stand-in for the vendor network SDK's URL parser service (com.heytap.common.iinterface, not in the tree), written from
// its implementer: whether a host is an IP address, and a URL's parts (null when it is no URL).
package com.heytap.common.iinterface

import com.heytap.common.bean.UrlInfo

interface IUrlParser {
    fun isIpAddress(host: String): Boolean

    fun parseUrl(url: String): UrlInfo?
}
