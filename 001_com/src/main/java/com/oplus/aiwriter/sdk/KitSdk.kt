/*
 * Public entry points for starting and releasing kits in a separate app and for sharing content
 * URIs with it. startKit calls the service directly when KitSdkHandler already holds one;
 * otherwise it binds first and forwards the same request from the connection callback. destroyKit
 * asks the service to release the kit, then unbinds and unregisters through KitSdkHandler. The
 * metadata and URI-permission helpers turn failures into false instead of throwing.
 */
package com.oplus.aiwriter.sdk

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

/**
 * @Description aiwriter-sdk 管理
 **/
object KitSdk {

    /** The bound kit service, or null while none is bound. */
    @JvmStatic
    fun getKitService(): IKitServiceInterface? = KitSdkHandler.kitService

    /**
     * @Description 拉起一个在aiwriter中Kit对应的组件
     * @Param kitName  Kit唯一通信标志
     * @Param params  拉起所需的一些参数
     **/
    fun startKit(kitName: String, params: Bundle? = null) {
        KitLog.logDebug(
            "AIKitSdk",
            "startKit: $kitName, bundle: $params"
        )
        // Holding a service reference skips binding, and the request is sent right away.
        if (KitSdkHandler.isKitServiceAttached()) {
            KitSdkHandler.kitService?.startKit(kitName, params)
            return
        }

        // The lambda captures kitName and params so the request can be replayed once the
        // asynchronous bind completes. When the result is false, the request is dropped after
        // logging.
        val startCallback = { isConnected: Boolean ->
            KitLog.logInfo(
                "AIKitSdkHandler",
                "attachKitService: $isConnected"
            )
            if (isConnected) {
                KitSdkHandler.kitService?.startKit(kitName, params)
            }
        }
        KitSdkHandler.attachKitService(startCallback)
    }

    /**
     * @Description 程序退出时销毁一个对应的组件(释放资源)
     **/
    fun destroyKit(kitName: String) {
        KitLog.logDebug(
            "AIKitSdk",
            "destroyKit: $kitName"
        )
        // Called before clearKitResource nulls the reference; in the reverse order the destroy
        // call would hit null and be skipped.
        KitSdkHandler.kitService?.detroyKit(kitName)
        // 移除所有链接和监听
        KitSdkHandler.clearKitResource()
    }

    fun isKitAppSupported(context: Context): Boolean {
        val supportMetaData =
            try {
                val applicationInfo = context.packageManager.getApplicationInfo(
                    "com.oplus.aiwriter",
                    PackageManager.GET_META_DATA
                )
                // A missing or non-integer key yields the default 0. An absent package or a null
                // metaData bundle throws and is caught, also giving 0, so only an explicit 1
                // counts as support.
                applicationInfo.metaData.getInt("com.oplus.aiwriter.support", 0)
            } catch (throwable: Throwable) {
                KitLog.logError("CommonUtils", "get meta data error=$throwable")
                0
            }
        KitLog.logDebug("AIKitSdk", "supportKitApp meta data: $supportMetaData")
        return supportMetaData == 1
    }

    /**
     * @param uriList 授权uri的集合
     * @param targetPackage 对应授权包名
     */
    fun grantUriPermission(
        context: Context,
        uriList: ArrayList<Uri>,
        targetPackage: String?
    ): Boolean {
        KitLog.logDebug("AIKitSdk", "grantUriPermission: uriList = $uriList")
        // Grants read access one URI at a time. The first throw stops the loop and returns false,
        // and grants already made stay in place.
        return try {
            val itr = uriList.iterator()
            while (itr.hasNext()) {
                context.grantUriPermission(
                    targetPackage,
                    itr.next(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            true
        } catch (throwable: Throwable) {
            KitLog.logError(
                "AIKitSdk",
                "grantUriPermission error: $throwable"
            )
            false
        }
    }

    /**
     * @param uriList 解除授权Uri的集合
     * @param targetPackage 对应需要解除授权的包名
     */
    fun revokeUriPermission(
        context: Context,
        uriList: List<Uri?>,
        targetPackage: String?
    ): Boolean {
        KitLog.logDebug("AIKitSdk", "revokeUriPermission: uriList = $uriList")
        return try {
            // As with granting, a throw part-way returns false after the earlier revocations have
            // already been applied.
            for (uri in uriList) {
                context.revokeUriPermission(
                    targetPackage,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            true
        } catch (throwable: Throwable) {
            KitLog.logError(
                "AIKitSdk",
                "revokeUriPermission error: $throwable"
            )
            false
        }
    }

}
