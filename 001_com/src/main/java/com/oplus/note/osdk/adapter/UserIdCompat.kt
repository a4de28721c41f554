package com.oplus.note.osdk.adapter

import android.os.Build
import android.util.Log
import com.oplus.compat.os.UserHandleCompat
import com.oplus.wrapper.os.UserHandle

object UserIdCompat {

    /**
     * Returns -1 if the lookup throws, and the failure is only logged. SDK levels above 33 go
     * through the wrapper UserHandle, and older ones through UserHandleCompat.
     */
    fun getUserIdOf(uid: Int): Int{
        var userId = -1
        val result = if (Build.VERSION.SDK_INT > 33) {
            runCatching { UserHandle.getUserId(uid) }
        } else {
            runCatching { UserHandleCompat.getUserId(uid) }
        }

        result.onFailure {
            Log.e("runSafety", "run block error.")
        }
        if (result.isSuccess){
            userId = result.getOrThrow()
        }
        return userId
    }


    /**
     * Falls back the same way as getUserIdOf and returns -1 on any failure.
     */
    fun getCurrentUserId(): Int{
        var userId = -1
        val result = if (Build.VERSION.SDK_INT > 33) {
            runCatching { UserHandle.myUserId() }
        } else {
            runCatching { UserHandleCompat.getCurrentUserId() }
        }

        result.onFailure {
            Log.e("runSafety", "run block error.")
        }
        if (result.isSuccess){
            userId = result.getOrThrow()
        }
        return userId

    }
}

/** The user id that this uid belongs to, or -1 when it can't be found. */
fun Int.getUserId(): Int = UserIdCompat.getUserIdOf(this)
