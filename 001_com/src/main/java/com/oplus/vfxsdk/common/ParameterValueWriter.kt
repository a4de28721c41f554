/*
 * Writes applied values into a wrapped FloatParam or IntParam, the counterpart of
 * ParameterValueReader.
 */
package com.oplus.vfxsdk.common

import com.oplus.vfxsdk.common.parameter.FloatParam
import com.oplus.vfxsdk.common.parameter.IntParam
import com.oplus.vfxsdk.common.parameter.ParamUpdater
import com.oplus.vfxsdk.common.parameter.ValueProvider

class ParameterValueWriter(val parameter: ValueProvider<*>) : ParamUpdater {
    override fun applyFloat(uniform: UniformValue2, key: String?, value: Float?, index: Int) {
        ParamUpdater.applyValue(this, key, value)
    }

    override fun apply(value: Any, key: String) {
        // The value's runtime type must match the parameter, since an Int sent to a FloatParam
        // throws ClassCastException; other parameter kinds are ignored.
        when (parameter) {
            is FloatParam -> parameter.setValue(value as Float)
            is IntParam -> parameter.setValue(value as Int)
        }
    }
}
