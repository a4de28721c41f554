/*
 * Reads OS and device properties: the vendor SDK version, the lowercase brand, the pipeline
 * region, the product series and whether the device is a tablet. Region, series and the tablet
 * flag are looked up once and cached in private fields. A failed lookup leaves its field null, so
 * the next call tries again, and meanwhile "" or false is returned.
 */
package com.oplus.aipaint.open.config

import android.os.Build
import com.oplus.aipaint.open.AppLogger2
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.os.OplusBuild
import com.oplus.wrapper.os.SystemProperties

/**
 * compat some value for os related
 */
object SdkDeviceUtils {

    private const val TAG = "SdkDeviceUtils"

    private var isTabletValue: Boolean? = null
    private var pipelineRegion: String? = null
    private var productSeries: String? = null

    /**
     * compat getSdkVersion api
     */
    @JvmStatic
    fun getSdkVersion(): Int {
        try {
            val version = OplusBuild.VERSION.SDK_VERSION
            AppLogger2.debug(
                TAG,
                "getOSVersion: $version"
            )
            return version
        } catch (error: RuntimeException) {
            AppLogger2.exception(
                error
            )
            return 0
        }
    }

    @JvmStatic
    fun getBrand(): String {
        // Lowercased, so a brand of "Oplus" is returned as "oplus"; a null BRAND gives "".
        return Build.BRAND?.lowercase() ?: ""
    }


    @JvmStatic
    fun getPipelineRegion(): String {
        if (pipelineRegion == null) {
            runCatching {
                pipelineRegion =
                    SystemProperties.get(
                        "ro.oplus.pipeline.region"
                    )
            }
                .onFailure {
                    AppLogger2.error(TAG, "getPipelineRegion: error ${it.message}")
                }
            AppLogger2.debug(
                TAG,
                "getPipelineRegion: pipelineRegion = $pipelineRegion"
            )
        }
        return pipelineRegion ?: ""
    }

    @JvmStatic
    fun getProductSeries(): String {
        if (productSeries == null) {
            runCatching {
                productSeries =
                    SystemProperties.get(
                        "ro.oplus.product.series"
                    )
            }
                .onFailure {
                    AppLogger2.error(TAG, "getProductSeries: error ${it.message}")
                }
            AppLogger2.info(
                TAG,
                "getProductSeries: productSeries = $productSeries"
            )
        }
        return productSeries ?: ""
    }

    /**
     * determine whether it's a tablet machine
     */
    @JvmStatic
    fun isTablet(): Boolean {
        if (isTabletValue == null) {
            runCatching {
                isTabletValue =
                    OplusFeatureConfigManager.getInstance()
                        .hasFeature("oplus.hardware.type.tablet")
            }.onFailure { e ->
                AppLogger2.error(TAG, "isTablet onFailure: $e")
            }
        }
        AppLogger2.debug(TAG, "isTablet: $isTabletValue")
        // A null cache after a failed lookup counts as not a tablet.
        return isTabletValue == true
    }

}
