// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

/**
 * Why inserting a text failed: a code and a message that the reporter may make more precise.
 */
enum class TextOperationError(val code: Int, var msg: String) {
    NATIVE_ERROR(1, "Native error")
}
