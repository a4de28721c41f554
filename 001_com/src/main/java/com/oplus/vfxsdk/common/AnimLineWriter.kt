/*
 * Writes each incoming value into one component of the target uniform, chosen by the line's index,
 * through the ParamUpdater interface.
 */
package com.oplus.vfxsdk.common

import com.oplus.vfxsdk.common.parameter.ParamUpdater

class AnimLineWriter(
    val target: UniformValue2,
    val line: AnimLine
) : ParamUpdater {
    override fun applyFloat(uniform: UniformValue2, key: String?, value: Float?, index: Int) {
        ParamUpdater.applyValue(this, key, value)
    }

    override fun apply(value: Any, key: String) {
        val index = line.index
        target.setComponent(index, value)
    }
}
