/*
 * Holds one parameter's current value, starting at its default, and pushes each real change to the
 * updater under the parameter's name.
 */
package com.oplus.vfxsdk.common.parameter

abstract class BaseParam<T>(
    val param: Param<T>,
    val updater: ParamUpdater
) : ValueProvider<T> {
    @JvmField
    var value: T = param.defaultValue

    fun setValue(newValue: T) {
        val oldValue = value
        // This uses equals, so arrays compare by reference: an in-place edit of the same array is
        // never reported.
        if (oldValue != newValue) {
            value = newValue
            updater.apply(newValue as Any, param.name)
        }
    }

    override fun getValue(): T = value
}
