/*
 * Holds the two TLS reuse settings as strings, both defaulting to "-1", and converts them to and
 * from a flat JSON object; the toString output is what TlsConfigLogic persists, and json2Entry can
 * read it back.
 */
package com.heytap.okhttp.extension.tlsreuse

import androidx.annotation.Keep
import com.heytap.nearx.tangramconfig.anotation.FieldIndex
import org.json.JSONObject

@Keep
data class TlsConfigEntity(
        @FieldIndex(index = 1)
        var tlsReuseSwitch: String = "-1",
        @FieldIndex(index = 2)
        var sessionTimeout: String = "-1"
) {

    companion object {

        @JvmStatic
        fun json2Entry(json: JSONObject): TlsConfigEntity {
            return TlsConfigEntity().apply {
                // A missing key makes getString throw JSONException instead of keeping the default
                // value.
                tlsReuseSwitch = json.getString("tlsReuseSwitch")
                sessionTimeout = json.getString("sessionTimeout")
            }
        }
    }

    override fun toString(): String {
        return JSONObject().apply {
            accumulate("tlsReuseSwitch", tlsReuseSwitch)
            accumulate("sessionTimeout", sessionTimeout)
        }.toString()
    }

}
