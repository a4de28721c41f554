// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

/**
 * Told whether images were inserted into a paint.
 */
interface InsertImageCallback {
    fun onSuccess()

    fun onFailure(error: InsertImagesError)
}
