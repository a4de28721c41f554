// Stand-in for the nearx track SDK's kind of tracked data (outside SDK, not in the tree).
package com.oplus.nearx.track.internal.common

enum class DataType(private val code: Int) {
    BIZ(1);

    fun value(): Int = code
}
