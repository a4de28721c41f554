/*
 * Resolves a value from a wrapped parameter rather than from the uniform; the key and index
 * arguments are not consulted.
 */
package com.oplus.vfxsdk.common

import com.oplus.vfxsdk.common.parameter.FloatParam
import com.oplus.vfxsdk.common.parameter.IntParam
import com.oplus.vfxsdk.common.parameter.ValueProvider
import com.oplus.vfxsdk.common.parameter.ValueResolver

class ParameterValueReader(val parameter: ValueProvider<*>) : ValueResolver {
    override fun resolve(uniform: UniformValue2, key: String?, index: Int): Any {
        return when (parameter) {
            is FloatParam -> {
                parameter.value
            }
            is IntParam -> {
                parameter.value
            }
            else -> {
                Any()
            }
        }
    }
}
