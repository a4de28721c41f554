// Stand-in for the AI unit SDK's com.oplus.aiunit.download.core.DownloadQueryInfo: what a download query reports about a unit's model.
package com.oplus.aiunit.download.core

class DownloadQueryInfo(
    val unitName: String = "",
    val zipFileSize: Long = 0L,
    val downloadedSize: Long = 0L
)
