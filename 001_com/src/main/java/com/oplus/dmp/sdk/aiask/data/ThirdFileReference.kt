/*
 * Holds a package and file name plus optional metadata, tagged with QueryScope.THIRD_FILE.
 */
package com.oplus.dmp.sdk.aiask.data

data class ThirdFileReference(
    val pkg: String,
    val fileName: String,
    val detectTime: Long? = null,
    val sourceName: String? = null,
    val appName: String? = null,
) : Reference(dataType = QueryScope.THIRD_FILE)
