package com.valberen.vfxsdk.doodleengine.span

import com.valberen.vfxsdk.doodleengine.stylus.OplusStylusImplement

/**
 * Sets the given stylus implementation's z-order-top flag to true.
 */
internal fun onAfterAddEntity(stylusApi: OplusStylusImplement) {
    stylusApi.zOrderTopChange(true)
}
