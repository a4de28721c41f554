/*
 * Provides the privacy policy helper used for export, wired to a new dialog helper. It also offers
 * two static helpers: one builds a device-info JSON string whose six fields are all empty strings,
 * and one checks a caller's bundle for required values.
 */
package com.oplus.aipaint.open

import android.os.Bundle
import com.oplus.note.exportprivacypolicy.PrivacyPolicyNoteHelper
import com.oplus.note.exportprivacypolicy.utils.PrivacyPolicyDialogHelper
import com.oplus.note.privacypolicy.api.PrivacyPolicyExportProvider
import org.json.JSONObject

class AiPaintPrivacyPolicy : PrivacyPolicyExportProvider {

    override fun getExportPolicy(): PrivacyPolicyNoteHelper {
        // A new helper and dialog manager are created on each call; nothing is cached.
        val privacyPolicyNoteHelper = PrivacyPolicyNoteHelper()
        privacyPolicyNoteHelper.dialogManager = PrivacyPolicyDialogHelper()
        return privacyPolicyNoteHelper
    }

    companion object {

        @JvmStatic
        fun buildDeviceInfo(): String {
            // Every value put is a string, so the result always carries the same six keys, each
            // with an empty value.
            val head = JSONObject()
            try {
                head.put("imei", "")
                head.put("mac", "")
                head.put("serialNum", "")
                head.put("hasPermission", "")
                head.put("wifissid", "")
                head.put("deviceName", "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return head.toString()
        }

        @JvmStatic
        fun checkInputParams(bundle: Bundle): Boolean {
            val uri = bundle.getString("uri")
            val metaDataString = bundle.getString("metaData")
            val originPackage = bundle.getString("originPackage")
            val callerPackage = bundle.getString("callerPackage")
            // getInt returns 0 when the key is absent; this value is only logged.
            val insertOrReplace = bundle.getInt("insertOrReplace")
            // result is true when any required value is missing. metaData and insertOrReplace
            // appear only in the log and do not affect the outcome.
            val result = uri.isNullOrEmpty() ||
                    originPackage.isNullOrEmpty() ||
                    callerPackage.isNullOrEmpty()
            AppLogger2.info(
                "AiPaintPanelConfig",
                buildString {
                    append("inputParamsIsAvailable: uri isNullOrEmpty = ")
                    append(uri.isNullOrEmpty())
                    append(", originPackage isNullOrEmpty = ")
                    append(originPackage.isNullOrEmpty())
                    append(", callerPackage isNullOrEmpty = ")
                    append(callerPackage.isNullOrEmpty())
                    append(", metaData isNullOrEmpty = ")
                    append(metaDataString.isNullOrEmpty())
                    append(", insertOrReplace = ")
                    append(insertOrReplace)
                }
            )
            // Returns true only when uri, originPackage and callerPackage are all non-empty.
            return !result
        }
    }
}
