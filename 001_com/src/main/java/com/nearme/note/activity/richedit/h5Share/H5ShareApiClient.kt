/*
 * Signs H5 share requests: generateSign joins the H5SignData fields with '&', inserting the sorted
 * query string from getParamsString, then returns the HMAC-SHA256 hex digest of that text, keyed
 * by the secret.
 */
package com.nearme.note.activity.richedit.h5Share

import com.nearme.note.activity.richedit.h5Share.bean.H5SignData
import java.util.Locale
import java.util.TreeMap
import java.util.stream.Collectors
import org.apache.commons.codec.digest.HmacAlgorithms
import org.apache.commons.codec.digest.HmacUtils

// Sorted "key=value" pairs of the non-empty params, keys lowercased, joined with '&'.
private fun getParamsString(params: Map<String, String>?): String? {
    // Null or empty params yield null, which the template in generateSign writes as the text
    // "null".
    if (params == null || params.isEmpty()) {
        return null
    }
    val treeMap = TreeMap<String, String>()
    for ((key, value) in params) {
        if (value != null && value.isNotEmpty()) {
            // Keys that differ only in case collapse to one entry, and the later one in iteration
            // order wins.
            val key2 = key.lowercase(Locale.getDefault())
            treeMap[key2] = value
        }
    }
    return treeMap.entries
        .stream()
        .filter { it.value != null }
        .map { "${it.key}=${it.value}" }
        .collect(Collectors.joining("&"))
}

fun generateSign(h5SignData: H5SignData): String {
    val paramsString: String? = getParamsString(h5SignData.requestParams)
    // The secret is both the last field of the signed text and the HMAC key.
    val str = "${h5SignData.appKey}&${h5SignData.timestamp}&${h5SignData.nonce}&${h5SignData.requestPath}&${h5SignData.requestBody}&${paramsString}&${h5SignData.secret}"
    return HmacUtils(HmacAlgorithms.HMAC_SHA_256, h5SignData.secret).hmacHex(str)
}

/** Tests [obj] with the Kotlin predicate that a Java stream filter was handed. */
fun invokePredicate(obj: Any?, predicate: (Any?) -> Boolean): Boolean = predicate(obj)
