// Stand-in for the cloud config SDK's app build description (outside SDK, not in the tree), sent with config
// requests.
package com.heytap.nearx.tangramconfig.device

data class ApkBuildInfo @JvmOverloads constructor(
    val channelId: String = "",
    val buildNo: String = "",
    val region: String = "",
    val extra: Map<String, String> = emptyMap(),
    val brand: String = ""
)
