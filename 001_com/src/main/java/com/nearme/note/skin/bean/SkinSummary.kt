/*
 * Holds one skin's summary fields; detail, condition and the data fields are marked transient.
 */
package com.nearme.note.skin.bean

import android.text.TextUtils

data class SkinSummary(
    val aid: String = "",
    val id: String = "",
    val md5: String = "",
    val name: String = "",
    val preview: String = "",
    val thumbnail: String = "",
    val url: String = "",
    val versionCode: Int = 0,
    @Transient var detail: String? = null,
    @Transient var condition: String = "1080P",
    @Transient val data1: String = "",
    @Transient val data2: String = ""
) {
    fun isDownloaded(): Boolean {
        // TextUtils.isEmpty treats both null and an empty string as empty, so either value means
        // not downloaded.
        return !TextUtils.isEmpty(detail)
    }
}
