/*
 * Asks the platform multi-user manager whether a user id is a multi-system user, answering false
 * and logging when the call throws.
 */
package com.oplus.note.osdk.proxy

import android.util.Log
import com.oplus.multiuser.OplusMultiUserManager

object MultiUserManagerProxy {
    fun isMultiSystemUserId(userId: Int): Boolean {
        return runCatching {
            OplusMultiUserManager.getInstance().isMultiSystemUserId(userId)
        }.onFailure { e ->
            Log.e(
                "OplusMultiUserManagerProxy",
                "isMultiSystemUserId error.",
            )
        }.getOrDefault(false)
    }
}
