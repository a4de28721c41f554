// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

/**
 * Told whether a selected image of a paint was replaced; on success, with the path of the old image.
 */
interface UpdateImageCallback {
    fun onSuccess(oldPath: String?)

    fun onFailure(error: UpdateImageError)
}
