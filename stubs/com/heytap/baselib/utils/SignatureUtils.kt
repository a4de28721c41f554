// Stand-in for the vendor base library's signature check (com.heytap.baselib.utils, not in the tree): whether the
// signature was made over the data with the private key of the given RSA public key (Base64 of its X.509 form,
// SHA-256 digest). A key or signature that can't be read fails the check.
package com.heytap.baselib.utils

import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

object SignatureUtils {
    @JvmStatic
    fun verify(data: ByteArray, publicKey: String, sign: ByteArray): Boolean = try {
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey)))
        Signature.getInstance("SHA256withRSA").run {
            initVerify(key)
            update(data)
            verify(sign)
        }
    } catch (e: Exception) {
        false
    }
}
