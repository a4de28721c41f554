// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine

/**
 * Operations on the content selected with the lasso; a view remembers the last one by ordinal.
 */
enum class LassoOperation {
    Copy,
    Cut,
    Delete,
    Paste,
    CopyAndPaste,
    Save,
    ChangeColor,
    ConvertText,
    Beautify,
    TOP_LAYER,
    BOTTOM_LAYER
}
