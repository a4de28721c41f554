// Stand-in for the cloud config SDK's config file path source (outside SDK, not in the tree), from its implementer
// DirConfig: where a config of an id, version and type is kept; endfix names a temporary file (any other type).
package com.heytap.nearx.tangramconfig.api

/** A config's network state before the first network change is seen (DeviceInfo.getNetworkType's "no network"). */
const val NETWORK_UNKNOWN = "UNKNOWN"

interface IFilePath {
    fun filePath(configId: String, configVersion: Int, configType: Int = -1, endfix: String = ""): String
}
