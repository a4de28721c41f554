/*
 * Callback that receives any number of untyped, possibly null arguments.
 */
package com.oplus.vfxsdk.common.parameter

interface ArgsListener {
    fun notify(vararg args: Any?)
}
