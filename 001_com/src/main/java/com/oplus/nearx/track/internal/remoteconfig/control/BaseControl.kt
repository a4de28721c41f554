/*
 * Base for cloud-config controls, each building one TangramConfigCtrl for its product id when
 * constructed. The constructor feeds environment, region, OS version and brand into the build info
 * and takes the subclass's default configs. It enables gateway updates only when ContextConfig
 * allows them. After that, checkUpdateIfNeeded throttles update checks, and onProductUpdated
 * passes pushed versions on only for the matching product.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import android.os.SystemClock
import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.heytap.nearx.tangramconfig.retry.CustomRetryPolicy
import com.oplus.nearx.track.internal.common.TrackEnv
import com.oplus.nearx.track.internal.common.BrandConstants
import com.oplus.nearx.track.internal.common.content.ContextConfig
import com.oplus.nearx.track.internal.remoteconfig.CloudConfigLogHook
import com.oplus.nearx.track.internal.utils.BrandUtils
import com.oplus.nearx.track.internal.utils.LogConfig
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil

internal abstract class BaseControl(
    val productId: String,
    region: String,
    supportRt: Boolean
) {
    /**
     * Assigned once in init and never replaced.
     */
    val configCtrl: TangramConfigCtrl

    // 上一次检查云控配置的时间戳
    var lastUpdateTime: Long = 0

    init {
        // The subclass override of this abstract method runs inside this constructor and supplies
        // the default product configs.
        val list = getDefaultConfigs()
        val context = ContextConfig.getContext()
        configCtrl = TangramConfigCtrl.Builder()
            .apiEnv(if (ContextConfig.env === TrackEnv.TEST) Env.TEST else Env.RELEASE)
            .logLevel(LogLevel.LEVEL_VERBOSE)
            .logHook(CloudConfigLogHook())
            .productId(productId)
            .areaHost(DynamicAreaHost())
            .setDefaultConfigs(list)
            .setBuildInfo(
                ApkBuildInfo(
                    region = region,
                    extra = mapOf<String, String>(
                        "C_OS_VERSION" to (PhoneMsgUtil.getOsVersion() ?: "")
                    ),
                    brand = when (BrandUtils.brandType.toInt()) {
                        // Brand types 1 to 3 map to the matching BrandConstants value, and any
                        // other type is sent as "other".
                        1 -> BrandConstants.firstBrand
                        2 -> BrandConstants.secondBrand
                        3 -> BrandConstants.thirdBrand
                        else -> "other"
                    }
                )
            )
            .setRetryPolicy(CustomRetryPolicy(3, 30L))
            .networkCallback(NetworkAvailabilityCallback())
            .enableRandomTimeRequest(supportRt)
            .setVersion(30419)
            .setVersionName("3.4.19")
            .apply {
                if (ContextConfig.isGatewayUpdateEnabled) {
                    setGatewayUpdate()
                }
            }
            .build(context)
    }

    fun checkUpdateIfNeeded() {
        // elapsedRealtime counts from boot, so wall-clock changes do not affect it. With
        // lastUpdateTime 100000 and now 200000, the gap of 100000 ms is under 120000, so no check
        // runs.
        val currentTime = SystemClock.elapsedRealtime()
        // 如果距离上次检查超过了2分钟,触发检查
        val isTimeToUpdate = Math.abs(currentTime - lastUpdateTime) > 2 * 60 * 1000

        LogConfig.logger.debug(
            "BaseControl",
            "[$productId] [${javaClass.simpleName}] checkUpdate lastCheckTime=$lastUpdateTime, interval =${Math.abs(currentTime - lastUpdateTime)}, isTimeToUpdate=$isTimeToUpdate"
        )

        if (isTimeToUpdate) {
            // The timestamp moves before checkUpdate runs, so a failed check also waits two full
            // minutes before the next attempt.
            lastUpdateTime = currentTime
            if (configCtrl.checkUpdate()) {
                LogConfig.logger.debug(
                    "BaseControl",
                    "[$productId] [${javaClass.simpleName}] checkUpdate productId of [$productId], checkUpdate success!"
                )
            } else {
                LogConfig.logger.debug(
                    "BaseControl",
                    "[$productId] [${javaClass.simpleName}] checkUpdate productId of [$productId], checkUpdate fail!"
                )
            }
        }
    }

    fun onProductUpdated(version: Int, productId: String) {
        // Versions for other products are ignored, which lets callers broadcast one update to
        // every control.
        if (this.productId == productId) {
            configCtrl.notifyProductUpdated(version)
        }
    }

    abstract fun getDefaultConfigs(): ArrayList<Pair<String, Int>>
}
