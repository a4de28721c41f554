// Stand-in for the nearx track SDK's upload schedule of an event (outside SDK, not in the tree).
package com.oplus.nearx.track.internal.common

enum class UploadType(private val code: Int) {
    REALTIME(0),
    TIMING(1),
    HASH(2);

    fun value(): Int = code
}
