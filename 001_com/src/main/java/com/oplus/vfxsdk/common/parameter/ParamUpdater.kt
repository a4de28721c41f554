/*
 * Contract for receiving named parameter values, with a static helper that Java callers can reach
 * on the interface.
 */
package com.oplus.vfxsdk.common.parameter

import com.oplus.vfxsdk.common.UniformValue2

interface ParamUpdater {
    fun apply(value: Any, key: String)

    fun applyFloat(uniformValue: UniformValue2, value: String?, number: Float?, index: Int)

      companion object UpdaterHelper {
          @JvmStatic
          fun applyValue(updater: ParamUpdater, key: String?, value: Float?) {
              // Both nullable arguments are unwrapped with !!, so a null key or value throws
              // before apply runs.
              updater.apply(value!!, key!!)
          }
    }
}
