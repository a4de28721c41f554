/*
 * Registers with a HeyCenter, obtains a host config manager shared per product and creates a stats
 * handler. On each connection failure it lowers the weight of the failed IP for the current
 * carrier and reports the failure. register must run first: both fields stay null until then, so
 * events that arrive earlier skip the weight and report steps. StrategyInterceptor reads the
 * weights written here when it orders DNS results.
 */
package com.heytap.ipswitcher

import com.heytap.common.Event
import com.heytap.common.iinterface.EventReceiver
import com.heytap.common.iinterface.FeatureSwitch
import com.heytap.ipswitcher.config.HostConfigCache
import com.heytap.ipswitcher.config.HostConfigManager
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.StatisticsReporter
import com.heytap.okhttp.extension.CallConfigReader
import java.lang.ref.WeakReference
import java.net.InetSocketAddress

/**
 * Entry point of the IP switcher: loads the host configs and lowers the weight of addresses that fail to connect.
 *
 */
internal class IpSwitcherCenter : ModuleRegistrar, EventReceiver {

    /**
     * Written in register and read on the event and interceptor paths; null until register has
     * run.
     */
    @Volatile
    var statHandler: StatHandler? = null

    @Volatile
    var hostConfigManager: HostConfigManager? = null

    override fun register(
            cloudConfigCtrl: TangramConfigCtrl,
            heytapCenter: HeyCenter,
            productId: String) {
        heytapCenter.registerEvent(this)

        val hcMgrMap = HostConfigCache.cache
        val manager = if (productId.isBlank()) {
            throw IllegalArgumentException("productId can not be blank!")
        } else {
            // Managers are shared per productId through weak references. A live manager is reused,
            // and a cleared or missing one is replaced by a new manager stored back in the cache.
            hcMgrMap[productId]?.get() ?: run {
                HostConfigManager(cloudConfigCtrl, heytapCenter).also {
                    hcMgrMap[productId] = WeakReference(it)
                }
            }
        }
        manager.start()
        hostConfigManager = manager

        val sticsHandle = heytapCenter.getComponent(StatisticsReporter::class.java)
        statHandler = StatHandler(heytapCenter.context, sticsHandle, heytapCenter.logger)
    }

    override fun onEvent(event: Event, call: CallConfigReader, vararg obj: Any?) {
        when (event) {
            Event.CONNECTION_FAILED -> {
                if (obj.isEmpty()) return
                val socketAddress = obj[0]
                if (socketAddress !is InetSocketAddress) return

                // An unresolved address gives an empty IP, and that empty string still becomes
                // part of a weight key.
                val serverIp = socketAddress.address?.hostAddress ?: ""

                hostConfigManager?.apply {
                    val carrierName = container.getComponent(FeatureSwitch::class.java)?.carrierName() ?: ""
                    val key = serverIp to carrierName
                    // Each failure subtracts 0.3 from the (ip, carrier) weight, which starts at 0,
                    // so three failures leave about -0.9.
                    weights[key] = (weights[key] ?: 0f) - 0.3f
                }

                statHandler?.apply {
                    // hostName may trigger a reverse lookup when the address was created without a
                    // name.
                    val serverHost = socketAddress.address?.hostName ?: ""
                    reportEvent(StatHandler.EVENT_CONNECTION_FAILED, "host" to serverHost, "address" to serverIp)
                }
            }
            else -> {
            }
        }
    }
}
