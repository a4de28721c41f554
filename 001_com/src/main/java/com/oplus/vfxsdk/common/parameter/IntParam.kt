/*
 * BaseParam for Int values; copyValue returns the value itself, since an Int is immutable.
 */
package com.oplus.vfxsdk.common.parameter

class IntParam(param: Param<Int>, updater: ParamUpdater) : BaseParam<Int>(param, updater) {
    override fun copyValue(): Int {
        return value
    }
}
