// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

/**
 * Told whether a text was inserted into a paint.
 */
interface TextOperationCallback {
    fun onSuccess()

    fun onFailure(error: TextOperationError)
}
