/*
 * Holds process-wide brand, export, system and CloudKit flags that init and initSupportCloudKit
 * set, and derives feature switches from them. Some switches also use cached OS version numbers
 * and package-manager queries. Most derived properties are recomputed on every read. Only the
 * to-do deprecation result is cached, in a nullable field that init clears. The fields have no
 * synchronization and keep their defaults until init runs, so init is expected to come before the
 * getters. The function forms at the end forward to the properties under separate JVM names.
 */
package com.nearme.note.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.oplus.epona.EponaModuleChecker
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.utils.NotePersistStatusUtil

object ConfigUtils {
    private const val TAG = "ConfigUtils"

    @VisibleForTesting
    const val BRAND_A = "A"

    @VisibleForTesting
    const val BRAND_B = "B"

    @VisibleForTesting
    const val BRAND_C = "C"

    @JvmStatic
    private var _brandName = ""

    @JvmStatic
    private var _isExport = false

    @JvmStatic
    private var _isLightOS = false

    @JvmStatic
    private var _isMultiSystem = false

    @JvmStatic
    private var _supportCloudKit = true

    /**
     * Null means not yet computed; the getter below fills it on first read.
     */
    @JvmStatic
    private var _isToDoDeprecated: Boolean? = null

    /**
     * Runs checkToDoDeprecated at most once per init cycle and stores the result.
     */
    @JvmStatic
    val isToDoDeprecated: Boolean
        get() = _isToDoDeprecated ?: checkToDoDeprecated().also {
            _isToDoDeprecated = it
        }

    @JvmStatic
    fun init(brandName: String, isExport: Boolean, isLightOS: Boolean, isMultiSystem: Boolean) {
        _brandName = brandName
        _isExport = isExport
        _isLightOS = isLightOS
        _isMultiSystem = isMultiSystem
        // Clearing the cache makes the next isToDoDeprecated read recompute against the new export
        // flag.
        _isToDoDeprecated = null
    }

    @JvmStatic
    fun initSupportCloudKit(isSupport: Boolean) {
        _supportCloudKit = isSupport
    }

    /**
     * 判定为待办废弃后写入持久化标记，之后直接以该标记为准
     */
    @JvmStatic
    private fun checkToDoDeprecated(): Boolean {
        val context = MyAppUtil.getContext()
        val isProviderSupportTodo =
            EponaModuleChecker.calendarTodoSupport?.isCalendarProviderSupportTodo(context) == true
        // Both the version check and the provider check must pass; otherwise the result is false
        // and no flag is read or written.
        val deprecatedToDo = if (OplusBuildProxy.isVersionAtLeast37 && isProviderSupportTodo) {
            if (NotePersistStatusUtil.isFlagSet(0, context)) {
                true
            } else {
                // Once the provider supports to-do, a domestic build counts as deprecated
                // outright, and an export build only when the calendar itself reports to-do
                // support. Example: export with provider true and calendar false gives false and
                // stores nothing, so a later check after init can still return true.
                val deprecated = this.isDomestic || EponaModuleChecker.calendarTodoSupport?.isCalendarSupportTodo(
                    context) == true
                if (deprecated) {
                    NotePersistStatusUtil.setStatusFlag(
                        context, 0
                    )
                }
                deprecated
            }
        } else {
            false
        }
        return deprecatedToDo
    }

    @VisibleForTesting
    val isBrandA: Boolean
        get() = isBrandMatch(BRAND_A)

    @VisibleForTesting
    val isBrandB: Boolean
        get() = isBrandMatch(BRAND_B)

    @VisibleForTesting
    val isBrandC: Boolean
        get() = isBrandMatch(BRAND_C)

    @JvmStatic
    val isBranchMergerOplus: Boolean
        get() = isBrandC

    @JvmStatic
    @VisibleForTesting
    fun isBrandMatch(brandName: String): Boolean {
        // Exact, case-sensitive comparison against the brand passed to init.
        return brandName == _brandName
    }

    @VisibleForTesting
    val isDomestic: Boolean
        get() = !_isExport

    @VisibleForTesting
    val isExport: Boolean
        get() = _isExport

    @VisibleForTesting
    val isLightOS: Boolean
        get() = _isLightOS

    @JvmStatic
    val isSupportNewVerificationSDK: Boolean
        get() = isDomestic && OplusBuildProxy.getCachedIntOrZero() >= 27 && DeviceInfoUtils.getPkgVersionCode(
            MyAppUtil.getContext(), PKG_ACCOUNT
        ) >= ACCOUNT_SUPPORT_VERIFY_VERSION

    @JvmStatic
    val isNeedToSyncPrivateNote: Boolean
        get() = !isOplusExportVersion

    /**
     * Minimum account-package version code for the verification SDK check.
     */
    private const val ACCOUNT_SUPPORT_VERIFY_VERSION = 900000L

    @JvmStatic
    val isSupportSkinSettings: Boolean
        get() = isSupportFeatureInDomestic

