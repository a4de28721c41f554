// Stand-in for the cloud config SDK's config trace (com.heytap.nearx.tangramconfig.bean, not in the tree): where a
// config's fetch stands (its type, version and file, and the step it reached: negative for the step it failed at),
// as LocalSourceCloudTask fills it and ErrorHelper reads it.
package com.heytap.nearx.tangramconfig.bean

class ConfigTrace(val configId: String) {
    var configType = 0
    var configVersion = 0
    var configPath = ""
    var currStep = 0

    override fun toString() = "ConfigTrace(configId=$configId, configType=$configType, configVersion=$configVersion, " +
        "configPath=$configPath, currStep=$currStep)"
}
