// Stand-in for the AI unit SDK's com.oplus.aiunit.download.api.DownloadTip: the hint that the AI download service shows
// beside a model download (DownloadRequest.tip); the service is not on this host, so nothing shows it.
package com.oplus.aiunit.download.api

class DownloadTip {
    /** The hint's text. */
    var text: String = ""
}
