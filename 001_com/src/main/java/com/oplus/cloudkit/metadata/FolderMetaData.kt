/*
 * Mutable folder record: name, times and encrypted flag have defaults, but nullable modifyDevice
 * and extra must be passed.
 */
package com.oplus.cloudkit.metadata

data class FolderMetaData(
    var name: String = "",
    var createTime: Long = 0L,
    var modifyTime: Long = 0L,
    var modifyDevice: String?,
    var encrypted: Boolean = false,
    var extra: String?
)
