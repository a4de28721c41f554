// Stand-in for the vendor network SDK's TLS context (org.oconscrypt, a repackaged Conscrypt that no registry serves under
// this name), written from its caller SessionCacheConfigurer: the context whose client session context the SDK sizes
// and gives a persistent cache. Its TLS engine is not here, so nothing creates one; it declares only that member.
package org.oconscrypt

import javax.net.ssl.SSLContextSpi
import javax.net.ssl.SSLSessionContext

abstract class OpenSSLContextImpl : SSLContextSpi() {
    private val clientSessionContext = ClientSessionContext()

    public override fun engineGetClientSessionContext(): SSLSessionContext = clientSessionContext
}
