/*
 * A config entity pairing a url with a gslbValue. FieldIndex assigns them indexes 1 and 2, and
 * both default to empty.
 */
package com.heytap.okhttp.extension.gslbconfig

import com.heytap.annotation.ConfigEntity
import com.heytap.nearx.tangramconfig.anotation.FieldIndex

@ConfigEntity
data class GslbEntity(
    @field:FieldIndex(index = 1)
    val url: String = "",
    @field:FieldIndex(index = 2)
    var gslbValue: String = ""
) {
    override fun toString(): String = "GslbEntity(url=$url$gslbValue)"
}
