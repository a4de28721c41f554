/*
 * Reads the account login flag from system settings, but only after checking that the account
 * provider exists and, when its package exposes metadata, that the metadata declares login-status
 * support. Every unsupported case and every thrown error yields 0.
 */
package com.calnotec

import android.content.Context
import android.os.BaseBundle
import android.provider.Settings
import android.text.TextUtils
import com.platform.usercenter.common.constants.AcConstants
import com.platform.usercenter.common.util.AcAppHelper
import com.platform.usercenter.common.util.AcLogUtil

object AccountUtils2 {

    /**
     * 获取账号登录状态
     * @param context context
     */
    @JvmStatic
    fun getLoginStatus(context: Context): Int {
        // 0 is the result on each early return and whenever an exception is caught.
        var isLogin = 0
        try {
            // 没账号管家，不处理
            val ucPkgName = if (AmsBinderManager.instance.isProviderExist(context)) {
                AmsBinderManager.providerPkg
            } else {
                null
            }

            // 老版本账号管家，不处理
            if (TextUtils.isEmpty(ucPkgName)) {
                AcLogUtil.e("AcAccountUtils", "ac pkg is old version, not support")
                return isLogin
            }

            // 检查账号管家声明的元数据是否支持获取登录状态
            val ucMetaData: BaseBundle? = ucPkgName?.let { AcAppHelper.getMetaInfo(context, it) }
            // Missing metadata does not stop the read; only metadata that is present with a
            // different support value returns early.
            if (ucMetaData != null) {
                val support: String? =
                    ucMetaData.getString(AcConstants.METADATA_SETTINGS_LOGIN_STATUS)
                if (AcConstants.METADATA_SUPPORT_SETTINGS_LOGIN != support) {
                    // 账号管家版本不支持，不处理
                    AcLogUtil.e("AcAccountUtils", "isAccountLogin uc version not support")
                    return isLogin
                }
            }

            // getInt without a default throws SettingNotFoundException when the key is absent, and
            // the catch below turns that into 0.
            isLogin =
                Settings.System.getInt(context.contentResolver, "USERCENTER_ACCOUNT_LOGIN")
        } catch (e: Throwable) {
            AcLogUtil.e("AcAccountUtils", "get login status error: $e")
        }
        return isLogin
    }
}
