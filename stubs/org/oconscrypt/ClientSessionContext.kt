// Stand-in for the vendor network SDK's TLS client session context (org.oconscrypt, a repackaged Conscrypt that no
// registry serves under this name), written from its caller SessionCacheConfigurer: it keeps the cache size, session
// timeout, persistent cache and reuse strategy it is given. The TLS engine that would store sessions is not here, so it
// holds none.
package org.oconscrypt

import com.heytap.conscrypt.Strategy
import java.util.Collections
import java.util.Enumeration
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSessionContext

class ClientSessionContext : SSLSessionContext {
    private var cacheSize = 0
    private var timeoutSeconds = 0
    private var persistentCache: FileClientSessionCache? = null
    private var strategy = Strategy.GOOGLE_RECOMMEND

    fun setPersistentCache(cache: FileClientSessionCache?) {
        persistentCache = cache
    }

    fun setStrategy(strategy: Strategy) {
        this.strategy = strategy
    }

    override fun getSession(sessionId: ByteArray?): SSLSession? = null

    override fun getIds(): Enumeration<ByteArray> = Collections.emptyEnumeration()

    override fun setSessionTimeout(seconds: Int) {
        require(seconds >= 0) { "negative session timeout: $seconds" }
        timeoutSeconds = seconds
    }

    override fun getSessionTimeout(): Int = timeoutSeconds

    override fun setSessionCacheSize(size: Int) {
        require(size >= 0) { "negative session cache size: $size" }
        cacheSize = size
    }

    override fun getSessionCacheSize(): Int = cacheSize
}
