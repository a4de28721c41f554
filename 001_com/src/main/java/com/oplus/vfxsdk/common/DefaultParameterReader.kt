/*
 * Reads one component back from a uniform by index, falling back to a placeholder Any.
 */
package com.oplus.vfxsdk.common

import com.oplus.vfxsdk.common.parameter.ValueResolver

class DefaultParameterReader : ValueResolver {
    override fun resolve(uniform: UniformValue2, key: String?, index: Int): Any {
        return uniform?.getComponent(index) ?: Any()
    }
}
