/*
 * Keeps one TlsConfigLogic per non-blank product id, held weakly so an unused instance can be
 * collected and recreated on the next lookup.
 */
package com.heytap.okhttp.extension.tlsreuse

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object TlsConfigCache {

    private val cache by lazy { ConcurrentHashMap<String, WeakReference<TlsConfigLogic>>() }

    fun getOrCreate(productId: String): TlsConfigLogic {
        require(productId.isNotBlank()) { "productId can not be blank!" }
        return (cache[productId]?.get()
            ?: TlsConfigLogic().also {
                cache[productId] = WeakReference(it)
            })
    }
}
