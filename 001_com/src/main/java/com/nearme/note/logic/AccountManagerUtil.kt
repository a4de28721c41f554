/*
 * Checks the account login state off the main thread and hands the result to a callback on the
 * main thread.
 */
package com.nearme.note.logic

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AccountManagerUtil {

    @JvmStatic
    fun checkLogin(ctx: Context, lifecycleOwner: LifecycleOwner, callback: (grand: Boolean) -> Unit) {
        // The launch is tied to the owner's lifecycleScope, so if the owner is destroyed first the
        // callback may never run.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val result = AccountManager.isLogin(ctx)
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }
}
