// Stand-in for the nearx track SDK's network an event may be uploaded on (outside SDK, not in the tree).
package com.oplus.nearx.track.internal.common

enum class EventNetType(private val code: Int) {
    NET_TYPE_ALL_NET(1),
    NET_TYPE_WIFI(2);

    fun value(): Int = code
}
