/*
 * Derives feature switches from the device brand that Build.BRAND reports. getBrand maps that
 * string to a Brand constant by case-insensitive name match. Each lazy flag calls it once on first
 * read and caches the answer, so later reads neither recompute nor log. The mutable fields hold
 * configuration state, which isConfigReady combines.
 */
package com.oplus.note.os

import android.os.Build
import com.oplus.note.logger.NoteLoggers

object OsConfigurations {

    /**
     * JvmField exposes this to Java as a plain static field; nothing in this object writes it.
     */
    @JvmField
    var brandName: String = ""

    var region: String = ""

    /**
     * isConfigReady needs both this and configLoaded to be true, and both start false.
     */
    var configReady: Boolean = false

    var configLoaded: Boolean = false

    /**
     * Each flag reads Build.BRAND on first access and keeps the answer for the life of the
     * process; this one, like most of them, holds only for the first two Brand constants.
     */
    private val aigcSupported = lazy {
        val brand = getBrand(Build.BRAND)
        return@lazy brand == Brand.OPPO || brand == Brand.ONEPLUS
    }

    private val notebookFlag = lazy {
        val brand = getBrand(Build.BRAND)
        return@lazy brand == Brand.OPPO || brand == Brand.ONEPLUS
    }

    /**
     * This is the only flag that also accepts the third brand getBrand recognizes.
     */
    private val richEditFlag = lazy {
        val brand = getBrand(Build.BRAND)
        return@lazy brand == Brand.OPPO || brand == Brand.ONEPLUS || brand == Brand.REALME
    }

    private val coverPaintFlag = lazy {
        val brand = getBrand(Build.BRAND)
        return@lazy brand == Brand.OPPO || brand == Brand.ONEPLUS
    }

    private val h5ShareFlag = lazy {
        val brand = getBrand(Build.BRAND)
        return@lazy brand == Brand.OPPO || brand == Brand.ONEPLUS
    }

    private val privacyFlag = lazy {
        val brand = getBrand(Build.BRAND)
        return@lazy brand == Brand.OPPO || brand == Brand.ONEPLUS
    }

    private val aigcImageFlag = lazy {
        val brand = getBrand(Build.BRAND)
        return@lazy brand == Brand.OPPO || brand == Brand.ONEPLUS
    }

    private val aigcTextFlag = lazy {
        val brand = getBrand(Build.BRAND)
        return@lazy brand == Brand.OPPO || brand == Brand.ONEPLUS
    }

    /**
     * Matches the brand against the Brand constant names ignoring case, so a lower-case brand
     * string still finds its constant; any other string, empty included, gives null. It logs on
     * every call, including each one from isOnePlus and isRealme, which are not cached.
     */
    fun getBrand(brand: String): Brand? {
        NoteLoggers.untitledLogger.debug("OsConfigurations", "getBrand: $brand")
        return when {
            brand.equals(Brand.OPPO.name, ignoreCase = true) -> {
                Brand.OPPO
            }
            brand.equals(Brand.ONEPLUS.name, ignoreCase = true) -> {
                Brand.ONEPLUS
            }
            brand.equals(Brand.REALME.name, ignoreCase = true) -> {
                Brand.REALME
            }
            else -> {
                null
            }
        }
    }

    /** The device's brand as the system reports it. */
    fun getBrandName(): String = Build.BRAND

    fun isOnePlus(): Boolean = getBrand(Build.BRAND) == Brand.ONEPLUS

    fun isRealme(): Boolean = getBrand(Build.BRAND) == Brand.REALME

    fun isAigcSupported(): Boolean {
        return aigcSupported.value
    }

    fun isNotebookEnabled(): Boolean {
        return notebookFlag.value
    }

    fun isRichEditEnabled(): Boolean {
        return richEditFlag.value
    }

    fun isCoverPaintEnabled(): Boolean {
        return coverPaintFlag.value
    }

    fun isH5ShareEnabled(): Boolean {
        return h5ShareFlag.value
    }

    /**
     * JvmStatic lets Java call this as a static method of the object.
     */
    @JvmStatic
    fun isPrivacyEnabled(): Boolean {
        return privacyFlag.value
    }

    fun isAigcImageEnabled(): Boolean {
        return aigcImageFlag.value
    }

    fun isAigcTextEnabled(): Boolean {
        return aigcTextFlag.value
    }

    fun isConfigReady(): Boolean {
        return configReady && configLoaded
    }
}
