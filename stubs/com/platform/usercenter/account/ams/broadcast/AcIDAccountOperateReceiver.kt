// Stand-in for the account SDK's receiver of account changes (outside SDK, not in the tree): it keeps the
// sign-out listeners; the account app that would send the changes is not here.
package com.platform.usercenter.account.ams.broadcast

import com.platform.usercenter.account.ams.ILogoutCallback
import java.util.concurrent.CopyOnWriteArrayList

object AcIDAccountOperateReceiver {
    @JvmField
    val logoutCallbacks = CopyOnWriteArrayList<ILogoutCallback>()
}
