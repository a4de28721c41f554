/*
 * Computes SHA-256 fingerprints of an installed package's signing certificates and returns them as
 * uppercase, colon-separated hex strings, one per line. getAppSignatures drives the flow: it looks
 * up the signing info, hashes each signer's bytes with getSha256, and formats each digest through
 * toHexString and byteToHex.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wire

import android.app.Application
import android.content.pm.PackageManager
import android.util.Log
import java.security.MessageDigest

object SignatureChecker {

    private const val LOW_HEX = 0x0F
    private const val HIGH_HEX = 0xF0
    private const val SHR_NUM = 4

    private const val TAG = "com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wire.SignatureChecker"

    private fun byteToHex(byte: Byte): String {
        val hexString = "0123456789ABCDEF"
        // The high nibble picks the first digit and the low nibble the second, so byte -1 gives
        // "FF" and 0x0A gives "0A"; masking keeps sign extension out.
        return "${hexString[byte.toInt().and(HIGH_HEX).shr(SHR_NUM)]}${hexString[byte.toInt().and(LOW_HEX)]}"
    }

    @Suppress("Deprecation")
    private fun getSha256(byteArray: ByteArray): ByteArray {
        val sha256 = MessageDigest.getInstance("SHA-256")
        return sha256.digest(byteArray)
    }

    @Suppress("Deprecation")
    private fun toHexString(bytes: ByteArray): String = bytes.joinToString(":") {byteToHex(it)}

    fun getAppSignatures(application: Application, pkgName: String): String {
        val result = mutableListOf<String>()
        try {
            // 获取应用的包信息
            val packageInfo = application.packageManager.getPackageInfo(
                pkgName,
                PackageManager.GET_SIGNING_CERTIFICATES
            )

            val signatures = packageInfo.signingInfo
            if (signatures != null) {
                val digest = signatures.apkContentsSigners
                digest?.forEach { signature ->
                    result.add(toHexString(getSha256(signature.toByteArray())))
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package is logged, and the result stays empty, so the method returns an
            // empty string.
            Log.e(TAG, "Package not found: $pkgName", e)
        }

        return result.joinToString("\n")
    }

}
