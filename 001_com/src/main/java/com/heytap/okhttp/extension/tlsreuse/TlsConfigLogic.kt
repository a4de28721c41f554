/*
 * Subscribes to the cloud TLS reuse config and, on each emission, stores it in
 * TlsReuseConfigHolder, logs it and, when a context was given, writes its JSON to shared
 * preferences. A non-null entity replaces the stored string, and a null one removes the key. Only
 * the first setCloudConfigCtrl call on an instance subscribes, so later calls with a different
 * controller or context do nothing.
 */
package com.heytap.okhttp.extension.tlsreuse

import android.content.Context
import androidx.activity.TlsReuseConfigHolder
import com.heytap.common.HttpDnsLogger
import com.heytap.nearx.tangramconfig.TangramConfigCtrl

class TlsConfigLogic {
    private val tag = "TlsConfigLogic"

    @Volatile
    private var subscribed = false

    fun setCloudConfigCtrl(cloudConfigCtrl: TangramConfigCtrl, context: Context?, logger: HttpDnsLogger) {
        // The volatile read lets later calls skip the lock, and the recheck inside the lock lets
        // only one caller set the flag and go on to subscribe.
        if (!subscribed) {
            synchronized(this) {
                if (subscribed) return
                subscribed = true
            }
            // The flag is already set before this call, so a failure while subscribing is not
            // attempted again.
            cloudConfigCtrl.create(TlsConfigApi::class.java).getTlsConfig().subscribe {
                try {
                    // latest cloud config, shared process-wide
                    TlsReuseConfigHolder.config = it
                    logger.log(tag, "TlsReuseConfigEntity: $it")
                    context?.let { it1 -> persistConfig(this, it1, TlsReuseConfigHolder.config) }
                } catch (e: Exception) {
                    logger.log(tag, "TlsConfigLogic:setCloudConfigCtrl" + e.message)
                }
            }
        }
    }

    companion object {
        fun persistConfig(logic: TlsConfigLogic?, context: Context?, entity: TlsConfigEntity?) {
            if (context != null) {
                if (entity != null) {
                    val data = entity.toString()
                    val sharedPreference = context.getSharedPreferences("TLSCloudConfig", Context.MODE_PRIVATE)
                    // commit writes synchronously, while the removal branch uses apply.
                    sharedPreference.edit().putString("TlsReuseConfig", data).commit()
                } else {
                    try {
                        context.getSharedPreferences("TLSCloudConfig", Context.MODE_PRIVATE)
                                .edit().remove("TlsReuseConfig").apply()
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
