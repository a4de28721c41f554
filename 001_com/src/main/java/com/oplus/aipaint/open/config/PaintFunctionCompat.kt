/*
 * Reads the manifest meta-data of the com.oplus.aipaint app into the shared PaintMeteInfo object,
 * so callers can check which paint scenes, functions, models, brands and areas it supports.
 * Parsing goes past the support level only when that level is at least 2; lower levels leave every
 * other field as it was. A pair of secure-mode flags comes from comparing the listed OS versions
 * with SdkDeviceUtils.getSdkVersion and from reading a feature switch.
 */
package com.oplus.aipaint.open.config

import android.content.Context
import android.content.pm.PackageManager
import com.oplus.aipaint.open.AppLogger2
import com.oplus.aipaint.open.encrypt
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils

internal class PaintFunctionCompat {
    companion object {
        private const val TAG = "PaintFunctionCompat"

        @JvmField
        val paintMeteInfo: PaintMeteInfo = PaintMeteInfo()

        @JvmStatic
        fun parseMetaData(context: Context) {
            AppLogger2.debug(TAG, "parsePaintMeteData")
            // A missing package or a failed lookup is logged and yields null, so nothing in
            // paintMeteInfo changes.
            val paintMeteData =
                kotlin.runCatching {
                    context.packageManager.getApplicationInfo(
                        "com.oplus.aipaint",
                        PackageManager.GET_META_DATA
                    )
                }
                    .onFailure {
                        AppLogger2.error("SdkDeviceUtils", "getAppMetaData: error=$it")
                    }
                    .getOrNull()
                    ?.metaData
            paintMeteData?.run {
                //parse aipaint version
                paintMeteInfo.supportAiPaint = getInt("support_aipaint", 0)
                if (paintMeteInfo.supportAiPaint >= 2) {
                    paintMeteInfo.supportGalleryBig = getInt("support_gallery_big", 0)
                    //parse paint scene support or not
                    paintMeteInfo.paintSupportSceneName =
                        getString("paint_support_scenename", null)?.split(",")
                    //parse paint for function suppoprt or not
                    paintMeteInfo.paintSupportFunction = HashMap()
                    // Example: "erase:true;expand:no;bad" gives {erase=true, expand=false}.
                    // toBoolean is true only for "true" in any case, and an entry without a colon
                    // is skipped.
                    getString("paint_support_function", null)?.split(";")?.forEach {
                        val temp = it.split(":")
                        if (temp.size > 1) {
                            runCatching {
                                paintMeteInfo.paintSupportFunction?.put(temp[0], temp[1].toBoolean())
                            }.onFailure {
                                AppLogger2.error(TAG, "parse paint_support_function error")
                            }
                        }
                    }

                    //parse paint model suppoprt or not
                    paintMeteInfo.paintSupportModel = HashMap()
                    // Example: "sd:a,b;:c" gives {sd=[a, b]}, because the entry with an empty key
                    // is skipped. Values are not trimmed, so spaces after commas stay in the
                    // names.
                    getString("paint_support_model", null)?.split(";")?.forEach {
                        val temp = it.split(":")
                        if (temp.size > 1) {
                            val key = temp[0]
                            val value = temp[1].split(",")
                            if (key.isNotEmpty() && value.isNotEmpty()) {
                                paintMeteInfo.paintSupportModel?.put(key, value)
                            }
                        }
                    }

                    //parse paint brand info
                    paintMeteInfo.paintSupportBrand = getString("paint_support_brand", null)?.split(",")

                    //parse paint disable area info
                    paintMeteInfo.paintDisableArea = getString("paint_disable_area", null)?.split(",")

                    //parse paint system version
                    val osVersions = getString("paint_secure_os_version", null)?.split(",")
                        ?.map {
                            // A part that is not an integer is logged and becomes 0, so "33,x"
                            // gives [33, 0].
                            runCatching {
                                it.toInt()
                            }.onFailure {
                                AppLogger2.error(TAG, "parse paint_secure_os_version error")
                            }.getOrDefault(0)
                        }
                    AppLogger2.info(TAG, "parseData: osVersions:$osVersions")
                    // The secure flags are set only when the current OS SDK version appears in the
                    // list; otherwise both are cleared to false.
                    if (osVersions != null && osVersions.contains(SdkDeviceUtils.getSdkVersion())) {
                        paintMeteInfo.paintSecureOsVersion = true
                        val configKey: String? = getString("paint_secure_rule", null)
                        runCatching {
                            // Stores the negation of the feature-provider call for the key read
                            // from paint_secure_rule. If that call throws, the rule falls back to
                            // true.
                            paintMeteInfo.paintSecureRule =
                                !AppFeatureProviderUtils.a(
                                    context.contentResolver,
                                    configKey,
                                    false,
                                )
                        }.onFailure {
                            AppLogger2.error(
                                "SdkDeviceUtils",
                                "isSecurityMode: get functionSwitch error ${it.message}"
                            )
                            paintMeteInfo.paintSecureRule = true
                        }
                    } else {
                        paintMeteInfo.paintSecureOsVersion = false;
                        paintMeteInfo.paintSecureRule = false;
                    }

                }
            }
            AppLogger2.info(
                TAG,
                "parseData: paintMeteInfo:${paintMeteInfo.toString().encrypt()}"
            )

        }
    }

}
