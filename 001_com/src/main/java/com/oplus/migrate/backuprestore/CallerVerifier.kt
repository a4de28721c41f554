/*
 * Decides whether a calling package may use the note backup/restore entry point by checking its
 * name against a fixed sequence of rules. Several of those rules also compare the signing digest
 * returned by SignUtil.getSign with stored hex strings. isTrustedCaller returns true on the first
 * rule that matches. If none match, it asks PackageManager whether the caller shares signing
 * certificates with the platform package "android". The two public lists are mutable and shared,
 * so any change to them alters the allowed-package rule for every later call.
 */
package com.oplus.migrate.backuprestore

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import com.nearme.note.util.SignUtil
import com.oplus.note.logger.NoteLoggers
import java.nio.charset.StandardCharsets

object CallerVerifier {
    private const val NOTE_SIGN_DEBUG = "23527ef30c2eb107dc50d2800794b5d58e6067fc"
    private const val NOTE_SIGN_RELEASE = "d6a6fca6cc19e84bc4b32a4e9ea6125c"

    private const val UNIVERSAL_SEARCH_PKG = "com.ixlalor.universalsearch"
    private const val LAUNCHER_PKG = "com.android.launcher"


    private const val SYSTEM_SIGN = "0d2bb493d4c258eb105fa6e0d59ac47b"


    private const val ANDROID_SYSTEM_PKG = "android.uid.system:1000"
    private const val ONEPLUS_LAUNCHER_PKG = "net.oneplus.launcher"

    private const val OP_SCOUT_PKG = "com.ixlalor.opscout"


    private const val OP_SCOUT_SIGN = "aa3d5228afbbfd9222fd0d4c3d5aa8ff"

    private const val RETAIL_MODE_PKG = "com.ixlalor.retailmode"

    /**
     * Accepted digests for the allowedPackages rule. Only membership is tested, so any digest here
     * admits any package in allowedPackages, not one specific package.
     */
    @JvmField
    val signatureHashes = ArrayList<String>().apply {
        add(NOTE_SIGN_DEBUG)
        add(NOTE_SIGN_RELEASE)
    }

    /**
     * Exposed to Java as a mutable field. A name listed here passes only when its SignUtil.getSign
     * result is also in signatureHashes.
     */
    @JvmField
    val allowedPackages = ArrayList<String>().apply {
        add(UNIVERSAL_SEARCH_PKG)
        add(LAUNCHER_PKG)
    }

    /**
     * Verifies whether the caller is trusted based on its package name and signature.
     *
     * @param context The context used for verification.
     * @param callingAppName The name of the calling application package.
     * @return `true` if the caller is authorized, `false` otherwise.
     */
    @JvmStatic
    fun isTrustedCaller(context: Context?, callingAppName: String?): Boolean {
        NoteLoggers.redNoteMigrationLogger.log(Log.INFO, "NoteBackupRestoreProvider", "callingAppName == " + callingAppName)
        // A null context or a null or empty name is rejected before any lookup, so the later
        // checks can treat the name as non-null.
        if (context == null || callingAppName.isNullOrEmpty()) {
            return false
        }
        // A call from this app's own package passes without any signature lookup.
        if (context.packageName == callingAppName) {
            return true
        }
        // The name alone is not enough here: isSystemApp must also find FLAG_SYSTEM, and a package
        // that is not installed yields false.
        if (ONEPLUS_LAUNCHER_PKG == callingAppName && isSystemApp(context, callingAppName)) {
            return true
        }
        // The name is compared exactly, with no signature check.
        if (ANDROID_SYSTEM_PKG == callingAppName) {
            return true
        }
        // The expected name is stored Base64-encoded and decoded on every call with NO_PADDING and
        // NO_WRAP. Because && short-circuits, the signature lookup runs only when the names match.
        if (String(
                Base64.decode(
                    "Y29tLm9uZXBsdXMuYmFja3VwcmVzdG9yZQ".toByteArray(StandardCharsets.UTF_8),
                    Base64.NO_PADDING or Base64.NO_WRAP
                ), StandardCharsets.UTF_8
            ) == callingAppName
            && SYSTEM_SIGN == SignUtil.getSign(context, callingAppName)
        ) {
            return true
        }
        if (String(
                Base64.decode(
                    "Y29tLm9uZXBsdXMuYnJpY2ttb2Rl".toByteArray(StandardCharsets.UTF_8),
                    Base64.NO_PADDING or Base64.NO_WRAP
                ), StandardCharsets.UTF_8
            ) == callingAppName
            && SYSTEM_SIGN == SignUtil.getSign(context, callingAppName)
        ) {
            return true
        }
        // Same pattern as the rules above, but the expected digest is written inline rather than
        // held in a constant.
        if (String(
                Base64.decode(
                    "Y29tLmhleXRhcC5jbG91ZA".toByteArray(StandardCharsets.UTF_8),
                    Base64.NO_PADDING or Base64.NO_WRAP
                ), StandardCharsets.UTF_8
            ) == callingAppName
            && "6caf67a5e819edb9c9cb54477f247e64" == SignUtil.getSign(context, callingAppName)
        ) {
            return true
        }
        if (OP_SCOUT_PKG == callingAppName
            && OP_SCOUT_SIGN == SignUtil.getSign(context, callingAppName)
        ) {
            return true
        }
        if (allowedPackages.contains(callingAppName) && signatureHashes.contains(
                SignUtil.getSign(
                    context,
                    callingAppName
                )
            )
        ) {
            return true
        }
        if (RETAIL_MODE_PKG == callingAppName
            && SYSTEM_SIGN == SignUtil.getSign(context, callingAppName)
        ) {
            return true
        }

        // Fallback for any name that matched no rule. Only SIGNATURE_MATCH gives true; any other
        // result, including the one for an unknown package, gives false.
        val packageManager = context.packageManager
        return packageManager.checkSignatures(callingAppName, "android") == PackageManager.SIGNATURE_MATCH
    }

    /**
     * Returns whether the installed package carries FLAG_SYSTEM. NameNotFoundException is mapped
     * to false instead of propagating.
     */
    private fun isSystemApp(context: Context, packageName: String): Boolean {
        return try {
            val info = context.packageManager.getApplicationInfo(packageName, 0)
            (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
