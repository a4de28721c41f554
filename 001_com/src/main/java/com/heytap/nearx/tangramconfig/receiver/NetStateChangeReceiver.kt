/*
 * Decides from connectivity broadcasts whether to trigger a config update. The first delivery is
 * skipped. Each later CONNECTIVITY_ACTION broadcast reports the network type to the state
 * listener. When the type differs from the stored one, it posts checkRunnable after 1 ms if no
 * local config exists (productVersion 0), or after 10 s if networkChangeUpdateSwitch is on. The
 * runnable rereads the type and goes on only if it still matches the stored one.
 * checkNetWorkChangeState then chooses between an immediate pull and the policy from
 * getNetWorkChangeState.
 */
package com.heytap.nearx.tangramconfig.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.NETWORK_UNKNOWN
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.device.DeviceInfo

class NetStateChangeReceiver(
    private val cloudConfigCtrl: TangramConfigCtrl,
    private val dirConfig: DirConfig
) : BroadcastReceiver() {
    /**
     * Last network type recorded by onReceive; runNetCheck compares the type it reads after the
     * delay against this value.
     */
    private var currNetworkType = NETWORK_UNKNOWN
    private var ignoreFirst = false
    override fun onReceive(context: Context?, intent: Intent) {
        // The very first broadcast received only sets the flag and never reaches the logic below,
        // whatever its action.
        if (!ignoreFirst) {
            // 监听到了第一次回调，视为忽略处理。
            ignoreFirst = true
            return
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            cloudConfigCtrl.logger.log(
                TAG,
                "监听到网络变化"
            )
            val newNetStateType: String = DeviceInfo.getNetworkType(context!!)
            // The listener is told on every broadcast, even when the type is unchanged and nothing
            // gets scheduled.
            cloudConfigCtrl.configStateListener().onNetStateChanged(newNetStateType)
            // Only a change of type schedules a check, so repeated broadcasts reporting the same
            // type do nothing further.
            if (currNetworkType != newNetStateType) {
                currNetworkType = newNetStateType
                if (dirConfig.productVersion() == 0) {
                    /**
                     * 判断本地是否有配置，没有的话则立即拉取
                     */
                    val h1 = Handler()
                    h1.removeCallbacks(checkRunnable)
                    h1.postDelayed(checkRunnable, 1)
                } else if (cloudConfigCtrl.networkChangeUpdateSwitch) {
                    //有配置文件，且开启了网络变化更新开关时才判断网络变化云控更新逻辑
                    val h = Handler()
                    h.removeCallbacks(checkRunnable)
                    h.postDelayed(checkRunnable, 10000) //延迟10秒后再判断当前网络
                }
            }
        }
    }

    private fun checkNetWorkChangeState(newNetStateType: String) {
        // Checked again because a config may have arrived during the delay; with none, the pull
        // runs regardless of the network policy.
        if (dirConfig.productVersion() == 0) {
            /**
             * 本地没有配置文件，立即拉取
             */
            cloudConfigCtrl.logger.log(
                TAG,
                "本地没有配置,现在开始拉取... ..."
            )
            cloudConfigCtrl.checkUpdate(true)
        } else {
            /**
             * 本地有配置，控制有配置的情况下判断网络唤醒
             */
            when (dirConfig.getNetWorkChangeState()) {
                // Policy 0 updates on any network except one reported as UNKNOWN.
                0 -> {
                    if (newNetStateType == "UNKNOWN") {
                        return
                    }
                    cloudConfigCtrl.logger.log(
                        TAG,
                        "配置项设置全网络状态下载.....切换[$newNetStateType]...开始更新"
                    )
                    cloudConfigCtrl.checkUpdate(true)
                }
                // Policy 1 updates only on WIFI; other types are skipped without a log line.
                1 -> {
                    if (newNetStateType == "WIFI") {
                        cloudConfigCtrl.logger.log(
                            TAG,
                            "配置项设置仅WIFI状态下载.....切换[$newNetStateType]...开始更新"
                        )
                        cloudConfigCtrl.checkUpdate(true)
                    }
                }
                else -> {
                    // Any other policy value only logs and never triggers an update.
                    cloudConfigCtrl.logger.log(
                        TAG,
                        "当前网络更新类型：" + dirConfig.getNetWorkChangeState()
                    )
                }
            }
        }
    }

    private val checkRunnable: Runnable = Runnable { runNetCheck() }
    internal fun runNetCheck() {
        val newNetStateType: String =
            DeviceInfo.getNetworkType(cloudConfigCtrl.context!!)
        // Goes on only if the type read now equals the one stored at broadcast time; if it changed
        // during the delay, this check is dropped.
        if (currNetworkType == newNetStateType) {
            //类型已切换   再进行更新重试
            cloudConfigCtrl.logger.log(
                TAG,
                "延时过后判断当前网络状态"
            )
            checkNetWorkChangeState(newNetStateType)
        }
    }

    companion object {
        private const val TAG = "NetStateChangeReceiver"
    }
}
