/*
 * Answers yes/no questions about the device's currently active network, plus one carrier
 * system-property check. Each network check gets a ConnectivityManager from the given context, or
 * the application context when none is passed. It then hands a predicate to
 * pickActiveNetworkCapabilities. That helper applies the predicate to the active network's
 * capabilities and turns a missing result or any exception into null. Callers map null to false.
 * isOnlyWifi reads a system property instead and never touches connectivity.
 */
package com.nearme.note.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.annotation.VisibleForTesting
import com.nearme.note.MyApplication
import com.oplus.note.logger.NoteLoggers

object NetworkHelper {

    const val TAG = "NetworkHelper"

    private const val CARRIER = "ro.carrier"
    private const val WIFI_ONLY = "wifi-only"

    @JvmStatic
    @JvmOverloads
    fun isConnected(context: Context? = null): Boolean {
        val connectivityManager = detectConnectivityManager(context)
        // False when there are no capabilities for the active network or the lookup throws.
        return pickActiveNetworkCapabilities(connectivityManager) {
            it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } ?: false
    }

    /**
     * True only for an exact, case-sensitive match of the property value.
     */
    @JvmStatic
    fun isOnlyWifi(): Boolean {
        return WIFI_ONLY == SystemPropertiesCustomize.get(CARRIER)
    }

    @JvmStatic
    @JvmOverloads
    fun isValidated(context: Context? = null): Boolean {
        val connectivityManager = detectConnectivityManager(context)
        return pickActiveNetworkCapabilities(connectivityManager) {
            it.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } ?: false
    }

    @JvmStatic
    @JvmOverloads
    fun isWifiConnected(context: Context? = null): Boolean {
        val connectivityManager = detectConnectivityManager(context)
        return pickActiveNetworkCapabilities(connectivityManager) {
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        } ?: false
    }

    /**
     * The connectivity manager lookup in isWifiConnected and isValidated sits outside their
     * runCatching, so this outer runCatching is what turns a failure there into false. Both checks
     * query the active network separately.
     */
    @JvmStatic
    @JvmOverloads
    fun isWifiOnline(context: Context? = null): Boolean {
        return runCatching {
            isWifiConnected(context) && isValidated(context)
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "isWifiOnline failed")
        }.getOrDefault(false)
    }

    /**
     * Inline, so block runs in place; a null capabilities object skips block, and any throw is
     * logged, both yielding null.
     */
    private inline fun <R> pickActiveNetworkCapabilities(
        cm: ConnectivityManager,
        block: (NetworkCapabilities) -> R,
    ): R? {
        return runCatching {
            cm.getNetworkCapabilities(cm.activeNetwork)?.let(block)
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "pickActiveNetworkCapabilities exception: ${it.message}")
        }.getOrNull()
    }

    @VisibleForTesting
    internal fun detectConnectivityManager(context: Context?): ConnectivityManager {
        // A null context falls back to the application-wide context.
        return (context ?: MyApplication.appContext)
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
