/*
 * Logs the login state, then asks CloudKitGlobalStateManager to check cloud state only when signed
 * in; otherwise the listener is not called here.
 */
package com.oplus.cloudkit

import android.util.Log
import com.oplus.note.logger.NoteLoggers

fun judgePriraVelStateCheckLogin(callback: SyncListener) {
    val isLogin = com.heytap.cloudkit.libcommon.account.CloudAccountManager.AccountManagerHolder.instance.signInAccountBlocking.loggedIn
    NoteLoggers.untitledLogger.log(
        Log.DEBUG,
        "CloudKitGlobalStateManager",
        "judgePriraVelStateCheckLogin isLogin=$isLogin",
    )
    if (!isLogin) {
        return
    }
    CloudKitGlobalStateManager.checkCloudState(callback)
}
