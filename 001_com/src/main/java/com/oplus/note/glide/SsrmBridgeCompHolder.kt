package com.oplus.note.glide

import com.oplus.note.doc.thumbnail.api.ThumbnailCallback

/**
 * Where DocThumbnailFetcher finds the callback that a first document thumbnail load reports to;
 * while none is registered, the fetch fails with "loader is null".
 */
object SsrmBridgeCompHolder {
    val ssrmBridge = SsrmBridge()

    class SsrmBridge {
        @Volatile
        var thumbnailCallback: ThumbnailCallback? = null
    }
}
