/*
 * Authenticates the caller for the AI service, either by a local permission check or through an
 * OCS client connection. authenticate first rejects unsupported devices, then takes the auth style
 * from AppInfoUtil or, if that is null, from MetaDataUtil, and caches it there. Style "0" passes
 * if any one of four safe permissions is granted, then runs the manager's pending tasks on its
 * executor. Any other style, null included, goes to connectOcs, which builds one OcsClient per
 * instance and registers connection listeners; an exception there reports failure through the
 * callback.
 */
package com.oplus.aiunit.auth

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.heytap.baselib.database.AppInfoUtil
import com.oplus.aiunit.core.protocol.AiProtocols
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.service.ServiceManager
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.aiunit.core.utils.MetaDataUtil

/**
 * 鉴权客户端：按鉴权方式校验本地权限，或通过 OCS 完成鉴权。
 */
class AuthManager2(val context: Context) {

    /**
     * Created lazily by connectOcs and reused on later calls from the same instance.
     */
    private var ocsClient: OcsClient? = null

    /**
     * ocs授权触发
     */
    fun connectOcs(ipcMgr: ServiceManager.Connector.AuthCallback) {
        kotlin.runCatching {
            var context = context
            // The client is built on the application context even when another Context was passed
            // in.
            if (context !is Application) {
                context = context.applicationContext
            }
            if (ocsClient == null) {
                ocsClient = OcsClient(context).apply { releaseClient() }
            }
            ocsClient?.apply {
                addToCache()
                addOnConnectionSucceedListener(OcsConnectionSucceedListener())
                addOnConnectionFailedListener(OcsConnectionFailedListener())
            }
        }.onFailure {
            LogUtils2.error("AuthClient", "authOcs err. " +
                        "${it.javaClass.simpleName} -> ${it.message}")
            // Reflection and linkage errors, such as OCS classes not being present at runtime, map
            // to KErrorClassNotFound; anything else maps to kErrorAuthorizeFail.
            val errorCode = when (it) {
                is ReflectiveOperationException, is LinkageError -> ErrorCode.KErrorClassNotFound
                else -> ErrorCode.kErrorAuthorizeFail
            }
            errorCode.value()
            ipcMgr.onAuthFailed()
        }
    }

    fun authenticate(callback: ServiceManager.Connector.AuthCallback) {
        val context = this.context

        if (!AiProtocols.isDeviceSupported(context)) {
            ErrorCode.kErrorDeviceNotSupported.value()
            callback.onAuthFailed()
            LogUtils2.warn("AuthClient", "authenticate device not supported!")
            return
        }

        // 鉴权方式只读取一次并缓存
        var authStyle = AppInfoUtil.authStyle
        if (authStyle == null) {
            authStyle = MetaDataUtil.getString(context, "com.oplus.aiunit.auth_style")
            AppInfoUtil.authStyle = authStyle
        }

        // 鉴权方式为 "0" 时只校验本地权限，否则走 OCS 鉴权
        if (authStyle == "0") {
            // Fails only when all four permissions are denied; one granted permission is enough.
            if (context.checkSelfPermission("com.oppo.permission.safe.AUTHENTICATE") != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission("com.oplus.permission.safe.AUTHENTICATE") != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission("oppo.permission.OPPO_COMPONENT_SAFE") != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission("oplus.permission.OPLUS_COMPONENT_SAFE") != PackageManager.PERMISSION_GRANTED
            ) {
                ErrorCode.kErrorAuthorizeFail.value()
                callback.onAuthFailed()
            } else {
                val manager = callback.manager
                // Tasks queued before authentication are taken from the manager and run together
                // as one job on its executor.
                val pendingTasks = manager.takePendingTasks()
                manager.executor.execute { pendingTasks.forEach { it.run() } }
            }
        } else {
            connectOcs(callback)
        }
    }

}
