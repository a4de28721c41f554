/*
 * Decides whether OCR can run by combining offline unit checks with an online route that needs
 * both network access and a flag in the OCR service package's metadata. Each combined check tries
 * the offline route first, and because of the short-circuit `||` the network and metadata lookups
 * run only when offline support is absent. The two-argument overloads take connectivity from the
 * caller instead of querying RensaLiaUtils.
 */
package com.oplus.aiunit.vision.util

import android.content.Context
import com.oplus.aiunit.core.utils.RensaLiaUtils
import com.oplus.aiunit.toolkits.AiUnitToolkits
import com.oplus.ocrclient.utils.OcrServiceUtils

object OcrCompatUtil {
    @JvmStatic
    fun isCompatOcrSupported(context: Context): Boolean {
        return isOfflineCompatOcrSupported(context) || (RensaLiaUtils.isNetworkAvailable(context) && isOnlineOcrSupported(context))
    }

    @JvmStatic
    fun isCompatOcrSupported(context: Context, isInternetConnect: Boolean): Boolean {
        return isOfflineCompatOcrSupported(context) || (isInternetConnect && isOnlineOcrSupported(context))
    }

    @JvmStatic
    fun isOcr1Supported(context: Context): Boolean {
        return isOfflineOcr1Supported(context) || (RensaLiaUtils.isNetworkAvailable(context) && isOnlineOcrSupported(context))
    }

    @JvmStatic
    fun isOcr1Supported(context: Context, isInternetConnect: Boolean): Boolean {
        return isOfflineOcr1Supported(context) || (isInternetConnect && isOnlineOcrSupported(context))
    }

    @JvmStatic
    fun isOfflineCompatOcrSupported(context: Context): Boolean {
        // Either unit is enough. "ocr_ar" is asked first, and the "offline_ocr" path runs only if
        // it reports unsupported.
        return isOfflineOcr2Supported(context) || isOfflineOcr1Supported(context)
    }

    @JvmStatic
    fun isOfflineOcr1Supported(context: Context): Boolean {
        // True when the "offline_ocr" unit reports support. Otherwise it needs two things: the OCR
        // service version code is not -1, and its "supportOplusOcr" metadata parses as true.
        // parseBoolean returns false for null or for any text other than "true" (ignoring case).
        return AiUnitToolkits.getUnitStatus(
            context,
            "offline_ocr",
            null
        ).isSupported || (OcrServiceUtils.getOcrServiceVersionCode(context) != -1 && java.lang.Boolean.parseBoolean(
            OcrServiceUtils.getAppMetaData(
                context,
                "com.coloros.ocrservice",
                "supportOplusOcr"
            )
        ))
    }

    @JvmStatic
    fun isOfflineOcr2Supported(context: Context): Boolean {
        return AiUnitToolkits.getUnitStatus(
            context,
            "ocr_ar",
            null
        ).isSupported
    }

    @JvmStatic
    fun isOnlineOcrSupported(context: Context): Boolean {
        // A null package gives false without any metadata read. Otherwise the same
        // "supportOplusOcr" flag is read from whichever package was returned.
        val ocrServicePackage: String? = OcrServiceUtils.getOcrServicePackage(context)
        return ocrServicePackage != null && java.lang.Boolean.parseBoolean(
            OcrServiceUtils.getAppMetaData(
                context,
                ocrServicePackage,
                "supportOplusOcr"
            )
        )
    }
}
