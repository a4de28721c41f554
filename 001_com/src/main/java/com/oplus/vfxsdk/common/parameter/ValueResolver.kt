/*
 * Maps a UniformValue2, an optional string and an index to a value that may be null.
 */
package com.oplus.vfxsdk.common.parameter

import com.oplus.vfxsdk.common.UniformValue2

interface ValueResolver {
    fun resolve(uniform: UniformValue2, value: String?, index: Int): Any?
}
