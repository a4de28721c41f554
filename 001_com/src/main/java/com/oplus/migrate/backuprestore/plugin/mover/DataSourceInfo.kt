/*
 * Holds the source app and device details that the backup serializes to JSON.
 */
package com.oplus.migrate.backuprestore.plugin.mover

data class DataSourceInfo(
    val notePkgName: String,
    val noteVersionName: String,
    val noteVersionCode: Int,
    val androidVersion: Int,
    val oplusRomVersion: String
)
