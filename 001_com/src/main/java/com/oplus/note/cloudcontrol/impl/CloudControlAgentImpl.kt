/*
 * Fetches two cloud config streams, ai config and app config, at most about once a day. init
 * compares the last saved request time in "note_mode" with now and, if allowed, builds a
 * TangramConfigCtrl once and subscribes to both streams. The source classes are chosen by
 * isOnePlus. Each result handler sets its ready flag and calls saveRequestTime, which stores the
 * time only after both streams have delivered in the current round. configInfo gives the library
 * the config code and version for each source class.
 */
package com.oplus.note.cloudcontrol.impl

import android.content.Context
import androidx.core.content.edit
import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.ConfigParser
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.heytap.nearx.tangramconfig.observable.Disposable
import com.heytap.nearx.tangramconfig.observable.Scheduler
import com.nearme.note.activity.richedit.aigc.AigcResultHandler
import com.nearme.note.main.note.MiscFunctionAdapter
import com.nearme.note.util.CloudControlInvoker
import com.oplus.note.cloudcontrol.api.CloudControlAgent
import com.oplus.note.cloudcontrol.repository.AiConfigOneplusExportSource
import com.oplus.note.cloudcontrol.repository.AiConfigSource
import com.oplus.note.cloudcontrol.repository.AppConfigOneplusExportSource
import com.oplus.note.cloudcontrol.repository.AppConfigSource
import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.absoluteValue

internal class CloudControlAgentImpl : CloudControlAgent, ConfigParser {

    /**
     * Built on the first allowed init and reused by later calls on the same instance.
     */
    private var tangramConfigCtrl: TangramConfigCtrl? = null
    /**
     * Set to true by the result handlers and reset by init, so the timestamp reflects a round in
     * which both lists arrived.
     */
    internal var aiDataReady = false
    internal var appDataReady = false

