// Stand-in for the account SDK's base of its account clients (outside SDK, not in the tree).
package com.calnotec

import android.content.Context
import com.platform.usercenter.account.ams.clients.IAcAccountClient

abstract class AccountClientBase(protected val baseContext: Context) : IAcAccountClient {
    /**
     * Environment switches are not served here.
     */
    override fun switchEnv(env: Int, isOpOverSea: Boolean?): Boolean = false
}
