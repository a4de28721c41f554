/*
 * Caches whether the account provider exists and which package owns it, and reacts when its binder
 * dies. isProviderExist resolves the provider authority once and keeps the answer in companion
 * state. clearBinder and onBinderDied reset that state, so the next query resolves it again. On
 * binder death, each pending callback wrapper gets a chain trace node and a REMOTE_SERVICE_DEAD
 * response, and then the list is emptied.
 */
package com.calnotec

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.content.pm.ProviderInfo
import com.platform.usercenter.account.ams.apis.AcInnerCallbackWrapper
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.IAmsBinder
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.trace.AcChainManager
import com.platform.usercenter.common.util.AcLogUtil

class AmsBinderManager {
    companion object {
        val instance = AmsBinderManager()

        /**
         * 账号管家提供数据的binder对象
         */
        private var binder: IAmsBinder? = null

        /**
         * Callbacks are called while the live list is being iterated, so they must not add to it
         * or remove from it during this loop.
         */
        fun onBinderDied(context: Context) {
            val callbackWrappers = callbacks
            AcLogUtil.e("BinderProvider", "Binder is dead! callback size: " + callbackWrappers.size)
            binder = null
            providerExists = null
            providerPkg = null
            // One start time is shared by all trace nodes, while each node's end time is taken per
            // callback.
            val startTime = System.currentTimeMillis()
            for (callbackWrapper in callbackWrappers) {
                AcChainManager.addChainNode(
                    callbackWrapper.traceId,
                    context,
                    LinkedHashMap(), startTime, System.currentTimeMillis(),
                    "AcBinderProvider_binder_depth", null, null, null
                )
                callbackWrapper.callback.call(
                    AcApiResponse<Any?>(
                        ResponseEnum.REMOTE_SERVICE_DEAD.code,
                        ResponseEnum.REMOTE_SERVICE_DEAD.remark
                    )
                )
            }
            // The list is emptied only after notifying, so each pending caller gets the
            // dead-service response once.
            callbackWrappers.clear()
        }

        private val callbacks = ArrayList<AcInnerCallbackWrapper>()

        /**
         * 本地缓存全局变量，用来缓存是否有账号管家provider
         */
        private var providerExists: Boolean? = null
        var providerPkg: String? = null
            private set

        /**
         * 监听binder死亡，做资源清理
         */
        private var deathRecipient: IBinder.DeathRecipient? = null
    }

    fun clearBinder() {
        binder = null
        providerExists = null
        providerPkg = null
    }

    /**
     * Only the first call queries PackageManager; later calls return the cached answer. A provider
     * installed or removed afterwards is not seen until clearBinder or a binder death resets the
     * cache.
     */
    fun isProviderExist(context: Context): Boolean {
        if (providerExists == null) {
            val start = System.currentTimeMillis()
            val packageManager = context.getPackageManager()
            // API 33 and later take the ComponentInfoFlags overload, and older levels take the int
            // form; both pass flags 0.
            val providerInfo: ProviderInfo? = if (Build.VERSION.SDK_INT >= 33) {
                packageManager.resolveContentProvider(
                    "com.platform.usercenter.account.ams.provider",
                    PackageManager.ComponentInfoFlags.of(0)
                )
            } else {
                packageManager.resolveContentProvider("com.platform.usercenter.account.ams.provider", 0)
            }
            // A null ProviderInfo sets the package to null and existence to false.
            providerPkg = if (providerInfo != null) providerInfo.packageName else null
            providerExists = providerInfo != null
            AcLogUtil.i(
                "BinderProvider",
                "isProviderExist " + providerExists + ", cost: " + (System.currentTimeMillis() - start) + ", pkg: " + providerPkg
            )
        }
        return providerExists!!
    }

    /**
     * The recipient is created once and reused, so the context captured on the first call is the
     * one every later death notification uses.
     */
    fun getDeathRecipient(context: Context): IBinder.DeathRecipient {
        if (deathRecipient == null) {
            deathRecipient = IBinder.DeathRecipient { onBinderDied(context) }
        }
        return deathRecipient!!
    }

    fun unregisterCallback(callbackWrapper: AcInnerCallbackWrapper) {
        AcLogUtil.i("BinderProvider", "unregister callback : $callbackWrapper")
        // remove relies on equals and does nothing when the wrapper is not in the list.
        callbacks.remove(callbackWrapper)
    }
}
