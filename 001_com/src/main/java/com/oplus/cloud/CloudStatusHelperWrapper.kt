package com.oplus.cloud

import android.content.Context
import android.os.Handler
import com.heytap.cloud.sdk.base.CloudStatusHelper

/** The cloud app's sync states of a module, and watching them change, through the cloud SDK. */
object CloudStatusHelperWrapper {

    /** Hears which status path of the cloud app changed. */
    abstract class CloudStatusObserverWrapper(handler: Handler?) : CloudStatusHelper.CloudStatusObserver(handler) {
        abstract fun onPathChange(path: String?)

        override fun onChange(str: String?) = onPathChange(str)
    }

    /** Every state key of [module] with its value; null when the cloud app can't be asked. */
    @JvmStatic
    fun queryAll(context: Context, module: String): Map<String, Int>? = CloudStatusHelper.queryAll(context, module)

    @JvmStatic
    fun registerCloudStatusChange(context: Context, module: String, observer: CloudStatusObserverWrapper): Boolean =
        CloudStatusHelper.registerCloudStatusChange(context, module, observer)

    @JvmStatic
    fun unRegisterCloudStatusChange(context: Context, observer: CloudStatusObserverWrapper): Boolean =
        CloudStatusHelper.unRegisterCloudStatusChange(context, observer)
}
