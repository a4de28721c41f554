/*
 * Forwards each applied value, with its key and this writer's fixed index, to an optional
 * ArgsListener; when the listener is null, the value is dropped.
 */
package com.oplus.vfxsdk.common

import com.oplus.vfxsdk.common.parameter.ArgsListener
import com.oplus.vfxsdk.common.parameter.ParamUpdater

class IndexedParameterWriter(val parameter: ArgsListener?, val index: Int) :
    ParamUpdater {
    override fun applyFloat(uniform: UniformValue2, key: String?, value: Float?, index: Int) {
        ParamUpdater.applyValue(this, key, value)
    }

    override fun apply(value: Any, key: String) {
        parameter?.notify(index, key, value)
    }
}
