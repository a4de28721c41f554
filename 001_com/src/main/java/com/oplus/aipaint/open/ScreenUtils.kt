/*
 * Answers three device-type questions from OplusFeatureConfigManager feature flags and caches each
 * answer in a nullable field, so after one successful lookup later calls reuse it. A lookup that
 * throws leaves the field null, which makes that call return false and the next call try the
 * lookup again.
 */
package com.oplus.aipaint.open

import com.oplus.content.OplusFeatureConfigManager

object ScreenUtils {
    private const val FEATURE_QINGTING_NAME = "oplus.software.fold_remap_display_disabled"
    private const val FEATURE_TABLET_NAME = "oplus.hardware.type.tablet"
    private const val FEATURE_FLIP_NAME = "oplus.hardware.type.flip"
    const val LOG_TAG = "ScreenUtils"
    /**
     * Null means the flag has not yet been read successfully; once it holds true or false, it
     * keeps that value for the life of the process.
     */
    private var qingTing: Boolean? = null
    private var tablet: Boolean? = null
    private var flip: Boolean? = null

    @JvmStatic
    fun isQingTingDevice(): Boolean {
        if (qingTing == null) {
            try {
                qingTing = OplusFeatureConfigManager.getInstance().hasFeature(FEATURE_QINGTING_NAME)
            } catch (e: Throwable) {
                AppLogger2.error(LOG_TAG, "isQingTingDevice(),error")
            }
        }
        AppLogger2.debug(LOG_TAG, "isQingTingDevice()," + qingTing)
        // Returns false when the feature lookup threw and the cached value is still null.
        return qingTing ?: false
    }

    @JvmStatic
    fun isTablet(): Boolean {
        if (tablet == null) {
            try {
                tablet = OplusFeatureConfigManager.getInstance().hasFeature(FEATURE_TABLET_NAME)
            } catch (e: Throwable) {
                AppLogger2.error(LOG_TAG, "isTablet onFailure: $e")
            }
        }
        AppLogger2.debug(LOG_TAG, "isTablet: $tablet")
        return tablet ?: false
    }

    /** Whether the device is a flip phone, looked up once like [isTablet]. */
    @JvmStatic
    fun isFlipDevice(): Boolean {
        if (flip == null) {
            try {
                flip = OplusFeatureConfigManager.getInstance().hasFeature(FEATURE_FLIP_NAME)
            } catch (e: Throwable) {
                AppLogger2.error(LOG_TAG, "isFlipDevice onFailure: $e")
            }
        }
        // Unlike the other two checks, this result is not logged.
        return flip ?: false
    }
}
