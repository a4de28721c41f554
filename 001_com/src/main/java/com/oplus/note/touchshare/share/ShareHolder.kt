/*
 * Process-wide holder for a Share instance and a mutable flag.
 */
package com.oplus.note.touchshare.share

import com.oplus.interconnect.share.sdk.Share

/**
 * Share holder
 */
object ShareHolder {
    var share: Share? = null

    var isOnePlus: Boolean = false
}
