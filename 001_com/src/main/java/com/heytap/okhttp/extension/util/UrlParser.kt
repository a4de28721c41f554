package com.heytap.okhttp.extension.util

import com.heytap.common.bean.UrlInfo
import com.heytap.common.iinterface.IUrlParser
import okhttp3.internal.c
import okhttp3.q

/**
 * Adapts the okhttp URL parser to IUrlParser.
 */
internal object UrlParser: IUrlParser {
    override fun isIpAddress(host: String): Boolean {
        return c.a(host)
    }

    override fun parseUrl(url: String): UrlInfo? {
        try {
            // Building throws on a malformed URL, and the catch below then returns null.
            val urlInfo = q.a_2().apply { f(null, url) }.b()

            val scheme = urlInfo.a_5
            val encodedUsername = urlInfo.b_3
            val encodedPassword = urlInfo.c_3
            val host = urlInfo.d
            val port = urlInfo.e
            val pathSegments = urlInfo.f
            val encodedQuery = urlInfo.g_3?.let {
                val builder = StringBuilder()
                // The parsed query is written back into a single encoded query string.
                q.b.e(builder, it)
                builder.toString()
            }
            val encodedFragment = urlInfo.h_3
            val uRLString = urlInfo.i_3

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
