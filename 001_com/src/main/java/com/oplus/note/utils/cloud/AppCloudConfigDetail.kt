/*
 * Holds the cloud app configuration as Gson maps it, with the dmp and tbl JSON sections mapped
 * onto two nested config classes.
 */
package com.oplus.note.utils.cloud

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AppCloudConfigDetail {
    @SerializedName("dmp")
    var dmpData: DmpCloudConfig? = null

    @SerializedName("tbl")
    var tblData: TblCloudConfig? = null

    /**
     * Every constructor parameter has a default, so Kotlin adds a no-arg constructor and keys
     * absent from the JSON stay 0 or an empty list.
     */
    @Keep
    data class DmpCloudConfig(
        @SerializedName("dmp_search_enable") var dmpSearchEnable: Int = 0,
        @SerializedName("ai_ask_enable") var aiAskEnable: Int = 0,
        @SerializedName("ai_ask_disable_version") var aiAskDisableVersions: List<Long> = arrayListOf()
    )

    @Keep
    data class TblCloudConfig(
        @SerializedName("msp_download_enable") var mspDownloadEnable: Int = 0,
        @SerializedName("oms_download_enable") var omsDownloadEnable: Int = 0,
        @SerializedName("min_core_version") var minCoreVersion: Int = 0,
        @SerializedName("disable_version") var disableVersions: List<Int> = arrayListOf()
    )

    override fun toString(): String {
        return "AppConfigDetail(dmpData=$dmpData, tblData=$tblData)"
    }
}
