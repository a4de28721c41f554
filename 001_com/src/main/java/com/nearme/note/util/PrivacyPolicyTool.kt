/*
 * Keeps the user's privacy-policy consent level, per-feature consent for optional features, and
 * policy version numbers in one shared-preferences file, and decides which notice dialog to show,
 * if any. Per-feature consent lives in a map that is filled lazily by decoding a stored bit mask.
 * Every feature setter goes through updateFunctionAgreeStatus, which rewrites the mask and then
 * recomputes the overall status (base or all). init caches the overall status, the legacy flag and
 * the versions. isAgreePrivacyPolicy and getPrivacyPolicyDialogType combine these, may migrate
 * legacy users through agreeBase, and compare stored versions with the current ones.
 */
package com.nearme.note.util

import android.content.Context
import android.util.Log
import com.nearme.note.MyApplication
import com.oplus.cloud.utils.SharedPreferencesUtil
import com.oplus.epona.EponaModuleChecker
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.privacypolicy.api.PrivacyPolicyConstants.DialogType
import com.oplus.note.utils.NoteStatusProviderUtil

class PrivacyPolicyTool {

    /**
     * Built on first access from the stored bit mask using the application context, so it reflects
     * preferences as they were at that first read. Later changes go through
     * updateFunctionAgreeStatus, which changes this map in place and writes the mask back.
     */
    private val extraAgreeStatusMap: MutableMap<String, Boolean> by lazy {
        getExtraAgreeStatus(MyApplication.getAppContext())
    }

    /**
     * These cache fields stay null until init or a setter fills them; the getters fall back to
     * reading preferences while a field is null.
     */
    private var _userAgreeStatus: Int? = null
    private var _oldUserAgreeStatus: Boolean? = null
    private var _userBasicVersion: Int? = null
    private var _userExtraVersion: Int? = null

    private val sp: SharedPreferencesUtil
        get() = SharedPreferencesUtil.getInstance()

    /**
     * 1. 初始化
     */
    fun init(context: Context) {
        // 这里初始化 _userAgreeStatus
        _userAgreeStatus = sp.getInt(
            context,
            SP_NAME,
            KEY_USER_AGREE_STATUS,
            USER_AGREE_STATUS_DEFAULT
        )
        // The legacy key stores whether the dialog should still show, with a default of true, so
        // it is negated: a missing key means not agreed.
        _oldUserAgreeStatus = !sp.getBoolean(context, SP_NAME, KEY_USER_AGREE_OLD, true)
        _userBasicVersion = sp.getInt(context, SP_NAME, USER_VERSION_BASIC, 0)
        _userExtraVersion = sp.getInt(context, SP_NAME, USER_VERSION_EXTRA, 0)
    }


    // 兼容旧版本
    private fun adapterOldVersion(context: Context?, status: Int) {
        // Maps the new status onto the two legacy flags. Default (-1) writes true to the first and
        // false to the second. Base or all writes the opposite, and the cached legacy status
        // becomes agreed.
        val newValue = status == USER_AGREE_STATUS_DEFAULT
        _oldUserAgreeStatus = !newValue
        sp.putBoolean(context, SP_NAME, KEY_USER_AGREE_OLD, newValue)
        sp.putBoolean(context, SP_NAME, KEY_USER_SBW_AGREE_OLD, !newValue)
    }

