package com.oplus.cloudkit.metadata

/**
 * The fields of the cloud setting record: the home page mode and the remembered folder sync switches (a JSON list of
 * folder ids and their sync states).
 */
data class SettingMetaData(
    val modeFlag: Int = 0,
    val folderSyncSwitch: String? = null,
)
