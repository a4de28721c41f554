/*
 * Holds the process-wide binding to the kit service: the ServiceConnection, the AIDL proxy, and
 * the callbacks that carry events back to the SDK user through sdkCallback. attachKitService binds
 * through application, so application must be set before any bind happens. onServiceConnected then
 * stores the proxy, registers the service callback and reports success. Binder death,
 * disconnection, force stop and clearKitResource may each clear kitService, and
 * isKitServiceAttached tests only that reference.
 */
package com.oplus.aiwriter.sdk

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder

/**
 * @Description 管理与Kit服务的链接状态
 **/
internal object KitSdkHandler {

    /**
     * Current connection, kept so it can be unbound on the next attach, on clear, or on force
     * stop.
     */
    private var serviceConnection: KitServiceConnection? = null
    var kitService: IKitServiceInterface? = null
    /**
     * A single instance, so the object registered on connect is the same one unregistered in
     * clearKitResource.
     */
    private val serviceCallback = KitServiceCallback()
    /**
     * Receives errors, state changes and calls from the service. While it is null, those events
     * are only logged, and onKitCall returns null to the service.
     */
    var sdkCallback: KitSdkCallback? = null
    /**
     * Context used to bind and unbind. While it is null, attachKitService binds nothing and its
     * callback never fires.
     */
    var application: Application? = null
    private var deathRecipient: BinderDeathHandler? = null
    /**
     * Set when clearKitResource throws. The next onForceStop resets it and returns before clearing
     * kitService.
     */
    private var isUnbindFail = false


