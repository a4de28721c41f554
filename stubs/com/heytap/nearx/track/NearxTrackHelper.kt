// Stand-in for the nearx track SDK's entry point (outside SDK, not in the tree): whether the SDK was started. Its
// start is not part of this program, so it never is.
package com.heytap.nearx.track

object NearxTrackHelper {
    @JvmStatic
    val hasInit: Boolean = false
}
