/*
 * BaseParam for nullable float arrays; it requires a non-null param and updater, and copyValue
 * returns a fresh array.
 */
package com.oplus.vfxsdk.common.parameter

class FloatArrayParam(param: Param<FloatArray?>?, updater: ParamUpdater?) :
    BaseParam<FloatArray?>( param!!, updater!!) {
    override fun copyValue(): FloatArray? {
        val oldVal = value
        val newVal = FloatArray(oldVal!!.size)
        System.arraycopy(oldVal, 0, newVal, 0, oldVal.size)
        return newVal
    }
}
