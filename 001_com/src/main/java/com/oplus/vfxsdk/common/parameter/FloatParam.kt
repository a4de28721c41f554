/*
 * BaseParam for Float values; copyValue returns the value itself, since a Float is immutable.
 */
package com.oplus.vfxsdk.common.parameter

class FloatParam(param: Param<Float>, updater: ParamUpdater) : BaseParam<Float>(param, updater) {
    override fun copyValue(): Float {
        return value
    }
}
