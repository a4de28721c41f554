/*
 * Adapts OkHttp's URL parsing to the IUrlParser interface by copying a parsed URL's parts into a
 * UrlInfo.
 */
package com.heytap.okhttp.extension.util

import com.heytap.common.bean.UrlInfo
import com.heytap.common.iinterface.IUrlParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.internal.canParseAsIpAddress

internal object UrlParser: IUrlParser {
    override fun isIpAddress(host: String): Boolean {
        // Uses OkHttp's check for literal IP addresses, as opposed to host names.
        return host.canParseAsIpAddress()
    }

    override fun parseUrl(url: String): UrlInfo? {
        try {
            // toHttpUrl throws for strings that are not valid http or https URLs. The exception is
            // caught below and reported as null.
            val urlInfo = url.toHttpUrl()

            val scheme = urlInfo.scheme
            val encodedUsername = urlInfo.encodedUsername
            val encodedPassword = urlInfo.encodedPassword
            val host = urlInfo.host
            // This is the explicit port or, when none is given, the scheme's default, such as 443
            // for https.
            val port = urlInfo.port
            val pathSegments = urlInfo.pathSegments
            val encodedQuery = urlInfo.encodedQuery
            val encodedFragment = urlInfo.encodedFragment
            // The string is OkHttp's canonical rendering of the URL, which can differ from the
            // input.
            val uRLString = urlInfo.toString()

            return UrlInfo(
                scheme,
                encodedUsername,
                encodedPassword,
                host,
                port,
                pathSegments,
                encodedQuery,
                encodedFragment,
                uRLString
            )

        } catch (e: Exception) {
            return null
        }
    }


}
