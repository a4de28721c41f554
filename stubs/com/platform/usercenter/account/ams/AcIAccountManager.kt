// Stand-in for the account SDK's account manager type (outside SDK, not in the tree).
package com.platform.usercenter.account.ams

import android.content.Context
import android.content.Intent
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.clients.IAcAccountClient
import com.platform.usercenter.common.constants.AccountLoginStatus

abstract class AcIAccountManager {
    abstract fun getOldToken(context: Context): String?

    abstract fun init(context: Context, config: AcAccountConfig)

    abstract fun refreshOldToken(callback: AcCallback<AcApiResponse<AcAccountToken>>)

    abstract fun getClient(appId: String): IAcAccountClient

    abstract fun getAccountLoginStatus(): AccountLoginStatus

    abstract fun getAccountSettingIntent(context: Context): Intent?

    abstract fun registerLogoutCallback(logoutCallback: ILogoutCallback)

    abstract fun unregisterLogoutCallback(logoutCallback: ILogoutCallback)

    abstract fun isOpen(): Boolean

    abstract fun getVersionCode(): Int

    abstract fun getVersionName(): String
}
