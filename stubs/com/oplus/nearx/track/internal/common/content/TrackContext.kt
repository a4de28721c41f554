// Stand-in for the nearx track SDK's per-app track context (outside SDK, not in the tree): the app key and secret
// that the app's track configuration gives its app id (empty until one is set); upload requests sign with them.
package com.oplus.nearx.track.internal.common.content

class TrackContext(val appId: Long) {
    @Volatile
    var appKeyPair: Pair<String, String> = "" to ""
}
