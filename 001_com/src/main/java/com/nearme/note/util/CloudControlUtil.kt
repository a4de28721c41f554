/*
 * Starts cloud-control fetching and sends the entries it returns into local AI and app
 * configuration. handleCloudControl passes the application context, the OnePlus flag and a new
 * CloudControlInvoker to the agent held by CloudControlAgentHolder. applyCloudConfigs walks a
 * mixed list, sending AiConfigEntity values to the AIGC and AI-kit parsers and AppConfigEntity2
 * values to AppConfigUtil.
 */
package com.nearme.note.util

import androidx.annotation.WorkerThread
import com.nearme.note.MyApplication
import com.oplus.note.aigc.util.AigcConfigUtil
import com.oplus.note.cloudcontrol.api.CloudControlAgentHolder
import com.oplus.note.cloudcontrol.repository.AiConfigEntity
import com.oplus.note.cloudcontrol.repository.AppConfigEntity2
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsConfigurations
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.utils.cloud.AppConfigUtil
import com.oplus.notes.aikit.util.AiKitConfigUtil

object CloudControlUtil {
    @JvmStatic
    @WorkerThread
    fun handleCloudControl() {
        val isOnePlus = OsConfigurations.isOnePlus()
        NoteLoggers.networkLogger.debug("NetworkRequest", "[" + "CloudControl" + "] fetchCloudData | isExport=" + true + "|isOnePlus=" + isOnePlus)
        val iCloudControlAgent = CloudControlAgentHolder.agent
        // With no agent in the holder, the safe call skips init and the method does nothing
        // further.
        iCloudControlAgent?.init(MyApplication.appContext, isOnePlus, CloudControlInvoker())
    }

    @JvmStatic
    fun applyCloudConfigs(configList: List<Any?>, isExport: Boolean) {
        // Entries of any other type, and null entries, fall through both branches and are ignored.
        for (obj in configList) {
            if (obj is AiConfigEntity) {
                val appContext = MyApplication.appContext
                val key = obj.key
                val value = obj.value
                AigcConfigUtil.applyCloudAiConfig(appContext, value)

                // The AIGC config is applied for every AiConfigEntity, but AI-kit parsing runs
                // only where isVersionAtLeast37 holds.
                if (OplusBuildProxy.isVersionAtLeast37()) {
                    AiKitConfigUtil.parseCloudConfig(MyApplication.appContext, obj.value)
                }
            } else if (obj is AppConfigEntity2) {
                val appContext2 = MyApplication.appContext
                val key2 = obj.key
                val value2 = obj.value
                // Holding the AppConfigUtil class monitor keeps app-config parses from concurrent
                // calls from interleaving.
                synchronized(AppConfigUtil::class.java) {
                    NoteLoggers.untitledLogger.debug("AppConfigUtil", "parseCloudAppConfig key=$key2,value=$value2")
                    // With isExport true only the key "app_config_detail_export" is parsed,
                    // otherwise only "app_config_detail"; any other key is logged and dropped.
                    if (isExport) {
                        if ("app_config_detail_export" == key2) {
                            AppConfigUtil.parseCloudAppConfig(appContext2, value2)
                        }
                    } else if ("app_config_detail" == key2) {
                        AppConfigUtil.parseCloudAppConfig(appContext2, value2)
                    }
                }
            }
        }
    }
}
