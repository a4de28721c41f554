/*
 * Appends query parameters to a base URL: buildUrl orders the pairs by key, URL-encodes each
 * non-empty value as UTF-8, leaves keys unencoded, and joins the result to the base with ? or &.
 */
package com.heytap.common.net

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class UrlQueryBuilder(private val mUrl: String) {

    private val params: ArrayList<android.util.Pair<String, String>> = ArrayList()

    fun buildUrl(): String {
        if (params.isEmpty()) {
            return mUrl
        }
        // Sorting by key gives a fixed parameter order, e.g. b=2 added before a=1 still yields
        // a=1&b=2.
        params.sortWith(PAIR_COMPARATOR)
        val paramBuilder = StringBuilder()
        try {
            for (pair in params) {
                if (paramBuilder.isNotEmpty()) {
                    paramBuilder.append("&")
                }
                if (pair.second != null && pair.second!!.isNotEmpty()) {
                    paramBuilder.append(pair.first).append("=").append(URLEncoder.encode(pair.second, "UTF-8"))
                } else {
                    paramBuilder.append(pair.first).append("=")
                }
            }
        } catch (e: UnsupportedEncodingException) {
            throw IllegalArgumentException(e.message)
        }
        val paramStr = paramBuilder.toString()
        // A base that already holds ? gets & unless it already ends with &; e.g. x?y=1 plus a=1
        // gives x?y=1&a=1.
        return if (mUrl.contains("?")) {
            if (mUrl.endsWith("&")) {
                this.mUrl + paramStr
            } else {
                "$mUrl&$paramStr"
            }
        } else {
            "$mUrl?$paramStr"
        }
    }

    companion object {

        private val PAIR_COMPARATOR: Comparator<android.util.Pair<String, String>> =
            Comparator { lhs, rhs -> lhs.first!!.compareTo(rhs.first!!) }
    }
}
