// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

/**
 * Why inserting images failed: a code and a message that the reporter may make more precise.
 */
enum class InsertImagesError(val code: Int, var msg: String) {
    UNKNOWN_ERROR(-1, "Unknown error"),
    FILE_NOT_FOUND(1, "File not found"),
    DECODE_ERROR(2, "Image decode error"),
    OUT_OF_BOUNDS(3, "Image count out of bounds"),
    NATIVE_ERROR(4, "Native error")
}
