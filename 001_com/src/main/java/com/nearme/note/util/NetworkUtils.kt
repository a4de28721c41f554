/*
 * Context-based network helpers. Some checks test transports on the active network, one scans all
 * networks, and some read the legacy per-type NetworkInfo state. getNetworkType sorts the active
 * connection into one of the string labels declared here. Most methods resolve the
 * ConnectivityManager from the application context when it exists. startNetworkMonitoring and
 * stopNetworkMonitoring use the given context directly and are meant to be called as a pair with
 * the same callback instance.
 */
package com.nearme.note.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.util.Log
import com.oplus.note.logger.NoteLoggers

object NetworkUtils {

    /**
     * Compared case-insensitively against the mobile subtype name in getNetworkType's fallback
     * branch; any match counts as 3G.
     */
    private const val TYPE_MOBILE_SPECIAL_3G = "TD-SCDMA"
    private const val TYPE_UNICOM_SPECIAL_3G = "WCDMA"
    private const val TYPE_TELECOM_SPECIAL_3G = "CDMA2000"

    const val TYPE_NETWORK_WIFI = "wifi"
    const val TYPE_NETWORK_2G = "2G"
    const val TYPE_NETWORK_3G = "3G"
    const val TYPE_NETWORK_4G = "4G"
    private const val TYPE_NETWORK_OTHER = "other"
    const val TYPE_NETWORK_NONE = "none"
    /**
     * Returned by getNetworkType only when its context is null.
     */
    private const val TYPE_PARAM_ERROR = "param_error"

    /**
     * Returned when the active network is available but neither wifi nor mobile is connected or
     * connecting.
     */
    const val TYPE_NET_NO_CONNECT = "no_connect"
    const val TYPE_WIFI_NO_CONNECT = "no_conn_wifi"

    @JvmStatic
    fun isWifiOnline(context: Context): Boolean = runCatching {
        val connectivityManager =
            (context.applicationContext ?: context).getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false

        for (network in connectivityManager.allNetworks) {
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(network) ?: continue
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            ) {
                return true
            }
        }
        return false
    }.onFailure { NoteLoggers.untitledLogger.error(TAG, "isWifiOnline failed") }.getOrDefault(false)

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager =
            (context.applicationContext ?: context).getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network or no capabilities gives false. Only wifi or cellular transports
        // count, so an active network with neither, such as ethernet, also gives false.
        val activeNetwork = connectivityManager.activeNetwork ?: return false

        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }


    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        val connectivityManager =
            (context.applicationContext ?: context).getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Reads the legacy wifi slot's state, whatever network is active; a missing slot gives
        // null, which compares unequal, so false.
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.state ==
                NetworkInfo.State.CONNECTED
    }

    @JvmStatic
    fun isMobileDataConnected(context: Context): Boolean {
        val connectivityManager =
            (context.applicationContext ?: context).getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.state ==
                NetworkInfo.State.CONNECTED
    }

    @JvmStatic
    fun getNetworkType(context: Context?): String {
        // A null context is logged and yields the param_error label.
        context ?: return TYPE_PARAM_ERROR.also {
            NoteLoggers.untitledLogger.error(TAG, "getNetworkType input param error !")
        }

        val connManager =
            (context.applicationContext ?: context)
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connManager.activeNetworkInfo
        // No active info, or active info that is not available, falls through to the none label.
        if (info != null && info.isAvailable) {
            val stateWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.state
            // Wifi wins over mobile and counts while still connecting, so a phone joining wifi
            // reports wifi before the link is up.
            if (stateWifi != null && (NetworkInfo.State.CONNECTED == stateWifi || NetworkInfo.State.CONNECTING == stateWifi)) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "network type wifi state = $stateWifi")
                return TYPE_NETWORK_WIFI
            }

            val infoMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            val stateMobile = infoMobile?.state
            if (stateMobile == null || (NetworkInfo.State.CONNECTED != stateMobile && NetworkInfo.State.CONNECTING != stateMobile)) {
                return TYPE_NET_NO_CONNECT
            }

            // The subtype comes from the active info, not infoMobile. Example: LTE gives 4G, HSPA
            // gives 3G, GPRS gives 2G, and EVDO_0 gives 3G through its own branch.
            info.subtype.also {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "mobile network connected type = $it")
            }.let {
                return when (it) {
                    android.telephony.TelephonyManager.NETWORK_TYPE_GPRS,
                    android.telephony.TelephonyManager.NETWORK_TYPE_CDMA,
                    android.telephony.TelephonyManager.NETWORK_TYPE_EDGE,
                    android.telephony.TelephonyManager.NETWORK_TYPE_IDEN,
                    android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT -> {
                        TYPE_NETWORK_2G
                    }

                    android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A,
                    android.telephony.TelephonyManager.NETWORK_TYPE_UMTS,
                    android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA,
                    android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA,
                    android.telephony.TelephonyManager.NETWORK_TYPE_HSPA,
                    android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B,
                    android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD,
                    android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP -> {
                        TYPE_NETWORK_3G
                    }

                    android.telephony.TelephonyManager.NETWORK_TYPE_LTE -> {
                        TYPE_NETWORK_4G
                    }

                    android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0 -> {
                        TYPE_NETWORK_3G
                    }

                    else -> {
                        // Unknown subtypes fall back to the subtype name. "wcdma" matches
                        // case-insensitively and gives 3G. A null name matches none of the three,
                        // since equals on a null receiver only matches null, so it gives other.
                        infoMobile?.subtypeName.let { name ->
                            when {
                                name.equals(TYPE_MOBILE_SPECIAL_3G, true) ||
                                        name.equals(TYPE_UNICOM_SPECIAL_3G, true) ||
                                        name.equals(TYPE_TELECOM_SPECIAL_3G, true) -> TYPE_NETWORK_3G
                                else -> TYPE_NETWORK_OTHER
                            }
                        }
                    }
                }
            }
        }
        return TYPE_NETWORK_NONE
    }

    @JvmStatic
    fun startNetworkMonitoring(context: Context?, networkCallback: ConnectivityManager.NetworkCallback?) {
        // Silently does nothing if either argument is null; the request only asks for networks
        // with the internet capability.
        if (context != null && networkCallback != null) {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .registerNetworkCallback(
                    NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build(),
                    networkCallback
            )
        }
    }

    @JvmStatic
    fun stopNetworkMonitoring(context: Context?, networkCallback: ConnectivityManager.NetworkCallback?) {
        // Does nothing if either argument is null; the callback must be the instance passed to
        // startNetworkMonitoring.
        if (context != null && networkCallback != null) {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .unregisterNetworkCallback(networkCallback)
        }
    }

    @JvmStatic
    fun isMobileDataSupport(context: Context?): Boolean {
        context ?: return false
        val connectivityManager = (context.applicationContext ?: context)
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // True whenever the device exposes a mobile NetworkInfo slot, whether or not mobile data
        // is connected.
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
    }

    private const val TAG = "NetworkUtils"

    const val ERROR_CODE_CHECK_VOICE: String = "100051"
    const val ERROR_CODE_TIME_OUT: String = "1005"
}
