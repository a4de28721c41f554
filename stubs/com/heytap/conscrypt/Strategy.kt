// Stand-in for the vendor network SDK's TLS session reuse strategies (com.heytap.conscrypt, not in the tree), written
// from its caller SessionCacheConfigurer: sessions kept open for reuse, or the recommended handling.
package com.heytap.conscrypt

enum class Strategy {
    OPEN,
    GOOGLE_RECOMMEND
}