    /**
     * Writes the cache and preferences together, so getUserAgreeStatus sees the new value at once,
     * then keeps the legacy flags in step.
     */
    private fun setUserAgreeStatus(context: Context?, status: Int) {
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setUserAgreeStatus context is null")
            return
        }
        _userAgreeStatus = status
        sp.putInt(context, SP_NAME, KEY_USER_AGREE_STATUS, status)
        adapterOldVersion(context, status)
    }

    /**
     * 默认选中，基础服务同意
     */
    fun agreeBase(context: Context?) {
        // A null map clears every extra feature to false, leaving only base consent, so the
        // overall status becomes base.
        updateFunctionAgreeStatus(context, null)
        if (context != null) {
            // Skipped when context is null, which matches updateFunctionAgreeStatus returning
            // early in that case.
            NoteStatusProviderUtil.writeSettingAgreeStatus(context, 0, true)
        }
    }

    /**
     * 扩展服务全部同意
     */
    fun agreeAll(context: Context?) {
        // Cloud sync and H5 share are not in this map, so they keep their previous values. Because
        // updateUserAgreeStatus also requires H5 share, the overall status becomes all only if H5
        // share was already agreed.
        val updateMap = hashMapOf(
            NAME_AI_SUMMARY to true,
            NAME_AI_REWRITE to true,
            NAME_USE_MEDIA to true,
            NAME_AI_GRAFFITI to true,
            NAME_DMP_SEARCH to true
        )
        updateFunctionAgreeStatus(context, updateMap)
        if (context != null) {
            NoteStatusProviderUtil.writeSettingAgreeStatus(context, 0, true)
        }
    }


    /**
     * Each single-feature setter sends a one-entry map, so the other features keep their values
     * and the overall status is recomputed.
     */
    fun setAiSummaryAgreeStatus(context: Context?, isAgree: Boolean) {
        val map = hashMapOf(NAME_AI_SUMMARY to isAgree)
        updateFunctionAgreeStatus(context, map)
    }

    fun setAiRewriteAgreeStatus(context: Context?, isAgree: Boolean) {
        val map = hashMapOf(NAME_AI_REWRITE to isAgree)
        updateFunctionAgreeStatus(context, map)
    }

    fun setUseH5ShareAgreeStatus(context: Context?, isAgree: Boolean) {
        val map = hashMapOf(NAME_USE_H5_SHARE to isAgree)
        updateFunctionAgreeStatus(context, map)
    }

    fun setCloudSyncStatus(context: Context?, isAgree: Boolean) {
        val map = hashMapOf(NAME_CLOUD_SYNC to isAgree)
        updateFunctionAgreeStatus(context, map)
    }

    fun setUseMediaAgreeStatus(context: Context?, isAgree: Boolean) {
        val map = hashMapOf(NAME_USE_MEDIA to isAgree)
        updateFunctionAgreeStatus(context, map)
    }

    fun setAIGraffitiAgreeStatus(context: Context?, isAgree: Boolean) {
        val map = hashMapOf(NAME_AI_GRAFFITI to isAgree)
        updateFunctionAgreeStatus(context, map)
    }

    fun setDmpSearchAgreeStatus(context: Context?, isAgree: Boolean) {
        val map = hashMapOf(NAME_DMP_SEARCH to isAgree)
        updateFunctionAgreeStatus(context, map)
    }

    fun updateBasicVersion(context: Context?) {
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateBasicVersion context is null")
            return
        }
        // Cache and preference are written together, so getUserBasicVersion stops reporting a
        // pending update.
        _userBasicVersion = CURRENT_VERSION_BASIC
        sp.putInt(context, SP_NAME, USER_VERSION_BASIC, CURRENT_VERSION_BASIC)
    }

    fun updateExtraVersion(context: Context?) {
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateBasicVersion context is null")
            return
        }
        // After this, checkUpdate no longer returns UPDATE_EXTRA, because the stored version
        // equals CURRENT_VERSION_EXTRA (3).
        _userExtraVersion = CURRENT_VERSION_EXTRA
        sp.putInt(context, SP_NAME, USER_VERSION_EXTRA, CURRENT_VERSION_EXTRA)
    }


    private fun updateUserAgreeStatus(context: Context?) {
        // The status becomes all only when summary, rewrite, media, graffiti and H5 share are all
        // agreed. DMP search and cloud sync do not affect it.
        if (isAgreeAiSummary() && isAgreeAiRewrite() && isAgreeUseMedia() && isAgreeAIGraffiti() && isAgreeUseH5Share()) {
            setUserAgreeStatus(context, USER_AGREE_STATUS_ALL)
        } else {
            setUserAgreeStatus(context, USER_AGREE_STATUS_BASE)
        }
    }

    /**
     * @param statusMap 只包含需要更新的扩展服务状态
     */
    fun updateFunctionAgreeStatus(context: Context?, statusMap: Map<String, Boolean>?) {
        // Without a context nothing changes, not even the in-memory map.
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setExtraAgreeStatus context is null")
            return
        }
        if (statusMap == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setExtraAgreeStatus set agree base")
            // Only keys already present are cleared. getExtraAgreeStatus seeds all seven names, so
            // every feature ends up false.
            extraAgreeStatusMap.keys.forEach {
                extraAgreeStatusMap[it] = false
            }
        } else {
            statusMap.forEach {
                // A key absent from extraStatusMap is kept in memory but adds no bit to the saved
                // mask.
                extraAgreeStatusMap[it.key] = it.value
                NoteLoggers.untitledLogger.log(Log.DEBUG, "PrivacyPolicyNewHelper", "setExtraAgreeStatus update --- ${it.key}: ${it.value}")
            }
        }
        // Rebuilds the whole mask from the merged map instead of patching bits. For example,
        // summary and media true with the rest false gives 0b1 + 0b100 = 5.
        var status = 0
        extraAgreeStatusMap.forEach {
            if (it.value) {
                extraStatusMap[it.key]?.let { option -> status += option }
            }
        }
        context?.let { sp.putInt(it, SP_NAME, KEY_EXTRA_AGREE_STATUS, status) }
        // Must come after the map update, because it reads the isAgree getters.
        updateUserAgreeStatus(context)
    }

    fun isDmpSearchDialogShow(context: Context?): Boolean {
        // A null context reads as not shown.
        return if (context == null) false else sp.getBoolean(context, SP_NAME, NAME_IS_DMP_SEARCH_DIALOG_SHOW, false)
    }

    fun setDmpSearchDialogShowStatus(context: Context?, isShow: Boolean) {
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "PrivacyPolicyNewHelper", "setDmpSearchDialogShowStatus context is null")
        } else {
            sp.putBoolean(context, SP_NAME, NAME_IS_DMP_SEARCH_DIALOG_SHOW, isShow)
        }
    }

    /**
     * A feature that is missing from the map or set to false reads as not agreed.
     */
    fun isAgreeAiSummary(): Boolean {
        return extraAgreeStatusMap[NAME_AI_SUMMARY] == true
    }

    fun isAgreeAiRewrite(): Boolean {
        return extraAgreeStatusMap[NAME_AI_REWRITE] == true
    }

    fun isAgreeUseH5Share(): Boolean {
        return extraAgreeStatusMap[NAME_USE_H5_SHARE] == true
    }

    fun isAgreeCloudSync(): Boolean {
        return extraAgreeStatusMap[NAME_CLOUD_SYNC] == true
    }

    fun isAgreeUseMedia(): Boolean {
        return extraAgreeStatusMap[NAME_USE_MEDIA] == true
    }

    fun isAgreeAIGraffiti(): Boolean {
        return extraAgreeStatusMap[NAME_AI_GRAFFITI] == true
    }

    fun isAgreeDmpSearch(): Boolean {
        return extraAgreeStatusMap[NAME_DMP_SEARCH] == true
    }

    /**
     * 获取用户同意状态 --- 新版
     */
    fun getUserAgreeStatus(context: Context?): Int {
        // Uses the cache from init or the last setUserAgreeStatus first, then preferences, then -1
        // (default) when neither is available.
        return _userAgreeStatus ?: context?.let {
            sp.getInt(it, SP_NAME, KEY_USER_AGREE_STATUS, USER_AGREE_STATUS_DEFAULT)
        } ?: USER_AGREE_STATUS_DEFAULT
    }

    /**
     * 获取隐私声明是否同意 --- 旧版本
     */
    private fun getOldUserAgreeStatus(context: Context): Boolean {
        // Same fallback pattern: the cache from init or adapterOldVersion, then the negated
        // preference.
        val result = _oldUserAgreeStatus
        if (result != null) {
            return result
        }
        val isDialogShow = sp.getBoolean(context, SP_NAME, KEY_USER_AGREE_OLD, true)
        return !isDialogShow
    }

    /**
     * 用户是否已经同意隐私策略，更新内容已经兼容旧版本，所以可以直接调用这个，不管新版旧版
     */
    internal fun isAgreePrivacyPolicy(context: Context?): Boolean {
        // 先读取状态
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkPrivacyPolicy context is null")
            return false
        }
        // Base (0) or all (1) counts as agreed outright. Any other value falls back to the legacy
        // flag.
        val status = getUserAgreeStatus(context)
        when (status) {
            USER_AGREE_STATUS_BASE, USER_AGREE_STATUS_ALL -> {
                return true
            }

            else -> {
                // 读取旧字段
                if (getOldUserAgreeStatus(context)) {
                    // 旧的订正为默认
                    if (status == USER_AGREE_STATUS_DEFAULT) {
                        // A user who agreed under the legacy flag but has no new status is moved
                        // to base consent. This writes status 0, so later calls take the first
                        // branch.
                        agreeBase(context)
                    }
                    return true
                }
                return false
            }
        }
    }

    /**
     * 获取版本
     */
    private fun getUserBasicVersion(context: Context): Int {
        // A missing preference reads as VERSION_DEFAULT (0).
        return _userBasicVersion ?: sp.getInt(context, SP_NAME, USER_VERSION_BASIC, VERSION_DEFAULT)
    }

    private fun getUserExtraVersion(context: Context): Int {
        return _userExtraVersion ?: sp.getInt(context, SP_NAME, USER_VERSION_EXTRA, VERSION_DEFAULT)
    }

    /**
     * 检查更新
     */
    private fun checkUpdate(context: Context): DialogType? {
        // The basic update is checked first, so it wins when both updates are pending.
        if (getUserBasicVersion(context) < CURRENT_VERSION_BASIC) {
            return DialogType.UPDATE_BASIC
        }
        // The extra update is offered only when the com.oplus.dmp module is installed. Example: a
        // stored extra version of 2 with the module present gives UPDATE_EXTRA, because 2 < 3.
        if (EponaModuleChecker.isModuleInstalled(context, "com.oplus.dmp") && getUserExtraVersion(context) < CURRENT_VERSION_EXTRA) {
            return DialogType.UPDATE_EXTRA
        }
        return null
    }

    private fun getPrivacyPolicyDialogType(context: Context?): DialogType? {
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkPrivacyPolicy context is null")
            return null
        }
        val status = getUserAgreeStatus(context)
        // Branch order matters. A legacy-agreed user on a non-export build is migrated and then
        // only checked for updates. Export builds show USER_NOTICE_EXPORT only while the status is
        // -1. All other non-export users are decided by the new status.
        return if (getOldUserAgreeStatus(context) && !ConfigUtils.isExport()) {
            if (status == USER_AGREE_STATUS_DEFAULT) {
                // 国内版单独处理新老版本之间的差异。
                agreeBase(context)
            }
            checkUpdate(context)
        } else if (ConfigUtils.isExport()) {
            if (status == USER_AGREE_STATUS_DEFAULT) {
                DialogType.USER_NOTICE_EXPORT
            } else {
                null
            }
        } else {
            when (status) {
                USER_AGREE_STATUS_BASE -> {
                    // Rewrites the legacy flags to match the new status before checking for
                    // updates.
                    adapterOldVersion(context, USER_AGREE_STATUS_BASE)
                    // 当前用户已经同意过选框版本，只检查更新。
                    checkUpdate(context)
                }
                USER_AGREE_STATUS_ALL -> {
                    adapterOldVersion(context, USER_AGREE_STATUS_ALL)
                    // 当前用户已经同意过选框版本，只检查更新。
                    checkUpdate(context)
                }
                USER_AGREE_STATUS_DEFAULT -> {
                    // 用户未同意（首次安装），如果AI总结能力可用， 返回 USER_NOTICE，否则返回 USER_OLD_NOTICE
                    if (AIGCSupportManager.getAiSummarySupport() == 1 || AIGCSupportManager.getAiRewriteSupport() == 1) {
                        DialogType.USER_NOTICE
                    } else {
                        DialogType.USER_OLD_NOTICE
                    }
                }
                else -> {
                    // Any other stored status shows no dialog.
                    null
                }
            }
        }
    }

    /**
     * 获取弹框类型（日志打印）
     */
    fun getPrivacyPolicyDialogTypeFromTag(context: Context?, tag: String): DialogType? {
        val result = getPrivacyPolicyDialogType(context)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getPrivacyPolicyDialogTypeFromTag tag = $tag, result = $result")
        return result
    }

    fun getExtraStatus(context: Context?): Int {
        return if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getExtraStatus context is null")
            0
        } else {
            // Returns the raw saved mask, which updateFunctionAgreeStatus keeps current.
            sp.getInt(context, SP_NAME, KEY_EXTRA_AGREE_STATUS, 0)
        }
    }

    private fun getExtraAgreeStatus(context: Context?): MutableMap<String, Boolean> {
        // Every known feature starts false, so the map always holds all seven keys, even when
        // there is no context.
        val statusMap = hashMapOf(
            NAME_AI_SUMMARY to false,
            NAME_AI_REWRITE to false,
            NAME_USE_MEDIA to false,
            NAME_AI_GRAFFITI to false,
            NAME_DMP_SEARCH to false,
            NAME_USE_H5_SHARE to false,
            NAME_CLOUD_SYNC to false
        )
        context ?: run {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getExtraAgreeStatus context is null")
            return statusMap
        }
        val status = sp.getInt(context, SP_NAME, KEY_EXTRA_AGREE_STATUS, 0)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getExtraAgreeStatus status: $status")
        statusMap.forEach {
            // Decodes one bit per feature. Example: status 5 (0b101) makes summary and use_media
            // true and the rest false. The !! relies on every key here also being in
            // extraStatusMap.
            val optionValue = extraStatusMap[it.key]!!
            statusMap[it.key] = status and optionValue == optionValue
        }
        // 单独处理ai_graffiti标志，将其合并到statusMap后，将该键值重置为false
        if (sp.getBoolean(context, SP_NAME, KEY_EXTRA_AGREE_AI_GRAFFITI_STATUS, false)) {
            // A separate one-shot graffiti flag can turn graffiti on even when its bit is clear.
            // The flag is reset after it is read, and the mask only gains the graffiti bit at the
            // next updateFunctionAgreeStatus.
            statusMap[NAME_AI_GRAFFITI] = true
            sp.putBoolean(context, SP_NAME, KEY_EXTRA_AGREE_AI_GRAFFITI_STATUS, false)
        }

        return statusMap
    }

    companion object {
        private const val TAG = "PrivacyPolicyNewHelper"

        const val SP_NAME = "privacy_policy_alert"

        /**
         * Holds the overall status: -1 default, 0 base, 1 all.
         */
        const val KEY_USER_AGREE_STATUS = "user_instructions_agree_status_v1"

        // 兼容旧版本
        private const val KEY_USER_AGREE_OLD = "privacy_policy_alert_should_show"
        private const val KEY_USER_SBW_AGREE_OLD = "privacy_policy_declare_alert_should_show"

        // 用户同意选框状态
        private const val USER_AGREE_STATUS_BASE = 0
        private const val USER_AGREE_STATUS_ALL = 1

        private const val USER_AGREE_STATUS_DEFAULT = -1

        // 子版本号
        private const val VERSION_DEFAULT = 0
        private const val USER_VERSION_BASIC = "user_version_basic"
        private const val USER_VERSION_EXTRA = "user_version_extra"

        // 最新版本号
        private const val CURRENT_VERSION_BASIC = 0
        /**
         * Raising a current version above the stored one makes checkUpdate request the matching
         * update dialog.
         */
        private const val CURRENT_VERSION_EXTRA = 3

        // extra status
        const val KEY_EXTRA_AGREE_STATUS = "extra_agree_status"

        private const val KEY_EXTRA_AGREE_AI_GRAFFITI_STATUS =
            "extra_agree_ai_graffiti_status" // attribute -- AI_GRAFFITI
        private const val NAME_IS_DMP_SEARCH_DIALOG_SHOW = "is_dmp_search_dialog_show"
        private const val NAME_DMP_SEARCH = "dmp_search"
        private const val NAME_AI_SUMMARY = "ai_summary"
        private const val NAME_AI_REWRITE = "ai_rewrite"
        private const val NAME_USE_MEDIA = "use_media"
        private const val NAME_USE_H5_SHARE = "use_h5_share"
        private const val NAME_AI_GRAFFITI = "ai_graffiti"
        private const val NAME_CLOUD_SYNC = "cloud_sync"

        // extra status 连续的位标志
        private const val STATUS_AI_SUMMARY = 0b1
        private const val STATUS_AI_REWRITE = 0b10
        private const val STATUS_USE_MEDIA = 0b100
        private const val STATUS_AI_GRAFFITI = 0b1000
        private const val STATUS_DMP_SEARCH = 0b10000
        private const val STATUS_USE_H5_SHARE = 0b100000
        private const val STATUS_CLOUD_SYNC = 0b1000000

        /** [extraStatusMap], as its Java dispatcher reads it. */
        @JvmStatic
        fun createPreferences(): Any = extraStatusMap

        /**
         * A name-to-bit table shared by the encoding in updateFunctionAgreeStatus and the decoding
         * in getExtraAgreeStatus. Each value is a distinct single bit, so summing the set bits
         * equals OR-ing them.
         */
        val extraStatusMap by lazy {
            hashMapOf(
                NAME_AI_SUMMARY to STATUS_AI_SUMMARY,
                NAME_AI_REWRITE to STATUS_AI_REWRITE,
                NAME_USE_MEDIA to STATUS_USE_MEDIA,
                NAME_AI_GRAFFITI to STATUS_AI_GRAFFITI,
                NAME_DMP_SEARCH to STATUS_DMP_SEARCH,
                NAME_USE_H5_SHARE to STATUS_USE_H5_SHARE,
                NAME_CLOUD_SYNC to STATUS_CLOUD_SYNC
            )
        }
    }
}