    private class KitServiceConnection(private val callback: (Boolean) -> Unit) :
        ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            KitLog.logDebug(
                "AIKitServiceConnection",
                "onServiceConnected, name: $name, service: $service"
            )
            try {
                // The callback runs only after the proxy is stored and the service callback
                // registered, so a startKit replayed from it finds kitService set. If either step
                // throws, the error is logged and the callback is not invoked.
                kitService = IKitServiceInterface.Stub.asInterface(service)
                kitService?.registerCallback(serviceCallback)
                callback.invoke(true)
                deathRecipient = BinderDeathHandler()
                service?.linkToDeath(deathRecipient!!, 0)
            } catch (throwable: Throwable) {
                KitLog.logError("AIKitServiceConnection", "onServiceConnected, error: $throwable")
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            KitLog.logDebug("AIKitServiceConnection", "onServiceDisconnected, name: $name")
            try {
                // Reports false first, then detaches the death handler from the old binder before
                // dropping the reference.
                callback.invoke(false)
                deathRecipient?.let {
                    kitService?.asBinder()?.unlinkToDeath(it, 0)
                }
                kitService = null
            } catch (throwable: Throwable) {
                KitLog.logError(
                    "AIKitServiceConnection",
                    "onServiceDisconnected, error: $throwable"
                )
            }
        }
    }

    /**
     * @Description 监听Binder是否异常断开
     **/
    private class BinderDeathHandler : IBinder.DeathRecipient {
        override fun binderDied() {
            KitLog.logDebug("AIKitSdkHandler", "binderDied")
            // Reports the death with an empty kit name and then drops the dead proxy, so the next
            // startKit rebinds.
            sdkCallback?.onKitError(
                "",
                ErrorCode.BINDER_DIED.value,
                "BINDER_DIED"
            )
            kitService = null
        }
    }

    /**
     * @Description Aiwriter sdk链接Aiwriter后的回调实现类
     **/
    private class KitServiceCallback : IKitServiceCallback.Stub() {
        override fun onKitStateChange(kitName: String, state: Int) {
            KitLog.logDebug("AIKitSdkHandler", "kitName: $kitName, state: $state")
            sdkCallback?.onKitStateChange(kitName, state)
        }

        override fun onKitError(kitName: String, code: Int, msg: String?) {
            KitLog.logDebug(
                "AIKitSdkHandler",
                "kitName: $kitName, code: $code, sdkCallback: $sdkCallback"
            )
            sdkCallback?.onKitError(kitName, code, msg)
        }

        override fun onKitCall(kitName: String, methodName: String, bundle: Bundle?): Bundle? {
            val callback = sdkCallback
            KitLog.logDebug(
                "AIKitSdkHandler",
                "kitName: $kitName, methodName: $methodName, sdkCallback: $callback"
            )
            return sdkCallback?.onKitCall(kitName, methodName, bundle)
        }

        override fun onForceStop() {
            val connection = serviceConnection
            val context = application
            val isUnbindFail = KitSdkHandler.isUnbindFail
            KitLog.logDebug(
                "AIKitSdkHandler",
                "onForceStop, connection: $connection, context: $context, isUnbindFail: $isUnbindFail"
            )
            // Notifies the user first, then unbinds whatever connection is current.
            sdkCallback?.onKitError(
                "AIWriter",
                ErrorCode.FORCE_STOP.value,
                "FORCE_STOP"
            )
            // The connection is cleared after the unbind, so a later clearKitResource does not
            // unbind the same connection again.
            serviceConnection?.let { context?.unbindService(it) }
            serviceConnection = null
            // After a failed clearKitResource, this stop resets the flag and leaves kitService as
            // is; otherwise the proxy is dropped.
            if (KitSdkHandler.isUnbindFail) {
                KitSdkHandler.isUnbindFail = false
                return
            }
            kitService = null
        }
    }

    /**
     * @Description aiwriter sdk层面，用于处理直接startKit请求，绑定kitService
     * @Param callback 绑定kitService结果的监听回调
     **/
    fun attachKitService(callback: (Boolean) -> Unit) {
        KitLog.logDebug("AIKitSdkHandler", "try attach kit service")
        try {
            val intent =
                Intent("com.oplus.aiwriter.entryservice").setPackage("com.oplus.aiwriter")

            // Each attach unbinds any previous connection before making a new one.
            serviceConnection?.let { runCatching { application?.unbindService(it) } }
            // Binding is asynchronous, so the caller's callback fires later from
            // onServiceConnected or onServiceDisconnected.
            serviceConnection = KitServiceConnection { isConnected ->
                // 通过接口回调sdk层面结果
                callback.invoke(isConnected)
            }

            // BIND_AUTO_CREATE creates the service if needed. The returned boolean is only logged,
            // so a bind that returns false never invokes the callback.
            val bindResult = application?.bindService(
                intent,
                serviceConnection!!,
                Context.BIND_AUTO_CREATE
            )

            KitLog.logDebug("AIKitSdkHandler", "bindService: $bindResult")
        } catch (exception: Exception) {
            // An exception while building the intent or binding reports false synchronously. The
            // earlier unbind is wrapped in runCatching and cannot reach here.
            callback.invoke(false)
            KitLog.logError(
                "AIKitSdkHandler",
                "attachKitService exception: $exception"
            )
        }
    }

    /**
     * @Description 清理资源
     **/
    fun clearKitResource() {
        try {
            // Unregisters while the proxy is still held. If serviceConnection is already null, for
            // example after onForceStop, nothing is unbound and kitService is kept.
            kitService?.unRegisterCallback(serviceCallback)
            serviceConnection?.let {
                application?.unbindService(it)
                serviceConnection = null
                kitService = null
                KitLog.logInfo("AIKitSdkHandler", "clearKitResource, context: $application")
            }
        } catch (exception: Exception) {
            // A throw from either unregistering or unbinding sets the flag that onForceStop reads.
            isUnbindFail = true
            KitLog.logError("AIKitSdkHandler", "clearKitResource error: $exception")
        }
    }

    /**
     * "Attached" means only that a proxy reference is held; the remote process is not probed.
     */
    @Synchronized
    fun isKitServiceAttached(): Boolean {
        return if (kitService != null) {
            KitLog.logDebug("AIKitSdkHandler", "init: kit service has attached")
            true
        } else {
            KitLog.logDebug("AIKitSdkHandler", "init: kit service has not been attached")
            false
        }
    }
}