    /**
     * 非 OPLUS 品牌，或国内版本时支持
     */
    @VisibleForTesting
    val isSupportFeatureInDomestic: Boolean
        get() = !isOplusBranch || isDomestic

    @JvmStatic
    val isSupportOverlayPaint: Boolean
        get() = false

    @JvmStatic
    val isSupportOverlayPaintInCoverPaint: Boolean
        get() = isOSMoreThanR && !isLightOS

    @JvmStatic
    val isUseCloudKit: Boolean
        get() = this.isDomestic || this.isOS13Above && !_isMultiSystem && supportCloudKit

    @JvmStatic
    val isSupportSemanticParser: Boolean
        get() = isSupportFeatureInDomestic

    @JvmStatic
    val isSupportPrivacyPolicyCheck: Boolean
        get() = isSupportFeatureInDomestic

    @VisibleForTesting
    val supportCloudKit: Boolean
        get() = _supportCloudKit

    @JvmStatic
    val isOplusExportVersion: Boolean
        get() = this.isBrandC && isExport

    @JvmStatic
    val isNotAllowSyncEncryptNoteToCloud: Boolean
        get() = this.isOplusExportVersion && isSupportCloudSync

    @JvmStatic
    val isSupportPresetNotes: Boolean
        get() = this.isOplusExportVersion

    @JvmStatic
    val isSupportSellModeNewInsert: Boolean
        get() = isSupportFeatureInDomestic

    @JvmStatic
    val shouldApplyForScreenONPermission: Boolean
        get() = checkShouldApplyForLightOnScreen()

    @JvmStatic
    private fun checkShouldApplyForLightOnScreen(): Boolean {
        val context = MyAppUtil.getContext()
        try {
            val ipeManagerAI = context.packageManager.getApplicationInfo(
                PACKAGE_NAME_IPE_MANAGER, PackageManager.GET_META_DATA
            )
            // An absent key defaults to true; a package with no meta-data bundle yields false.
            return ipeManagerAI.metaData?.getBoolean(META_DATA_APPLY_FOR_LIGHT_ON_NAME, true) == true
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package falls through to the true below.
            NoteLoggers.untitledLogger.error(
                TAG, "isIpeManagerConfigNeedLightOnPermission error: NameNotFoundException"
            )
        }
        return true
    }

    @JvmStatic
    val isSupportSettingsWithoutCloud: Boolean
        get() = isOplusExportVersion

    @JvmStatic
    val isSupportFontSettings: Boolean
        get() = isSupportFeatureInDomestic

    @JvmStatic
    val isSupportParaStyleSettings: Boolean
        get() = isSupportFeatureInDomestic

    @VisibleForTesting
    val isOSMoreThanR: Boolean
        get() = true

    @VisibleForTesting
    val isOS13Above: Boolean
        get() = OplusBuildProxy.getCachedIntOrZero() >= 26

    private const val META_DATA_APPLY_FOR_LIGHT_ON_NAME = "isScreenOffNeedLightOnPermission"
    private const val PACKAGE_NAME_IPE_MANAGER = "com.oplus.ipemanager"

    @JvmStatic
    fun isSupportCloudSync(context: Context = MyAppUtil.getContext()): Boolean {
        // getPackageInfo throws when the package is not installed, and runCatching maps that or
        // any other failure to false.
        val isSupport = runCatching {
            context.packageManager.getPackageInfo("com.heytap.cloud", 0)
            true
        }.getOrDefault(false)
        Log.i(TAG, "isSupportCloudSync: $isSupport")
        return isSupport
    }

    @VisibleForTesting
    val isOplusBranch: Boolean
        get() = isBrandA || isBrandB || isBrandC

    @VisibleForTesting
    val isSupportCloudSync: Boolean
        get() = isSupportCloudSync()

    private const val PKG_ACCOUNT = "com.oplus.account"

    /*
     * Call forms of the flags above: most Kotlin callers write isToDoDeprecated() and the like.
     * The JVM names differ from the property getters, which Java callers use.
     */
    @JvmName("isToDoDeprecatedCall")
    fun isToDoDeprecated(): Boolean = isToDoDeprecated

    @JvmName("isExportCall")
    fun isExport(): Boolean = isExport

    @JvmName("isLightOSCall")
    fun isLightOS(): Boolean = isLightOS

    @JvmName("isOplusExportVersionCall")
    fun isOplusExportVersion(): Boolean = isOplusExportVersion

    @JvmName("isUseCloudKitCall")
    fun isUseCloudKit(): Boolean = isUseCloudKit

    @JvmName("isNeedToSyncPrivateNoteCall")
    fun isNeedToSyncPrivateNote(): Boolean = isNeedToSyncPrivateNote

    @JvmName("isNotAllowSyncEncryptNoteToCloudCall")
    fun isNotAllowSyncEncryptNoteToCloud(): Boolean = isNotAllowSyncEncryptNoteToCloud
}
