// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

/**
 * Why replacing an image failed: a code and a message that the reporter may make more precise.
 */
enum class UpdateImageError(val code: Int, var msg: String) {
    NO_SELECTED_IMAGE(1, "No image selected"),
    DECODE_ERROR(2, "Image decode error"),
    NATIVE_ERROR(3, "Native error")
}