    override fun init(context: Context, isOnePlus: Boolean, cloudConfig: CloudControlInvoker?) {
        // 添加云控请求限流
        val allow = TimeUnit.MILLISECONDS.toDays(
            (System.currentTimeMillis() - getSaveTimeMilliSeconds(context)).absoluteValue
        ) >= 1L
        // toDays truncates. With no saved time (0), the gap equals the current time in millis, so
        // the call is allowed. A save made 23 hours ago gives 0 days, so the call is skipped.
        // absoluteValue makes a saved time in the future count by its distance too.
        if (allow) {
            NoteLoggers.untitledLogger.log(
                3,
                "CloudControlAgentImpl",
                "init export:true, oneplus:$isOnePlus"
            )
            if (tangramConfigCtrl == null) {
                val env = Env.RELEASE
                val logLevel = LogLevel.LEVEL_NONE
                val productId = if (isOnePlus) {
                    "mdp_1727"
                } else {
                    "mdp_1612"
                }
                // defaultConfigs registers this object as the parser, together with the two source
                // classes matching isOnePlus.
                tangramConfigCtrl = TangramConfigCtrl.Builder()
                    .productId(productId)
                    .apiEnv(env)
                    .setBuildInfo(ApkBuildInfo("", "", ""))
                    .logLevel(logLevel)
                    .areaHost(DynamicAreaHost())
                    .setProcessName(context.packageName)
                    .defaultConfigs(
                        this,
                        if (isOnePlus) {
                            AiConfigOneplusExportSource::class.java
                        } else {
                            AiConfigSource::class.java
                        },
                        if (isOnePlus) {
                            AppConfigOneplusExportSource::class.java
                        } else {
                            AppConfigSource::class.java
                        }
                    ).build(context)
            }

            // Reset before subscribing, so a time saved in an earlier round cannot count toward
            // this one.
            aiDataReady = false
            appDataReady = false

            // The ref is filled after subscribe returns, so the handler can dispose its own
            // subscription.
            val disposableRef = Ref.ObjectRef<Disposable?>()
            val applicationContext = context.applicationContext
            val tangramConfigCtrl = this.tangramConfigCtrl
            if (tangramConfigCtrl != null) {
                val configClass = (if (isOnePlus) {
                    AiConfigOneplusExportSource::class.java
                } else {
                    AiConfigSource::class.java
                })
                NoteLoggers.untitledLogger.log(
                    3,
                    "CloudControlAgentImpl",
                    "cloud data configClass:$configClass"
                )
                // Maps the chosen class to its config code and version 1. These values match the
                // pairs that configInfo returns.
                val config = when (configClass) {
                    AiConfigSource::class.java -> {
                        tangramConfigCtrl.create(
                            AiConfigSource::class.java,
                            "ai_config",
                            1
                        ).observeConfigs()
                    }

                    AiConfigOneplusExportSource::class.java -> {
                        tangramConfigCtrl.create(
                            AiConfigOneplusExportSource::class.java,
                            "ai_config_oneplus_export",
                            1
                        ).observeConfigs()
                    }

                    else -> {
                        null
                    }
                }?.observeOn(
                    Scheduler.io()
                )?.subscribe(
                    AiConfigResultHandler(this, applicationContext, cloudConfig, disposableRef),
                    AigcResultHandler(1)
                )
                disposableRef.element = config
            }

            // The same steps are repeated for the app config stream, with its own ref and handler.
            val disposableRef1 = Ref.ObjectRef<Disposable?>()
            val applicationContext1 = context.applicationContext
            val tangramConfigCtrl1 = this.tangramConfigCtrl
            if (tangramConfigCtrl1 != null) {
                val appConfigClass = (if (isOnePlus) {
                    AppConfigOneplusExportSource::class.java
                } else {
                    AppConfigSource::class.java
                })
                NoteLoggers.untitledLogger.log(
                    3,
                    "CloudControlAgentImpl",
                    "cloud data appConfigClass:$appConfigClass"
                )
                // Maps the chosen class to its config code and version 1. These values match the
                // pairs that configInfo returns.
                val config = when (appConfigClass) {
                    AppConfigSource::class.java -> {
                        tangramConfigCtrl1.create(
                            AppConfigSource::class.java,
                            "app_config",
                            1
                        ).observeConfigs()
                    }

                    AppConfigOneplusExportSource::class.java -> {
                        tangramConfigCtrl1.create(
                            AppConfigOneplusExportSource::class.java,
                            "app_config_oneplus_export",
                            1
                        ).observeConfigs()
                    }

                    else -> {
                        null
                    }
                }?.observeOn(
                    Scheduler.io()
                )?.subscribe(
                    AppConfigResultHandler(this, applicationContext1, cloudConfig, disposableRef1),
                    MiscFunctionAdapter(1)
                )
                disposableRef1.element = config
            }
        }
    }

    /**
     * Returns 0 when no time has been saved, which makes the first init allowed.
     */
    private fun getSaveTimeMilliSeconds(context: Context): Long {
        return context.applicationContext
            .getSharedPreferences("note_mode", Context.MODE_PRIVATE)
            .getLong("cloud_config_last_request_time", 0L)
    }

    /**
     * Both handlers call this, so the one that arrives second writes the time. If ai arrives
     * first, ai is true and app is false, so nothing is saved; when app arrives, both are true and
     * the current time is stored.
     */
    internal fun saveRequestTime(context: Context) {
        NoteLoggers.untitledLogger.log(
            3,
            "CloudControlAgentImpl",
            "checkSaveTime aiData=$aiDataReady,appData=$appDataReady"
        )
        if (aiDataReady && appDataReady) {
            context.getSharedPreferences("note_mode", Context.MODE_PRIVATE).edit {
                putLong(
                    "cloud_config_last_request_time",
                    System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * Maps each of the four source classes to the code passed to create in init, always with
     * version 1; any other class gets an empty code.
     */
    override fun configInfo(service: Class<*>): Pair<String, Int> {
        return when (service) {
            AiConfigSource::class.java -> {
                "ai_config" to 1
            }

            AppConfigSource::class.java -> {
                "app_config" to 1
            }

            AiConfigOneplusExportSource::class.java -> {
                "ai_config_oneplus_export" to 1
            }

            AppConfigOneplusExportSource::class.java -> {
                "app_config_oneplus_export" to 1
            }

            else -> {
                "" to 1
            }
        }
    }
}
