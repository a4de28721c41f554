/*
 * Metadata record in which version defaults to 1 and the two name strings default to empty, while
 * protocalVersion and noteCount must be passed.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless

data class IOSWirelessNoteMetaInfo(val version: Int?=1,
                                   val deviceName: String?="",
                                   val iOSVersion: String? = "",
                                   val protocalVersion : Int?,
                                   val noteCount: Int?)
