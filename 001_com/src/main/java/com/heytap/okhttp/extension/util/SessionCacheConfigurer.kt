/*
 * Sets limits on TLS client session caching: a cap of 800 cached sessions, a session timeout and,
 * optionally, a file-backed cache that keeps sessions across runs. The two simpler methods apply
 * the fixed count and a seven-day timeout to a standard SSLContext. configureSessionCache instead
 * takes its timeout, strategy and cache directory from the supplied config. The object holds no
 * state of its own.
 */
package com.heytap.okhttp.extension.util

import android.net.SSLSessionCache
import com.heytap.conscrypt.Strategy
import com.heytap.okhttp.extension.HeyConfig
import org.oconscrypt.ClientSessionContext
import org.oconscrypt.FileClientSessionCache
import org.oconscrypt.OpenSSLContextImpl
import java.io.File
import java.io.IOException
import javax.net.ssl.SSLContext

internal object SessionCacheConfigurer {

    /**
     * 604800 seconds, which fits in an Int after conversion.
     */
    private const val EXPIRE_IN_SECONDS_7_DAYS = 7 * 24 * 3600L
    private const val MAX_SESSION_COUNT = 800


    fun applySessionLimits(cache: SSLSessionCache?, context: SSLContext) {
        context.clientSessionContext.sessionCacheSize = MAX_SESSION_COUNT
        context.clientSessionContext.sessionTimeout = EXPIRE_IN_SECONDS_7_DAYS.toInt()
    }

    /**
     * Nothing is changed when no cache directory is given.
     */
    fun applyFileSessionLimits(cacheDir: File?, context: SSLContext) {

        if (cacheDir == null) {
            return
        }
        context.clientSessionContext.sessionCacheSize = MAX_SESSION_COUNT
        context.clientSessionContext.sessionTimeout = EXPIRE_IN_SECONDS_7_DAYS.toInt()
    }


    /**
     * Apply session cache limits based on the provided configuration.
     * This method configures both persistent and in-memory SSL session caches
     * according to the configuration parameters.
     *
     * @param config Configuration containing cache settings.
     * @param sslContext The SSL context to configure with appropriate cache settings.
     */
    fun configureSessionCache(config: HeyConfig?, sslContext: OpenSSLContextImpl) {
        if (config == null) {
            return
        }

        val sslStrategy = config.sslStrategy
        val cacheDir = config.sslSessionCachePath

        // A directory that cannot be opened as a cache throws IOException and yields null.
        // Sessions are then cached only in memory.
        val sslClientSessionCache =
            cacheDir?.let { path ->
                try {
                    FileClientSessionCache.usingDirectory(path)
                } catch (e: IOException) {
                    null
                }
            }
        // 设置新的会话缓存
        val clientSessionContext = sslContext.engineGetClientSessionContext()
        if (clientSessionContext != null) {
            clientSessionContext.sessionCacheSize = MAX_SESSION_COUNT
            // Unlike the two methods above, this method takes the timeout from the config.
            clientSessionContext.sessionTimeout = config.sessionTimeoutSecond

            // 设置持久化缓存
            if (clientSessionContext is ClientSessionContext) {
                // An sslStrategy of 1 selects Strategy.OPEN, and any other value selects the
                // remaining strategy. Failures from setStrategy are swallowed so that the
                // persistent cache is still attached.
                runCatching {
                    if (sslStrategy == 1) {
                        clientSessionContext.setStrategy(Strategy.OPEN)
                    } else {
                        clientSessionContext.setStrategy(Strategy.GOOGLE_RECOMMEND)
                    }
                }


                // The persistent cache is attached only when the directory opened successfully.
                sslClientSessionCache?.let {
                    clientSessionContext.setPersistentCache(it)
                }
            }
        }
    }

}
