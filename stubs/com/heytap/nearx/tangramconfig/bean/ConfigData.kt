// Stand-in for the cloud config SDK's local config record (outside SDK, not in the tree), from DirConfig: a config id,
// its type (1 database, 2 file, 3 plugin file) and its version.
package com.heytap.nearx.tangramconfig.bean

data class ConfigData(val configId: String, val configType: Int, val configVersion: Int)
