// Stand-in for the cloud config SDK's local config record (outside SDK, not in the tree), from DirConfig: a config id,
// its type (1 database, 2 file, 3 plugin file) and its version; a config brought in from the server also carries the
// version of its item and its inline content.
package com.heytap.nearx.tangramconfig.bean

data class ConfigData(
    val configId: String,
    val configType: Int,
    val configVersion: Int,
    val itemVersion: Int = 0,
    val content: String? = null
)
